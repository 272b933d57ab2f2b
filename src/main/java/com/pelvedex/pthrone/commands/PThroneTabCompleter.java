/*
 * Suggests completions for the plugin's command from the number of arguments typed and the first
 * argument. The first argument is completed from a subcommand list picked by the sender's rights.
 * Later positions are matched against fixed option lists, current throne names from the throne
 * manager, or online player names. Each candidate list goes through filter, which keeps entries
 * whose lowercase form starts with the lowercase typed text.
 */
package com.pelvedex.pthrone.commands;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class PThroneTabCompleter implements TabCompleter {

    private final PThronePlugin plugin;

    private static final List<String> ADMIN_SUB_COMMANDS = Arrays.asList(
            "create", "set", "reset", "gui", "level", "ban", "unban", "banlist", "reload", "status", "statue", "info", "placeholder", "list", "delete", "tp", "top", "leaderboard", "setbossbar", "setparticles"
    );
    private static final List<String> MEMBER_SUB_COMMANDS = Arrays.asList(
            "level", "info", "placeholder", "list", "top", "leaderboard"
    );
    private static final List<String> SET_OPTIONS = Arrays.asList(
            "holograme", "hologram", "zone", "item"
    );
    private static final List<String> LEADERBOARD_ACTIONS = Arrays.asList(
            "create", "remove", "list"
    );
    private static final List<String> LEADERBOARD_TYPES = Arrays.asList(
            "total_time", "longest_capture"
    );
    private static final List<String> ZONE_POSITIONS = Arrays.asList(
            "pos1", "pos2"
    );
    private static final List<String> STATUS_OPTIONS = Arrays.asList("on", "off");

    // Suggère des formats de durée pour les bannissements
    private static final List<String> DURATION_SUGGESTIONS = Arrays.asList(
            "30m", "1h", "2h", "1d", "7d", "1w", "30d", "1y", "perm"
    );

    // Propose les matériaux de trônes les plus courants pour l'item
    private static final List<String> POPULAR_MATERIALS = Arrays.asList(
            "NETHER_STAR", "TOTEM_OF_UNDYING", "BEACON", "DIAMOND", "EMERALD",
            "GOLD_INGOT", "IRON_INGOT", "DRAGON_EGG"
    );

    public PThroneTabCompleter(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // The pool depends on rights. A non-op without pthrone.admin.* typing "s" gets
            // nothing, since no member subcommand starts with s, while an op gets set, status,
            // statue, setbossbar and setparticles.
            List<String> pool = (!sender.hasPermission("pthrone.admin.*") && !sender.isOp()) ? MEMBER_SUB_COMMANDS : ADMIN_SUB_COMMANDS;
            return filter(pool, args[0]);
        }

        // Lowercased once so every comparison below also matches "SET" or "Set".
        String sub = args[0].toLowerCase();

        if (args.length == 2) {
            if (sub.equals("set")) {
                return filter(SET_OPTIONS, args[1]);
            }
            if (sub.equals("leaderboard") || sub.equals("lb")) {
                return filter(LEADERBOARD_ACTIONS, args[1]);
            }
            if (sub.equals("setbossbar") || sub.equals("setparticles") || sub.equals("delete") || sub.equals("tp") || sub.equals("remove") || sub.equals("reset")) {
                return filter(getThroneNames(), args[1]);
            }
            if (sub.equals("status") || sub.equals("statue")) {
                // Copied into an ArrayList because Arrays.asList is fixed-size, so addAll on
                // STATUS_OPTIONS itself would throw UnsupportedOperationException. Typing "o" here
                // yields on, off and any throne whose name starts with o.
                List<String> list = new ArrayList<>(STATUS_OPTIONS);
                list.addAll(getThroneNames());
                return filter(list, args[1]);
            }
            if (sub.equals("ban") || sub.equals("unban")) {
                List<String> playerNames = Bukkit.getOnlinePlayers().stream().map(OfflinePlayer::getName).collect(Collectors.toList());
                return filter(playerNames, args[1]);
            }
        }

        if (args.length == 3) {
            if ((sub.equals("leaderboard") || sub.equals("lb")) && args[1].equalsIgnoreCase("create")) {
                return filter(LEADERBOARD_TYPES, args[2]);
            }
            if (sub.equals("setparticles")) {
                return filter(Arrays.asList("1", "3", "5", "10", "20"), args[2]);
            }
            if (sub.equals("setbossbar")) {
                return filter(Arrays.asList("reset", "&6&l\ud83d\udc51 TR\u00d4NE : &e{throne_name}"), args[2]);
            }
            if (sub.equals("set")) {
                // The list for set depends on its option: zone asks for pos1 or pos2 before a
                // throne name, while hologram, holograme and item ask for the throne name
                // directly.
                String setType = args[1].toLowerCase();
                if (setType.equals("zone")) return filter(ZONE_POSITIONS, args[2]);
                if (setType.equals("holograme") || setType.equals("hologram") || setType.equals("item")) {
                    return filter(getThroneNames(), args[2]);
                }
            }
            if (sub.equals("status") || sub.equals("statue")) {
                return filter(getThroneNames(), args[2]);
            }
            if (sub.equals("ban")) {
                return filter(DURATION_SUGGESTIONS, args[2]);
            }
            if (sub.equals("unban")) {
                // ALL is added first so it leads the suggestions, ahead of the throne names.
                List<String> list = new ArrayList<>(); list.add("ALL");
                list.addAll(getThroneNames());
                return filter(list, args[2]);
            }
        }

        // Fourth argument: set zone pos1 is followed by a throne name, set item with a throne by a
        // material, and ban with a player and duration by a short reason.
        if (args.length == 4) {
            if (sub.equals("set")) {
                String setType = args[1].toLowerCase();
                if (setType.equals("zone")) return filter(getThroneNames(), args[3]);
                if (setType.equals("item")) return filter(POPULAR_MATERIALS, args[3]);
            }
            if (sub.equals("ban")) {
                return filter(Arrays.asList("Cheat", "Afk", "Non-respect", "Grief"), args[3]);
            }
        }
        // Any other position or subcommand, including five or more arguments, gets no suggestions.
        // An empty list rather than null keeps Bukkit from falling back to its default player-name
        // completion.
        return Collections.emptyList();
    }

    private List<String> getThroneNames() {
        // Built fresh on every call, so thrones created or deleted since the last completion show
        // up at once.
        return plugin.getThroneManager().getThrones().stream().map(Throne::getName).collect(Collectors.toList());
    }

    // Garde les suggestions qui commencent par la saisie (insensible à la casse)
    private List<String> filter(List<String> list, String input) {
        // An empty input matches every entry, so a blank argument lists the whole pool. "HO" keeps
        // both holograme and hologram.
        String lower = input.toLowerCase();
        return list.stream()
                .filter(s -> s.toLowerCase().startsWith(lower))
                .collect(Collectors.toList());
    }
}
