/*
 * Holds one player's statistics for a single throne: cumulative captured seconds, the longest
 * uninterrupted session, and rewards claimed. The UUID is fixed while the display name can change.
 * Counters either grow step by step through the add, update and increment methods or are replaced
 * outright by the setters.
 */
package com.pelvedex.pthrone.models;

import java.util.UUID;

/**
 * Statistiques d'un joueur sur un trône précis.
 */
public class PlayerThroneData {

    private final UUID uuid;
    private String playerName;
    private long totalSecondsCaptured;
    private long longestSingleCaptureSeconds;
    private int rewardsClaimed;

    public PlayerThroneData(UUID uuid, String playerName) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.totalSecondsCaptured = 0;
        this.longestSingleCaptureSeconds = 0;
        this.rewardsClaimed = 0;
    }

    /**
     * Delegates with a record of 0L, so data loaded without a longest-session value starts at zero
     * and is raised only by later updateLongestCapture calls.
     */
    public PlayerThroneData(UUID uuid, String playerName, long totalSecondsCaptured, int rewardsClaimed) {
        this(uuid, playerName, totalSecondsCaptured, 0L, rewardsClaimed);
    }

    public PlayerThroneData(UUID uuid, String playerName, long totalSecondsCaptured,
                            long longestSingleCaptureSeconds, int rewardsClaimed) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.totalSecondsCaptured = totalSecondsCaptured;
        this.longestSingleCaptureSeconds = longestSingleCaptureSeconds;
        this.rewardsClaimed = rewardsClaimed;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Only the name is mutable, so the record stays tied to the same UUID after a rename.
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public long getTotalSecondsCaptured() {
        return totalSecondsCaptured;
    }

    /**
     * The value is added as given with no sign check, so a negative argument lowers the total.
     */
    public void addSeconds(long seconds) {
        this.totalSecondsCaptured += seconds;
    }

    public void setTotalSecondsCaptured(long totalSecondsCaptured) {
        this.totalSecondsCaptured = totalSecondsCaptured;
    }

    /**
     * Durée record d'une session de capture consécutive (en secondes).
     */
    public long getLongestSingleCaptureSeconds() {
        return longestSingleCaptureSeconds;
    }

    /**
     * Met à jour le record si la session actuelle le dépasse.
     */
    public void updateLongestCapture(long currentSessionSeconds) {
        // A strict comparison means the record only rises: with a record of 120, a session of 90
        // or 120 leaves it at 120, while 150 sets it to 150.
        if (currentSessionSeconds > this.longestSingleCaptureSeconds) {
            this.longestSingleCaptureSeconds = currentSessionSeconds;
        }
    }

    /**
     * Unlike updateLongestCapture, this replaces the record unconditionally and can lower it.
     */
    public void setLongestSingleCaptureSeconds(long longestSingleCaptureSeconds) {
        this.longestSingleCaptureSeconds = longestSingleCaptureSeconds;
    }

    public int getRewardsClaimed() {
        return rewardsClaimed;
    }

    public void incrementRewards() {
        this.rewardsClaimed++;
    }

    public void setRewardsClaimed(int rewardsClaimed) {
        this.rewardsClaimed = rewardsClaimed;
    }
}
