/*
 * Plays a sound named by text, either to one player or at a world location. The name is resolved
 * through matchSound, so for a few common sounds either an old or a newer Sound constant name
 * works. When no constant matches, nothing is played and no error is raised.
 */
package com.pelvedex.pthrone.utils;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class SoundUtil {

    private SoundUtil() {
        // Utilitaire statique
    }

    /**
     * Joue un son au joueur, avec fallback entre noms legacy et modernes.
     */
    public static void playSound(Player player, String soundName, float volume, float pitch) {
        if (player == null || soundName == null || soundName.isEmpty()) return;

        // Player.playSound is heard only by this player, at their own position.
        Sound sound = matchSound(soundName);
        if (sound != null) {
            try {
                player.playSound(player.getLocation(), sound, volume, pitch);
            } catch (Exception ignored) {
                // Erreurs de lecture ignorées
            }
        }
    }

    /**
     * Joue un son à une position du monde.
     */
    public static void playSoundAt(Location location, String soundName, float volume, float pitch) {
        if (location == null || location.getWorld() == null || soundName == null || soundName.isEmpty()) return;

        Sound sound = matchSound(soundName);
        if (sound != null) {
            try {
                location.getWorld().playSound(location, sound, volume, pitch);
            } catch (Exception ignored) {
                // Erreurs de lecture ignorées
            }
        }
    }

    private static Sound matchSound(String name) {
        String clean = name.toUpperCase().trim();
        try {
            // An exact enum name is tried first, and the alias groups below are consulted only if
            // that fails.
            return Sound.valueOf(clean);
        } catch (IllegalArgumentException e) {
            // Mapping de compatibilité legacy/modern
            if (clean.equals("ENTITY_PLAYER_LEVELUP") || clean.equals("LEVEL_UP")) {
                // Each alias group tries its names in order, so either spelling resolves to
                // whichever constant this server's Sound enum defines.
                return trySound("ENTITY_PLAYER_LEVELUP", "LEVEL_UP");
            }
            if (clean.equals("BLOCK_NOTE_BLOCK_BASS") || clean.equals("NOTE_BASS")) {
                return trySound("BLOCK_NOTE_BLOCK_BASS", "NOTE_BASS", "BLOCK_NOTE_BASS");
            }
            if (clean.equals("ENTITY_EXPERIENCE_ORB_PICKUP") || clean.equals("ORB_PICKUP")) {
                return trySound("ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP");
            }
            // Names outside the three alias groups resolve to null, which the callers treat as a
            // silent skip.
            return null;
        }
    }

    private static Sound trySound(String... soundNames) {
        for (String s : soundNames) {
            try {
                return Sound.valueOf(s);
            } catch (IllegalArgumentException ignored) {
                // Next fallback
            }
        }
        return null;
    }
}
