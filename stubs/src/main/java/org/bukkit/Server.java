// Stand-in for the Bukkit API type Server, for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    World getWorld(String name);

    Collection<? extends Player> getOnlinePlayers();

    /** The online player with that name, ignoring case, else the one whose name starts with it. */
    Player getPlayer(String name);

    Player getPlayer(UUID id);

    /** Answers for any name, also one never seen on this server. */
    OfflinePlayer getOfflinePlayer(String name);

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    Inventory createInventory(InventoryHolder owner, int size, String title);

    BossBar createBossBar(String title, BarColor color, BarStyle style);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    ConsoleCommandSender getConsoleSender();

    PluginCommand getPluginCommand(String name);
}
