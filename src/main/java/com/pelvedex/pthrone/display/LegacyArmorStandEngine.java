/*
 * Shows each throne's hologram with invisible small armor stands: one per text line, carrying that
 * line as its custom name, plus an optional stand wearing the floating item as a helmet.
 * spawnOrUpdate builds or refreshes these per throne name. It rebuilds the line stands whenever
 * their count or validity no longer matches the lines, and it records the item stand's spawn
 * point. tickRotation then moves each item stand relative to that point, using one shared angle.
 * Stands are tagged pthrone_display, so purgeNearbyDisplays and removeAll can sweep up untracked
 * leftovers near thrones.
 */
package com.pelvedex.pthrone.display;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.utils.MaterialUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class LegacyArmorStandEngine implements IDisplayEngine {

    private final PThronePlugin plugin;
    /**
     * One stand per line, in line order with the top line first, so index i matches lines.get(i).
     */
    private final Map<String, List<ArmorStand>> hologramEntities = new ConcurrentHashMap<>();
    private final Map<String, ArmorStand> floatingItems = new ConcurrentHashMap<>();
    private final Map<String, Location> baseItemLocations = new ConcurrentHashMap<>();
    private final Map<String, Location> lastLocations = new ConcurrentHashMap<>();
    /**
     * Vertical gap, in blocks, between consecutive line stands.
     */
    private final double LINE_SPACING = 0.28;
    /**
     * Advances 0.1 radians per tickRotation call and is shared by all item stands.
     */
    private double bobbingAngle = 0;

    public LegacyArmorStandEngine(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void spawnOrUpdate(Throne throne, List<String> lines) {
        if (throne == null || throne.getHologramLocation() == null) return;

        // Disabling removes the stands but keeps the recorded location in this engine, so
        // re-enabling at the same spot skips the movement branch; the missing stands are rebuilt
        // by the checks below anyway.
        if (!throne.isEnabled()) {
            remove(throne.getName());
            return;
        }

        // Movement detection: if throne location changed, remove and recreate entities at the new location
        Location currentLoc = throne.getHologramLocation();
        Location prevLoc = lastLocations.get(throne.getName());
        if (prevLoc == null || !prevLoc.equals(currentLoc)) {
            remove(throne.getName());
            lastLocations.put(throne.getName(), currentLoc.clone());
        }

        World world = currentLoc.getWorld();
        if (world == null) return;

        // Chunk coordinates come from >> 4, e.g. block z = -17 is chunk -2; nothing is spawned in
        // an unloaded chunk.
        int chunkX = currentLoc.getBlockX() >> 4;
        int chunkZ = currentLoc.getBlockZ() >> 4;
        if (!world.isChunkLoaded(chunkX, chunkZ)) return;

        // Update or create hologram lines
        List<ArmorStand> stands = hologramEntities.get(throne.getName());
        
        // If entity list is missing, line count changed, or any entity is dead/removed, respawn
        if (stands == null || stands.size() != lines.size() || stands.stream().anyMatch(s -> !s.isValid())) {
            removeHologramStands(throne.getName());
            
            // Scoreboard cleanup of older duplicates
            purgeNearbyDisplays(currentLoc);
            
            stands = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                // Lines stack downward from the hologram location, so with 3 lines the stands sit
                // at offsets 0, -0.28 and -0.56.
                Location lineLoc = currentLoc.clone().subtract(0, i * LINE_SPACING, 0);
                ArmorStand stand = (ArmorStand) world.spawnEntity(lineLoc, EntityType.ARMOR_STAND);
                applyArmorStandProperties(stand);
                stand.setCustomName(lines.get(i));
                stand.setCustomNameVisible(true);
                stands.add(stand);
            }
            hologramEntities.put(throne.getName(), stands);
        } else {
            for (int i = 0; i < lines.size(); i++) {
                ArmorStand stand = stands.get(i);
                String newLine = lines.get(i);
                // Stands whose text is unchanged are left alone; a null custom name never equals
                // the line, so that stand gets renamed.
                if (!newLine.equals(stand.getCustomName())) {
                    stand.setCustomName(newLine);
                }
            }
        }

        // Update or create floating item
        boolean itemEnabled = throne.getFloatingItemEnabled() != null ? throne.getFloatingItemEnabled() : plugin.getConfig().getBoolean("settings.floating_item.enabled", true);
        if (itemEnabled) {
            ArmorStand itemStand = floatingItems.get(throne.getName());
            // The throne's stack is cloned so the helmet gets its own copy; if the throne has no
            // stack, MaterialUtil builds the item from the floating item value.
            ItemStack stackToDisplay = throne.getFloatingItemStack() != null ? throne.getFloatingItemStack().clone() : MaterialUtil.createItem(throne.getFloatingItem());
            
            if (itemStand != null && itemStand.isValid()) {
                itemStand.setHelmet(stackToDisplay);
            } else {
                removeFloatingItem(throne.getName());
                // The item stand sits 1.2 above the hologram location, above the first line stand.
                Location itemLoc = currentLoc.clone().add(0, 1.2, 0);
                baseItemLocations.put(throne.getName(), itemLoc.clone());
                try {
                    itemStand = (ArmorStand) world.spawnEntity(itemLoc, EntityType.ARMOR_STAND);
                    applyArmorStandProperties(itemStand);
                    itemStand.setHelmet(stackToDisplay);
                    floatingItems.put(throne.getName(), itemStand);
                } catch (Exception ignored) {}
            }
        } else {
            removeFloatingItem(throne.getName());
        }
    }

    /**
     * Being invisible, small and without base plate or arms leaves only the name or the helmet
     * showing, and without gravity the stand stays wherever tickRotation teleports it; the marker
     * and persistence calls go through reflection and are skipped where the method is missing.
     */
    private void applyArmorStandProperties(ArmorStand stand) {
        stand.setVisible(false);
        stand.setGravity(false);
        stand.setBasePlate(false);
        stand.setArms(false);
        stand.setSmall(true);
        
        // Use marker state if available
        try {
            Method setMarkerMethod = stand.getClass().getMethod("setMarker", boolean.class);
            setMarkerMethod.invoke(stand, true);
        } catch (Exception ignored) {}
        
        // Non-persistence / cleanup tag
        try {
            Method m = stand.getClass().getMethod("setPersistent", boolean.class);
            m.invoke(stand, false);
        } catch (Throwable ignored) {}
        
        try {
            // Tags the entity for nearby cleanup sweeps
            stand.addScoreboardTag("pthrone_display");
        } catch (Throwable ignored) {}
    }

    /**
     * Removes tagged entities within a 3 by 5 by 3 half-extent box, except the tracked stands of
     * any throne, so a nearby throne keeps its stands.
     */
    private void purgeNearbyDisplays(Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        
        try {
            // Search in a 3.0 blocks radius, 5.0 blocks vertically
            for (Entity e : loc.getWorld().getNearbyEntities(loc, 3.0, 5.0, 3.0)) {
                if (e.getScoreboardTags().contains("pthrone_display")) {
                    // Tracked stands of any throne are kept, which protects this throne's item
                    // stand and other thrones' stands while the line stands are rebuilt; the line
                    // check scans every throne's list.
                    if (floatingItems.containsValue(e)) continue;
                    if (hologramEntities.values().stream().anyMatch(stands -> stands.contains(e))) continue;
                    e.remove();
                }
            }
        } catch (Throwable ignored) {}
    }

    private void removeHologramStands(String throneName) {
        List<ArmorStand> stands = hologramEntities.remove(throneName);
        if (stands != null) {
            for (ArmorStand stand : stands) {
                if (stand != null && stand.isValid()) stand.remove();
            }
        }
    }

    private void removeFloatingItem(String throneName) {
        ArmorStand stand = floatingItems.remove(throneName);
        if (stand != null && stand.isValid()) {
            stand.remove();
        }
        baseItemLocations.remove(throneName);
    }

    @Override
    public void remove(String throneName) {
        // lastLocations is left as is here; it is replaced only by removeAll or by a later move.
        removeHologramStands(throneName);
        removeFloatingItem(throneName);
    }

    @Override
    public void removeAll() {
        for (List<ArmorStand> stands : hologramEntities.values()) {
            for (ArmorStand stand : stands) {
                if (stand != null && stand.isValid()) stand.remove();
            }
        }
        hologramEntities.clear();

        for (ArmorStand stand : floatingItems.values()) {
            if (stand != null && stand.isValid()) stand.remove();
        }
        floatingItems.clear();
        baseItemLocations.clear();
        lastLocations.clear();
        
        // Final cleanup around every known throne
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            // Runs after the maps are cleared, so every tagged entity near any throne's hologram
            // location is removed.
            if (throne.getHologramLocation() != null) {
                purgeNearbyDisplays(throne.getHologramLocation());
            }
        }
    }

    @Override
    public void tickRotation() {
        // Wraps at 2π, so one bob cycle takes about 63 calls; e.g. the default bob offset
        // sin(angle) * 0.1 reaches its peak of 0.1 at angle π/2.
        bobbingAngle = (bobbingAngle + 0.1) % (Math.PI * 2);

        for (Map.Entry<String, ArmorStand> entry : floatingItems.entrySet()) {
            ArmorStand stand = entry.getValue();
            Location baseLoc = baseItemLocations.get(entry.getKey());
            if (stand == null || !stand.isValid() || baseLoc == null) continue;

            Throne throne = plugin.getThroneManager().getThrone(entry.getKey());
            String anim = throne != null && throne.getFloatingItemAnimation() != null
                    ? throne.getFloatingItemAnimation().toUpperCase()
                    : plugin.getConfig().getString("settings.floating_item.animation", "ROTATE_AND_BOB").toUpperCase();

            if (anim.equals("NONE")) continue;

            // Yaw builds on the stand's current yaw, while positions are recomputed from baseLoc
            // so they do not drift.
            Location loc = stand.getLocation();
            switch (anim) {
                case "SPIN_FAST":
                    // 18 degrees per call is a full turn every 20 calls, and Y is held at the base
                    // height.
                    loc.setYaw((loc.getYaw() + 18) % 360);
                    loc.setY(baseLoc.getY());
                    break;
                case "PULSE":
                case "SCALE_PULSE":
                    loc.setYaw((loc.getYaw() + 10) % 360);
                    // The offset stays between 0 and 0.25, so the item rises and falls without
                    // going below its base.
                    double pulseOffset = Math.abs(Math.sin(bobbingAngle)) * 0.25;
                    loc.setY(baseLoc.getY() + pulseOffset);
                    break;
                case "SWAY":
                case "FLOAT_WAVE":
                    // In this engine SWAY sets no pitch: yaw turns 4 degrees per call and Y swings
                    // ±0.15.
                    loc.setYaw((loc.getYaw() + 4) % 360);
                    loc.setY(baseLoc.getY() + Math.sin(bobbingAngle) * 0.15);
                    break;
                case "ORBIT":
                    double radius = 0.5;
                    // Circles the base at radius 0.5 once per cycle, while Y moves ±0.1 at twice
                    // that rate.
                    loc.setX(baseLoc.getX() + Math.cos(bobbingAngle) * radius);
                    loc.setZ(baseLoc.getZ() + Math.sin(bobbingAngle) * radius);
                    loc.setY(baseLoc.getY() + Math.sin(bobbingAngle * 2) * 0.1);
                    loc.setYaw((loc.getYaw() + 6) % 360);
                    break;
                default:
                    // Other names are matched by keyword: ROTATE or SPIN turns the stand 6 degrees
                    // per call, and BOB or FLOAT moves Y ±0.1, so the default ROTATE_AND_BOB does
                    // both.
                    boolean rotate = anim.contains("ROTATE") || anim.contains("SPIN");
                    boolean bob = anim.contains("BOB") || anim.contains("FLOAT");
                    if (rotate) loc.setYaw((loc.getYaw() + 6) % 360);
                    if (bob) {
                        double offset = Math.sin(bobbingAngle) * 0.1;
                        loc.setY(baseLoc.getY() + offset);
                    }
                    break;
            }
            // The teleport runs even when nothing changed, as with a name that contains no
            // keyword.
            stand.teleport(loc);
        }
    }

    @Override
    public String getEngineName() {
        return "LEGACY (ArmorStand)";
    }
}
