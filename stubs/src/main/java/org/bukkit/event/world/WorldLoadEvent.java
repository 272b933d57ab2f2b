// Stand-in for the Bukkit API class WorldLoadEvent, for running pThrone without a Minecraft server.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

/** A world has loaded. */
public class WorldLoadEvent extends Event {

    private final World world;

    public WorldLoadEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
