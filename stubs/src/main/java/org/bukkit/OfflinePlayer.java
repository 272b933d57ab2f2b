// Stand-in for the Bukkit API type OfflinePlayer, for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    /** True once the player has joined this server before (for an online player: before this session). */
    boolean hasPlayedBefore();

    boolean isOnline();
}
