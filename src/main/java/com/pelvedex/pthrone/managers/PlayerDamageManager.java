/*
 * Tracks the moment each player last took damage, keyed by UUID, and answers whether that player
 * is still inside a damage cooldown. recordDamage stamps the current time. isInDamageCooldown and
 * getRemainingSeconds read that stamp and the cooldown length from the config manager on every
 * call, so a config change applies to stamps already stored. A stamp stays until clear removes it.
 */
package com.pelvedex.pthrone.managers;

import com.pelvedex.pthrone.PThronePlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PlayerDamageManager {

    private final PThronePlugin plugin;
    /**
     * Holds only the latest damage time per player, because a new recordDamage overwrites the old
     * value.
     */
    private final Map<UUID, Long> lastDamageMap = new ConcurrentHashMap<>();

    public PlayerDamageManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Enregistre les dégâts subis par un joueur.
     */
    public void recordDamage(Player player) {
        if (player == null) return;
        lastDamageMap.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Indique si le joueur est en période de cooldown après des dégâts.
     */
    public boolean isInDamageCooldown(Player player) {
        if (player == null) return false;
        Long lastTime = lastDamageMap.get(player.getUniqueId());
        if (lastTime == null) return false;

        long cooldownMillis = plugin.getConfigManager().getDamageCooldownSeconds() * 1000L;
        // The comparison is strict, so at exactly the cooldown length the player is out of
        // cooldown, and a configured cooldown of 0 never blocks.
        return (System.currentTimeMillis() - lastTime) < cooldownMillis;
    }

    /**
     * Retourne le nombre de secondes restantes du cooldown.
     */
    public int getRemainingSeconds(Player player) {
        if (player == null) return 0;
        Long lastTime = lastDamageMap.get(player.getUniqueId());
        if (lastTime == null) return 0;

        long cooldownMillis = plugin.getConfigManager().getDamageCooldownSeconds() * 1000L;
        long elapsed = System.currentTimeMillis() - lastTime;
        // Integer division truncates toward zero. With a 5 s cooldown and 1200 ms elapsed, 3800 /
        // 1000 gives 3. During the last second this gives 0 while isInDamageCooldown still returns
        // true. Negative values after expiry are clamped to 0.
        long remaining = (cooldownMillis - elapsed) / 1000L;
        return (int) Math.max(0, remaining);
    }

    /**
     * Nettoie les données d'un joueur.
     */
    public void clear(Player player) {
        if (player != null) {
            lastDamageMap.remove(player.getUniqueId());
        }
    }
}
