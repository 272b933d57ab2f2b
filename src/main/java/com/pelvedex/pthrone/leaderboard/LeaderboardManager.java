/*
 * Keeps the set of leaderboard holograms by id and mirrors it to leaderboards.yml in the plugin
 * data folder, storing a location string and a type for each entry. load() tears down the current
 * holograms, rebuilds them from the file and renders them. Creating or removing a leaderboard
 * saves at once. Rendering loads all player data from storage, sorts a copy in descending order by
 * each hologram's statistic and passes it to LeaderboardHologram.update.
 */
package com.pelvedex.pthrone.leaderboard;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.utils.LocationSerializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class LeaderboardManager {

    private final PThronePlugin plugin;
    /**
     * The map is keyed by hologram id, and getHolograms exposes its live values view, which the
     * holograms' purge scans.
     */
    private final Map<String, LeaderboardHologram> holograms = new ConcurrentHashMap<>();
    private final File leaderboardFile;

    public LeaderboardManager(PThronePlugin plugin) {
        this.plugin = plugin;
        this.leaderboardFile = new File(plugin.getDataFolder(), "leaderboards.yml");
    }

    /**
     * Spawned entities are removed before the map is cleared, so reloading leaves no entities
     * untracked.
     */
    public void load() {
        // Clean up existing holograms
        holograms.values().forEach(LeaderboardHologram::remove);
        holograms.clear();

        if (!leaderboardFile.exists()) {
            return;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(leaderboardFile);
        ConfigurationSection sec = config.getConfigurationSection("leaderboards");
        if (sec == null) return;

        for (String key : sec.getKeys(false)) {
            ConfigurationSection lSec = sec.getConfigurationSection(key);
            if (lSec == null) continue;

            String locStr = lSec.getString("location");
            // The location may come back null when it cannot be resolved; the raw string is still
            // kept on the hologram so it can bind later.
            Location loc = LocationSerializer.deserialize(locStr);
            String typeStr = lSec.getString("type", "TOTAL_TIME");
            LeaderboardHologram.Type type = LeaderboardHologram.Type.TOTAL_TIME;
            try {
                // Matching ignores case, so "longest_capture" maps to LONGEST_CAPTURE; an unknown
                // or invalid value stays TOTAL_TIME.
                type = LeaderboardHologram.Type.valueOf(typeStr.toUpperCase());
            } catch (Exception ignored) {}

            LeaderboardHologram hologram = new LeaderboardHologram(key, loc, type);
            if (locStr != null) {
                // Calling setRawLocation also re-resolves the location immediately from the
                // string.
                hologram.setRawLocation(locStr);
            }
            holograms.put(key, hologram);
        }

        // Rebind worlds and render
        rebindWorlds();
    }

    /**
     * Rewrites the whole file from the in-memory map, so only the current holograms are written.
     * The live location is preferred, and the raw string is used when the location can't be
     * resolved, so entries in unloaded worlds keep their position.
     */
    public void save() {
        YamlConfiguration config = new YamlConfiguration();
        for (LeaderboardHologram hologram : holograms.values()) {
            String path = "leaderboards." + hologram.getId();
            String locStr = hologram.getLocation() != null 
                ? LocationSerializer.serialize(hologram.getLocation()) 
                : hologram.getRawLocation();
            if (locStr != null) {
                config.set(path + ".location", locStr);
            }
            config.set(path + ".type", hologram.getType().name());
        }
        try {
            config.save(leaderboardFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Impossible de sauvegarder leaderboards.yml: " + e.getMessage());
        }
    }

    public void rebindWorlds() {
        for (LeaderboardHologram hologram : holograms.values()) {
            hologram.rebindWorld();
        }
        updateAll();
    }

    public String createLeaderboard(Location loc, LeaderboardHologram.Type type) {
        // The id is "lb_" followed by the current epoch time in milliseconds.
        String id = "lb_" + System.currentTimeMillis();
        LeaderboardHologram hologram = new LeaderboardHologram(id, loc, type);
        holograms.put(id, hologram);
        // The new entry is written to disk before it is rendered.
        save();
        // Immediate rendering
        updateHologram(hologram);
        return id;
    }

    public boolean removeLeaderboard(String id) {
        LeaderboardHologram hologram = holograms.remove(id);
        if (hologram != null) {
            // The hologram's entities are removed before the file is saved without it.
            hologram.remove();
            save();
            return true;
        }
        return false;
    }

    /**
     * Despawns and forgets every hologram without saving, so the file still lists them for the
     * next load().
     */
    public void removeAll() {
        holograms.values().forEach(LeaderboardHologram::remove);
        holograms.clear();
    }

    public Collection<LeaderboardHologram> getHolograms() {
        return holograms.values();
    }

    public void updateAll() {
        // Collect all player data once to sort them for both categories
        List<PlayerThroneData> allPlayers = new ArrayList<>(plugin.getDataStorage().getAllPlayerData());
        
        for (LeaderboardHologram hologram : holograms.values()) {
            List<PlayerThroneData> sorted = new ArrayList<>(allPlayers);
            if (hologram.getType() == LeaderboardHologram.Type.TOTAL_TIME) {
                // Comparing b against a sorts in descending order; totals of 50, 200 and 120
                // become 200, 120, 50.
                sorted.sort((a, b) -> Long.compare(b.getTotalSecondsCaptured(), a.getTotalSecondsCaptured()));
            } else {
                sorted.sort((a, b) -> Long.compare(b.getLongestSingleCaptureSeconds(), a.getLongestSingleCaptureSeconds()));
            }
            hologram.update(plugin, sorted);
        }
    }

    /**
     * Renders a single hologram with the same sorting as updateAll, reading all player data again
     * for this one call.
     */
    private void updateHologram(LeaderboardHologram hologram) {
        List<PlayerThroneData> sorted = new ArrayList<>(plugin.getDataStorage().getAllPlayerData());
        if (hologram.getType() == LeaderboardHologram.Type.TOTAL_TIME) {
            sorted.sort((a, b) -> Long.compare(b.getTotalSecondsCaptured(), a.getTotalSecondsCaptured()));
        } else {
            sorted.sort((a, b) -> Long.compare(b.getLongestSingleCaptureSeconds(), a.getLongestSingleCaptureSeconds()));
        }
        hologram.update(plugin, sorted);
    }
}
