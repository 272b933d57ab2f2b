/*
 * Models a capture zone as a box of whole block coordinates, worked out once in the constructor so
 * the order of the two corners does not matter. contains turns a location into block coordinates
 * and checks it against both bounds in each axis. getCenter gives the middle of the covered
 * blocks. Only the world name is kept, so a zone outlives the unloading of its world.
 */
package com.pelvedex.pthrone.models;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Zone de capture : la boîte de blocs entre deux coins, les deux inclus.
 */
public class ThroneZone {

    private final String worldName;
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    public ThroneZone(Location pos1, Location pos2) {
        // The world name comes from pos1 only; pos2's world is not read, and pos1 must have a
        // non-null world.
        this(pos1.getWorld().getName(), pos1.getX(), pos1.getY(), pos1.getZ(), pos2.getX(), pos2.getY(), pos2.getZ());
    }

    public ThroneZone(String worldName, double x1, double y1, double z1, double x2, double y2, double z2) {
        this.worldName = worldName;
        // floor comes before the int cast so negative coordinates land on the right block: -0.5
        // gives -1, where a plain cast would give 0.
        this.minX = (int) Math.floor(Math.min(x1, x2));
        this.minY = (int) Math.floor(Math.min(y1, y2));
        this.minZ = (int) Math.floor(Math.min(z1, z2));
        this.maxX = (int) Math.floor(Math.max(x1, x2));
        this.maxY = (int) Math.floor(Math.max(y1, y2));
        this.maxZ = (int) Math.floor(Math.max(z1, z2));
    }

    /**
     * False for a null location or one in another world.
     */
    public boolean contains(Location loc) {
        // Worlds are compared by name, matching the stored worldName field.
        if (loc == null || loc.getWorld() == null || !loc.getWorld().getName().equals(worldName)) return false;
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /**
     * Centre of the box, in the given world.
     */
    public Location getCenter(World world) {
        // The +1 counts the far block in full: minX 0 and maxX 4 span blocks 0 to 4, so the centre
        // x is 5 / 2.0 = 2.5.
        return new Location(world, (minX + maxX + 1) / 2.0, (minY + maxY + 1) / 2.0, (minZ + maxZ + 1) / 2.0);
    }

    public String getWorldName() {
        return worldName;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxZ() {
        return maxZ;
    }
}
