/*
 * Spawns one decorative firework with a large orange, yellow and white burst above a location, and
 * does nothing if the location or its world is missing.
 */
package com.pelvedex.pthrone.utils;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public final class FireworkUtil {

    private FireworkUtil() {
        // Utilitaire statique
    }

    /**
     * Lance un feu d'artifice spectaculaire à la position donnée.
     */
    public static void spawnCelebration(Location location) {
        if (location == null || location.getWorld() == null) {
            return;
        }

        try {
            // The firework spawns 1.5 blocks above the given point, and any failure from spawning
            // or the cast is swallowed.
            Firework fw = (Firework) location.getWorld().spawnEntity(location.clone().add(0, 1.5, 0), EntityType.FIREWORK);
            FireworkMeta meta = fw.getFireworkMeta();

            meta.setPower(1);
            meta.addEffect(FireworkEffect.builder()
                    .with(FireworkEffect.Type.BALL_LARGE)
                    .withColor(Color.ORANGE, Color.YELLOW, Color.WHITE)
                    .withFade(Color.PURPLE, Color.FUCHSIA)
                    .flicker(true)
                    .trail(true)
                    .build());

            // The meta edits take effect only once they are written back to the entity.
            fw.setFireworkMeta(meta);
        } catch (Exception ignored) {
            // Échec du spawn ignoré
        }
    }
}
