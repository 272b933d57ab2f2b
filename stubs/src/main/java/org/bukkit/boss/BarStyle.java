// Stand-in for the Bukkit API enum BarStyle, for running pThrone without a Minecraft server.
package org.bukkit.boss;

public enum BarStyle {
    SOLID,
    SEGMENTED_6,
    SEGMENTED_10,
    SEGMENTED_12,
    SEGMENTED_20
}
