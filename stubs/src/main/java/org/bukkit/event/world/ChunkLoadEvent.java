// Stand-in for the Bukkit API class ChunkLoadEvent, for running pThrone without a Minecraft server.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;

/** A chunk has loaded. */
public class ChunkLoadEvent extends Event {

    private final Chunk chunk;

    public ChunkLoadEvent(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public World getWorld() {
        return chunk.getWorld();
    }
}
