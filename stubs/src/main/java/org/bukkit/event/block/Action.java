// Stand-in for the Bukkit API enum Action (how a player interacts), for running pThrone without a Minecraft server.
package org.bukkit.event.block;

/**
 * Bukkit also has the left-click actions and PHYSICAL.
 */
public enum Action {
    RIGHT_CLICK_AIR,
    RIGHT_CLICK_BLOCK
}
