// Stand-in for the Bukkit API enum Sound, for running pThrone without a Minecraft server.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP,
    BLOCK_NOTE_BLOCK_BASS,
    ENTITY_EXPERIENCE_ORB_PICKUP
}
