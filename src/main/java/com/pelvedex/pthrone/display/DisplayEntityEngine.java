/*
 * Shows each throne's hologram as one text display entity plus an optional floating item display,
 * keyed by throne name in concurrent maps. spawnOrUpdate creates or refreshes both entities and
 * recreates them when the throne's stored location changes. It also records the item's spawn point
 * in baseItemLocations, and tickRotation then moves each tracked item relative to that point on
 * every call, using one shared angle. Entity properties are set through reflection, so a missing
 * method only skips that step. Spawned entities are tagged pthrone_display, which lets
 * purgeNearbyDisplays and removeAll sweep up untracked leftovers around thrones.
 */
package com.pelvedex.pthrone.display;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.utils.MaterialUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class DisplayEntityEngine implements IDisplayEngine {

    private final PThronePlugin plugin;
    /**
     * Maps a throne name to its text display; an entry stays until it is removed, so a stored
     * entity may no longer be valid, which spawnOrUpdate checks with isValid.
     */
    private final Map<String, Entity> textDisplays = new ConcurrentHashMap<>();
    private final Map<String, Entity> itemDisplays = new ConcurrentHashMap<>();
    /**
     * Where each item display was spawned; tickRotation computes every animated position from this
     * point rather than from the item's current location, so offsets do not pile up, and it is set
     * and cleared together with itemDisplays.
     */
    private final Map<String, Location> baseItemLocations = new ConcurrentHashMap<>();
    /**
     * Last hologram location seen per throne, compared in spawnOrUpdate to detect a moved throne.
     */
    private final Map<String, Location> lastLocations = new ConcurrentHashMap<>();
    /**
     * Shared by all items, so every animated item moves in the same phase; it advances 0.1 radians
     * per tickRotation call and wraps at 2π, about 63 calls per cycle.
     */
    private double bobbingAngle = 0;

    public DisplayEntityEngine(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only when both entity type constants and both entity interfaces exist on the
     * running server; EntityType.valueOf throws IllegalArgumentException and Class.forName throws
     * ClassNotFoundException for a missing name, and both are caught and turned into false.
     */
    public static boolean isSupported() {
        try {
            EntityType.valueOf("TEXT_DISPLAY");
            EntityType.valueOf("ITEM_DISPLAY");
            Class.forName("org.bukkit.entity.TextDisplay");
            Class.forName("org.bukkit.entity.ItemDisplay");
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void spawnOrUpdate(Throne throne, List<String> lines) {
        // A null throne, or one without a hologram location, is ignored and its tracked entities
        // are left untouched.
        if (throne == null || throne.getHologramLocation() == null) return;

        // A disabled throne loses its entities and its recorded location, so enabling it again
        // goes through the first-spawn path.
        if (!throne.isEnabled()) {
            remove(throne.getName());
            return;
        }

        // Movement detection: if the throne location changed,
        // remove and recreate entities at the new location.
        Location currentLoc = throne.getHologramLocation();
        Location prevLoc = lastLocations.get(throne.getName());
        // The first call for a throne also takes this branch because prevLoc is null, and remove
        // does nothing harmful then; the clone keeps later edits to the throne's Location object
        // out of the stored copy.
        if (prevLoc == null || !prevLoc.equals(currentLoc)) {
            remove(throne.getName());
            lastLocations.put(throne.getName(), currentLoc.clone());
        }

        World world = currentLoc.getWorld();
        if (world == null) return;
        // Shifting by 4 turns a block coordinate into a chunk coordinate with floor rounding, e.g.
        // x = 35 gives chunk 2 and x = -1 gives chunk -1; in an unloaded chunk nothing is spawned
        // or updated, though lastLocations was already updated above.
        int chunkX = currentLoc.getBlockX() >> 4;
        int chunkZ = currentLoc.getBlockZ() >> 4;
        if (!world.isChunkLoaded(chunkX, chunkZ)) return;

        // All lines go into one multi-line string, since a single text display holds every line.
        String combinedText = String.join("\n", lines);

        Entity textEntity = textDisplays.get(throne.getName());
        // isValid is false once the entity has been removed or unloaded, so a stale reference
        // falls through to a respawn.
        if (textEntity != null && textEntity.isValid()) {
            updateTextDisplay(textEntity, combinedText);
        } else {
            // Full removal and respawn if reference lost
            removeTextDisplay(throne.getName());
            
            // Clean up any duplicate entities tagged with our keyword near this spot
            purgeNearbyDisplays(currentLoc);
            
            try {
                EntityType textType = EntityType.valueOf("TEXT_DISPLAY");
                // The text sits 0.2 above the hologram location and the item 2.0 above it, so the
                // item is 1.8 higher than the text.
                textEntity = world.spawnEntity(currentLoc.clone().add(0, 0.2, 0), textType);
                applyEntityPersistenceAndTag(textEntity);
                setupTextDisplay(textEntity, combinedText);
                // If valueOf or spawnEntity throws, nothing is stored here, and the next call
                // tries to spawn again.
                textDisplays.put(throne.getName(), textEntity);
            } catch (Exception e) {
                plugin.getLogger().warning("Erreur lors de la creation du TextDisplay pour: " + throne.getName());
            }
        }

        // Floating item above the text
        boolean itemEnabled = throne.getFloatingItemEnabled() != null ? throne.getFloatingItemEnabled() : plugin.getConfig().getBoolean("settings.floating_item.enabled", true);
        // The throne's own setting takes precedence over the config value, which itself defaults
        // to true when absent.
        if (itemEnabled) {
            Entity itemEntity = itemDisplays.get(throne.getName());
            // The throne's stack is cloned so the display gets its own copy; if the throne has no
            // stack, MaterialUtil builds the item from the throne's floating item value.
            ItemStack stackToDisplay = throne.getFloatingItemStack() != null ? throne.getFloatingItemStack().clone() : MaterialUtil.createItem(throne.getFloatingItem());
            
            if (itemEntity != null && itemEntity.isValid()) {
                try {
                    // An existing item display only has its stack replaced; its position and base
                    // location stay as they are.
                    Method setItemMethod = itemEntity.getClass().getMethod("setItemStack", ItemStack.class);
                    setItemMethod.invoke(itemEntity, stackToDisplay);
                } catch (Exception ignored) {}
            } else {
                removeItemDisplay(throne.getName());
                Location itemLoc = currentLoc.clone().add(0, 2.0, 0);
                // Recorded before spawning so tickRotation has a base as soon as the entity is
                // tracked; removeItemDisplay just above cleared any older base.
                baseItemLocations.put(throne.getName(), itemLoc.clone());
                try {
                    EntityType itemType = EntityType.valueOf("ITEM_DISPLAY");
                    itemEntity = world.spawnEntity(itemLoc, itemType);
                    applyEntityPersistenceAndTag(itemEntity);
                    setupItemDisplay(itemEntity, stackToDisplay);
                    itemDisplays.put(throne.getName(), itemEntity);
                } catch (Exception ignored) {}
            }
        } else {
            removeItemDisplay(throne.getName());
        }
    }

    /**
     * The two steps are tried separately, so a server without setPersistent still gets the tag
     * that the cleanup sweeps look for.
     */
    private void applyEntityPersistenceAndTag(Entity entity) {
        if (entity == null) return;
        try {
            // Prevents chunk saving (persistence)
            Method m = entity.getClass().getMethod("setPersistent", boolean.class);
            m.invoke(entity, false);
        } catch (Throwable ignored) {}
        
        try {
            // Tags the entity for search cleanup
            entity.addScoreboardTag("pthrone_display");
        } catch (Throwable ignored) {}
    }

    /**
     * Removes every tagged entity in a 3 by 5 by 3 half-extent box around loc, except the ones
     * currently tracked for any throne, so a nearby throne keeps its displays.
     */
    private void purgeNearbyDisplays(Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        
        try {
            // Search in a 3.0 blocks radius, 5.0 blocks vertically
            for (Entity e : loc.getWorld().getNearbyEntities(loc, 3.0, 5.0, 3.0)) {
                if (e.getScoreboardTags().contains("pthrone_display")) {
                    // Tracked entities are skipped because spawnOrUpdate calls this while other
                    // thrones, and this throne's item display, may still be tracked; containsValue
                    // scans each whole map, so the cost grows with the number of thrones.
                    if (!textDisplays.containsValue(e) && !itemDisplays.containsValue(e)) {
                        e.remove();
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Runs only for a newly spawned entity, setting billboard and see-through once, while
     * updateTextDisplay repeats only the text and styling; if setText is missing, the whole setup
     * is skipped, styling included.
     */
    private void setupTextDisplay(Entity entity, String text) {
        try {
            Method setTextMethod = entity.getClass().getMethod("setText", String.class);
            setTextMethod.invoke(entity, text);

            try {
                Class<?> billboardClass = Class.forName("org.bukkit.entity.Display$Billboard");
                Method setBillboardMethod = entity.getClass().getMethod("setBillboard", billboardClass);
                // The enum constant is fetched with getField on the class loaded by name, since
                // the Billboard type is only reached through reflection.
                Object centerBillboard = billboardClass.getField("CENTER").get(null);
                setBillboardMethod.invoke(entity, centerBillboard);
            } catch (Exception ignored) {}

            try {
                Method setSeeThrough = entity.getClass().getMethod("setSeeThrough", boolean.class);
                setSeeThrough.invoke(entity, true);
            } catch (Exception ignored) {}
            
            applyTextDisplayStyling(entity);
        } catch (Exception ignored) {}
    }

    /**
     * Styling is applied again on every update, so config changes to shadow, opacity or background
     * show on the next spawnOrUpdate call without a respawn.
     */
    private void updateTextDisplay(Entity entity, String text) {
        try {
            Method setTextMethod = entity.getClass().getMethod("setText", String.class);
            setTextMethod.invoke(entity, text);
            applyTextDisplayStyling(entity);
        } catch (Exception ignored) {}
    }

    private void applyTextDisplayStyling(Entity entity) {
        try {
            // Shadow styling
            boolean shadow = plugin.getConfig().getBoolean("display_settings.shadow", false);
            try {
                Method setShadow = entity.getClass().getMethod("setShadowed", boolean.class);
                setShadow.invoke(entity, shadow);
            } catch (Exception ignored) {}

            // Opacity styling
            int opacity = plugin.getConfig().getInt("display_settings.text_opacity", 255);
            // A value of 200 casts to byte -56, which the display reads as an unsigned alpha; 255
            // casts to -1, full opacity.
            try {
                Method setTextOpacity = entity.getClass().getMethod("setTextOpacity", byte.class);
                setTextOpacity.invoke(entity, (byte) opacity);
            } catch (Exception ignored) {}

            // Background styling
            String bgMode = plugin.getConfig().getString("display_settings.background_mode", "TRANSPARENT").toUpperCase();
            try {
                Method setBgMethod = entity.getClass().getMethod("setBackgroundColor", Class.forName("org.bukkit.Color"));
                // DEFAULT passes null as the color; every other mode uses black with an alpha
                // taken from the mode: TRANSLUCENT 80, DARK 180, OPAQUE 255, and TRANSPARENT or
                // any unrecognised name 0.
                if (bgMode.equals("DEFAULT")) {
                    setBgMethod.invoke(entity, new Object[]{null});
                } else {
                    int alpha = 0; // Completely transparent background by default
                    if (bgMode.equals("TRANSLUCENT")) alpha = 80;
                    else if (bgMode.equals("DARK")) alpha = 180;
                    else if (bgMode.equals("OPAQUE")) alpha = 255;
                    
                    Class<?> colorClass = Class.forName("org.bukkit.Color");
                    Method fromARGBMethod = colorClass.getMethod("fromARGB", int.class, int.class, int.class, int.class);
                    // fromARGB takes alpha first, then red, green and blue, so DARK, for example,
                    // gives (180, 0, 0, 0).
                    Object colorObj = fromARGBMethod.invoke(null, alpha, 0, 0, 0);
                    setBgMethod.invoke(entity, colorObj);
                }
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    private void setupItemDisplay(Entity entity, ItemStack item) {
        try {
            Method setItemMethod = entity.getClass().getMethod("setItemStack", ItemStack.class);
            setItemMethod.invoke(entity, item);

            try {
                Class<?> billboardClass = Class.forName("org.bukkit.entity.Display$Billboard");
                Method setBillboardMethod = entity.getClass().getMethod("setBillboard", billboardClass);
                // FIXED keeps the entity's own yaw and pitch, so the rotation animations show.
                // Text uses CENTER, so it faces the viewer on both axes.
                Object fixedBillboard = billboardClass.getField("FIXED").get(null);
                setBillboardMethod.invoke(entity, fixedBillboard);
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    private void removeTextDisplay(String throneName) {
        // The map entry is dropped even when the entity is already invalid, so the next
        // spawnOrUpdate respawns it.
        Entity entity = textDisplays.remove(throneName);
        if (entity != null && entity.isValid()) {
            entity.remove();
        }
    }

    private void removeItemDisplay(String throneName) {
        Entity entity = itemDisplays.remove(throneName);
        if (entity != null && entity.isValid()) {
            entity.remove();
        }
        // The base location goes with the entity, so tickRotation skips this throne until a new
        // item is spawned.
        baseItemLocations.remove(throneName);
    }

    @Override
    public void remove(String throneName) {
        removeTextDisplay(throneName);
        removeItemDisplay(throneName);
        // Forgetting the location makes the next spawnOrUpdate treat the throne as new.
        lastLocations.remove(throneName);
    }

    @Override
    public void removeAll() {
        for (Entity e : textDisplays.values()) {
            if (e != null && e.isValid()) e.remove();
        }
        textDisplays.clear();

        for (Entity e : itemDisplays.values()) {
            if (e != null && e.isValid()) e.remove();
        }
        itemDisplays.clear();
        baseItemLocations.clear();
        lastLocations.clear();
        
        // Final sweep: clean up any nearby tagged duplicate for every throne
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            // The purge runs after the maps are cleared, so nothing is exempt and every tagged
            // entity near any throne's hologram location is removed, including leftovers from
            // earlier runs.
            if (throne.getHologramLocation() != null) {
                purgeNearbyDisplays(throne.getHologramLocation());
            }
        }
    }

    @Override
    public void tickRotation() {
        // Example: from 6.25 the sum is 6.35, and 6.35 % 6.283 is about 0.067, so the phase wraps
        // back near zero.
        bobbingAngle = (bobbingAngle + 0.1) % (Math.PI * 2);

        for (Map.Entry<String, Entity> entry : itemDisplays.entrySet()) {
            Entity entity = entry.getValue();
            Location baseLoc = baseItemLocations.get(entry.getKey());
            // Items without a base location, or whose entity is gone, are skipped rather than
            // removed; respawning is left to spawnOrUpdate.
            if (entity == null || !entity.isValid() || baseLoc == null) continue;

            Throne throne = plugin.getThroneManager().getThrone(entry.getKey());
            // Names are compared in upper case, so animation values match regardless of case; the
            // throne's value takes precedence over the config value, which defaults to
            // ROTATE_AND_BOB.
            String anim = throne != null && throne.getFloatingItemAnimation() != null
                    ? throne.getFloatingItemAnimation().toUpperCase()
                    : plugin.getConfig().getString("settings.floating_item.animation", "ROTATE_AND_BOB").toUpperCase();

            if (anim.equals("NONE")) continue;

            // Starting from the current location lets yaw build up between calls, while X, Y and Z
            // are recomputed from baseLoc.
            Location loc = entity.getLocation();
            switch (anim) {
                case "SPIN_FAST":
                    // 18 degrees per call is a full turn every 20 calls; e.g. a yaw of 350 becomes
                    // 368 % 360 = 8.
                    loc.setYaw((loc.getYaw() + 18) % 360);
                    loc.setY(baseLoc.getY());
                    break;
                case "PULSE":
                case "SCALE_PULSE":
                    loc.setYaw((loc.getYaw() + 10) % 360);
                    // abs(sin) keeps the offset between 0 and 0.25, so the item only rises above
                    // its base, peaking at angle π/2.
                    double pulseOffset = Math.abs(Math.sin(bobbingAngle)) * 0.25;
                    loc.setY(baseLoc.getY() + pulseOffset);
                    break;
                case "SWAY":
                case "FLOAT_WAVE":
                    loc.setYaw((loc.getYaw() + 4) % 360);
                    loc.setY(baseLoc.getY() + Math.sin(bobbingAngle) * 0.15);
                    // Pitch swings between -15 and 15 degrees in step with the vertical motion,
                    // and it shows because the item display uses the FIXED billboard.
                    loc.setPitch((float) (Math.sin(bobbingAngle) * 15));
                    break;
                case "ORBIT":
                    double radius = 0.5;
                    // Circles the base at radius 0.5 once per angle cycle, while Y moves ±0.1
                    // twice per cycle.
                    loc.setX(baseLoc.getX() + Math.cos(bobbingAngle) * radius);
                    loc.setZ(baseLoc.getZ() + Math.sin(bobbingAngle) * radius);
                    loc.setY(baseLoc.getY() + Math.sin(bobbingAngle * 2) * 0.1);
                    loc.setYaw((loc.getYaw() + 6) % 360);
                    break;
                default:
                    // Any other name is matched by keywords, so the default ROTATE_AND_BOB both
                    // turns 6 degrees per call and bobs ±0.1 around the base; a name with neither
                    // keyword leaves the location unchanged, but the entity is still teleported to
                    // it.
                    boolean rotate = anim.contains("ROTATE") || anim.contains("SPIN");
                    boolean bob = anim.contains("BOB") || anim.contains("FLOAT");
                    if (rotate) loc.setYaw((loc.getYaw() + 6) % 360);
                    if (bob) {
                        double offset = Math.sin(bobbingAngle) * 0.1;
                        loc.setY(baseLoc.getY() + offset);
                    }
                    break;
            }
            entity.teleport(loc);
        }
    }

    @Override
    public String getEngineName() {
        return "DISPLAY (TextDisplay & ItemDisplay)";
    }
}
