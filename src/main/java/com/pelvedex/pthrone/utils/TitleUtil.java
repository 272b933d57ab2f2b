package com.pelvedex.pthrone.utils;

import org.bukkit.entity.Player;

/**
 * Sends coloured titles, ignored on servers without them.
 */
public final class TitleUtil {

    private TitleUtil() {
        // Utilitaire statique
    }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (player == null) return;
        // Throwable also covers a NoSuchMethodError where this sendTitle overload is missing;
        // nothing is sent then.
        try {
            // A null title or subtitle passes through color as null.
            player.sendTitle(ColorUtil.color(title), ColorUtil.color(subtitle), fadeIn, stay, fadeOut);
        } catch (Throwable ignored) {
            // Serveur sans titres
        }
    }
}
