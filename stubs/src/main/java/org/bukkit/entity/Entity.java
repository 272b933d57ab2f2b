// Stand-in for the Bukkit API type Entity, for running pThrone without a Minecraft server.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    EntityType getType();

    UUID getUniqueId();

    /** A copy: changing it does not move the entity. */
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    /** False once removed, or when its world or chunk is gone. */
    boolean isValid();

    void remove();

    Set<String> getScoreboardTags();

    boolean addScoreboardTag(String tag);

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean visible);

    void setGravity(boolean gravity);

    /** A non-persistent entity is dropped when its chunk unloads. */
    boolean isPersistent();

    void setPersistent(boolean persistent);
}
