// Stand-in for the Bukkit API type ConsoleCommandSender, for running pThrone without a Minecraft server.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
