// Stand-in for the Bukkit API class ChunkUnloadEvent, for running pThrone without a Minecraft server.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;

/** A chunk is about to unload; its entities are still there. */
public class ChunkUnloadEvent extends Event {

    private final Chunk chunk;

    public ChunkUnloadEvent(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public World getWorld() {
        return chunk.getWorld();
    }
}
