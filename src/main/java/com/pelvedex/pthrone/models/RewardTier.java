/*
 * Holds one reward tier: an inclusive range of online player counts plus the commands and messages
 * to use when the count falls inside it.
 */
package com.pelvedex.pthrone.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Récompense distribuée selon le nombre de joueurs en ligne.
 */
public class RewardTier {

    private final String id;
    private final int minPlayers;
    private final int maxPlayers;
    private final List<String> commands;
    private final List<String> messages;

    public RewardTier(String id, int minPlayers, int maxPlayers, List<String> commands, List<String> messages) {
        this.id = id;
        this.minPlayers = minPlayers;
        this.maxPlayers = maxPlayers;
        // A null list becomes an empty list, so callers can loop over the commands and messages
        // without null checks; a non-null list is stored as given, not copied.
        this.commands = commands != null ? commands : new ArrayList<>();
        this.messages = messages != null ? messages : new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public List<String> getCommands() {
        return commands;
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * Both bounds are included.
     */
    public boolean appliesTo(int onlineCount) {
        // Example: with min 1 and max 2, counts 1 and 2 match and 3 does not; if min is greater
        // than max, no count matches.
        return onlineCount >= minPlayers && onlineCount <= maxPlayers;
    }
}
