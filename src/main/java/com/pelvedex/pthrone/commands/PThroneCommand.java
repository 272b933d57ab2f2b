/*
 * Runs the /pthrone command by routing its first argument to one private handler per subcommand.
 * Each handler checks permission through hasPermission, which lets operators through or accepts
 * any one listed node. It then checks the argument count and reads or changes thrones, bans,
 * levels or leaderboard holograms through the plugin's managers. Most changes are saved right away
 * through the data storage and then reported to the sender. Handlers that use the sender's
 * location or open a GUI refuse non-player senders.
 */
package com.pelvedex.pthrone.commands;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.ban.ThroneBanEntry;
import com.pelvedex.pthrone.gui.ThroneAdminGui;
import com.pelvedex.pthrone.gui.ThroneLevelGui;
import com.pelvedex.pthrone.leaderboard.LeaderboardHologram;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.DurationParser;
import com.pelvedex.pthrone.utils.TimeUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit executor for /pthrone. It keeps no state of its own beyond the plugin reference, so every
 * handler reads and writes live manager state.
 */
public class PThroneCommand implements CommandExecutor {

    /**
     * The only way into the throne, ban, display, boss bar, leaderboard, level, message, config
     * and storage managers.
     */
    private final PThronePlugin plugin;

    public PThroneCommand(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /pthrone acts like /pthrone gui: admins get the admin menu and everyone else gets
        // the level GUI.
        if (args.length == 0) {
            handleGui(sender);
            return true;
        }

        // Lowercased so subcommands match in any case; "BAN" and "ban" reach the same handler.
        // Later arguments keep their case.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "gui":
            case "admin":
            case "manage":
                handleGui(sender);
                break;
            case "level":
            case "levels":
            case "lvl":
                handleLevel(sender);
                break;
            case "ban":
                handleBan(sender, args);
                break;
            case "unban":
            case "pardon":
                handleUnban(sender, args);
                break;
            case "banlist":
            case "bans":
                handleBanList(sender);
                break;
            case "create":
                handleCreate(sender, args);
                break;
            case "set":
                handleSet(sender, args);
                break;
            case "reset":
                handleReset(sender, args);
                break;
            case "reload":
                handleReload(sender);
                break;
            case "status":
            case "statue":
                handleStatus(sender, args);
                break;
            case "info":
                handleInfo(sender);
                break;
            case "placeholder":
            case "placeholders":
                handlePlaceholder(sender);
                break;
            case "list":
                handleList(sender);
                break;
            case "delete":
            case "remove":
                handleDelete(sender, args);
                break;
            case "tp":
            case "teleport":
                handleTp(sender, args);
                break;
            case "setbossbar":
            case "bossbar":
                handleSetBossBar(sender, args);
                break;
            case "setparticles":
            case "particles":
                handleSetParticles(sender, args);
                break;
            case "top":
                handleTop(sender);
                break;
            case "leaderboard":
            case "lb":
                handleLeaderboard(sender, args);
                break;
            // Both "help" and any unknown word end here, so a typo shows the help list rather than
            // an error.
            case "help":
            default:
                sendHelp(sender);
                break;
        }
        // Always returns true, so Bukkit never prints the usage line from the command
        // registration. Each handler sends its own usage message instead.
        return true;
    }

    /**
     * Only players can be sent here because a GUI needs an inventory viewer. Console senders get
     * the only_players message.
     */
    private void handleGui(CommandSender sender) {
        if (!(sender instanceof Player)) {
            plugin.getMessageManager().sendMessage(sender, "only_players");
            return;
        }
        Player player = (Player) sender;
        // Operators also pass this check inside hasPermission, so they always get the admin menu.
        if (hasPermission(player, "pthrone.admin.*", "ptotem.admin.*")) {
            ThroneAdminGui.openMainMenu(player, plugin);
        } else {
            ThroneLevelGui.open(player, plugin);
        }
    }

    private void handleLevel(CommandSender sender) {
        if (!(sender instanceof Player)) {
            plugin.getMessageManager().sendMessage(sender, "only_players");
            return;
        }
        ThroneLevelGui.open((Player) sender, plugin);
    }

    /**
     * Bans a player from one named throne or from all thrones. Arguments are player, optional
     * duration (default "perm"), optional reason words and an optional throne name, which must be
     * the last word.
     */
    private void handleBan(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.ban", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone ban <joueur> [temps: 1d, 2h, perm] [raison] [throne/all]"));
            return;
        }

        String targetName = args[1];
        Player targetPlayer = Bukkit.getPlayer(targetName);
        // Looks up an online player first and falls back to an offline lookup by name, so players
        // who are not connected can still be banned.
        OfflinePlayer targetOffline = (targetPlayer != null) ? targetPlayer : Bukkit.getOfflinePlayer(targetName);

        // An offline player who has never joined is rejected, so a mistyped name does not create a
        // ban for an unknown account.
        if (targetOffline == null || (targetPlayer == null && !targetOffline.hasPlayedBefore())) {
            sender.sendMessage(ColorUtil.color("&cJoueur introuvable."));
            return;
        }

        String durationStr = args.length > 2 ? args[2] : "perm";
        // Passes the duration text to DurationParser; the messages below treat a result greater
        // than zero as timed and anything else as permanent.
        long durationMillis = DurationParser.parseDuration(durationStr);

        // Parse throne name and reason
        String throneName = "ALL";
        StringBuilder reason = new StringBuilder("Interdit d'accès au trône");
        
        // Extra words start at index 3. Example: "ban Steve 1d grief spawn north", where north is
        // an existing throne, gives throne "north" and reason "grief spawn". If north did not
        // exist, the reason would be "grief spawn north" and the ban would cover ALL.
        if (args.length > 3) {
            // Check if last argument is a throne name
            String lastArg = args[args.length - 1];
            Throne t = plugin.getThroneManager().getThrone(lastArg);
            // The word "all" is accepted in any case and is stored exactly as typed, which may be
            // "all" rather than "ALL".
            if (t != null || lastArg.equalsIgnoreCase("all")) {
                throneName = lastArg;
                reason = new StringBuilder();
                for (int i = 3; i < args.length - 1; i++) {
                    reason.append(args[i]).append(" ");
                }
                // This covers the case where the throne name is the only extra word, as in "ban
                // Steve 1d north". The loop then appends nothing, so a placeholder reason is used.
                if (reason.length() == 0) {
                    reason.append("Aucune raison");
                }
            } else {
                // The reason is all the way up until the end
                reason = new StringBuilder();
                for (int i = 3; i < args.length; i++) {
                    reason.append(args[i]).append(" ");
                }
            }
        }

        // The reason is trimmed because each appended word carries a trailing space.
        plugin.getBanManager().banPlayer(targetOffline.getUniqueId(), targetOffline.getName(), throneName, durationMillis, reason.toString().trim());
        
        sender.sendMessage(ColorUtil.color("&aLe joueur &e" + targetOffline.getName() + " &aa été banni du trône &6" + throneName + " &a!"));
        // formatRemaining expects an absolute expiry time, so the duration is added to the current
        // time before formatting.
        sender.sendMessage(ColorUtil.color("&7Durée : &b" + (durationMillis > 0 ? DurationParser.formatRemaining(System.currentTimeMillis() + durationMillis) : "Permanent")));
        sender.sendMessage(ColorUtil.color("&7Raison : &f" + reason.toString().trim()));
    }

    /**
     * Lifts a ban for one throne or, by default, for "ALL". The second argument is passed to the
     * ban manager as given.
     */
    private void handleUnban(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.ban", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone unban <joueur> [throne/all]"));
            return;
        }

        String targetName = args[1];
        Player targetPlayer = Bukkit.getPlayer(targetName);
        // Unlike ban, there is no hasPlayedBefore check here. An unknown name simply finds no ban
        // to remove.
        OfflinePlayer targetOffline = (targetPlayer != null) ? targetPlayer : Bukkit.getOfflinePlayer(targetName);
        
        String throneName = args.length > 2 ? args[2] : "ALL";

        // The ban manager's boolean result picks the reply. A missing player and a missing ban
        // both get the same "no active ban" message.
        if (targetOffline != null && plugin.getBanManager().unbanPlayer(targetOffline.getUniqueId(), throneName)) {
            sender.sendMessage(ColorUtil.color("&aLe joueur &e" + targetOffline.getName() + " &aa été débanni du trône &6" + throneName + "&a."));
        } else {
            sender.sendMessage(ColorUtil.color("&cAucun bannissement actif trouvé pour ce joueur sur le trône " + throneName + "."));
        }
    }

    /**
     * Prints every ban that has not expired, each with its player, throne, time left and reason,
     * between a header and a footer.
     */
    private void handleBanList(CommandSender sender) {
        if (!hasPermission(sender, "pthrone.admin.ban", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        sender.sendMessage(ColorUtil.color("&6&m-----------&r &e&lLISTE DES BANNISSEMENTS TRÔNES &6&m-----------"));
        // The "no bans" line shows only when the collection is completely empty. If every entry
        // has expired, the loop skips them all and only the header and footer are printed.
        if (plugin.getBanManager().getAllBans().isEmpty()) {
            sender.sendMessage(ColorUtil.color("&7Aucun joueur banni actuellement."));
        } else {
            for (ThroneBanEntry ban : plugin.getBanManager().getAllBans()) {
                // Expired entries are filtered here at display time. This method does not remove
                // them.
                if (!ban.isExpired()) {
                    String remaining = DurationParser.formatRemaining(ban.getExpiresAt());
                    sender.sendMessage(ColorUtil.color("&8- &e" + ban.getPlayerName() + " &8| &6Trône: &f" + ban.getThroneName() + " &8| &7Temps: &b" + remaining + " &8| &7Raison: &f" + ban.getReason()));
                }
            }
        }
        sender.sendMessage(ColorUtil.color("&6&m--------------------------------------------------"));
    }

    /**
     * Creates a throne by name and saves only if creation succeeded.
     */
    private void handleCreate(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.create", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone create <nom>"));
            return;
        }
        String name = args[1];
        Throne throne = plugin.getThroneManager().createThrone(name);
        // A null result from createThrone is treated as "name already taken", and nothing is
        // saved.
        if (throne == null) {
            plugin.getMessageManager().sendMessage(sender, "throne_already_exists", "throne", name);
            return;
        }
        // Saves all data with the true flag right after creation, so the new throne is persisted
        // without waiting for a later save.
        plugin.getDataStorage().save(true);
        plugin.getMessageManager().sendMessage(sender, "throne_created", "throne", name);
    }

    /**
     * Edits a throne's hologram position, capture zone corner or floating item. Each of these uses
     * the player's current location or typed values. The permission check comes before the player
     * check, so console senders without permission get no_permission.
     */
    private void handleSet(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.set", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (!(sender instanceof Player)) {
            plugin.getMessageManager().sendMessage(sender, "only_players");
            return;
        }
        Player player = (Player) sender;
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone set <holograme|zone|item> ..."));
            return;
        }

        String type = args[1].toLowerCase();
        // Both the French "holograme" and the English "hologram" are accepted.
        if (type.equals("holograme") || type.equals("hologram")) {
            if (args.length < 3) {
                sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone set holograme <nom>"));
                return;
            }
            String name = args[2];
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne == null) {
                plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
                return;
            }
            // The existing display is removed before the location changes and then rebuilt by
            // updateDisplay. This way the display is taken down using the throne's current data
            // and redrawn at the new spot.
            plugin.getDisplayManager().removeDisplay(throne.getName());
            throne.setHologramLocation(player.getLocation());
            plugin.getDisplayManager().updateDisplay(throne);
            plugin.getDataStorage().save(true);
            plugin.getMessageManager().sendMessage(sender, "hologram_set", "throne", throne.getName());
        } 
        else if (type.equals("zone")) {
            // Needs four arguments, "set zone <pos1|pos2> <name>". The corner choice comes before
            // the throne name.
            if (args.length < 4) {
                sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone set zone <pos1|pos2> <nom>"));
                return;
            }
            String posChoice = args[2].toLowerCase();
            String name = args[3];
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne == null) {
                plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
                return;
            }
            Location loc = player.getLocation();
            // "pos1" or "1" picks the first corner and "pos2" or "2" the second. Each corner is
            // saved on its own, so a zone can be defined one corner at a time.
            if (posChoice.equals("pos1") || posChoice.equals("1")) {
                throne.setPos1(loc);
                plugin.getDataStorage().save(true);
                // Coordinates are shown with one decimal place, so an X of 12.345 appears as
                // "12.3".
                plugin.getMessageManager().sendMessage(sender, "pos1_set",
                        "throne", throne.getName(),
                        "x", String.format("%.1f", loc.getX()),
                        "y", String.format("%.1f", loc.getY()),
                        "z", String.format("%.1f", loc.getZ()));
            } else if (posChoice.equals("pos2") || posChoice.equals("2")) {
                throne.setPos2(loc);
                plugin.getDataStorage().save(true);
                plugin.getMessageManager().sendMessage(sender, "pos2_set",
                        "throne", throne.getName(),
                        "x", String.format("%.1f", loc.getX()),
                        "y", String.format("%.1f", loc.getY()),
                        "z", String.format("%.1f", loc.getZ()));
            } else {
                sender.sendMessage(ColorUtil.color("&cPosition invalide. Utilisez pos1 ou pos2."));
            }
        } 
        else if (type.equals("item")) {
            if (args.length < 4) {
                sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone set item <nom> <material>"));
                return;
            }
            String name = args[2];
            // The material name is uppercased, so "diamond_block" becomes "DIAMOND_BLOCK". It is
            // not checked against any material list here.
            String material = args[3].toUpperCase();
            Throne throne = plugin.getThroneManager().getThrone(name);
            if (throne == null) {
                plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
                return;
            }
            // Any stored item stack is cleared before the material name is set, then the display
            // is refreshed and everything is saved.
            throne.setFloatingItemStack(null);
            throne.setFloatingItem(material);
            plugin.getDisplayManager().updateDisplay(throne);
            plugin.getDataStorage().save(true);
            plugin.getMessageManager().sendMessage(sender, "item_set", "throne", throne.getName(), "item", material);
        } 
        else {
            sender.sendMessage(ColorUtil.color("&cOption inconnue. Utilisez holograme, zone, ou item."));
        }
    }

    /**
     * Looks up a throne and hands it to resetThrone. Unlike create or delete, no save call is made
     * here.
     */
    private void handleReset(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.reset", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone reset <nom>"));
            return;
        }
        String name = args[1];
        Throne throne = plugin.getThroneManager().getThrone(name);
        if (throne == null) {
            plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
            return;
        }
        plugin.getThroneManager().resetThrone(throne);
        plugin.getMessageManager().sendMessage(sender, "throne_reset", "throne", throne.getName());
    }

    /**
     * Rebuilds the plugin's runtime state from disk. Live displays, boss bars and leaderboard
     * holograms are torn down and the throne list is cleared before anything is reloaded, so
     * loading does not stack onto old entries.
     */
    private void handleReload(CommandSender sender) {
        if (!hasPermission(sender, "pthrone.admin.reload", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        plugin.getDisplayManager().removeAll();
        plugin.getBossBarManager().removeAll();
        // The leaderboard manager may be null, so every use of it during reload is guarded.
        if (plugin.getLeaderboardManager() != null) {
            plugin.getLeaderboardManager().removeAll();
        }
        plugin.getThroneManager().clearThrones();

        // Order matters here: config first, then stored data, then levels and leaderboards. Only
        // after that are displays set up, worlds rebound to the loaded thrones and leaderboards,
        // and tasks restarted against the fresh throne list.
        plugin.getConfigManager().reload();
        plugin.getDataStorage().load();
        plugin.getLevelManager().loadLevels();
        if (plugin.getLeaderboardManager() != null) {
            plugin.getLeaderboardManager().load();
        }
        plugin.getDisplayManager().init();
        plugin.getThroneManager().rebindWorlds();
        if (plugin.getLeaderboardManager() != null) {
            plugin.getLeaderboardManager().rebindWorlds();
        }
        plugin.getThroneManager().startTasks();

        plugin.getMessageManager().sendMessage(sender, "reload_success");
    }

    /**
     * Turns a throne on or off, then refreshes its display and boss bar and saves.
     */
    private void handleStatus(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.status", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone status <on/off> <nom>"));
            return;
        }

        String stateStr;
        String name;
        // Both argument orders work. "status on north" and "status north on" give the same result,
        // because the first word is taken as the state if it reads on, off, true or false.
        if (args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("off") || args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
            stateStr = args[1];
            name = args[2];
        } else {
            name = args[1];
            stateStr = args[2];
        }

        Throne throne = plugin.getThroneManager().getThrone(name);
        if (throne == null) {
            plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
            return;
        }

        // Only "on" or "true" enables the throne. Any other word, such as "yes", disables it.
        boolean enable = stateStr.equalsIgnoreCase("on") || stateStr.equalsIgnoreCase("true");
        throne.setEnabled(enable);
        
        plugin.getDisplayManager().updateDisplay(throne);
        plugin.getBossBarManager().updateBossBar(throne);
        plugin.getDataStorage().save(true);

        // The reply uses throne.getStatus() after the change, so it reports the resulting status
        // text instead of echoing the typed word.
        String statusDisplay = plugin.getMessageManager().getStatusText(throne.getStatus());
        plugin.getMessageManager().sendMessage(sender, "status_changed",
                "throne", throne.getName(), "status", statusDisplay);
    }

    /**
     * Member-level command that reports active and total throne counts and the display engine name
     * through the "info" message list.
     */
    private void handleInfo(CommandSender sender) {
        if (!hasPermission(sender, "pthrone.members.info", "pthrone.members.*", "pthrone.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        int active = plugin.getThroneManager().getActiveThronesCount();
        int total = plugin.getThroneManager().getThrones().size();
        String engine = plugin.getDisplayManager().getEngineName();

        plugin.getMessageManager().sendList(sender, "info",
                "active_thrones", String.valueOf(active),
                "total_thrones", String.valueOf(total),
                "engine", engine);
    }

    /**
     * Prints the placeholder help as a header, a list and a footer taken from the message file.
     */
    private void handlePlaceholder(CommandSender sender) {
        if (!hasPermission(sender, "pthrone.members.placeholder", "pthrone.members.*", "pthrone.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        plugin.getMessageManager().sendRawMessage(sender, "placeholders_header");
        plugin.getMessageManager().sendList(sender, "placeholders_list");
        plugin.getMessageManager().sendRawMessage(sender, "placeholders_footer");
    }

    /**
     * Lists each throne with its status text and the world of its zone.
     */
    private void handleList(CommandSender sender) {
        if (!hasPermission(sender, "pthrone.members.list", "pthrone.members.*", "pthrone.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        plugin.getMessageManager().sendRawMessage(sender, "list_header");
        if (plugin.getThroneManager().getThrones().isEmpty()) {
            plugin.getMessageManager().sendRawMessage(sender, "list_empty");
        } else {
            for (Throne t : plugin.getThroneManager().getThrones()) {
                String statusStr = plugin.getMessageManager().getStatusText(t.getStatus());
                // A throne without a zone shows "Non configure" instead of a world name.
                String worldStr = (t.getZone() != null) ? t.getZone().getWorldName() : "Non configure";
                plugin.getMessageManager().sendRawMessage(sender, "list_entry",
                        "throne", t.getName(),
                        "status", statusStr,
                        "world", worldStr);
            }
        }
        plugin.getMessageManager().sendRawMessage(sender, "list_footer");
    }

    /**
     * deleteThrone reports whether a throne with that name existed. Data is saved only when it
     * did.
     */
    private void handleDelete(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.delete", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone delete <nom>"));
            return;
        }
        String name = args[1];
        if (plugin.getThroneManager().deleteThrone(name)) {
            plugin.getDataStorage().save(true);
            plugin.getMessageManager().sendMessage(sender, "throne_deleted", "throne", name);
        } else {
            plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
        }
    }

    /**
     * Teleports the player to a throne. Player only, since it moves the sender.
     */
    private void handleTp(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.tp", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        if (!(sender instanceof Player)) {
            plugin.getMessageManager().sendMessage(sender, "only_players");
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone tp <nom>"));
            return;
        }
        Player player = (Player) sender;
        String name = args[1];
        Throne throne = plugin.getThroneManager().getThrone(name);
        if (throne == null) {
            plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", name);
            return;
        }
        // Prefers the hologram location and falls back to the first zone corner. If neither is
        // set, no teleport happens.
        Location target = (throne.getHologramLocation() != null) ? throne.getHologramLocation() : throne.getPos1();
        if (target != null) {
            player.teleport(target);
            plugin.getMessageManager().sendMessage(player, "teleported", "throne", throne.getName());
        } else {
            player.sendMessage(ColorUtil.color("&cLe trone n'a aucune position enregistree."));
        }
    }

    /**
     * Shows the ten players with the most total captured time, ranked from 1.
     */
    private void handleTop(CommandSender sender) {
        if (!hasPermission(sender, "pthrone.members.top", "pthrone.members.*", "pthrone.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }
        List<PlayerThroneData> topList = plugin.getDataStorage().getTopPlayers(10);
        plugin.getMessageManager().sendRawMessage(sender, "top_header");
        if (topList.isEmpty()) {
            plugin.getMessageManager().sendRawMessage(sender, "top_empty");
        } else {
            int rank = 1;
            for (PlayerThroneData data : topList) {
                // The stored total is in seconds, and TimeUtil turns it into display text.
                String timeStr = TimeUtil.formatDuration(data.getTotalSecondsCaptured());
                // rank++ hands out 1, 2, 3 and so on in the order getTopPlayers returns the list.
                plugin.getMessageManager().sendRawMessage(sender, "top_entry",
                        "rank", String.valueOf(rank++),
                        "player", data.getPlayerName(),
                        "time", timeStr);
            }
        }
        plugin.getMessageManager().sendRawMessage(sender, "top_footer");
    }

    /**
     * Sets a custom boss bar text for one throne, or clears it with "reset". Uses the same
     * permission nodes as set.
     */
    private void handleSetBossBar(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.set", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }

        if (args.length < 3) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone setbossbar <trône> <texte...|reset>"));
            return;
        }

        String throneName = args[1];
        Throne throne = plugin.getThroneManager().getThrone(throneName);
        if (throne == null) {
            plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", throneName);
            return;
        }

        // "reset" stores null, which the reply describes as going back to the global boss bar
        // message.
        if (args[2].equalsIgnoreCase("reset")) {
            throne.setBossBarText(null);
            sender.sendMessage(ColorUtil.color("&aLa BossBar du trône &e" + throne.getName() + " &aa été réinitialisée au message global."));
        } else {
            // All words from index 2 onward are joined with spaces, so "setbossbar north &cKing of
            // the hill" stores "&cKing of the hill". Color codes are kept raw and only colored for
            // the reply.
            StringBuilder sb = new StringBuilder();
            for (int i = 2; i < args.length; i++) {
                sb.append(args[i]).append(" ");
            }
            String customText = sb.toString().trim();
            throne.setBossBarText(customText);
            sender.sendMessage(ColorUtil.color("&aLa BossBar du trône &e" + throne.getName() + " &aest maintenant : &r" + ColorUtil.color(customText)));
        }

        // Saves just this throne's file, then refreshes its boss bar so the new text shows right
        // away.
        plugin.getDataStorage().saveThroneFile(throne);
        plugin.getBossBarManager().updateBossBar(throne);
    }

    /**
     * Sets how many particles a throne emits per tick and saves only that throne's file.
     */
    private void handleSetParticles(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.set", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }

        if (args.length < 3) {
            sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone setparticles <trône> <nombre_par_tick>"));
            return;
        }

        String throneName = args[1];
        Throne throne = plugin.getThroneManager().getThrone(throneName);
        if (throne == null) {
            plugin.getMessageManager().sendMessage(sender, "throne_not_found", "throne", throneName);
            return;
        }

        try {
            int amount = Integer.parseInt(args[2]);
            // The value is clamped to the range 1 to 50, so 0 becomes 1 and 120 becomes 50.
            // Non-numeric input ends up in the catch block with no change.
            if (amount < 1) amount = 1;
            if (amount > 50) amount = 50;

            throne.setParticleAmount(amount);
            plugin.getDataStorage().saveThroneFile(throne);
            sender.sendMessage(ColorUtil.color("&aQuantité de particules pour &e" + throne.getName() + " &amodifiée à &b" + amount + " par tick."));
        } catch (NumberFormatException e) {
            sender.sendMessage(ColorUtil.color("&cVeuillez entrer un nombre valide de particules (ex: 5)."));
        }
    }

    /**
     * Manages leaderboard holograms through create, list and remove actions. Without an action it
     * prints the three usages.
     */
    private void handleLeaderboard(CommandSender sender, String[] args) {
        if (!hasPermission(sender, "pthrone.admin.leaderboard", "pthrone.admin.*", "ptotem.admin.*")) {
            plugin.getMessageManager().sendMessage(sender, "no_permission");
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&6&l=== PTHRONE LEADERBOARD ==="));
            sender.sendMessage(ColorUtil.color("&e/pthrone leaderboard create <total_time|longest_capture> &7- Crée un hologramme de classement à votre position"));
            sender.sendMessage(ColorUtil.color("&e/pthrone leaderboard list &7- Liste les hologrammes de classement actifs"));
            sender.sendMessage(ColorUtil.color("&e/pthrone leaderboard remove <id> &7- Supprime un hologramme de classement"));
            return;
        }

        String action = args[1].toLowerCase();
        switch (action) {
            case "create":
            case "spawn":
            case "add":
                if (!(sender instanceof Player)) {
                    plugin.getMessageManager().sendMessage(sender, "only_players");
                    return;
                }
                Player player = (Player) sender;
                // The type word is optional and is uppercased. When it is missing, TOTAL_TIME is
                // used.
                String typeStr = args.length > 2 ? args[2].toUpperCase() : "TOTAL_TIME";
                
                LeaderboardHologram.Type type = LeaderboardHologram.Type.TOTAL_TIME;
                // Matching is by substring. "longest_capture", "max" or "single" pick
                // LONGEST_CAPTURE, and any other word, such as "total_time" or "foo", keeps
                // TOTAL_TIME.
                if (typeStr.contains("LONGEST") || typeStr.contains("MAX") || typeStr.contains("SINGLE")) {
                    type = LeaderboardHologram.Type.LONGEST_CAPTURE;
                }

                // The hologram is placed at the player's location. The manager returns the
                // generated ID, which is what remove needs later.
                String id = plugin.getLeaderboardManager().createLeaderboard(player.getLocation(), type);
                player.sendMessage(ColorUtil.color("&a&l[pThrone] &7Hologramme de classement Top 10 créé avec succès ! (ID: &e" + id + "&7, Type: &b" + type.name() + "&7)"));
                break;

            case "remove":
            case "delete":
                if (args.length < 3) {
                    sender.sendMessage(ColorUtil.color("&cUtilisation: /pthrone leaderboard remove <id>"));
                    return;
                }
                String removeId = args[2];
                // removeLeaderboard's boolean decides between the success and the not-found reply.
                if (plugin.getLeaderboardManager().removeLeaderboard(removeId)) {
                    sender.sendMessage(ColorUtil.color("&aHologramme de classement &e" + removeId + " &asupprimé."));
                } else {
                    sender.sendMessage(ColorUtil.color("&cHologramme introuvable avec l'ID: " + removeId));
                }
                break;

            case "list":
                sender.sendMessage(ColorUtil.color("&6&l--- LISTE DES CLASSEMENTS HOLOGRAMMES ---"));
                if (plugin.getLeaderboardManager().getHolograms().isEmpty()) {
                    sender.sendMessage(ColorUtil.color("&7Aucun hologramme de classement actif."));
                } else {
                    for (LeaderboardHologram lb : plugin.getLeaderboardManager().getHolograms()) {
                        // Location text is the world name followed by block coordinates, for
                        // example "world 10,64,-3", or "Inconnu" when the hologram has no
                        // location.
                        String locStr = (lb.getLocation() != null) 
                            ? lb.getLocation().getWorld().getName() + " " + lb.getLocation().getBlockX() + "," + lb.getLocation().getBlockY() + "," + lb.getLocation().getBlockZ()
                            : "Inconnu";
                        sender.sendMessage(ColorUtil.color("&e• ID: &f" + lb.getId() + " &7| Type: &b" + lb.getType().name() + " &7| Position: &a" + locStr));
                    }
                }
                break;

            default:
                sender.sendMessage(ColorUtil.color("&cSous-commande invalide. Utilisez: /pthrone leaderboard create|list|remove"));
                break;
        }
    }

    /**
     * Picks the admin or member help list. This checks the sender directly instead of through
     * hasPermission, so only pthrone.admin.*, pthrone.admin.create or operator status select the
     * admin list.
     */
    private void sendHelp(CommandSender sender) {
        if (sender.hasPermission("pthrone.admin.*") || sender.hasPermission("pthrone.admin.create") || sender.isOp()) {
            plugin.getMessageManager().sendList(sender, "help_admin");
        } else {
            plugin.getMessageManager().sendList(sender, "help_member");
        }
    }

    /**
     * Returns true for operators without checking any node. Otherwise any single listed node is
     * enough, and an empty list returns false.
     */
    private boolean hasPermission(CommandSender sender, String... perms) {
        if (sender.isOp()) return true;
        for (String p : perms) {
            if (sender.hasPermission(p)) return true;
        }
        return false;
    }
}
