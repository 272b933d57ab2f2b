// Stand-in for the Bukkit API type CommandSender, for running pThrone without a Minecraft server.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String permission);
}
