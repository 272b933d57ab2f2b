// Stand-in for the Bukkit API type TabCompleter, for running pThrone without a Minecraft server.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** Null lets the server offer the online players' names instead. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
