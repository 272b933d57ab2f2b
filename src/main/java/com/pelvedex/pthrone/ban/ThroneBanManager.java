/*
 * Keeps throne bans in memory, keyed by player UUID plus the upper-cased throne name or ALL.
 * banPlayer and unbanPlayer write through to data storage after each change. getActiveBan checks
 * the global ban before the throne-specific one and drops expired entries it meets, without
 * saving. registerBanDirect loads entries without saving and skips expired ones.
 */
package com.pelvedex.pthrone.ban;

import com.pelvedex.pthrone.PThronePlugin;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ThroneBanManager {
    private final PThronePlugin plugin;
    // Clé : UUID joueur + clé du trône (ou "ALL")
    private final Map<String, ThroneBanEntry> bans = new ConcurrentHashMap<>();

    public ThroneBanManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A UUID u with throne "north" gives "u_NORTH", while null or any casing of "all" gives
     * "u_ALL". A player therefore holds at most one ban per throne, and a new ban replaces the old
     * one.
     */
    private String makeKey(UUID uuid, String throneName) {
        String tName = (throneName == null || throneName.equalsIgnoreCase("all")) ? "ALL" : throneName.toUpperCase();
        return uuid.toString() + "_" + tName;
    }

    public void banPlayer(UUID uuid, String name, String throneName, long durationMillis, String reason) {
        long now = System.currentTimeMillis();
        // A duration of zero or less makes the ban permanent (-1); 3600000 ms gives an expiry one
        // hour from now.
        long expiresAt = durationMillis > 0 ? now + durationMillis : -1;
        String tName = (throneName == null || throneName.equalsIgnoreCase("all")) ? "ALL" : throneName.toUpperCase();
        
        ThroneBanEntry entry = new ThroneBanEntry(uuid, name, tName, reason, now, expiresAt);
        bans.put(makeKey(uuid, tName), entry);
        plugin.getDataStorage().save(true);
    }

    public boolean unbanPlayer(UUID uuid, String throneName) {
        String tName = (throneName == null || throneName.equalsIgnoreCase("all")) ? "ALL" : throneName.toUpperCase();
        ThroneBanEntry removed = bans.remove(makeKey(uuid, tName));
        if (removed != null) {
            plugin.getDataStorage().save(true);
            return true;
        }
        return false;
    }

    public boolean isBanned(UUID uuid, String throneName) {
        return getActiveBan(uuid, throneName) != null;
    }

    /**
     * An active global ban is returned even when a specific ban also exists. Expired bans found
     * here leave memory, but storage is not saved.
     */
    public ThroneBanEntry getActiveBan(UUID uuid, String throneName) {
        if (uuid == null) return null;

        // 1. Vérifie le ban global ("ALL")
        ThroneBanEntry global = bans.get(makeKey(uuid, "ALL"));
        if (global != null) {
            if (!global.isExpired()) {
                return global;
            } else {
                bans.remove(makeKey(uuid, "ALL")); // Nettoyage
            }
        }

        // 2. Vérifie le ban spécifique du trône
        if (throneName != null && !throneName.equalsIgnoreCase("all")) {
            ThroneBanEntry specific = bans.get(makeKey(uuid, throneName));
            if (specific != null) {
                if (!specific.isExpired()) {
                    return specific;
                } else {
                    bans.remove(makeKey(uuid, throneName)); // Nettoyage
                }
            }
        }

        return null;
    }

    /**
     * Returns the map's live values view, which can still hold expired bans that no lookup has
     * removed yet.
     */
    public Collection<ThroneBanEntry> getAllBans() {
        return bans.values();
    }

    /**
     * Restores a ban without triggering a save; an entry with the same player and throne is
     * overwritten.
     */
    public void registerBanDirect(ThroneBanEntry entry) {
        if (entry != null && !entry.isExpired()) {
            bans.put(makeKey(entry.getPlayerUuid(), entry.getThroneName()), entry);
        }
    }
}
