// Stand-in for the Bukkit API enum BarColor, for running pThrone without a Minecraft server.
package org.bukkit.boss;

public enum BarColor {
    PINK,
    BLUE,
    RED,
    GREEN,
    YELLOW,
    PURPLE,
    WHITE
}
