/*
 * Draws one ten-row leaderboard at a saved position, either as a single text display entity when
 * the server offers one, or as a column of invisible named armor stands. Besides the resolved
 * Location it keeps the serialized location string, so the position can be re-resolved once its
 * world becomes available. Each update() re-resolves the location, builds twelve lines (header,
 * ten ranks, footer) and hands them to the chosen renderer. A renderer reuses its live entities
 * and only renames them. Otherwise it removes them, clears nearby tagged leftovers and spawns new
 * ones, which are marked non-persistent and tagged for later purging.
 */
package com.pelvedex.pthrone.leaderboard;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.LocationSerializer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class LeaderboardHologram {

    /**
     * Chooses both the statistic shown per row and the header message key.
     */
    public enum Type {
        TOTAL_TIME,
        LONGEST_CAPTURE
    }

    private final String id;
    /**
     * The location may be null or have no world; rawLocation is the source used to rebuild it.
     */
    private Location location;
    private String rawLocation;
    private final Type type;

    // Legacy ArmorStands
    private final List<ArmorStand> legacyStands = new ArrayList<>();
    // Modern TextDisplay (optional)
    private Entity textDisplayEntity;

    public LeaderboardHologram(String id, Location location, Type type) {
        this.id = id;
        this.location = location;
        if (location != null) {
            this.rawLocation = LocationSerializer.serialize(location);
        }
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /**
     * Lazily re-resolves from the raw string whenever the world is not bound.
     */
    public Location getLocation() {
        if (location == null || location.getWorld() == null) {
            rebindWorld();
        }
        return location;
    }

    public String getRawLocation() {
        return rawLocation;
    }

    public void setRawLocation(String rawLocation) {
        this.rawLocation = rawLocation;
        rebindWorld();
    }

    /**
     * If deserialization yields null, the previous location is kept unchanged.
     */
    public void rebindWorld() {
        if (rawLocation != null && !rawLocation.isEmpty()) {
            Location loc = LocationSerializer.deserialize(rawLocation);
            if (loc != null) {
                this.location = loc;
            }
        }
    }

    public Type getType() {
        return type;
    }

    /**
     * The caller must pass players already sorted in descending order by this hologram's
     * statistic; only the first ten are shown.
     */
    public void update(PThronePlugin plugin, List<PlayerThroneData> sortedTopPlayers) {
        rebindWorld();
        if (this.location == null || this.location.getWorld() == null) return;

        List<String> lines = generateLines(plugin, sortedTopPlayers);

        // Try to use modern TextDisplay if supported by server
        boolean isDisplaySupported = false;
        // The probe runs on each update. If either the enum constant or the class is absent, an
        // exception is thrown and the legacy stands are used.
        try {
            EntityType.valueOf("TEXT_DISPLAY");
            Class.forName("org.bukkit.entity.TextDisplay");
            isDisplaySupported = true;
        } catch (Exception ignored) {}

        if (isDisplaySupported) {
            updateTextDisplay(plugin, lines);
        } else {
            updateLegacyStands(plugin, lines);
        }
    }

    private void updateTextDisplay(PThronePlugin plugin, List<String> lines) {
        World world = location.getWorld();
        if (world == null) return;
        // Block coordinates shift right by 4 to give chunk coordinates (block X 37 gives chunk 2).
        // Nothing is spawned or changed while the chunk is unloaded, and a later update retries.
        if (!world.isChunkLoaded(location.getBlockX() >> 4, location.getBlockZ() >> 4)) return;

        String combinedText = String.join("\n", lines);

        // The remove() call drops this hologram's own entities before the purge, so the purge only
        // meets tagged entities that no hologram tracks, or that belong to another hologram.
        if (textDisplayEntity == null || !textDisplayEntity.isValid()) {
            remove();
            purgeNearbyLeaderboards(plugin, location);
            try {
                EntityType textType = EntityType.valueOf("TEXT_DISPLAY");
                textDisplayEntity = world.spawnEntity(location, textType);
                applyPersistenceAndTag(textDisplayEntity);

                // Set text via reflection
                Method setText = textDisplayEntity.getClass().getMethod("setText", String.class);
                setText.invoke(textDisplayEntity, combinedText);

                // Set billboard to CENTER
                try {
                    Class<?> billboardClass = Class.forName("org.bukkit.entity.Display$Billboard");
                    Method setBillboard = textDisplayEntity.getClass().getMethod("setBillboard", billboardClass);
                    // The enum constant is read as a static field, hence the null target.
                    Object centerBillboard = billboardClass.getField("CENTER").get(null);
                    setBillboard.invoke(textDisplayEntity, centerBillboard);
                } catch (Exception ignored) {}

                // Set shadow true
                try {
                    Method setShadow = textDisplayEntity.getClass().getMethod("setShadowed", boolean.class);
                    setShadow.invoke(textDisplayEntity, true);
                } catch (Exception ignored) {}

            } catch (Exception ignored) {}
        } else {
            // Update text
            try {
                Method setText = textDisplayEntity.getClass().getMethod("setText", String.class);
                setText.invoke(textDisplayEntity, combinedText);
            } catch (Exception ignored) {}
        }
    }

    private void updateLegacyStands(PThronePlugin plugin, List<String> lines) {
        World world = location.getWorld();
        if (world == null) return;
        if (!world.isChunkLoaded(location.getBlockX() >> 4, location.getBlockZ() >> 4)) return;

        // Check if line count changed or a stand was removed by the server
        if (legacyStands.size() != lines.size() || legacyStands.stream().anyMatch(s -> !s.isValid())) {
            // Clean up existing stands
            remove();
            // Purge any nearby stale leaderboard entities
            purgeNearbyLeaderboards(plugin, location);

            // Spawn new stands
            double yOffset = lines.size() * 0.28;
            for (int i = 0; i < lines.size(); i++) {
                Location lineLoc = location.clone().add(0, yOffset - (i * 0.28), 0);
                ArmorStand stand = (ArmorStand) world.spawnEntity(lineLoc, EntityType.ARMOR_STAND);
                stand.setGravity(false);
                stand.setVisible(false);
                stand.setCustomNameVisible(true);
                stand.setCustomName(lines.get(i));
                applyPersistenceAndTag(stand);
                legacyStands.add(stand);
            }
        } else {
            // Just update names
            for (int i = 0; i < lines.size(); i++) {
                ArmorStand stand = legacyStands.get(i);
                if (stand != null && stand.isValid()) {
                    stand.setCustomName(lines.get(i));
                }
            }
        }
    }

    /**
     * Non-persistent entities are not saved with the chunk, and the tag lets a later purge find
     * any copies that survive. Catching Throwable covers APIs that lack either method.
     */
    private void applyPersistenceAndTag(Entity entity) {
        if (entity == null) return;
        // 1) Not persistent when supported by the API
        try {
            Method m = entity.getClass().getMethod("setPersistent", boolean.class);
            m.invoke(entity, false);
        } catch (Throwable ignored) {}
        // 2) Tag entity so stale ones can be purged
        try {
            entity.addScoreboardTag("pthrone_lb");
        } catch (Throwable ignored) {}
    }

    /**
     * The purge is best effort; any failure during the scan is swallowed so rendering continues.
     */
    private void purgeNearbyLeaderboards(PThronePlugin plugin, Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        try {
            // Removes every tagged entity within 3 blocks horizontally and 5 vertically, except
            // those of another leaderboard placed that close.
            for (Entity e : loc.getWorld().getNearbyEntities(loc, 3, 5, 3)) {
                if (e.getScoreboardTags().contains("pthrone_lb")
                        && plugin.getLeaderboardManager().getHolograms().stream().noneMatch(h -> h.holds(e))) {
                    e.remove();
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The entity is compared against this hologram's display entity and stands only; a null
     * display entity simply never matches.
     */
    private boolean holds(Entity entity) {
        return entity.equals(textDisplayEntity) || legacyStands.contains(entity);
    }

    /**
     * Clearing the list makes the next legacy update see a size mismatch and respawn all stands.
     */
    public void remove() {
        if (textDisplayEntity != null && textDisplayEntity.isValid()) {
            textDisplayEntity.remove();
            textDisplayEntity = null;
        }
        for (ArmorStand stand : legacyStands) {
            if (stand != null && stand.isValid()) {
                stand.remove();
            }
        }
        legacyStands.clear();
    }

    /**
     * Always produces twelve colored lines: a header, ten rank rows filled from the first ten
     * players or with the empty-entry text, and a footer.
     */
    private List<String> generateLines(PThronePlugin plugin, List<PlayerThroneData> topPlayers) {
        List<String> lines = new ArrayList<>();

        String headerKey = type == Type.TOTAL_TIME ? "leaderboard.header_total_time" : "leaderboard.header_longest_capture";
        String defaultHeader = type == Type.TOTAL_TIME ? "&e&l--- TOP 10 TRÔNE (TEMPS TOTAL) ---" : "&e&l--- TOP 10 TRÔNE (MEILLEUR TEMPS) ---";
        String header = plugin.getMessageManager().getMessage(headerKey, defaultHeader);
        lines.add(ColorUtil.color(header));

        String entryFormat = plugin.getMessageManager().getMessage("leaderboard.entry_format", "&l&e{rank} &7{player_name} &e{hours}&6h&e{minutes}&6m&e{seconds}&6s");

        for (int i = 0; i < 10; i++) {
            int rank = i + 1;
            if (i < topPlayers.size()) {
                PlayerThroneData data = topPlayers.get(i);
                long seconds = (type == Type.TOTAL_TIME) ? data.getTotalSecondsCaptured() : data.getLongestSingleCaptureSeconds();
                
                // For example, 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 5
                // seconds.
                long hours = seconds / 3600;
                long minutes = (seconds % 3600) / 60;
                long secs = seconds % 60;

                // Each placeholder is replaced by plain text substitution, and a player with no
                // stored name appears as "Inconnu".
                String line = entryFormat.replace("{rank}", String.valueOf(rank))
                                         .replace("{player_name}", (data.getPlayerName() != null ? data.getPlayerName() : "Inconnu"))
                                         .replace("{hours}", String.valueOf(hours))
                                         .replace("{minutes}", String.valueOf(minutes))
                                         .replace("{seconds}", String.valueOf(secs));
                lines.add(ColorUtil.color(line));
            } else {
                String emptyLine = plugin.getMessageManager().getMessage("leaderboard.empty_entry", "&7" + rank + ". &8-");
                lines.add(ColorUtil.color(emptyLine));
            }
        }

        // Add footer
        String footer = plugin.getMessageManager().getMessage("leaderboard.footer", "&7Mise à jour en direct");
        lines.add(ColorUtil.color(footer));

        return lines;
    }
}
