// Stand-in for the Bukkit API enum GameMode, for running pThrone without a Minecraft server.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
