// Stand-in for the Bukkit API class Command, for running pThrone without a Minecraft server.
package org.bukkit.command;

import java.util.List;

public class Command {

    private final String name;
    private final List<String> aliases;
    private final String usage;

    public Command(String name, List<String> aliases, String usage) {
        this.name = name;
        this.aliases = List.copyOf(aliases);
        this.usage = usage == null ? "" : usage;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public String getUsage() {
        return usage;
    }
}
