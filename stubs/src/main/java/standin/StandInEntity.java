// Stand-in server's entity (the implementation of the Bukkit API type Entity), for running pThrone without a Minecraft server.
package standin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** Public, like its subclasses, so that the plug-in's reflective calls reach their methods. */
public class StandInEntity implements Entity {

    private final EntityType type;
    private final UUID uuid;
    protected Location location;
    private boolean removed;
    private final Set<String> tags = new LinkedHashSet<>();
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean persistent = true;

    public StandInEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    public StandInEntity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        if (!isValid() || to == null || to.getWorld() == null) {
            return false;
        }
        World from = location.getWorld();
        location = to.clone();
        if (from != to.getWorld()) {
            to.getWorld().addEntity(this);
        }
        return true;
    }

    @Override
    public boolean isValid() {
        return !removed;
    }

    @Override
    public void remove() {
        // Only sets the flag that isValid reads; in Bukkit, removing also takes the entity out of
        // its world.
        removed = true;
    }

    @Override
    public Set<String> getScoreboardTags() {
        return Collections.unmodifiableSet(tags);
    }

    @Override
    public boolean addScoreboardTag(String tag) {
        // There is no cap on the number of tags here, whereas Bukkit refuses and returns false
        // once an entity holds 1024 tags.
        return tags.add(tag);
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean hasGravity() {
        return gravity;
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public String toString() {
        return type + "{" + location + "}";
    }
}
