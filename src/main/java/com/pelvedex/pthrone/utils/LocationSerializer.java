package com.pelvedex.pthrone.utils;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Converts locations to and from the "world,x,y,z" text stored in the YAML files.
 */
public final class LocationSerializer {

    private LocationSerializer() {
        // Utilitaire statique
    }

    /**
     * Decimals always use '.', whatever the locale, since the text is split on commas.
     */
    public static String serialize(Location location) {
        // Null rather than a text without a world, which could not be read back.
        if (location == null || location.getWorld() == null) return null;
        // Two decimals, so 1.237 is stored as 1.24; yaw and pitch are not stored.
        return String.format(Locale.ROOT, "%s,%.2f,%.2f,%.2f", location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ());
    }

    /**
     * Null when the text is null or malformed, or when its world is not loaded.
     */
    public static Location deserialize(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        // Parts after the fourth are ignored.
        if (parts.length < 4) return null;
        // The world must be loaded at call time; getWorldName reads the name without needing the
        // world.
        World world = Bukkit.getWorld(parts[0].trim());
        if (world == null) return null;
        try {
            return new Location(world, Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The world name of a "world,x,y,z" text, or null when there is none.
     */
    public static String getWorldName(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        // Text without any comma returns the whole trimmed text.
        return text.split(",")[0].trim();
    }
}
