// Stand-in for PlaceholderAPI's class PlaceholderAPI, for running pThrone without a Minecraft server.
package me.clip.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Replaces %identifier_params% through the expansions registered on the current server; a
 * placeholder with no expansion, or whose expansion answers null, is left as it is.
 */
public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%\\s]+)%");

    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new LinkedHashMap<>();
    private static Server expansionsServer;

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion expansion = expansions().get(m.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** What PlaceholderExpansion.register does: false if it may not register or the identifier is taken. */
    public static synchronized boolean registerExpansion(PlaceholderExpansion expansion) {
        String id = expansion.getIdentifier();
        if (id == null || !expansion.canRegister()) {
            return false;
        }
        return expansions().putIfAbsent(id.toLowerCase(Locale.ROOT), expansion) == null;
    }

    /** The registry belongs to the running server: a new server starts with none. */
    private static synchronized Map<String, PlaceholderExpansion> expansions() {
        // Unlike PlaceholderAPI, whose registry lasts for the plugin's life, this one is emptied
        // whenever Bukkit holds a different server.
        if (expansionsServer != Bukkit.getServer()) {
            EXPANSIONS.clear();
            expansionsServer = Bukkit.getServer();
        }
        return EXPANSIONS;
    }
}
