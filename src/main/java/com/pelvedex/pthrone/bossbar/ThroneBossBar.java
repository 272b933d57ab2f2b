/*
 * Drives the Bukkit boss bar for one throne. Each update decides whether the bar should show, then
 * picks style, colour and title from the throne's overrides before the plugin config. It fills the
 * title placeholders, computes cycle progress, and then syncs which online players see the bar.
 * Progress runs from cycleStartTime over cycleDurationMillis; startNewCycle and resetProgress set
 * these, and update seeds them on first use. If the bar cannot be created, the instance marks
 * itself unsupported and update does nothing.
 */
package com.pelvedex.pthrone.bossbar;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneBossBarConfig;
import com.pelvedex.pthrone.models.ThroneStatus;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.TimeUtil;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class ThroneBossBar {

    private final PThronePlugin plugin;
    private final String throneName;
    private BossBar bossBar = null;
    /**
     * Set to false when creating the bar fails; update then returns at once.
     */
    private boolean isSupported = true;

    /**
     * Zero means no cycle has started, which update uses as the signal to seed the cycle from the
     * throne's interval.
     */
    private long cycleStartTime = 0L;
    private long cycleDurationMillis = 10000L;

    public ThroneBossBar(PThronePlugin plugin, String throneName) {
        this.plugin = plugin;
        this.throneName = throneName;
        initBar();
    }

    private void initBar() {
        // Catching Throwable means any error while creating the bar leaves it null instead of
        // breaking construction.
        try {
            BarColor color = matchBarColor(plugin.getConfig().getString("bossbar.default_color", "WHITE"));
            BarStyle style = matchBarStyle(plugin.getConfig().getString("bossbar.default_style", "SOLID"));
            bossBar = Bukkit.createBossBar("", color, style);
            bossBar.setVisible(true);
        } catch (Throwable t) {
            isSupported = false;
        }
    }

    public void startNewCycle(long durationMillis) {
        cycleStartTime = System.currentTimeMillis();
        // Durations under one second are raised to 1000 ms, which also keeps the progress division
        // away from zero.
        cycleDurationMillis = Math.max(1000L, durationMillis);
    }

    public void resetProgress() {
        // Restarts timing with the same duration; the next update recomputes progress from the new
        // start.
        cycleStartTime = System.currentTimeMillis();
        if (bossBar != null) {
            bossBar.setProgress(0.0);
        }
    }

    public void update(Throne throne) {
        if (!isSupported || bossBar == null || throne == null) return;

        ThroneBossBarConfig configOverride = throne.getBossBarConfig();

        // A non-null per-throne flag wins over the global setting, including a per-throne false.
        boolean enabled = (configOverride != null && configOverride.getEnabled() != null)
                ? configOverride.getEnabled()
                : plugin.getConfig().getBoolean("bossbar.enabled", true);

        // Hiding also detaches all viewers; a later visible update re-adds them through
        // updateAudience.
        if (!enabled || !throne.isEnabled() || !throne.isConfigured()) {
            bossBar.setVisible(false);
            bossBar.removeAll();
            return;
        }

        // Masquer la BossBar si le trône est vide et neutre
        if (throne.getPlayersInZone() == 0 && throne.getStatus() == ThroneStatus.WAITING) {
            bossBar.setVisible(false);
            bossBar.removeAll();
            return;
        }

        // Masquer la BossBar si le contrôleur est AFK
        if (throne.getControllerUuid() != null) {
            // Only an online controller can be judged AFK; an offline controller leaves the bar
            // shown.
            Player controllerPlayer = Bukkit.getPlayer(throne.getControllerUuid());
            if (controllerPlayer != null && plugin.getAntiAfkManager().isAfk(controllerPlayer)) {
                bossBar.setVisible(false);
                bossBar.removeAll();
                return;
            }
        }

        bossBar.setVisible(true);

        boolean isContested = throne.getStatus() == ThroneStatus.CONTESTED;
        BarColor barColor;
        String rawTitle;
        BarStyle barStyle;

        String defStyleStr = (configOverride != null && configOverride.getDefaultStyle() != null)
                ? configOverride.getDefaultStyle()
                : plugin.getConfig().getString("bossbar.default_style", "SOLID");
        barStyle = matchBarStyle(defStyleStr);
        bossBar.setStyle(barStyle);

        if (isContested) {
            String contestedColStr = (configOverride != null && configOverride.getContestedColor() != null)
                    ? configOverride.getContestedColor()
                    : plugin.getConfig().getString("bossbar.contested_color", "RED");
            barColor = matchBarColor(contestedColStr);

            rawTitle = (configOverride != null && configOverride.getContestedTitle() != null)
                    ? configOverride.getContestedTitle()
                    : plugin.getConfig().getString("bossbar.contested_title", "&c&l⚔ TRÔNE CONTESTÉ : &e{throne_name} &8(&42+ Joueurs&8)");

            // While contested the bar shows zero progress, but the cycle clock keeps running.
            bossBar.setProgress(0.0);
        } else {
            String defColStr = (configOverride != null && configOverride.getDefaultColor() != null)
                    ? configOverride.getDefaultColor()
                    : plugin.getConfig().getString("bossbar.default_color", "WHITE");
            barColor = matchBarColor(defColStr);

            // A non-blank throne-specific text beats the override title, which beats the config
            // title.
            rawTitle = (throne.getBossBarText() != null && !throne.getBossBarText().trim().isEmpty())
                    ? throne.getBossBarText()
                    : ((configOverride != null && configOverride.getTitle() != null)
                    ? configOverride.getTitle()
                    : plugin.getConfig().getString("bossbar.title", "&6&l👑 TRÔNE : &e{throne_name} &8| &f{controller} &8(&b{time_captured}&8) &8| &e{next_reward_in}s"));

            // Seeds the cycle when neither startNewCycle nor resetProgress has run. An interval of
            // 30 seconds gives 30000 ms, and 0 is raised to 1000 ms.
            if (this.cycleStartTime == 0L) {
                this.cycleStartTime = System.currentTimeMillis();
                this.cycleDurationMillis = Math.max(1000L, throne.getIntervalSeconds() * 1000L);
            }

            long elapsed = System.currentTimeMillis() - cycleStartTime;
            // 15000 ms elapsed of a 30000 ms cycle gives 0.5. After the cycle ends the value holds
            // at 1.0 until a new cycle starts, and the clamps keep it in the 0 to 1 range that
            // setProgress accepts.
            double progress = (double) elapsed / this.cycleDurationMillis;
            if (progress < 0.0) progress = 0.0;
            if (progress > 1.0) progress = 1.0;
            bossBar.setProgress(progress);
        }
        bossBar.setColor(barColor);

        // Placeholders replacement
        String statusStr = plugin.getMessageManager().getStatusText(throne.getStatus());
        String controllerStr = throne.getControllerName() != null ? throne.getControllerName() : plugin.getMessageManager().getNobodyText();
        String timeCapturedStr = TimeUtil.formatCompact(throne.getCurrentCaptureSeconds());
        String nextRewardStr = String.valueOf(throne.getNextRewardCountdown());
        String playersCountStr = String.valueOf(throne.getPlayersInZone());
        String onlineCountStr = String.valueOf(Bukkit.getOnlinePlayers().size());
        // Read back from the bar so the percent matches what is shown, 0 when contested. A
        // progress of 0.5 becomes 50, truncated rather than rounded.
        int progressPercent = (int) (bossBar.getProgress() * 100.0);

        // {totem_name} is an alias of {throne_name}; unknown placeholders stay as literal text.
        String formattedTitle = rawTitle
                .replace("{throne_name}", throne.getName())
                .replace("{totem_name}", throne.getName())
                .replace("{status}", statusStr)
                .replace("{controller}", controllerStr)
                .replace("{time_captured}", timeCapturedStr)
                .replace("{next_reward_in}", nextRewardStr)
                .replace("{progress_percent}", String.valueOf(progressPercent))
                .replace("{players_count}", playersCountStr)
                .replace("{online_players}", onlineCountStr);

        bossBar.setTitle(ColorUtil.color(formattedTitle));

        // Handle Scope (who sees the boss bar)
        updateAudience(throne);
    }

    /**
     * Builds the set of players who should see the bar, leaving out AFK players in every scope,
     * then reconciles the bar's viewers against all online players.
     */
    private void updateAudience(Throne throne) {
        ThroneBossBarConfig configOverride = throne.getBossBarConfig();
        String scope = (configOverride != null && configOverride.getScope() != null)
                ? configOverride.getScope().toUpperCase()
                : plugin.getConfig().getString("bossbar.scope", "SERVER").toUpperCase();

        Set<Player> targetPlayers = new HashSet<>();

        // ZONE_ONLY keeps players standing inside the throne zone, and WORLD keeps everyone in the
        // zone's world. Any other value, including an unrecognised one, falls to the server-wide
        // branch.
        if (scope.equals("ZONE_ONLY")) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (throne.getZone() != null && throne.getZone().contains(player.getLocation())) {
                    if (!plugin.getAntiAfkManager().isAfk(player)) {
                        targetPlayers.add(player);
                    }
                }
            }
        } else if (scope.equals("WORLD")) {
            // With no zone or an unloaded world nobody qualifies, so the bar is taken from
            // everyone.
            World world = throne.getZone() != null ? Bukkit.getWorld(throne.getZone().getWorldName()) : null;
            if (world != null) {
                for (Player player : world.getPlayers()) {
                    if (!plugin.getAntiAfkManager().isAfk(player)) {
                        targetPlayers.add(player);
                    }
                }
            }
        } else { // SERVER or default
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!plugin.getAntiAfkManager().isAfk(player)) {
                    targetPlayers.add(player);
                }
            }
        }

        // Add or remove players to the boss bar
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (targetPlayers.contains(p)) {
                // Checking membership first avoids re-adding current viewers.
                if (!bossBar.getPlayers().contains(p)) {
                    bossBar.addPlayer(p);
                }
            } else {
                bossBar.removePlayer(p);
            }
        }
    }

    /**
     * Hides the bar and detaches its viewers but keeps the object, so a later update can show it
     * again.
     */
    public void remove() {
        if (bossBar != null) {
            bossBar.setVisible(false);
            bossBar.removeAll();
        }
    }

    /**
     * Matching ignores case and surrounding spaces; a null or unknown name falls back to WHITE.
     */
    private BarColor matchBarColor(String name) {
        try {
            return BarColor.valueOf(name.toUpperCase().trim());
        } catch (Exception e) {
            return BarColor.WHITE;
        }
    }

    /**
     * Same matching as colours, falling back to SOLID.
     */
    private BarStyle matchBarStyle(String name) {
        try {
            return BarStyle.valueOf(name.toUpperCase().trim());
        } catch (Exception e) {
            return BarStyle.SOLID;
        }
    }
}
