// Stand-in for the Bukkit API class Bukkit (static access to the running server), for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Every static method reads the server last given to setServer; a newer server replaces the older
 * one, so several servers can run one after another in one JVM.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        // Unlike Bukkit, whose setServer throws once a server is set, this stub replaces it.
        server = newServer;
    }

    private static Server server() {
        if (server == null) {
            throw new IllegalStateException("No server is running");
        }
        return server;
    }

    public static World getWorld(String name) {
        return server().getWorld(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server().getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return server().getPlayer(name);
    }

    public static Player getPlayer(UUID id) {
        return server().getPlayer(id);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server().getOfflinePlayer(name);
    }

    public static BukkitScheduler getScheduler() {
        return server().getScheduler();
    }

    public static PluginManager getPluginManager() {
        return server().getPluginManager();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server().createInventory(owner, size, title);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return server().createBossBar(title, color, style);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server().dispatchCommand(sender, commandLine);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server().getConsoleSender();
    }
}
