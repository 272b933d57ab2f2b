// Stand-in server's console (the implementation of the Bukkit API type ConsoleCommandSender), for running pThrone without a Minecraft server.
package standin;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

/** Has every permission; what it is sent prints as "console < <text>", colour codes stripped. */
public class StandInConsoleSender implements ConsoleCommandSender {

    private final StandInServer server;

    public StandInConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) {
            server.print("console < " + ChatColor.stripColor(line));
        }
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
