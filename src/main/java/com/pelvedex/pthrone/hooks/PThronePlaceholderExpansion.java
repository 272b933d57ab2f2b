/*
 * Serves the plugin's PlaceholderAPI values under the pthrone identifier. Each request is matched
 * by prefix in a fixed order. Global counts come from the throne manager, and player and ranking
 * values come from the data storage. Per-throne values look up a throne by the text after the
 * prefix. Times are formatted through TimeUtil, and a fallback such as "-" or a zero time is
 * returned when there is no player, rank or throne.
 */
package com.pelvedex.pthrone.hooks;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.utils.TimeUtil;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PThronePlaceholderExpansion extends PlaceholderExpansion {

    private final PThronePlugin plugin;

    public PThronePlaceholderExpansion(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returning true lets the expansion register with no dependency check.
     */
    @Override
    public boolean canRegister() {
        return true;
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String getIdentifier() {
        return "pthrone";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    /**
     * Reports the version declared in the plugin's description file.
     */
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // A null identifier yields an empty string rather than a null, which would mean the
        // placeholder is unknown.
        if (identifier == null) return "";

        // Matching is case-insensitive, throne names keep their original case
        String lower = identifier.toLowerCase();

        // %pthrone_total_thrones%
        if (lower.equals("total_thrones") || lower.equals("total_totems")) {
            return String.valueOf(plugin.getThroneManager().getThrones().size());
        }

        // %pthrone_active_thrones%
        if (lower.equals("active_thrones") || lower.equals("active_totems")) {
            return String.valueOf(plugin.getThroneManager().getActiveThronesCount());
        }

        // %pthrone_player_time%
        if (lower.equals("player_time")) {
            // A request with no player, such as one from the console, gets the zero-time text
            // instead of a storage lookup.
            if (player == null) return "00m 00s";
            PlayerThroneData data = plugin.getDataStorage().getPlayerData(player.getUniqueId(), player.getName());
            return TimeUtil.formatDuration(data.getTotalSecondsCaptured());
        }

        // %pthrone_top_player_<n>%
        if (lower.startsWith("top_player_")) {
            try {
                // Rank is 1-based; a non-numeric suffix falls through to the later checks rather
                // than returning.
                int rank = Integer.parseInt(lower.replace("top_player_", ""));
                // Rank 0 or below is answered before asking storage for a list.
                if (rank < 1) return "-";
                // Asks for exactly rank entries and reads the last one; for example, top_player_3
                // fetches three players and returns index 2, or "-" if fewer than three are
                // stored.
                List<PlayerThroneData> top = plugin.getDataStorage().getTopPlayers(rank);
                if (top.size() < rank) return "-";
                return top.get(rank - 1).getPlayerName();
            } catch (NumberFormatException ignored) {}
        }

        // %pthrone_top_time_<n>%
        if (lower.startsWith("top_time_")) {
            try {
                int rank = Integer.parseInt(lower.replace("top_time_", ""));
                // Follows the same rank rules as top_player_, but returns the formatted total
                // capture time instead of the name.
                if (rank < 1) return "00m 00s";
                List<PlayerThroneData> top = plugin.getDataStorage().getTopPlayers(rank);
                if (top.size() < rank) return "00m 00s";
                return TimeUtil.formatDuration(top.get(rank - 1).getTotalSecondsCaptured());
            } catch (NumberFormatException ignored) {}
        }

        // %pthrone_status_<throne>%
        if (lower.startsWith("status_")) {
            // The offset 7 is the length of "status_", so the throne name is cut from the
            // original-case identifier.
            String name = identifier.substring(7);
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne != null) {
                return plugin.getMessageManager().getStatusText(throne.getStatus());
            }
            return "-";
        }

        // %pthrone_controller_<throne>%
        if (lower.startsWith("controller_") || lower.startsWith("owner_")) {
            // Taking everything after the first underscore serves both the controller_ and owner_
            // prefixes with one substring call.
            String name = identifier.substring(identifier.indexOf('_') + 1);
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne != null) {
                // A throne with no controller shows the configured "nobody" text; "-" is kept for
                // an unknown throne name.
                return throne.getControllerName() != null
                        ? throne.getControllerName()
                        : plugin.getMessageManager().getNobodyText();
            }
            return "-";
        }

        // %pthrone_time_<throne>%
        if (lower.startsWith("time_")) {
            // The offset 5 skips "time_". No clash with top_time_ arises, since that starts with
            // "top_".
            String name = identifier.substring(5);
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne != null) {
                return TimeUtil.formatCompact(throne.getCurrentCaptureSeconds());
            }
            return "00:00";
        }

        // %pthrone_next_reward_<throne>%
        if (lower.startsWith("next_reward_")) {
            String name = identifier.substring(12);
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne != null) {
                // The countdown is returned as a raw number with no time formatting.
                return String.valueOf(throne.getNextRewardCountdown());
            }
            return "0";
        }

        // Null tells PlaceholderAPI that this expansion does not handle the identifier, so the
        // placeholder is left as typed.
        return null;
    }
}
