/*
 * Stores the plugin's state as YAML on disk: one file per throne under the thrones folder, with
 * the older throne folder also read, and a shared data.yml that holds player statistics and active
 * bans. load() creates the folders and reads data.yml into dataConfig. It then hands thrones to
 * the throne manager, player records to playerDataMap and bans to the ban manager. Throne sections
 * become Throne objects through parseThroneFromSection, and saveThroneFile writes them back with
 * the same key layout, so a save followed by a load returns the same settings. saveSync rewrites
 * every throne file and data.yml from the managers and the map, and save(true) runs it on an async
 * Bukkit task.
 */
package com.pelvedex.pthrone.data;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.ban.ThroneBanEntry;
import com.pelvedex.pthrone.models.MilestoneReward;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.models.RewardTier;
import com.pelvedex.pthrone.models.ScheduleConfig;
import com.pelvedex.pthrone.models.TeamModeConfig;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneBossBarConfig;
import com.pelvedex.pthrone.utils.LocationSerializer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Only the player records are owned here, in playerDataMap; throne and ban data live in the
 * plugin's managers, which this class fills during load and reads during saves.
 */
public class DataStorage {
    private final PThronePlugin plugin;
    /**
     * data.yml in the plugin folder holds the players and bans sections. In the older layout it
     * also held thrones or totems sections, which loadThrones moves out into per-throne files.
     */
    private final File dataFile;
    /**
     * saveThroneFile and createExampleFile write only into this folder, whichever folder a throne
     * was loaded from.
     */
    private final File thronesFolder;
    /**
     * The older folder is listed by getThroneYamlFiles and cleaned by deleteThroneFile, but
     * nothing here ever writes into it.
     */
    private final File legacyThroneFolder;
    /**
     * Null until load() or a first saveSync; every loader reads from it, and saveSync rebuilds its
     * players and bans sections in place before writing it out.
     */
    private FileConfiguration dataConfig;

    /**
     * Keyed by player UUID; a concurrent map because saveSync may iterate the values on an async
     * task while getPlayerData adds entries from another thread.
     */
    private final Map<UUID, PlayerThroneData> playerDataMap = new ConcurrentHashMap<>();

    /**
     * Only builds the three File paths; nothing touches the disk until load() runs.
     */
    public DataStorage(PThronePlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
        this.thronesFolder = new File(plugin.getDataFolder(), "thrones");
        this.legacyThroneFolder = new File(plugin.getDataFolder(), "throne");
    }

    /**
     * Creates any missing folder and an empty data.yml, parses data.yml once, then runs the three
     * loaders in order; each loader reads the dataConfig assigned here, so that assignment must
     * come first.
     */
    public void load() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!thronesFolder.exists()) {
            thronesFolder.mkdirs();
        }
        if (!dataFile.exists()) {
            try {
                // If creating the file fails, the error is logged and loading carries on;
                // loadConfiguration on an unreadable file yields an empty configuration, so every
                // section below comes back null and nothing is loaded from it.
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Impossible de creer data.yml", e);
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        // 1. Charger les trônes
        loadThrones();

        // 2. Charger joueurs
        loadPlayerData();

        // 3. Charger bans
        loadBans();
    }

    /**
     * Registers thrones from the first source that has any: YAML files in either throne folder;
     * failing that, a thrones or totems section left in data.yml, which is moved into per-throne
     * files; failing that, freshly generated example files.
     */
    private void loadThrones() {
        List<File> throneFiles = getThroneYamlFiles();

        // A single .yml file in either folder is enough to skip both the migration and the
        // examples.
        if (throneFiles.isEmpty()) {
            // Migration depuis data.yml
            ConfigurationSection legacySec = dataConfig.getConfigurationSection("thrones");
            if (legacySec == null) {
                // Older data.yml files used the totems key; when both keys exist, thrones wins and
                // totems is only dropped, not read.
                legacySec = dataConfig.getConfigurationSection("totems");
            }

            // An empty legacy section counts as absent, so the examples are generated rather than
            // migrating nothing.
            if (legacySec != null && !legacySec.getKeys(false).isEmpty()) {
                plugin.getLogger()
                        .info("Migration des trônes de data.yml vers le dossier /thrones/...");
                for (String throneName : legacySec.getKeys(false)) {
                    ConfigurationSection tSec = legacySec.getConfigurationSection(throneName);
                    if (tSec != null) {
                        // The section key becomes the throne name, e.g. a key trone_du_roi under
                        // thrones yields a Throne named trone_du_roi saved as
                        // thrones/trone_du_roi.yml.
                        Throne throne = parseThroneFromSection(throneName, tSec);
                        saveThroneFile(throne);
                        plugin.getThroneManager().registerThrone(throne);
                    }
                }
                
                // Retirer l'ancien format de data.yml
                dataConfig.set("thrones", null);
                // Both legacy keys are cleared so the migration cannot run again at the next
                // start; a failed save is ignored here, and saveSync clears the same two keys on
                // every save anyway.
                dataConfig.set("totems", null);
                try {
                    dataConfig.save(dataFile);
                } catch (IOException ignored) {
                }
                // The migrated thrones were registered straight from their sections above, so the
                // files just written are not read back during this load.
                return;
            }

            // Générer les trônes d'exemple
            createExampleThrones();
            // Lister les nouveaux fichiers générés
            throneFiles = getThroneYamlFiles();
        }

        // Charger tous les fichiers de trônes
        for (File file : throneFiles) {
            // Each file is parsed inside its own try, so one malformed file is logged and skipped
            // while the rest still load.
            try {
                YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
                String fileName = file.getName();
                // The listing filter guarantees a .yml suffix, so lastIndexOf never returns -1;
                // e.g. shadow_citadel.yml gives the fallback name shadow_citadel.
                String throneName = fileName.substring(0, fileName.lastIndexOf('.'));
                // A name key inside the file takes priority over the file name, so a file can hold
                // a throne under another name; deleteThroneFile scans for exactly this case.
                String nameInConfig = config.getString("name", throneName);

                Throne throne = parseThroneFromSection(nameInConfig, config);
                plugin.getThroneManager().registerThrone(throne);
            } catch (Exception e) {
                plugin.getLogger()
                        .log(Level.SEVERE, "Erreur lors du chargement du fichier trône: " + file.getName(), e);
            }
        }
    }

    /**
     * Returns the .yml files, with the extension matched case-insensitively, from the thrones
     * folder first and then the older folder, which sets the order in which loadThrones registers
     * them. listFiles gives null when a path is not a readable directory, hence the null checks.
     */
    private List<File> getThroneYamlFiles() {
        List<File> files = new ArrayList<>();

        // 1. Dossier thrones/
        if (thronesFolder.exists()) {
            File[] list = thronesFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml"));
            if (list != null) files.addAll(Arrays.asList(list));
        }

        // 2. Dossier throne/
        if (legacyThroneFolder.exists()) {
            File[] list = legacyThroneFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml"));
            if (list != null) {
                for (File f : list) {
                    if (!files.contains(f)) {
                        files.add(f);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Builds a Throne from one section, either a whole throne file or a legacy entry in data.yml.
     * Most optional setters run only when their key is present, so settings missing from the file
     * stay unset, and saveThroneFile checks that unset state before writing each one back. Where
     * two keys feed the same setting, the one read later wins.
     */
    private Throne parseThroneFromSection(String throneName, ConfigurationSection sec) {
        Throne throne = new Throne(throneName);

        // Missing keys fall back to enabled, a 10 second interval and NETHER_STAR as the floating
        // item.
        throne.setEnabled(sec.getBoolean("enabled", true));
        throne.setIntervalSeconds(sec.getInt("interval_seconds", 10));
        // When floating_item is a section rather than a string, the structured block below
        // replaces this value with its material or type entry.
        throne.setFloatingItem(sec.getString("floating_item", "NETHER_STAR"));

        String pos1Str = sec.getString("pos1");
        if (pos1Str != null) {
            // The raw text is stored next to the parsed Location so saveThroneFile can write the
            // text back unchanged when deserialize yields null.
            throne.setRawPos1(pos1Str);
            throne.setPos1(LocationSerializer.deserialize(pos1Str));
        }
        String pos2Str = sec.getString("pos2");
        if (pos2Str != null) {
            throne.setRawPos2(pos2Str);
            throne.setPos2(LocationSerializer.deserialize(pos2Str));
        }
        String holoStr = sec.getString("hologram");
        if (holoStr != null) {
            throne.setRawHologramLocation(holoStr);
            throne.setHologramLocation(LocationSerializer.deserialize(holoStr));
        }

        // Glow is set only when the key exists, leaving it unset otherwise rather than forcing
        // false.
        if (sec.contains("glow_effect.enabled"))
            throne.setGlowEffectEnabled(sec.getBoolean("glow_effect.enabled"));

        if (sec.contains("zone_particles")) {
            ConfigurationSection pSec = sec.getConfigurationSection("zone_particles");
            if (pSec != null) {
                // Each particle field is applied separately, so a section holding only type leaves
                // enabled and amount unset.
                if (pSec.contains("enabled")) throne.setZoneParticlesEnabled(pSec.getBoolean("enabled"));
                if (pSec.contains("type")) throne.setZoneParticlesType(pSec.getString("type"));
                if (pSec.contains("amount")) throne.setParticleAmount(pSec.getInt("amount"));
            }
        }
        // Read after zone_particles.amount, so the top-level value wins when both are present;
        // saveThroneFile writes only this top-level key.
        if (sec.contains("particle_amount")) throne.setParticleAmount(sec.getInt("particle_amount"));
        // getItemStack gives null for a value that is not a serialized ItemStack, and that case is
        // ignored.
        if (sec.contains("floating_item_stack") && sec.isSet("floating_item_stack")) {
            ItemStack is = sec.getItemStack("floating_item_stack");
            if (is != null) {
                throne.setFloatingItemStack(is);
            }
        }

        // Support de l'ancien format floating_item ou nouveau structuré
        if (sec.contains("floating_item")) {
            // The section form carries enabled, animation, material (with type used only when
            // material is missing) and an optional stack, e.g. material: WITHER_SKELETON_SKULL
            // sets that item; the plain string form sets only the item name.
            if (sec.isConfigurationSection("floating_item")) {
                ConfigurationSection fiSec = sec.getConfigurationSection("floating_item");
                if (fiSec.contains("enabled")) {
                    throne.setFloatingItemEnabled(fiSec.getBoolean("enabled"));
                }
                if (fiSec.contains("animation")) {
                    throne.setFloatingItemAnimation(fiSec.getString("animation"));
                }
                if (fiSec.contains("material")) {
                    throne.setFloatingItem(fiSec.getString("material"));
                } else if (fiSec.contains("type")) {
                    throne.setFloatingItem(fiSec.getString("type"));
                }

                // The nested stack is read after floating_item_stack, so it replaces the top-level
                // stack when a file holds both.
                if (fiSec.contains("stack")) {
                    ItemStack is = fiSec.getItemStack("stack");
                    if (is != null) {
                        throne.setFloatingItemStack(is);
                    }
                }
            } else if (sec.isString("floating_item")) {
                throne.setFloatingItem(sec.getString("floating_item"));
            }
        }

        if (sec.contains("bossbar_text")) {
            throne.setBossBarText(sec.getString("bossbar_text"));
        }

        // Pushback enabled and intensity are each set only when present, keeping the other unset.
        if (sec.contains("pushback")) {
            ConfigurationSection pbSec = sec.getConfigurationSection("pushback");
            if (pbSec != null) {
                if (pbSec.contains("enabled")) throne.setPushbackEnabled(pbSec.getBoolean("enabled"));
                if (pbSec.contains("intensity")) throne.setPushbackIntensity(pbSec.getDouble("intensity"));
            }
        }

        // A fresh ThroneBossBarConfig is filled key by key, so fields absent from the file stay
        // unset on it, and it is attached even when the section holds none of the known keys.
        if (sec.contains("bossbar")) {
            ConfigurationSection bbSec = sec.getConfigurationSection("bossbar");
            if (bbSec != null) {
                ThroneBossBarConfig bbConfig = new ThroneBossBarConfig();
                if (bbSec.contains("enabled")) bbConfig.setEnabled(bbSec.getBoolean("enabled"));
                if (bbSec.contains("scope")) bbConfig.setScope(bbSec.getString("scope"));
                if (bbSec.contains("default_color")) bbConfig.setDefaultColor(bbSec.getString("default_color"));
                if (bbSec.contains("contested_color")) bbConfig.setContestedColor(bbSec.getString("contested_color"));
                if (bbSec.contains("default_style")) bbConfig.setDefaultStyle(bbSec.getString("default_style"));
                if (bbSec.contains("title")) bbConfig.setTitle(bbSec.getString("title"));
                if (bbSec.contains("contested_title")) bbConfig.setContestedTitle(bbSec.getString("contested_title"));
                if (bbSec.contains("reset_on_contest")) bbConfig.setResetOnContest(bbSec.getBoolean("reset_on_contest"));
                throne.setBossBarConfig(bbConfig);
            }
        }

        // A non-list or empty value gives an empty list, which leaves the throne's existing
        // hologram format untouched.
        if (sec.contains("hologram_format")) {
            List<String> holoLines = sec.getStringList("hologram_format");
            if (!holoLines.isEmpty()) {
                throne.setHologramFormat(holoLines);
            }
        }

        // Planification / Schedule
        ConfigurationSection scheduleSec = sec.getConfigurationSection("schedule");
        // Missing days or hours come back as empty lists and enabled defaults to false, so a bare
        // schedule section produces a disabled schedule.
        if (scheduleSec != null) {
            boolean enabled = scheduleSec.getBoolean("enabled", false);
            List<String> days = scheduleSec.getStringList("days");
            List<String> hours = scheduleSec.getStringList("hours");
            throne.setScheduleConfig(new ScheduleConfig(enabled, days, hours));
        }

        // Mode Équipe / Team Mode
        ConfigurationSection teamSec = sec.getConfigurationSection("team_mode");
        // With none of the keys present this yields a disabled team mode using %vault_group%, 1 to
        // 5 team players and a speed multiplier of 0.5 per member.
        if (teamSec != null) {
            boolean enabled = teamSec.getBoolean("enabled", false);
            String placeholder = teamSec.getString("placeholder", "%vault_group%");
            int minP = teamSec.getInt("min_team_players", 1);
            int maxP = teamSec.getInt("max_team_players", 5);
            double speed = teamSec.getDouble("speed_multiplier_per_member", 0.5);
            throne.setTeamModeConfig(new TeamModeConfig(enabled, placeholder, minP, maxP, speed));
        }

        // Paliers de temps / Milestone Rewards
        ConfigurationSection milestoneSec = sec.getConfigurationSection("milestone_rewards");
        if (milestoneSec != null) {
            // Each child key becomes the reward id and rewards are added in the order getKeys
            // returns them; non-section children are skipped, and a missing seconds value means 0,
            // e.g. stage_120s with seconds 120 gives id stage_120s at 120 seconds.
            for (String key : milestoneSec.getKeys(false)) {
                ConfigurationSection mSec = milestoneSec.getConfigurationSection(key);
                if (mSec != null) {
                    long secReq = mSec.getLong("seconds", 0);
                    List<String> cmds = mSec.getStringList("commands");
                    List<String> msgs = mSec.getStringList("messages");
                    throne.addMilestoneReward(new MilestoneReward(key, secReq, cmds, msgs));
                }
            }
        }

        // Paliers / Reward Tiers
        ConfigurationSection rewardsSec = sec.getConfigurationSection("rewards_by_online_players");
        if (rewardsSec != null) {
            // Missing bounds default to 0 and 1000 players, the same range every example tier
            // uses, e.g. tier_default covers 0 to 1000 online players.
            for (String tierKey : rewardsSec.getKeys(false)) {
                ConfigurationSection tierSec = rewardsSec.getConfigurationSection(tierKey);
                if (tierSec != null) {
                    int min = tierSec.getInt("min_players", 0);
                    int max = tierSec.getInt("max_players", 1000);
                    List<String> cmds = tierSec.getStringList("commands");
                    List<String> msgs = tierSec.getStringList("messages");
                    throne.addRewardTier(new RewardTier(tierKey, min, max, cmds, msgs));
                }
            }
        }

        return throne;
    }

    /**
     * Writes five example throne files that between them use both floating_item forms, schedules,
     * team mode, boss bars, milestones and player-count tiers. Each text is later parsed by
     * loadThrones through parseThroneFromSection, so its keys must match what that parser reads.
     * Runs only when no throne file exists and data.yml has nothing to migrate.
     */
    private void createExampleThrones() {
        plugin.getLogger().info("Génération de 7 trônes d'exemple dans /thrones/...");
        
        // 1. Trône du Roi (ROI)
        createExampleFile("trone_du_roi.yml", 
            "# Configuration du Trône du Roi\n" +
            "name: \"trone_du_roi\"\n" +
            "enabled: true\n" +
            "interval_seconds: 10\n\n" +
            "glow_effect:\n" +
            "  enabled: true\n\n" +
            "zone_particles:\n" +
            "  enabled: true\n" +
            "  type: \"FLAME\"\n\n" +
            "floating_item:\n" +
            "  enabled: true\n" +
            "  animation: \"ROTATE_AND_BOB\"\n" +
            "  material: \"NETHER_STAR\"\n\n" +
            "pushback:\n" +
            "  enabled: false\n" +
            "  intensity: 1.2\n\n" +
            "bossbar:\n" +
            "  enabled: true\n" +
            "  scope: \"SERVER\"\n" +
            "  default_color: \"GOLD\"\n" +
            "  contested_color: \"RED\"\n" +
            "  default_style: \"SOLID\"\n" +
            "  title: \"&6&l\uD83D\uDC51 TRÔNE DU ROI : &e{throne_name} &8| &f{controller} &8(&b{time_captured}&8)\"\n\n" +
            "schedule:\n" +
            "  enabled: true\n" +
            "  days:\n" +
            "    - \"ALL\"\n" +
            "  hours:\n" +
            "    - \"14:00-16:00\"\n" +
            "    - \"20:00-23:00\"\n\n" +
            "team_mode:\n" +
            "  enabled: false\n" +
            "  placeholder: \"%vault_group%\"\n" +
            "  min_team_players: 1\n" +
            "  max_team_players: 5\n" +
            "  speed_multiplier_per_member: 0.5\n\n" +
            "hologram_format:\n" +
            "  - \"&6&l\uD83D\uDC51 &e&lTRÔNE DU ROI &6&l\uD83D\uDC51\"\n" +
            "  - \"&7Statut : {status}\"\n" +
            "  - \"&7Souverain : &a&l{controller}\"\n" +
            "  - \"&7Temps de règne : &b{time_captured}\"\n" +
            "  - \"&7Prochaine récompense : &e{next_reward_in}s &8(&a{progress_percent}%&8)\"\n" +
            "  - \"&8----------------------\"\n\n" +
            "milestone_rewards:\n" +
            "  stage_30s:\n" +
            "    seconds: 30\n" +
            "    commands:\n" +
            "      - \"give %player% golden_apple 1\"\n" +
            "    messages:\n" +
            "      - \"&6&l[Trône du Roi] &e30 secondes de règne ! Vous obtenez une Pomme Dorée !\"\n" +
            "  stage_120s:\n" +
            "    seconds: 120\n" +
            "    commands:\n" +
            "      - \"give %player% diamond 3\"\n" +
            "      - \"eco give %player% 500\"\n" +
            "    messages:\n" +
            "      - \"&6&l[Trône du Roi] &b2 minutes de règne royal ! 3 Diamants et 500$ offerts !\"\n" +
            "  stage_600s:\n" +
            "    seconds: 600\n" +
            "    commands:\n" +
            "      - \"give %player% nether_star 1\"\n" +
            "      - \"eco give %player% 2500\"\n" +
            "    messages:\n" +
            "      - \"&4&l[Trône du Roi] &c★ 10 minutes de règne suprême ! Nether Star & 2500$ !\"\n\n" +
            "rewards_by_online_players:\n" +
            "  tier_default:\n" +
            "    min_players: 0\n" +
            "    max_players: 1000\n" +
            "    commands:\n" +
            "      - \"give %player% gold_ingot 2\"\n" +
            "      - \"eco give %player% 50\"\n" +
            "    messages:\n" +
            "      - \"&a&l[Trône du Roi] &7Récompense royale distribuée !\"\n");

        // 2. Totem des factions
        createExampleFile("totem_des_factions.yml", 
            "# Configuration du Totem des Factions\n" +
            "name: \"totem_des_factions\"\n" +
            "enabled: true\n" +
            "interval_seconds: 15\n" +
            "floating_item: \"BEACON\"\n\n" +
            "schedule:\n" +
            "  enabled: false\n" +
            "  days:\n" +
            "    - \"ALL\"\n" +
            "  hours:\n" +
            "    - \"ALL\"\n\n" +
            "team_mode:\n" +
            "  enabled: true\n" +
            "  placeholder: \"%factions_name%\"\n" +
            "  min_team_players: 1\n" +
            "  max_team_players: 5\n" +
            "  speed_multiplier_per_member: 0.5\n\n" +
            "hologram_format:\n" +
            "  - \"&3&l⚔ &b&lTOTEM DES FACTIONS &3&l⚔\"\n" +
            "  - \"&7Faction contrôleuse : &a&l{controller}\"\n" +
            "  - \"&7Membres en zone : &e{players_count}\"\n" +
            "  - \"&7Temps de domination : &b{time_captured}\"\n" +
            "  - \"&7Prochain bonus de faction : &e{next_reward_in}s\"\n" +
            "  - \"&8----------------------\"\n\n" +
            "milestone_rewards:\n" +
            "  faction_60s:\n" +
            "    seconds: 60\n" +
            "    commands:\n" +
            "      - \"eco give %player% 1000\"\n" +
            "    messages:\n" +
            "      - \"&3&l[Faction] &b1 minute d'emprise sur le totem ! 1000$ versés à l'équipe !\"\n" +
            "  faction_300s:\n" +
            "    seconds: 300\n" +
            "    commands:\n" +
            "      - \"give %player% diamond_block 2\"\n" +
            "    messages:\n" +
            "      - \"&3&l[Faction] &a5 minutes d'hégémonie ! 2 Blocs de Diamant pour la faction !\"\n\n" +
            "rewards_by_online_players:\n" +
            "  faction_tier:\n" +
            "    min_players: 0\n" +
            "    max_players: 1000\n" +
            "    commands:\n" +
            "      - \"give %player% iron_ingot 5\"\n" +
            "      - \"eco give %player% 100\"\n" +
            "    messages:\n" +
            "      - \"&b[Totem Faction] Ravitaillement de faction distribué !\"\n");

        // 3. Trône du Nether
        createExampleFile("trone_du_nether.yml", 
            "# Configuration du Trône du Nether\n" +
            "name: \"trone_du_nether\"\n" +
            "enabled: true\n" +
            "interval_seconds: 12\n" +
            "floating_item: \"BLAZE_POWDER\"\n\n" +
            "schedule:\n" +
            "  enabled: true\n" +
            "  days:\n" +
            "    - \"FRIDAY\"\n" +
            "    - \"SATURDAY\"\n" +
            "    - \"SUNDAY\"\n" +
            "  hours:\n" +
            "    - \"18:00-00:00\"\n\n" +
            "team_mode:\n" +
            "  enabled: false\n" +
            "  placeholder: \"%vault_group%\"\n" +
            "  min_team_players: 1\n" +
            "  max_team_players: 5\n" +
            "  speed_multiplier_per_member: 0.5\n\n" +
            "hologram_format:\n" +
            "  - \"&4&l\uD83D\uDD25 &c&lTRÔNE DU NETHER &4&l\uD83D\uDD25\"\n" +
            "  - \"&7Seigneur Démoniaque : &c&l{controller}\"\n" +
            "  - \"&7Règne infernal : &e{time_captured}\"\n" +
            "  - \"&7Souffle de Magma dans : &c{next_reward_in}s\"\n" +
            "  - \"&8----------------------\"\n\n" +
            "milestone_rewards:\n" +
            "  nether_15s:\n" +
            "    seconds: 15\n" +
            "    commands:\n" +
            "      - \"give %player% blaze_rod 3\"\n" +
            "    messages:\n" +
            "      - \"&c&l[Nether] &73 Bâtons de Blaze extraits des braises !\"\n" +
            "  nether_60s:\n" +
            "    seconds: 60\n" +
            "    commands:\n" +
            "      - \"give %player% netherite_scrap 1\"\n" +
            "    messages:\n" +
            "      - \"&4&l[Nether] &c1 Fragment de Netherite forgé dans le feu !\"\n\n" +
            "rewards_by_online_players:\n" +
            "  infernal_tier:\n" +
            "    min_players: 0\n" +
            "    max_players: 1000\n" +
            "    commands:\n" +
            "      - \"give %player% quartz 10\"\n" +
            "      - \"eco give %player% 200\"\n" +
            "    messages:\n" +
            "      - \"&c+10 Quartz Netherite et 200$ !\"\n");

        // 4. Autel des anciens
        createExampleFile("autel_des_anciens.yml", 
            "# Configuration de l'Autel des Anciens\n" +
            "name: \"autel_des_anciens\"\n" +
            "enabled: true\n" +
            "interval_seconds: 20\n\n" +
            "rewards_by_online_players:\n" +
            "  celestial_tier:\n" +
            "    min_players: 0\n" +
            "    max_players: 1000\n" +
            "    commands:\n" +
            "      - \"eco give %player% 200\"\n" +
            "    messages:\n" +
            "      - \"&e[Celestial] Holy blessing received (+200$)!\"\n");

        // 5. Shadow Citadel
        createExampleFile("shadow_citadel.yml", 
            "# Shadow Citadel Throne Configuration\n" +
            "name: \"shadow_citadel\"\n" +
            "enabled: true\n" +
            "interval_seconds: 15\n\n" +
            "glow_effect:\n" +
            "  enabled: true\n\n" +
            "zone_particles:\n" +
            "  enabled: true\n" +
            "  type: \"SPELL_WITCH\"\n\n" +
            "floating_item:\n" +
            "  enabled: true\n" +
            "  animation: \"ROTATE_AND_BOB\"\n" +
            "  material: \"WITHER_SKELETON_SKULL\"\n\n" +
            "pushback:\n" +
            "  enabled: true\n" +
            "  intensity: 1.5\n\n" +
            "bossbar:\n" +
            "  enabled: true\n" +
            "  scope: \"SERVER\"\n" +
            "  default_color: \"PURPLE\"\n" +
            "  contested_color: \"RED\"\n" +
            "  default_style: \"NOTCHED_12\"\n" +
            "  title: \"&5&lSHADOW CITADEL &8» &fShadow Lord: &d{controller}\"\n" +
            "  contested_title: \"&c&lSHADOW ASSAULT &8» &f{challenger} is breaching the Shadow Citadel!\"\n" +
            "  reset_on_contest: false\n\n" +
            "schedule:\n" +
            "  enabled: false\n" +
            "  days:\n" +
            "    - \"ALL\"\n" +
            "  hours:\n" +
            "    - \"ALL\"\n\n" +
            "team_mode:\n" +
            "  enabled: true\n" +
            "  placeholder: \"%vault_group%\"\n" +
            "  min_team_players: 1\n" +
            "  max_team_players: 4\n" +
            "  speed_multiplier_per_member: 0.33\n\n" +
            "hologram_format:\n" +
            "  - \"&5&l🔮 &8&lSHADOW CITADEL &5&l🔮\"\n" +
            "  - \"&7Shadow Overlord: &d&l{controller}\"\n" +
            "  - \"&7Darkness Elapsed: &b{time_captured}\"\n" +
            "  - \"&7Shadow Essence in: &e{next_reward_in}s\"\n" +
            "  - \"&8----------------------\"\n\n" +
            "milestone_rewards:\n" +
            "  shadow_240s:\n" +
            "    seconds: 240\n" +
            "    commands:\n" +
            "      - \"give %player% netherite_ingot 1\"\n" +
            "      - \"eco give %player% 4000\"\n" +
            "    messages:\n" +
            "      - \"&5&l[Shadow] &dNetherite Ingot & $4000 Dark Essence Reward!\"\n\n" +
            "rewards_by_online_players:\n" +
            "  tier_default:\n" +
            "    min_players: 0\n" +
            "    max_players: 1000\n" +
            "    commands:\n" +
            "    messages:\n" +
            "      - \"&5[Shadow] Shadow tribute granted (+300$)!\"\n");
    }

    /**
     * An existing file is never overwritten; the content is written as UTF-8 so the accented
     * letters and symbols in the example texts survive on any platform charset.
     */
    private void createExampleFile(String fileName, String content) {
        File file = new File(thronesFolder, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
                Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Erreur création trône exemple: " + fileName, e);
            }
        }
    }

    /**
     * Reads players.<uuid> entries into playerDataMap, with missing fields defaulting to name
     * Inconnu and zero counters. A key that is not a valid UUID makes fromString throw
     * IllegalArgumentException, and that player is skipped without a log line.
     */
    private void loadPlayerData() {
        ConfigurationSection section = dataConfig.getConfigurationSection("players");
        if (section == null)
            return;

        for (String uuidStr : section.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                String name = section.getString(uuidStr + ".name", "Inconnu");
                long seconds = section.getLong(uuidStr + ".seconds", 0);
                long longest = section.getLong(uuidStr + ".longest_seconds", 0);
                int rewards = section.getInt(uuidStr + ".rewards", 0);

                // put replaces any record already in the map for the same UUID.
                playerDataMap.put(uuid, new PlayerThroneData(uuid, name, seconds, longest, rewards));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Rebuilds bans from bans.<key>, where the key carries no meaning and the player comes from
     * the uuid field. A missing uuid sends null to fromString, which throws, and that entry is
     * skipped like any other failure. Other defaults are throne ALL, reason Aucune, expires_at -1
     * and banned_at set to the load time.
     */
    private void loadBans() {
        ConfigurationSection section = dataConfig.getConfigurationSection("bans");
        if (section == null)
            return;

        for (String key : section.getKeys(false)) {
            ConfigurationSection banSec = section.getConfigurationSection(key);
            if (banSec != null) {
                try {
                    UUID uuid = UUID.fromString(banSec.getString("uuid"));
                    String name = banSec.getString("name", "Inconnu");
                    String throne = banSec.getString("throne", "ALL");
                    String reason = banSec.getString("reason", "Aucune");
                    long bannedAt = banSec.getLong("banned_at", System.currentTimeMillis());
                    long expiresAt = banSec.getLong("expires_at", -1);

                    ThroneBanEntry entry = new ThroneBanEntry(uuid, name, throne, reason, bannedAt, expiresAt);
                    plugin.getBanManager().registerBanDirect(entry);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * save(true) hands saveSync to the Bukkit async scheduler and returns at once; save(false)
     * finishes writing on the calling thread before returning.
     */
    public void save(boolean async) {
        if (async) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, this::saveSync);
        } else {
            saveSync();
        }
    }

    /**
     * Synchronized so two saveSync calls, such as an async one and a synchronous one, never
     * interleave their writes to dataConfig or data.yml. An empty configuration is created when
     * load() never ran. It then writes every throne file, replaces the players and bans sections
     * and saves data.yml.
     */
    public synchronized void saveSync() {
        if (dataConfig == null)
            dataConfig = new YamlConfiguration();

        // 1. Sauvegarder chaque trône individuellement
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            saveThroneFile(throne);
        }

        // 2. Sauvegarder joueurs
        dataConfig.set("players", null);
        for (PlayerThroneData data : playerDataMap.values()) {
            String pPath = "players." + data.getUuid().toString();
            dataConfig.set(pPath + ".name", data.getPlayerName());
            dataConfig.set(pPath + ".seconds", data.getTotalSecondsCaptured());
            dataConfig.set(pPath + ".longest_seconds", data.getLongestSingleCaptureSeconds());
            dataConfig.set(pPath + ".rewards", data.getRewardsClaimed());
        }

        // 3. Sauvegarder bans
        dataConfig.set("bans", null);
        // Keys are renumbered from zero on every save, e.g. three active bans and one expired give
        // b_0, b_1 and b_2, and the expired ban is left out, so expired bans vanish from data.yml
        // at the next save.
        int banIndex = 0;
        for (ThroneBanEntry ban : plugin.getBanManager().getAllBans()) {
            if (!ban.isExpired()) {
                String bPath = "bans.b_" + (banIndex++);
                dataConfig.set(bPath + ".uuid", ban.getPlayerUuid().toString());
                dataConfig.set(bPath + ".name", ban.getPlayerName());
                dataConfig.set(bPath + ".throne", ban.getThroneName());
                dataConfig.set(bPath + ".reason", ban.getReason());
                dataConfig.set(bPath + ".banned_at", ban.getBannedAt());
                dataConfig.set(bPath + ".expires_at", ban.getExpiresAt());
            }
        }

        // 4. Nettoyer l'ancien format de stockage des trônes dans data.yml
        dataConfig.set("thrones", null);
        dataConfig.set("totems", null);

        // A failure is logged and not rethrown; the throne files written in step one stay on disk
        // regardless.
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Erreur lors de la sauvegarde de data.yml", e);
        }
    }

    /**
     * Replaces thrones/<name>.yml with a fresh configuration, so a setting cleared on the Throne
     * also disappears from disk. The keys mirror those parseThroneFromSection reads, and a null
     * throne is ignored.
     */
    public void saveThroneFile(Throne throne) {
        if (throne == null)
            return;
        // The throne name is used as the file name as it stands, so the saved file and the name
        // key always agree.
        File file = new File(thronesFolder, throne.getName() + ".yml");
        YamlConfiguration config = new YamlConfiguration();

        config.set("name", throne.getName());
        config.set("enabled", throne.isEnabled());
        config.set("interval_seconds", throne.getIntervalSeconds());

        // Enregistrer floating_item
        if (throne.getFloatingItemEnabled() == null && throne.getFloatingItemAnimation() == null) {
            // With neither enabled nor animation set, the plain string form is kept; otherwise the
            // section form is written, where a null enabled or animation simply leaves that key
            // out, since setting null removes a path.
            config.set("floating_item", throne.getFloatingItem());
        } else {
            config.set("floating_item.enabled", throne.getFloatingItemEnabled());
            config.set("floating_item.animation", throne.getFloatingItemAnimation());
            config.set("floating_item.material", throne.getFloatingItem());
        }

        // Paramètres Avancés
        if (throne.getGlowEffectEnabled() != null) {
            config.set("glow_effect.enabled", throne.getGlowEffectEnabled());
        }
        if (throne.getZoneParticlesEnabled() != null || throne.getZoneParticlesType() != null) {
            // The particle amount is not written here but as the top-level particle_amount further
            // down, which the parser reads after this section.
            if (throne.getZoneParticlesEnabled() != null) config.set("zone_particles.enabled", throne.getZoneParticlesEnabled());
            if (throne.getZoneParticlesType() != null) config.set("zone_particles.type", throne.getZoneParticlesType());
        }
        if (throne.getPushbackEnabled() != null || throne.getPushbackIntensity() != null) {
            if (throne.getPushbackEnabled() != null) config.set("pushback.enabled", throne.getPushbackEnabled());
            if (throne.getPushbackIntensity() != null) config.set("pushback.intensity", throne.getPushbackIntensity());
        }
        // Only non-null boss bar fields are written, so each field left unset stays unset after a
        // reload.
        if (throne.getBossBarConfig() != null) {
            ThroneBossBarConfig bb = throne.getBossBarConfig();
            if (bb.getEnabled() != null) config.set("bossbar.enabled", bb.getEnabled());
            if (bb.getScope() != null) config.set("bossbar.scope", bb.getScope());
            if (bb.getDefaultColor() != null) config.set("bossbar.default_color", bb.getDefaultColor());
            if (bb.getContestedColor() != null) config.set("bossbar.contested_color", bb.getContestedColor());
            if (bb.getDefaultStyle() != null) config.set("bossbar.default_style", bb.getDefaultStyle());
            if (bb.getTitle() != null) config.set("bossbar.title", bb.getTitle());
            if (bb.getContestedTitle() != null) config.set("bossbar.contested_title", bb.getContestedTitle());
            if (bb.getResetOnContest() != null) config.set("bossbar.reset_on_contest", bb.getResetOnContest());
        }

        // Coordonnées
        String pos1Val = throne.getPos1() != null ? LocationSerializer.serialize(throne.getPos1()) : throne.getRawPos1();
        // A live Location is serialized; when it is null, the raw text kept from the file is
        // written instead, so a position that could not be parsed is not lost. Null and empty
        // values are left out.
        if (pos1Val != null && !pos1Val.isEmpty()) {
            config.set("pos1", pos1Val);
        }
        String pos2Val = throne.getPos2() != null ? LocationSerializer.serialize(throne.getPos2()) : throne.getRawPos2();
        if (pos2Val != null && !pos2Val.isEmpty()) {
            config.set("pos2", pos2Val);
        }
        String holoVal = throne.getHologramLocation() != null ? LocationSerializer.serialize(throne.getHologramLocation()) : throne.getRawHologramLocation();
        if (holoVal != null && !holoVal.isEmpty()) {
            config.set("hologram", holoVal);
        }

        // An empty format is skipped, which matches the parser ignoring an empty list.
        if (throne.getHologramFormat() != null && !throne.getHologramFormat().isEmpty()) {
            config.set("hologram_format", throne.getHologramFormat());
        }

        // Schedule
        if (throne.getScheduleConfig() != null) {
            // The schedule is written whole, including enabled false and empty day or hour lists,
            // whenever a ScheduleConfig exists.
            config.set("schedule.enabled", throne.getScheduleConfig().isEnabled());
            config.set("schedule.days", throne.getScheduleConfig().getDays());
            config.set("schedule.hours", throne.getScheduleConfig().getHours());
        }

        // Team Mode
        if (throne.getTeamModeConfig() != null) {
            // All five team fields are written together, so a reload rebuilds the same
            // TeamModeConfig without falling back on defaults.
            config.set("team_mode.enabled", throne.getTeamModeConfig().isEnabled());
            config.set("team_mode.placeholder", throne.getTeamModeConfig().getPlaceholder());
            config.set("team_mode.min_team_players", throne.getTeamModeConfig().getMinTeamPlayers());
            config.set("team_mode.max_team_players", throne.getTeamModeConfig().getMaxTeamPlayers());
            config.set("team_mode.speed_multiplier_per_member", throne.getTeamModeConfig().getSpeedMultiplierPerMember());
        }

        // Milestone Rewards
        if (throne.getMilestoneRewards() != null && !throne.getMilestoneRewards().isEmpty()) {
            for (MilestoneReward m : throne.getMilestoneRewards()) {
                // Each id becomes a key, so two rewards sharing an id end up as one entry in the
                // file, the later one's values winning.
                String mPath = "milestone_rewards." + m.getId();
                config.set(mPath + ".seconds", m.getSeconds());
                config.set(mPath + ".commands", m.getCommands());
                config.set(mPath + ".messages", m.getMessages());
            }
        }

        // Récompenses
        for (RewardTier tier : throne.getRewardTiers()) {
            // Tiers are keyed by id in the same way, and their bounds are written even when they
            // equal the parser's 0 and 1000 defaults.
            String tierPath = "rewards_by_online_players." + tier.getId();
            config.set(tierPath + ".min_players", tier.getMinPlayers());
            config.set(tierPath + ".max_players", tier.getMaxPlayers());
            config.set(tierPath + ".commands", tier.getCommands());
            config.set(tierPath + ".messages", tier.getMessages());
        }

        if (throne.getFloatingItemStack() != null) {
            // Written at the top level, which the parser reads before floating_item.stack; both
            // forms load back into the same field.
            config.set("floating_item_stack", throne.getFloatingItemStack());
        }
        if (throne.getParticleAmount() != null) {
            config.set("particle_amount", throne.getParticleAmount());
        }
        if (throne.getBossBarText() != null) {
            config.set("bossbar_text", throne.getBossBarText());
        }

        // A failed write is logged and not rethrown, so saveSync carries on with the remaining
        // thrones.
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Erreur lors de la sauvegarde du fichier trône: " + file.getName(), e);
        }
    }

    /**
     * Removes every file that would register this throne at the next load: thrones/<name>.yml,
     * throne/<name>.yml, and any other throne file whose name key equals throneName. Results of
     * delete are ignored, and the throne manager is not touched.
     */
    public void deleteThroneFile(String throneName) {
        if (throneName == null) return;
        File file = new File(thronesFolder, throneName + ".yml");
        if (file.exists()) {
            file.delete();
        }
        // Check legacy folder too
        File legacyFile = new File(legacyThroneFolder, throneName + ".yml");
        if (legacyFile.exists()) {
            legacyFile.delete();
        }
        // A file under another name that holds this throne's name key would load it again too.
        for (File other : getThroneYamlFiles()) {
            if (throneName.equals(YamlConfiguration.loadConfiguration(other).getString("name"))) {
                other.delete();
            }
        }
    }

    /**
     * computeIfAbsent returns the existing record or creates one atomically; the given name is
     * used only on creation and ignored when the UUID is already present.
     */
    public PlayerThroneData getPlayerData(UUID uuid, String name) {
        return playerDataMap.computeIfAbsent(uuid, k -> new PlayerThroneData(uuid, name));
    }

    /**
     * Returns the map's live values view rather than a copy, so it reflects later additions, and
     * removing from it removes from the map.
     */
    public Collection<PlayerThroneData> getAllPlayerData() {
        return playerDataMap.values();
    }

    /**
     * Copies the records, sorts them by total captured seconds from highest to lowest, and returns
     * at most limit of them; e.g. totals 50, 300 and 120 with limit 2 give 300 then 120. The
     * sublist views the local copy, not the map, and limit must not be negative, or subList
     * throws.
     */
    public List<PlayerThroneData> getTopPlayers(int limit) {
        List<PlayerThroneData> list = new ArrayList<>(playerDataMap.values());
        list.sort((a, b) -> Long.compare(b.getTotalSecondsCaptured(), a.getTotalSecondsCaptured()));
        if (list.size() > limit) {
            return list.subList(0, limit);
        }
        return list;
    }
}
