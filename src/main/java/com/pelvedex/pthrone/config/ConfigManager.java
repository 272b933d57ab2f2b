package com.pelvedex.pthrone.config;

import com.pelvedex.pthrone.PThronePlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final PThronePlugin plugin;
    private FileConfiguration langConfig;
    private File langFile;
    private String currentLanguage = "fr-fr"; // Langue par défaut

    public ConfigManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    // Charge ou recharge les fichiers de configuration et initialise le dossier de langues
    public void load() {
        // Writes config.yml only when it is missing, then rereads it from disk so edits made since
        // startup are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();

        // Créer le dossier et les fichiers de langue s'ils n'existent pas
        saveDefaultLanguageFiles();

        // Charger la langue configurée dans config.yml
        currentLanguage = plugin.getConfig().getString("language", "fr-fr").toLowerCase();
        loadLanguageFile(currentLanguage);
    }

    // Sauvegarde les fichiers de traduction par défaut dans le dossier languages/
    private void saveDefaultLanguageFiles() {
        List<String> langs = Arrays.asList("en-en.yml", "fr-fr.yml", "es-es.yml");
        File langDir = new File(plugin.getDataFolder(), "languages");
        // mkdirs failure is ignored; saveResource below would then fail on its own.
        if (!langDir.exists()) {
            langDir.mkdirs();
        }

        for (String lang : langs) {
            File file = new File(langDir, lang);
            // Files already on disk are never overwritten, so translations edited by admins
            // survive restarts.
            if (!file.exists()) {
                plugin.saveResource("languages/" + lang, false);
            }
        }
    }

    // Charge le fichier de langue demandé, avec les valeurs par défaut du même fichier intégré au JAR
    private void loadLanguageFile(String lang) {
        File langDir = new File(plugin.getDataFolder(), "languages");
        // The name is built from the lowercased config value, so "FR-FR" resolves to fr-fr.yml.
        langFile = new File(langDir, lang + ".yml");

        // Only existence is checked. If en-en.yml is also missing, loadConfiguration is handed a
        // missing file.
        if (!langFile.exists()) {
            // Fallback sur l'anglais si le fichier demandé n'existe pas sur le disque
            langFile = new File(langDir, "en-en.yml");
        }

        langConfig = YamlConfiguration.loadConfiguration(langFile);

        // Charger les valeurs par défaut du fichier correspondant intégré au JAR
        InputStream defStream = plugin.getResource("languages/" + langFile.getName());
        // A language with no bundled resource has no defaults, and its missing keys fall through
        // to the caller-supplied fallbacks.
        if (defStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defStream, StandardCharsets.UTF_8));
            langConfig.setDefaults(defConfig);
        }
    }

    // Recharge les paramètres mémoire
    public void reload() {
        // Unlike load(), this does not recreate missing language files or config.yml.
        plugin.reloadConfig();
        currentLanguage = plugin.getConfig().getString("language", "fr-fr").toLowerCase();
        loadLanguageFile(currentLanguage);
    }

    /**
     * Null until load() or reload() has run.
     */
    public FileConfiguration getLangConfig() {
        return langConfig;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    // --- GETTERS SETTINGS (Protégés par des fallbacks par défaut au cas où) ---
    public int getCheckIntervalTicks() {
        // A value of 20 ticks is one second at the standard 20 ticks per second.
        return plugin.getConfig().getInt("settings.check_interval_ticks", 20);
    }

    public int getDamageCooldownSeconds() {
        return plugin.getConfig().getInt("settings.damage_cooldown_seconds", 5);
    }

    public List<String> getAllowedGamemodes() {
        // An absent key yields an empty list, not null.
        return plugin.getConfig().getStringList("settings.allowed_gamemodes");
    }

    public List<String> getHologramFormat() {
        return plugin.getConfig().getStringList("hologram_format");
    }

    // --- TOGGLES & VISUELS ---
    public boolean isParticlesEnabled() {
        return plugin.getConfig().getBoolean("settings.particles.enabled", true);
    }

    public boolean isTitlesEnabled() {
        return plugin.getConfig().getBoolean("settings.titles.enabled", true);
    }

    public boolean isFireworksEnabled() {
        return plugin.getConfig().getBoolean("settings.fireworks_on_reward", true);
    }

    // --- PROTECTIONS MINECRAFT ---
    public boolean isPreventBlockBreak() {
        return plugin.getConfig().getBoolean("settings.zone_protections.prevent_block_break", true);
    }

    public boolean isPreventBlockPlace() {
        return plugin.getConfig().getBoolean("settings.zone_protections.prevent_block_place", true);
    }

    public boolean isPreventEnderpearl() {
        return plugin.getConfig().getBoolean("settings.zone_protections.prevent_enderpearl", false);
    }

    // --- GESTION DES SONS ---
    public String getRewardSound() {
        return plugin.getConfig().getString("settings.sounds.reward", "ENTITY_PLAYER_LEVELUP");
    }

    public String getContestedSound() {
        return plugin.getConfig().getString("settings.sounds.contested", "BLOCK_NOTE_BLOCK_BASS");
    }

    public String getCaptureStartSound() {
        return plugin.getConfig().getString("settings.sounds.capture_start", "ENTITY_EXPERIENCE_ORB_PICKUP");
    }
}
