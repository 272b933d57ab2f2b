/*
 * Holds one throne ban: who was banned, for which throne or for all thrones, why, when, and until
 * when.
 */
package com.pelvedex.pthrone.ban;

import java.util.UUID;

public class ThroneBanEntry {
    private final UUID playerUuid;
    private final String playerName;
    private final String throneName; // "ALL" pour tous les trônes
    private final String reason;
    private final long bannedAt;
    private final long expiresAt; // -1 si permanent

    public ThroneBanEntry(UUID playerUuid, String playerName, String throneName, String reason, long bannedAt, long expiresAt) {
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        // Upper-casing makes lookups ignore case, and a null throne becomes the global ban.
        this.throneName = throneName != null ? throneName.toUpperCase() : "ALL";
        // A null or blank reason is replaced by a default text.
        this.reason = reason != null && !reason.trim().isEmpty() ? reason : "Aucune raison";
        this.bannedAt = bannedAt;
        this.expiresAt = expiresAt;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getThroneName() {
        return throneName;
    }

    public String getReason() {
        return reason;
    }

    public long getBannedAt() {
        return bannedAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Any expiry of zero or below counts as permanent, not just -1.
     */
    public boolean isPermanent() {
        return expiresAt <= 0;
    }

    /**
     * Expiry is inclusive: at exactly expiresAt the ban is already over.
     */
    public boolean isExpired() {
        if (isPermanent()) return false;
        return System.currentTimeMillis() >= expiresAt;
    }
}
