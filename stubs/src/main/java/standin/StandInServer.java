// Stand-in for a Minecraft server (the implementation of the Bukkit API type Server), for running pThrone without a Minecraft server.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The whole stand-in server: worlds ("world" from the start), online and known players, entities,
 * scheduled tasks, listeners, commands, boss bars and the permissions of plugin.yml. Creating one
 * makes it the server that Bukkit's static methods use. The console lines it runs are described
 * in {@link Console}.
 */
public class StandInServer implements Server {

    private final File workDir;
    private final ClassLoader pluginLoader;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, StandInOfflinePlayer> known = new HashMap<>();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInConsoleSender console = new StandInConsoleSender(this);
    private final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private JavaPlugin plugin;
    private boolean started;
    private boolean stopped;

    /** A plugin.yml permission: its default ("true", "false", "op", "not op") and its children. */
    private record Permission(String byDefault, Map<String, Boolean> children) {
    }

    /** A console line that cannot be run; its message is printed as an [error] line. */
    private static final class BadLine extends RuntimeException {
        BadLine(String message) {
            super(message);
        }
    }

    /**
     * @param workDir where plugins/&lt;name&gt;/ goes
     * @param pluginLoader finds plugin.yml, the main class and the plug-in's resources
     * @param out receives every printed line
     */
    public StandInServer(File workDir, ClassLoader pluginLoader, PrintStream out) {
        this.workDir = workDir;
        this.pluginLoader = pluginLoader;
        this.out = out;
        worlds.put("world", new World("world"));
        Bukkit.setServer(this);
    }

    // ---- life cycle ----

    /** Reads plugin.yml, creates the main class, gives it its data folder and calls onEnable. */
    public void start() {
        if (started) {
            throw new IllegalStateException("The server is already started");
        }
        started = true;
        Map<?, ?> yml = readPluginYml();
        // The name is used as written, while Bukkit's plug-in description loader rejects a name
        // with characters other than letters, digits, spaces, underscores, dots and hyphens.
        String name = requiredEntry(yml, "name");
        String main = requiredEntry(yml, "main");
        // A missing version becomes an empty string here, while Bukkit's plug-in description
        // loader refuses a plugin.yml that has no version.
        String version = yml.get("version") == null ? "" : String.valueOf(yml.get("version"));
        JavaPlugin instance;
        try {
            instance = Class.forName(main, true, pluginLoader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create the main class " + main + " of " + name, e);
        }
        instance.init(this, new PluginDescriptionFile(name, version),
                new File(new File(workDir, "plugins"), name), pluginLoader, createLogger(name));
        plugin = instance;
        readCommands(yml.get("commands"));
        readPermissions(yml.get("permissions"), yml.get("default-permission"));

        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            error("Error occurred while enabling " + name, t);
            plugin.setEnabled(false);
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
        }
    }

    /** Calls onDisable, once, then drops the plug-in's tasks and listeners. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (plugin != null && plugin.isEnabled()) {
            plugin.setEnabled(false);
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                error("Error occurred while disabling " + plugin.getName(), t);
            }
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
        }
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Runs n server ticks (20 ticks = one second): due tasks, then potion effects and fireworks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            for (StandInPlayer p : new ArrayList<>(online.values())) {
                p.tick();
            }
            for (World w : new ArrayList<>(worlds.values())) {
                for (Entity e : w.getEntities()) {
                    if (e instanceof StandInFirework firework) {
                        firework.tick();
                    }
                }
            }
        }
    }

    private Map<?, ?> readPluginYml() {
        URL url = pluginLoader.getResource("plugin.yml");
        if (url == null) {
            throw new IllegalStateException("The plug-in's class loader has no plugin.yml");
        }
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream();
                    Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
                if (!(data instanceof Map<?, ?> map)) {
                    throw new IllegalStateException("plugin.yml does not hold a map");
                }
                return map;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read plugin.yml", e);
        }
    }

    private static String requiredEntry(Map<?, ?> yml, String key) {
        Object value = yml.get(key);
        if (value == null) {
            throw new IllegalStateException("plugin.yml has no " + key);
        }
        return String.valueOf(value);
    }

    private void readCommands(Object section) {
        if (!(section instanceof Map<?, ?> map)) {
            return;
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            Map<?, ?> props = e.getValue() instanceof Map<?, ?> m ? m : Map.of();
            List<String> aliases = new ArrayList<>();
            Object declared = props.get("aliases");
            if (declared instanceof List<?> list) {
                for (Object alias : list) {
                    aliases.add(String.valueOf(alias));
                }
            } else if (declared != null) {
                aliases.add(String.valueOf(declared));
            }
            // Only aliases and usage are read here; Bukkit also reads a command's description,
            // permission and permission-message, and where a permission is set it turns away
            // senders that lack it before the executor runs, a check that nothing here makes.
            Object usage = props.get("usage");
            PluginCommand command = new PluginCommand(name, usage == null ? null : String.valueOf(usage), plugin);
            commands.put(lower(name), command);
            for (String alias : aliases) {
                commands.putIfAbsent(lower(alias), command);
            }
        }
    }

    private void readPermissions(Object section, Object defaultPermission) {
        String fallback = parseDefault(defaultPermission, "op");
        if (!(section instanceof Map<?, ?> map)) {
            return;
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Map<?, ?> props = e.getValue() instanceof Map<?, ?> m ? m : Map.of();
            Map<String, Boolean> children = new LinkedHashMap<>();
            if (props.get("children") instanceof Map<?, ?> childMap) {
                for (Map.Entry<?, ?> c : childMap.entrySet()) {
                    children.put(lower(String.valueOf(c.getKey())), !"false".equalsIgnoreCase(String.valueOf(c.getValue())));
                }
            } else if (props.get("children") instanceof List<?> childList) {
                for (Object c : childList) {
                    children.put(lower(String.valueOf(c)), true);
                }
            }
            permissions.put(lower(String.valueOf(e.getKey())), new Permission(parseDefault(props.get("default"), fallback), children));
        }
    }

    private static String parseDefault(Object value, String fallback) {
        if (value == null) {
            return fallback;
        }
        // Fewer spellings are accepted than in Bukkit, which drops characters other than letters
        // and "!" before matching and also takes names such as "isop", "operator", "admin" and
        // "!admin"; Bukkit rejects an unknown value, while here any other value quietly becomes
        // the fallback.
        switch (lower(String.valueOf(value).trim())) {
            case "true":
                return "true";
            case "false":
                return "false";
            case "op":
                return "op";
            case "not op":
            case "notop":
            case "!op":
                return "not op";
            default:
                return fallback;
        }
    }

    /**
     * Declared nodes follow their plugin.yml default (and pass it on to their children);
     * undeclared nodes belong to ops only.
     */
    boolean hasPermission(StandInPlayer player, String node) {
        Map<String, Boolean> granted = new HashMap<>();
        for (Map.Entry<String, Permission> e : permissions.entrySet()) {
            String byDefault = e.getValue().byDefault();
            boolean given = byDefault.equals("true") || (byDefault.equals("op") && player.isOp())
                    || (byDefault.equals("not op") && !player.isOp());
            if (given) {
                grant(e.getKey(), true, granted, 0);
            }
        }
        String key = lower(node);
        if (granted.containsKey(key)) {
            return granted.get(key);
        }
        return !permissions.containsKey(key) && player.isOp();
    }

    private void grant(String node, boolean value, Map<String, Boolean> granted, int depth) {
        granted.put(node, value);
        Permission declared = permissions.get(node);
        if (declared == null || depth > 16) {
            return;
        }
        for (Map.Entry<String, Boolean> child : declared.children().entrySet()) {
            grant(child.getKey(), value == child.getValue(), granted, depth + 1);
        }
    }

    private Logger createLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        Formatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                print("[" + name + "] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    synchronized void print(String line) {
        out.println(line);
    }

    /** Prints "[error] message" and the stack trace, if any. */
    synchronized void error(String message, Throwable t) {
        out.println("[error] " + message);
        if (t != null) {
            t.printStackTrace(out);
        }
    }

    // ---- Server ----

    @Override
    public World getWorld(String name) {
        return name == null ? null : worlds.get(lower(name));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    @Override
    public Player getPlayer(String name) {
        if (name == null) {
            return null;
        }
        String wanted = lower(name);
        Player best = null;
        int bestExtra = Integer.MAX_VALUE;
        for (StandInPlayer p : online.values()) {
            String candidate = lower(p.getName());
            if (candidate.equals(wanted)) {
                return p;
            }
            if (candidate.startsWith(wanted) && candidate.length() - wanted.length() < bestExtra) {
                best = p;
                bestExtra = candidate.length() - wanted.length();
            }
        }
        return best;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = exactOnline(name);
        if (player != null) {
            return player;
        }
        StandInOfflinePlayer record = known.get(lower(name));
        // A name not seen before always gets the offline-mode UUID here, while a real server in
        // online mode looks the name up to find the account's own UUID.
        return record != null ? record : new StandInOfflinePlayer(name, offlineUuid(name), false);
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    /** Sizes are whole rows of 9, up to 54. */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 from 9 to 54, not " + size);
        }
        return new Inventory(size, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    /**
     * Runs the plug-in's executor when the first word is its command or an alias; any other
     * command prints "[console ran] line" ("[name ran] line" for a player).
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.strip();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        // Runs of spaces are merged into one separator here, while Bukkit's command map splits on
        // each single space, so "cmd a  b" gives it the arguments "a", "" and "b" but gives "a"
        // and "b" here.
        String[] parts = line.split(" +");
        String label = parts[0];
        PluginCommand command = commands.get(lower(label));
        // Only this one plug-in's commands and aliases exist here, so a server's built-in commands
        // and other plug-ins' commands all count as unknown; a real server sends the sender an
        // "Unknown command" message, and Bukkit's PluginCommand refuses a disabled plug-in's
        // command with an exception, while here both cases only print the line and send the sender
        // nothing.
        if (command == null || plugin == null || !plugin.isEnabled()) {
            print("[" + (sender == console ? "console" : sender.getName()) + " ran] " + line);
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            boolean done = command.getExecutor() != null && command.getExecutor().onCommand(sender, command, label, args);
            if (!done && !command.getUsage().isEmpty()) {
                for (String usageLine : command.getUsage().replace("<command>", label).split("\n")) {
                    sender.sendMessage(usageLine);
                }
            }
        } catch (Throwable t) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            error("Unhandled exception executing command '" + line + "' in plugin " + plugin.getName(), t);
        }
        return true;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return name == null ? null : commands.get(lower(name));
    }

    /**
     * The completions of a partial command line: the command names while the first word is being
     * typed, then the command's tab completer; with no completer, or a null answer, the online
     * players' names that start with the last word.
     */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String line = partialLine.startsWith("/") ? partialLine.substring(1) : partialLine;
        int space = line.indexOf(' ');
        List<String> result = new ArrayList<>();
        if (space < 0) {
            for (String label : commands.keySet()) {
                if (label.startsWith(lower(line))) {
                    result.add(label);
                }
            }
            return result;
        }
        String label = line.substring(0, space);
        PluginCommand command = commands.get(lower(label));
        if (command == null) {
            return result;
        }
        String[] args = line.substring(space + 1).split(" ", -1);
        List<String> answer = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, label, args);
        if (answer != null) {
            return answer;
        }
        String last = lower(args[args.length - 1]);
        // Bukkit's default completion leaves out players that the sending player cannot see and
        // sorts the names without regard to case; here every online player whose name matches is
        // listed, in the order they joined.
        for (StandInPlayer p : online.values()) {
            if (lower(p.getName()).startsWith(last)) {
                result.add(p.getName());
            }
        }
        return result;
    }

    /** Moves a player through a PlayerTeleportEvent; false when it was cancelled. */
    boolean teleport(StandInPlayer player, Location to, TeleportCause cause) {
        if (to == null || to.getWorld() == null || !player.isOnline()) {
            return false;
        }
        PlayerTeleportEvent event = new PlayerTeleportEvent(player, to.clone(), cause);
        pluginManager.callEvent(event);
        Location dest = event.getTo();
        if (event.isCancelled() || dest == null || dest.getWorld() == null) {
            return false;
        }
        player.setLocation(dest);
        print(String.format(Locale.ROOT, "%s [teleport] %s %.2f %.2f %.2f", player.getName(),
                dest.getWorld().getName(), dest.getX(), dest.getY(), dest.getZ()));
        return true;
    }

    // ---- console lines ----

    /** Runs one console line, as the table in Console's comment says. Blank lines and # comments do nothing. */
    public void run(String line) {
        if (line == null) {
            return;
        }
        String text = line.replace("\r", "");
        if (text.isBlank() || text.strip().startsWith("#")) {
            return;
        }
        String[] words = text.strip().split("\\s+");
        try {
            runWords(text, words);
        } catch (BadLine e) {
            error(e.getMessage(), null);
        } catch (RuntimeException e) {
            error("Could not run '" + text.strip() + "'", e);
        }
    }

    private void runWords(String text, String[] w) {
        switch (w[0]) {
            case "join":
                need(w, 2, 3, "join <player> [op]");
                if (w.length == 3 && !w[2].equalsIgnoreCase("op")) {
                    throw new BadLine("usage: join <player> [op]");
                }
                join(w[1], w.length == 3);
                break;
            case "as":
                need(w, 3, Integer.MAX_VALUE, "as <player> <command line>");
                dispatchCommand(player(w[1]), rest(text, 2).strip());
                break;
            case "move": {
                need(w, 5, 6, "move <player> <x> <y> <z> [world]");
                StandInPlayer p = player(w[1]);
                World world = w.length == 6 ? world(w[5]) : p.getWorld();
                Location from = p.getLocation();
                p.setLocation(new Location(world, number(w[2]), number(w[3]), number(w[4]), from.getYaw(), from.getPitch()));
                break;
            }
            case "tick":
                need(w, 1, 2, "tick [n]");
                tick(w.length == 2 ? (int) whole(w[1]) : 1);
                break;
            case "click":
                need(w, 3, 4, "click <player> <slot> [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]");
                click(player(w[1]), (int) whole(w[2]), w.length == 4 ? clickType(w[3]) : ClickType.LEFT);
                break;
            case "drag": {
                need(w, 2, 2, "drag <player>");
                StandInPlayer p = player(w[1]);
                callAndReport(p, new InventoryDragEvent(openView(p)), "drag");
                break;
            }
            case "interact":
                need(w, 3, 4, "interact <player> <material> [sneak]");
                if (w.length == 4 && !w[3].equalsIgnoreCase("sneak")) {
                    throw new BadLine("usage: interact <player> <material> [sneak]");
                }
                interact(player(w[1]), w[2], w.length == 4);
                break;
            case "break":
            case "place": {
                need(w, 5, 5, w[0] + " <player> <x> <y> <z>");
                StandInPlayer p = player(w[1]);
                Block block = new Block(p.getWorld(), (int) Math.floor(number(w[2])), (int) Math.floor(number(w[3])),
                        (int) Math.floor(number(w[4])));
                Event event = w[0].equals("break") ? new BlockBreakEvent(block, p) : new BlockPlaceEvent(block, p);
                callAndReport(p, event, w[0] + " " + block.getX() + " " + block.getY() + " " + block.getZ());
                break;
            }
            case "pearl": {
                need(w, 5, 5, "pearl <player> <x> <y> <z>");
                StandInPlayer p = player(w[1]);
                Location from = p.getLocation();
                Location to = new Location(p.getWorld(), number(w[2]), number(w[3]), number(w[4]), from.getYaw(), from.getPitch());
                if (!teleport(p, to, TeleportCause.ENDER_PEARL)) {
                    print(p.getName() + " [cancelled] pearl");
                }
                break;
            }
            case "damage": {
                need(w, 2, 2, "damage <player>");
                StandInPlayer p = player(w[1]);
                callAndReport(p, new EntityDamageEvent(p), "damage");
                break;
            }
            case "quit":
                need(w, 2, 2, "quit <player>");
                quit(player(w[1]));
                break;
            case "world":
                need(w, 3, 3, "world load|unload|save <world>");
                worldAction(w[1], w[2]);
                break;
            case "chunk":
                need(w, 5, 5, "chunk load|unload <world> <cx> <cz>");
                chunkAction(w[1], world(w[2]), (int) whole(w[3]), (int) whole(w[4]));
                break;
            case "tab": {
                need(w, 2, Integer.MAX_VALUE, "tab <player|console> <partial line>");
                CommandSender sender = w[1].equalsIgnoreCase("console") ? console : player(w[1]);
                List<String> completions = tabComplete(sender, rest(text, 2));
                print(completions.isEmpty() ? "[tab]" : "[tab] " + String.join(", ", completions));
                break;
            }
            case "papi":
                need(w, 3, Integer.MAX_VALUE, "papi <player> <text>");
                print("[papi] " + strip(PlaceholderAPI.setPlaceholders(getOfflinePlayer(w[1]), rest(text, 2).strip())));
                break;
            case "inv":
                need(w, 2, 2, "inv <player>");
                printInventory(player(w[1]));
                break;
            case "entities":
                need(w, 1, 2, "entities [world]");
                printEntities(w.length == 2 ? List.of(world(w[1])) : new ArrayList<>(worlds.values()));
                break;
            case "bossbars":
                need(w, 1, 1, "bossbars");
                printBossBars();
                break;
            case "effects":
                need(w, 1, 2, "effects [world]");
                printEffects(w.length == 2 ? List.of(world(w[1])) : new ArrayList<>(worlds.values()));
                break;
            case "stop":
                stop();
                break;
            default:
                dispatchCommand(console, text.strip());
                break;
        }
    }

    private void join(String name, boolean op) {
        if (exactOnline(name) != null) {
            throw new BadLine(name + " is already online");
        }
        World world = worlds.get("world");
        if (world == null) {
            throw new BadLine("the world 'world' is not loaded");
        }
        StandInOfflinePlayer record = known.get(lower(name));
        String playerName = record != null ? record.getName() : name;
        UUID uuid = record != null ? record.getUniqueId() : offlineUuid(name);
        StandInPlayer player = new StandInPlayer(this, playerName, uuid, new Location(world, 0.5, 64, 0.5), op, record != null);
        online.put(uuid, player);
        known.put(lower(name), new StandInOfflinePlayer(playerName, uuid, true));
    }

    private void quit(StandInPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        for (BossBar bar : bossBars) {
            bar.removePlayer(player);
        }
        online.remove(player.getUniqueId());
        player.quit();
    }

    private void click(StandInPlayer player, int rawSlot, ClickType type) {
        InventoryView view = openView(player);
        callAndReport(player, new InventoryClickEvent(view, rawSlot, type), "click " + rawSlot);
    }

    private void interact(StandInPlayer player, String materialName, boolean sneak) {
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            throw new BadLine("unknown material " + materialName);
        }
        ItemStack item = material == Material.AIR ? null : new ItemStack(material);
        player.getInventory().setItemInMainHand(item);
        player.setSneaking(sneak);
        callAndReport(player, new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item), "interact");
    }

    private void worldAction(String action, String name) {
        switch (action) {
            case "load": {
                if (worlds.containsKey(lower(name))) {
                    throw new BadLine("the world " + name + " is already loaded");
                }
                World world = new World(name);
                worlds.put(lower(name), world);
                pluginManager.callEvent(new WorldLoadEvent(world));
                break;
            }
            case "unload": {
                World world = world(name);
                if (!world.getPlayers().isEmpty()) {
                    throw new BadLine("the world " + world.getName() + " has players in it");
                }
                // On a real server a cancelled WorldUnloadEvent keeps the world loaded, and the
                // main world can never be unloaded; here the cancel flag is never read, so the
                // world is always dropped, and "world" itself can be unloaded as well.
                pluginManager.callEvent(new WorldUnloadEvent(world));
                worlds.remove(lower(name));
                for (Entity e : world.getEntities()) {
                    e.remove();
                }
                break;
            }
            case "save":
                pluginManager.callEvent(new WorldSaveEvent(world(name)));
                break;
            default:
                throw new BadLine("usage: world load|unload|save <world>");
        }
    }

    /** Unloading drops the non-persistent entities of the chunk, after the event. */
    private void chunkAction(String action, World world, int cx, int cz) {
        Chunk chunk = world.getChunkAt(cx, cz);
        switch (action) {
            case "load":
                world.setChunkLoaded(cx, cz, true);
                pluginManager.callEvent(new ChunkLoadEvent(chunk));
                break;
            case "unload":
                pluginManager.callEvent(new ChunkUnloadEvent(chunk));
                for (Entity e : chunk.getEntities()) {
                    if (!(e instanceof Player) && !e.isPersistent()) {
                        e.remove();
                    }
                }
                world.setChunkLoaded(cx, cz, false);
                break;
            default:
                throw new BadLine("usage: chunk load|unload <world> <cx> <cz>");
        }
    }

    /** Fires the event; prints "<player> [cancelled] <what>" when the plug-in cancelled it. */
    private void callAndReport(StandInPlayer player, Event event, String what) {
        pluginManager.callEvent(event);
        if (event instanceof Cancellable c && c.isCancelled()) {
            print(player.getName() + " [cancelled] " + what);
        }
    }

    private void printInventory(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            print(player.getName() + " [inv] none");
            return;
        }
        print(player.getName() + " [inv] " + strip(view.getTitle()));
        Inventory top = view.getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            StringBuilder line = new StringBuilder("  ").append(slot).append(' ').append(item.getType().name());
            ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
            if (meta != null && meta.hasDisplayName()) {
                line.append(' ').append(strip(meta.getDisplayName()));
            }
            if (meta != null && meta.hasLore()) {
                List<String> lore = new ArrayList<>();
                for (String l : meta.getLore()) {
                    lore.add(strip(l));
                }
                line.append(" | ").append(String.join(" / ", lore));
            }
            print(line.toString().stripTrailing());
        }
    }

    private void printEntities(List<World> which) {
        for (World world : which) {
            for (Entity e : world.getEntities()) {
                if (e instanceof Player) {
                    continue;
                }
                Location at = e.getLocation();
                print(String.format(Locale.ROOT, "%s %s %.2f %.2f %.2f %s [%s]", e.getType(), world.getName(),
                        at.getX(), at.getY(), at.getZ(), label(e), String.join(", ", e.getScoreboardTags())));
            }
        }
    }

    /** What an entity shows: a display's text or item, else its name, else a stand's helmet. */
    private static String label(Entity e) {
        String label = null;
        if (e instanceof TextDisplay display) {
            label = display.getText() == null ? null : strip(display.getText()).replace("\n", " / ");
        } else if (e instanceof ItemDisplay display) {
            label = display.getItemStack() == null ? null : display.getItemStack().getType().name();
        } else if (e.getCustomName() != null) {
            label = strip(e.getCustomName());
        } else if (e instanceof ArmorStand stand && stand.getHelmet() != null) {
            label = stand.getHelmet().getType().name();
        }
        return label == null || label.isBlank() ? "-" : label;
    }

    private void printBossBars() {
        for (BossBar bar : bossBars) {
            if (!bar.isVisible()) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (Player p : bar.getPlayers()) {
                names.add(p.getName());
            }
            print(String.format(Locale.ROOT, "[bossbar] %s | %.2f | %s | %s | %s", strip(bar.getTitle()),
                    bar.getProgress(), bar.getColor(), bar.getStyle(), String.join(", ", names)).stripTrailing());
        }
    }

    private void printEffects(List<World> which) {
        for (World world : which) {
            for (Map.Entry<Effect, Integer> e : world.getEffectCounts().entrySet()) {
                print("[effects] " + world.getName() + " " + e.getKey() + " " + e.getValue());
            }
        }
    }

    // ---- helpers ----

    private Player exactOnline(String name) {
        for (StandInPlayer p : online.values()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    private StandInPlayer player(String name) {
        Player p = exactOnline(name);
        if (p == null) {
            throw new BadLine(name + " is not online");
        }
        return (StandInPlayer) p;
    }

    private World world(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new BadLine("no world named " + name);
        }
        return world;
    }

    private static InventoryView openView(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new BadLine(player.getName() + " has no inventory open");
        }
        return view;
    }

    private static ClickType clickType(String name) {
        try {
            return ClickType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new BadLine("unknown click " + name + " (LEFT, RIGHT, SHIFT_LEFT or SHIFT_RIGHT)");
        }
    }

    private static void need(String[] words, int min, int max, String usage) {
        if (words.length < min || words.length > max) {
            throw new BadLine("usage: " + usage);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new BadLine("not a number: " + text);
        }
    }

    private static long whole(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new BadLine("not a whole number: " + text);
        }
    }

    /** The line after its first n words, with its own spacing (trailing spaces kept). */
    private static String rest(String text, int n) {
        int i = 0;
        for (int word = 0; word < n; word++) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
        }
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return text.substring(i);
    }

    private static String strip(String text) {
        return text == null ? "" : ChatColor.stripColor(text);
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    /** Offline-mode UUID: the same name always gives the same UUID. */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
