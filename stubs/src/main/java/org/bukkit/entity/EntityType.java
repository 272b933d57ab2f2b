// Stand-in for the Bukkit API enum EntityType, for running pThrone without a Minecraft server.
package org.bukkit.entity;

public enum EntityType {
    PLAYER,
    ARMOR_STAND,
    FIREWORK,
    TEXT_DISPLAY,
    ITEM_DISPLAY
}
