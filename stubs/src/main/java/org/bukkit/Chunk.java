// Stand-in for the Bukkit API type Chunk (a 16 by 16 column of a world), for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    /** The entities, players included, whose block position lies in this chunk. */
    public Entity[] getEntities() {
        List<Entity> inside = new ArrayList<>();
        for (Entity e : world.getEntities()) {
            Location loc = e.getLocation();
            if (loc.getBlockX() >> 4 == x && loc.getBlockZ() >> 4 == z) {
                inside.add(e);
            }
        }
        return inside.toArray(new Entity[0]);
    }
}
