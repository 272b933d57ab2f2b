/*
 * Chooses one display engine at startup and turns each throne's state into coloured hologram lines
 * that this engine spawns, refreshes or removes. init reads display_engine from the config and
 * picks either the Display Entity engine or the armor-stand engine, and every later call goes to
 * that single instance. updateDisplay builds the lines from the throne's own template, the
 * configured template or a built-in four-line default, then hands them with the throne to the
 * engine. The engine field stays null until init runs, so init must be called before
 * updateDisplay, which uses the engine without a null check.
 */
package com.pelvedex.pthrone.display;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;

public class ThroneDisplayManager {

    private final PThronePlugin plugin;
    /**
     * Set once by init; removeDisplay, removeAll, tickRotation and getEngineName skip their work
     * or fall back while it is still null.
     */
    private IDisplayEngine engine;

    public ThroneDisplayManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Initialise le moteur optimal d'après config.yml et la compatibilité réelle du serveur.
     */
    public void init() {
        // The value is upper-cased and trimmed, so " display " matches DISPLAY; a missing key
        // yields AUTO, and any value other than DISPLAY or LEGACY also takes the AUTO branch
        // below.
        String mode = plugin.getConfig().getString("display_engine", "AUTO").toUpperCase().trim();

        if (mode.equals("DISPLAY")) {
            if (DisplayEntityEngine.isSupported()) {
                engine = new DisplayEntityEngine(plugin);
            } else {
                plugin.getLogger().warning("Le mode DISPLAY a ete demande mais le serveur ne supporte pas les Display Entities. Basculement sur LEGACY.");
                engine = new LegacyArmorStandEngine(plugin);
            }
        } else if (mode.equals("LEGACY")) {
            engine = new LegacyArmorStandEngine(plugin);
        } else {
            // AUTO : Display Entities si supportées, sinon ArmorStands
            if (DisplayEntityEngine.isSupported()) {
                engine = new DisplayEntityEngine(plugin);
            } else {
                engine = new LegacyArmorStandEngine(plugin);
            }
        }

        plugin.getLogger().info("Moteur d'affichage utilise : " + engine.getEngineName());
    }

    /**
     * Met à jour l'affichage d'un trône d'après les dernières données et réglages.
     */
    public void updateDisplay(Throne throne) {
        // A throne without a hologram location returns here without removing anything already
        // shown, whereas a disabled throne has its visuals removed by name just below.
        if (throne == null || throne.getHologramLocation() == null) return;

        if (!throne.isEnabled()) {
            engine.remove(throne.getName());
            return;
        }

        // Génération des lignes de l'hologramme
        List<String> formattedLines = generateHologramLines(throne);

        // Mise à jour centralisée dans le moteur choisi
        engine.spawnOrUpdate(throne, formattedLines);
    }

    /**
     * Retire les composants visuels d'un trône de la map.
     */
    public void removeDisplay(String throneName) {
        if (engine != null) {
            engine.remove(throneName);
        }
    }

    /**
     * Retire les visuels de tous les trônes.
     */
    public void removeAll() {
        if (engine != null) {
            engine.removeAll();
        }
    }

    /**
     * Déclenche un pas de rotation visuelle dans le moteur.
     */
    public void tickRotation() {
        if (engine != null) {
            engine.tickRotation();
        }
    }

    /**
     * Returns "Inconnu" when init has not run yet.
     */
    public String getEngineName() {
        return engine != null ? engine.getEngineName() : "Inconnu";
    }

    private List<String> generateHologramLines(Throne throne) {
        // The per-throne template is used only when it is non-null and non-empty; otherwise the
        // global format from the config manager applies.
        List<String> rawTemplate = (throne != null && throne.getHologramFormat() != null && !throne.getHologramFormat().isEmpty()) 
                ? throne.getHologramFormat() 
                : plugin.getConfigManager().getHologramFormat();

        // Built-in lines used when neither the throne nor the config supplies any template line.
        if (rawTemplate == null || rawTemplate.isEmpty()) {
            rawTemplate = Arrays.asList(
                    "&c&lTRÔNE",
                    "&7Seigneur : &c&l{controller}",
                    "&7Règne : &e{time_captured}",
                    "&7Prochaine etap : &c{next_reward_in}s"
            );
        }

        List<String> lines = new ArrayList<>();
        // Each placeholder value is computed once per call and reused for every template line.
        String statusStr = plugin.getMessageManager().getStatusText(throne.getStatus());
        String controllerStr = throne.getControllerName() != null ? throne.getControllerName() : plugin.getMessageManager().getNobodyText();
        String timeCapturedStr = TimeUtil.formatCompact(throne.getCurrentCaptureSeconds());
        String nextRewardStr = String.valueOf(throne.getNextRewardCountdown());
        String playersCountStr = String.valueOf(throne.getPlayersInZone());
        String onlineCountStr = String.valueOf(Bukkit.getOnlinePlayers().size());
        
        // A non-positive interval falls back to 10 seconds, which also keeps the division below
        // from dividing by zero.
        int interval = throne.getIntervalSeconds() > 0 ? throne.getIntervalSeconds() : 10;
        int remaining = throne.getNextRewardCountdown();
        // Progress is the elapsed share of the reward interval: with interval 60 and 15 seconds
        // remaining, (1 - 15/60) * 100 = 75. A countdown above the interval gives a negative value
        // and a negative countdown gives more than 100, hence the clamp to 0..100 below.
        int progressPercent = (int) ((1.0 - ((double) remaining / interval)) * 100);
        if (progressPercent < 0) progressPercent = 0;
        if (progressPercent > 100) progressPercent = 100;
        String progressPercentStr = String.valueOf(progressPercent);

        for (String template : rawTemplate) {
            // Every placeholder is substituted by plain string replacement; {totem_name} and
            // {throne_name} give the same name, {progress} and {progress_percent} give the same
            // percentage, and unknown placeholders stay as written.
            String line = template
                    .replace("{throne_name}", throne.getName())
                    .replace("{totem_name}", throne.getName()) // Alias de {throne_name}
                    .replace("{status}", statusStr)
                    .replace("{controller}", controllerStr)
                    .replace("{time_captured}", timeCapturedStr)
                    .replace("{next_reward_in}", nextRewardStr)
                    .replace("{progress_percent}", progressPercentStr)
                    .replace("{progress}", progressPercentStr)
                    .replace("{players_count}", playersCountStr)
                    .replace("{online_players}", onlineCountStr);
            
            // Colour codes are translated after substitution, so codes inside substituted values
            // such as the controller name are translated as well.
            lines.add(ColorUtil.color(line));
        }
        return lines;
    }
}
