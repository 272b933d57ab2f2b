// Stand-in for PlaceholderAPI's class PlaceholderExpansion, for running pThrone without a Minecraft server.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Answers %identifier_params% placeholders once registered. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    /** Whether the expansion stays registered across PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    /** The value for params, or null when the placeholder is unknown. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Passes the player on when online, else null, to onPlaceholderRequest. */
    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player instanceof Player online ? online : null, params);
    }

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
