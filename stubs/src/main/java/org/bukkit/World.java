// Stand-in for the Bukkit API type World, for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

import standin.StandInArmorStand;
import standin.StandInFirework;
import standin.StandInItemDisplay;
import standin.StandInTextDisplay;

/**
 * A world with its entities; every chunk is loaded unless setChunkLoaded said otherwise, and
 * playEffect only counts the effects played, by type.
 */
public class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final Map<Effect, Integer> effectCounts = new EnumMap<>(Effect.class);

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        if (location == null || type == null) {
            throw new IllegalArgumentException("location and type cannot be null");
        }
        Location at = new Location(this, location.getX(), location.getY(), location.getZ(), location.getYaw(),
                location.getPitch());
        Entity entity;
        switch (type) {
            case ARMOR_STAND:
                entity = new StandInArmorStand(at);
                break;
            case TEXT_DISPLAY:
                entity = new StandInTextDisplay(at);
                break;
            case ITEM_DISPLAY:
                entity = new StandInItemDisplay(at);
                break;
            case FIREWORK:
                entity = new StandInFirework(at);
                break;
            // Only these four types spawn here; Bukkit's World spawns any spawnable entity type.
            default:
                throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
        entities.add(entity);
        return entity;
    }

    /** The valid entities in this world, in spawn order, then the online players standing in it. */
    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid() || e.getWorld() != this);
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(getPlayers());
        return all;
    }

    /** Entities whose position is within x, y and z blocks of the location on each axis. */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location at = e.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    public List<Player> getPlayers() {
        List<Player> here = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                here.add(p);
            }
        }
        return here;
    }

    public boolean isChunkLoaded(int x, int z) {
        return !unloadedChunks.contains(key(x, z));
    }

    public Chunk getChunkAt(int x, int z) {
        // Returns a new Chunk without loading it; Bukkit's getChunkAt loads the chunk first.
        return new Chunk(this, x, z);
    }

    public void playEffect(Location location, Effect effect, int data) {
        effectCounts.merge(effect, 1, Integer::sum);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Nobody listens in the stand-in.
    }

    // ---- host side: used by the stand-in server, not by the plug-in ----

    /** Takes in an entity that moved here from another world. */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void setChunkLoaded(int x, int z, boolean loaded) {
        if (loaded) {
            unloadedChunks.remove(key(x, z));
        } else {
            unloadedChunks.add(key(x, z));
        }
    }

    /** How many times each effect was played in this world. */
    public Map<Effect, Integer> getEffectCounts() {
        return Collections.unmodifiableMap(effectCounts);
    }

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
