// Stand-in for the Bukkit API enum Effect (world effects such as particles), for running pThrone without a Minecraft server.
package org.bukkit;

public enum Effect {
    MOBSPAWNER_FLAMES,
    HAPPY_VILLAGER,
    PORTAL,
    WITCH_MAGIC,
    SMOKE
}
