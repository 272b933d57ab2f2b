// Stand-in for the Bukkit API type CommandExecutor, for running pThrone without a Minecraft server.
package org.bukkit.command;

public interface CommandExecutor {

    /** False makes the server show the command's usage to the sender. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
