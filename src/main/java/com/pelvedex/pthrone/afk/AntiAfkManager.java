/*
 * Tracks how long each player has been idle. updatePlayer records the last position and the time
 * it last changed enough to count as movement. checkAfk turns the idle time into a throttled
 * warning title, or into a true result once the configured maximum is reached. isAfk only reports
 * whether the warning threshold has been crossed. The three maps are keyed by player UUID, and a
 * player's entries stay until clear is called for that player.
 */
package com.pelvedex.pthrone.afk;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.utils.TitleUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class AntiAfkManager {

    private final PThronePlugin plugin;
    private final Map<UUID, Location> lastLocations = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastMoveTimes = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastWarnTimes = new ConcurrentHashMap<>();

    public AntiAfkManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    public void updatePlayer(Player player) {
        if (player == null) return;
        UUID uuid = player.getUniqueId();
        Location current = player.getLocation();
        Location last = lastLocations.get(uuid);

        // A first sighting also counts as movement, so a newly tracked player starts with a fresh
        // timestamp.
        if (last == null || hasMovedSignificantly(last, current)) {
            // Stores a clone so the saved reference point does not depend on the object passed in.
            lastLocations.put(uuid, current.clone());
            lastMoveTimes.put(uuid, System.currentTimeMillis());
        }
    }

    /**
     * Movement means changing world, moving more than 0.1 block (squared distance above 0.01), or
     * turning more than 1.5 degrees in yaw or pitch. A null world on either side counts as moved,
     * so distanceSquared, which rejects different worlds, only runs for the same world.
     */
    private boolean hasMovedSignificantly(Location a, Location b) {
        if (a.getWorld() == null || b.getWorld() == null) return true;
        if (!a.getWorld().getName().equals(b.getWorld().getName())) return true;
        
        double distSq = a.distanceSquared(b);
        float yawDiff = Math.abs(a.getYaw() - b.getYaw());
        float pitchDiff = Math.abs(a.getPitch() - b.getPitch());

        return distSq > 0.01 || yawDiff > 1.5f || pitchDiff > 1.5f;
    }

    public boolean checkAfk(Player player) {
        boolean enabled = plugin.getConfig().getBoolean("settings.anti_afk.enabled", true);
        if (!enabled || player == null) return false;

        UUID uuid = player.getUniqueId();
        Long lastTime = lastMoveTimes.get(uuid);
        // A player never seen by updatePlayer starts the idle clock now instead of being judged
        // idle at once.
        if (lastTime == null) {
            lastMoveTimes.put(uuid, System.currentTimeMillis());
            return false;
        }

        // Whole seconds, truncated: 119999 ms idle gives 119, still below the default maximum of
        // 120.
        long idleSeconds = (System.currentTimeMillis() - lastTime) / 1000L;
        int warnSec = plugin.getConfig().getInt("settings.anti_afk.warn_seconds", 60);
        int maxSec = plugin.getConfig().getInt("settings.anti_afk.max_idle_seconds", 120);

        // The maximum is checked first, so past it the method returns true without warning. With
        // defaults, 60 to 119 seconds idle warns and returns false, and 120 or more returns true.
        if (idleSeconds >= maxSec) {
            return true;
        }

        if (idleSeconds >= warnSec) {
            // Warn the player (throttle warnings to once every 10s)
            Long lastWarn = lastWarnTimes.get(uuid);
            long now = System.currentTimeMillis();
            // Strictly more than 10000 ms: a warning at time 0 allows the next one at 10001 ms.
            if (lastWarn == null || (now - lastWarn) > 10000L) {
                lastWarnTimes.put(uuid, now);
                String title = plugin.getConfig().getString("settings.anti_afk.warn_title", "&c&l⚠ ANTI-AFK");
                String sub = plugin.getConfig().getString("settings.anti_afk.warn_subtitle", "&eBougez pour continuer votre règne !");
                TitleUtil.sendTitle(player, title, sub, 5, 30, 10);
            }
        }

        return false;
    }

    /**
     * Unlike checkAfk, this does not start tracking unknown players and sends nothing. It compares
     * against the warn threshold, not the maximum, so by default a player counts as AFK here from
     * 60 seconds idle.
     */
    public boolean isAfk(Player player) {
        if (player == null) return false;
        boolean enabled = plugin.getConfig().getBoolean("settings.anti_afk.enabled", true);
        if (!enabled) return false;

        UUID uuid = player.getUniqueId();
        Long lastTime = lastMoveTimes.get(uuid);
        if (lastTime == null) return false;

        long idleSeconds = (System.currentTimeMillis() - lastTime) / 1000L;
        int warnSec = plugin.getConfig().getInt("settings.anti_afk.warn_seconds", 60);
        return idleSeconds >= warnSec;
    }

    /**
     * After this, the next updatePlayer or checkAfk treats the player as freshly seen.
     */
    public void clear(Player player) {
        if (player != null) {
            lastLocations.remove(player.getUniqueId());
            lastMoveTimes.remove(player.getUniqueId());
            lastWarnTimes.remove(player.getUniqueId());
        }
    }
}
