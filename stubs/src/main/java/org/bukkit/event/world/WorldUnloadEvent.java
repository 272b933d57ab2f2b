// Stand-in for the Bukkit API class WorldUnloadEvent, for running pThrone without a Minecraft server.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

/** A world is about to unload; its entities are still there. */
public class WorldUnloadEvent extends Event {

    private final World world;

    public WorldUnloadEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
