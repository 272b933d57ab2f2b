package com.pelvedex.pthrone.utils;

import org.bukkit.ChatColor;

/**
 * Translates '&' colour codes into the server's colour codes.
 */
public final class ColorUtil {

    private ColorUtil() {
        // Utilitaire statique
    }

    /**
     * A null text stays null.
     */
    public static String color(String text) {
        if (text == null) return null;
        // '&' before a valid code character, as in "&a", becomes a colour; any other '&' stays as
        // typed.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
