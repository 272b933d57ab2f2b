/*
 * Keeps every throne in memory under its lower-cased name and runs the periodic capture loop over
 * them. startTasks schedules tickThrones plus faster display-rotation and BossBar refresh timers.
 * Each capture run does the same steps for each enabled, configured throne: check the schedule,
 * find eligible players in the zone, and classify the zone as empty, contested, or held by one
 * player or one team. A held zone advances capture time, player stats, milestones and the reward
 * countdown, which leads into distributeReward. Creating, registering, deleting and resetting a
 * throne also keep the display, BossBar and data storage managers in step.
 */
package com.pelvedex.pthrone.managers;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.ban.ThroneBanEntry;
import com.pelvedex.pthrone.models.MilestoneReward;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.models.RewardTier;
import com.pelvedex.pthrone.models.TeamModeConfig;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneStatus;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.DurationParser;
import com.pelvedex.pthrone.utils.FireworkUtil;
import com.pelvedex.pthrone.utils.ParticleUtil;
import com.pelvedex.pthrone.utils.SoundUtil;
import com.pelvedex.pthrone.utils.TitleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class ThroneManager {

    private final PThronePlugin plugin;
    /**
     * Keys are always the lower-cased throne name, so lookups ignore case while Throne.getName()
     * keeps the original spelling for display, BossBar and file ids.
     */
    private final Map<String, Throne> thrones = new ConcurrentHashMap<>();
    /**
     * These three handles are null while no timer is running. stopTasks cancels them and nulls
     * them again.
     */
    private BukkitTask tickTask = null;
    private BukkitTask rotateTask = null;
    private BukkitTask subTickTask = null;

    public ThroneManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Démarre les tâches cycliques périodiques (capture, rotation et BossBar).
     */
    public void startTasks() {
        // Cancelling first stops a second startTasks call, for example after a reload, from
        // leaving duplicate timers running.
        stopTasks();

        int interval = plugin.getConfigManager().getCheckIntervalTicks();
        
        // The capture loop uses the configured check interval as both its initial delay and its
        // period. Each run counts as one capture second further down.
        tickTask = Bukkit.getScheduler().runTaskTimer(plugin, this::tickThrones, interval, interval);
        
        // Tick de rotation toutes les 2 ticks (10 fois par seconde)
        rotateTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            plugin.getDisplayManager().tickRotation();
        }, 20L, 2L);

        // Tick de mise à jour de la BossBar toutes les 2 ticks (10 fois par seconde)
        subTickTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Throne throne : thrones.values()) {
                if (throne.isEnabled() && throne.isConfigured()) {
                    plugin.getBossBarManager().updateBossBar(throne);
                }
            }
        }, 10L, 2L);
    }

    /**
     * Stoppe les tâches cycliques.
     */
    public void stopTasks() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (rotateTask != null) {
            rotateTask.cancel();
            rotateTask = null;
        }
        if (subTickTask != null) {
            subTickTask.cancel();
            subTickTask = null;
        }
    }

    /**
     * Crée et enregistre un nouveau trône vierge.
     * Les tiers de récompenses par défaut sont lus depuis la configuration (section default_throne_settings).
     */
    public Throne createThrone(String name) {
        // Names that differ only in case collide here, and the caller gets null instead of a
        // throne.
        if (thrones.containsKey(name.toLowerCase())) {
            return null; // Existe déjà
        }

        Throne throne = new Throne(name);
        
        // Charger les paramètres par défaut (repli sur default_totem_settings)
        ConfigurationSection defSec = plugin.getConfig().getConfigurationSection("default_throne_settings");
        // When default_throne_settings is missing, the default_totem_settings section is used
        // instead. If both are missing, the throne keeps its constructor defaults and gets no
        // reward tiers.
        if (defSec == null) {
            defSec = plugin.getConfig().getConfigurationSection("default_totem_settings");
        }
        
        if (defSec != null) {
            throne.setEnabled(defSec.getBoolean("enabled", true));
            throne.setIntervalSeconds(defSec.getInt("interval_seconds", 10));
            throne.setFloatingItem(defSec.getString("floating_item", "NETHER_STAR"));
            
            ConfigurationSection rewardsSec = defSec.getConfigurationSection("rewards_by_online_players");
            if (rewardsSec != null) {
                // Each child section becomes one tier, added in key order. A missing min_players
                // reads as 0 and a missing max_players as 1000. distributeReward later takes the
                // first tier that matches, so this order matters when ranges overlap.
                for (String key : rewardsSec.getKeys(false)) {
                    ConfigurationSection tierSec = rewardsSec.getConfigurationSection(key);
                    if (tierSec != null) {
                        int min = tierSec.getInt("min_players", 0);
                        int max = tierSec.getInt("max_players", 1000);
                        List<String> cmds = tierSec.getStringList("commands");
                        List<String> msgs = tierSec.getStringList("messages");
                        throne.addRewardTier(new RewardTier(key, min, max, cmds, msgs));
                    }
                }
            }
        }

        // The throne is registered before it is saved, so it is already visible to the tick loop
        // when the file is written.
        registerThrone(throne);
        plugin.getDataStorage().saveThroneFile(throne);
        return throne;
    }

    /**
     * Enregistre un trône existant dans la map centrale.
     */
    public void registerThrone(Throne throne) {
        // Putting under an existing lower-cased name silently replaces that throne. The display
        // and BossBar are only drawn once a hologram location exists.
        thrones.put(throne.getName().toLowerCase(), throne);
        if (throne.getHologramLocation() != null) {
            plugin.getDisplayManager().updateDisplay(throne);
            plugin.getBossBarManager().updateBossBar(throne);
        }
    }

    /**
     * Supprime définitivement un trône du système.
     */
    public boolean deleteThrone(String name) {
        // The lookup is case-insensitive, but cleanup uses the stored throne's own name, which is
        // the id the display, BossBar and storage managers were given.
        Throne throne = thrones.remove(name.toLowerCase());
        if (throne != null) {
            plugin.getDisplayManager().removeDisplay(throne.getName());
            plugin.getBossBarManager().removeBossBar(throne.getName());
            plugin.getDataStorage().deleteThroneFile(throne.getName());
            return true;
        }
        return false;
    }

    /**
     * Réinitialise la capture d'un trône et son affichage.
     */
    public void resetThrone(Throne throne) {
        if (throne == null) return;
        throne.resetCapture();
        
        // Réinitialiser la progression de la BossBar
        plugin.getBossBarManager().resetProgress(throne.getName());
        // The display and BossBar are redrawn after the capture and progress are cleared, so they
        // show the reset state right away.
        plugin.getDisplayManager().updateDisplay(throne);
        plugin.getBossBarManager().updateBossBar(throne);
    }

    /**
     * Retourne un trône par son nom.
     */
    public Throne getThrone(String name) {
        if (name == null) return null;
        return thrones.get(name.toLowerCase());
    }

    /**
     * Retourne tous les trônes enregistrés.
     */
    public Collection<Throne> getThrones() {
        // Returns the live values view of the concurrent map, so later additions and removals show
        // through it.
        return thrones.values();
    }

    /**
     * Compte le nombre de trônes configurés et activés sur tout le serveur.
     */
    public int getActiveThronesCount() {
        int count = 0;
        for (Throne throne : thrones.values()) {
            if (throne.isEnabled() && throne.isConfigured()) count++;
        }
        return count;
    }

    /**
     * Le tick principal de capture appelé périodiquement.
     */
    private void tickThrones() {
        // The allowed game modes and the online count are read once per run. Every throne in this
        // run uses the same snapshot, and the count is what reward tiers are matched against.
        List<String> allowedGamemodes = plugin.getConfigManager().getAllowedGamemodes();
        int onlinePlayersCount = Bukkit.getOnlinePlayers().size();

        for (Throne throne : thrones.values()) {
            // Enabled but unconfigured thrones, and disabled ones, fall to the else branch at the
            // end and are only marked DISABLED.
            if (throne.isEnabled() && throne.isConfigured()) {
                
                // 1. Vérifier l'horaire du planificateur
                if (!plugin.getThroneScheduler().isThroneActiveBySchedule(throne)) {
                    // Outside its schedule a throne loses its capture and is skipped entirely for
                    // this run, including border particles.
                    throne.resetCapture();
                    throne.setStatus(ThroneStatus.DISABLED);
                    plugin.getDisplayManager().updateDisplay(throne);
                    continue;
                }

                // 1.1 Dessiner les particules de bordure de la zone
                boolean particlesEnabled = throne.getZoneParticlesEnabled() != null ? throne.getZoneParticlesEnabled() : plugin.getConfig().getBoolean("settings.zone_particles.enabled", true);
                // Each zone-particle setting uses the throne's own value when it is non-null and
                // the global settings.zone_particles value otherwise. The same
                // per-throne-then-global pattern recurs for team mode, contest reset, pushback and
                // glow.
                if (particlesEnabled && throne.getZone() != null) {
                    String pType = throne.getZoneParticlesType() != null ? throne.getZoneParticlesType() : plugin.getConfig().getString("settings.zone_particles.type", "FLAME");
                    int pAmount = throne.getParticleAmount() != null ? throne.getParticleAmount() : plugin.getConfig().getInt("settings.zone_particles.amount", 5);
                    ParticleUtil.spawnZoneBorder(throne.getZone(), pType, pAmount);
                }

                // 2. Lister les joueurs dans la zone dynamique
                List<Player> playersInside = new ArrayList<>();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // A player counts only when alive, in an allowed game mode (an empty list
                    // allows all modes), and located inside the zone.
                    if (player.isOnline() && !player.isDead()) {
                        if (allowedGamemodes.isEmpty() || allowedGamemodes.contains(player.getGameMode().name())) {
                            if (throne.getZone().contains(player.getLocation())) {
                                // A banned player found in the zone is knocked back and messaged
                                // on every run and is never counted. A banned player cannot
                                // contest or capture.
                                ThroneBanEntry ban = plugin.getBanManager().getActiveBan(player.getUniqueId(), throne.getName());
                                if (ban != null) {
                                    ejectBannedPlayer(player, throne, ban);
                                    continue;
                                }
                                playersInside.add(player);
                            }
                        }
                    }
                }

                // 2.1 Mettre à jour la métrique de joueurs dans la zone
                throne.setPlayersInZone(playersInside.size());

                // 3. Conflits, Clans, Dégâts, AFK ou Vide
                TeamModeConfig throneTeamMode = throne.getTeamModeConfig();
                // Team mode only matters with two or more players inside. With one player the
                // capture branch runs either way, and isSameTeam stays false.
                boolean isTeamMode = throneTeamMode != null ? throneTeamMode.isEnabled() : plugin.getConfig().getBoolean("settings.team_mode.enabled", false);
                boolean isSameTeam = false;
                String teamIdentifier = null;

                if (isTeamMode && playersInside.size() >= 2) {
                    String placeholder = throneTeamMode != null && throneTeamMode.getPlaceholder() != null ? throneTeamMode.getPlaceholder() : plugin.getConfig().getString("settings.team_mode.placeholder", "%vault_group%");
                    Set<String> teamsInZone = new HashSet<>();
                    
                    for (Player p : playersInside) {
                        // Without PlaceholderAPI this returns null, so each player becomes a
                        // separate side and any two players contest.
                        String teamVal = resolveTeamPlaceholder(p, placeholder);
                        if (teamVal != null && !teamVal.isEmpty()) {
                            teamsInZone.add(teamVal.toLowerCase());
                            // teamIdentifier ends as the last non-empty team value seen, in its
                            // original case. It is only used for the display name once every
                            // player in the zone resolved to that same team.
                            teamIdentifier = teamVal;
                        } else {
                            // A player without a team is a side of their own.
                            teamsInZone.add(p.getUniqueId().toString());
                        }
                    }
                    
                    // A per-throne maximum is used only when it is above 0. Otherwise the global
                    // value applies, defaulting to 5.
                    int maxTeamPlayers = throneTeamMode != null && throneTeamMode.getMaxTeamPlayers() > 0 ? throneTeamMode.getMaxTeamPlayers() : plugin.getConfig().getInt("settings.team_mode.max_team_players", 5);
                    
                    // S'il n'y a qu'une seule équipe dans la zone et que le nombre de coéquipiers est cohérent
                    if (teamsInZone.size() == 1 && playersInside.size() <= maxTeamPlayers) {
                        // A single team with more members inside than the maximum is treated as
                        // contested. For example, 6 teammates against a limit of 5 is not a team
                        // hold.
                        isSameTeam = true;
                    }
                }

                // An empty zone clears the capture and BossBar progress. Only an online former
                // controller is told the capture was lost.
                if (playersInside.isEmpty()) {
                    // Si le joueur qui contrôlait jusqu'à présent part, on notifie spécifiquement
                    if (throne.getControllerUuid() != null) {
                        Player oldPlayer = Bukkit.getPlayer(throne.getControllerUuid());
                        if (oldPlayer != null && oldPlayer.isOnline()) {
                            plugin.getMessageManager().sendMessage(oldPlayer, "capture_lost", "throne", throne.getName());
                        }
                    }
                    throne.resetCapture();
                    plugin.getBossBarManager().resetProgress(throne.getName());
                    
                } else if (playersInside.size() >= 2 && !isSameTeam) {
                    // Gestion de la contestation (Zone partagée)
                    Boolean throneResetOnContest = throne.getBossBarConfig() != null ? throne.getBossBarConfig().getResetOnContest() : null;
                    // With reset enabled, which is the default, every contested run restarts the
                    // reward countdown, so nobody earns a reward while the zone stays shared.
                    if (throneResetOnContest != null ? throneResetOnContest : plugin.getConfig().getBoolean("bossbar.reset_on_contest", true)) {
                        throne.resetRewardCountdown();
                        plugin.getBossBarManager().resetProgress(throne.getName());
                    }
                    
                    // Messages, sounds and titles fire only on the run the status changes to
                    // CONTESTED, not on every contested run.
                    if (throne.getStatus() != ThroneStatus.CONTESTED) {
                        throne.setStatus(ThroneStatus.CONTESTED);
                        
                        String soundName = plugin.getConfigManager().getContestedSound();
                        for (Player p : playersInside) {
                            plugin.getMessageManager().sendMessage(p, "capture_contested", "throne", throne.getName());
                            SoundUtil.playSound(p, soundName, 1.0f, 0.8f);
                            
                            if (plugin.getConfigManager().isTitlesEnabled()) {
                                String title = plugin.getConfig().getString("settings.titles.contested.title", "&c&l⚔ CONTESTÉ !");
                                String sub = plugin.getConfig().getString("settings.titles.contested.subtitle", "&cUn rival est entré dans la zone !");
                                TitleUtil.sendTitle(p, title, sub, 5, 30, 10);
                            }
                        }
                    }

                    // Ejection Pushback en cas de contestation
                    boolean pushbackEnabled = throne.getPushbackEnabled() != null ? throne.getPushbackEnabled() : plugin.getConfig().getBoolean("settings.pushback.enabled", false);
                    // Pushback only moves non-controllers. When nobody controls the throne yet,
                    // handlePushbackInvaders returns without pushing anyone.
                    if (pushbackEnabled) {
                        handlePushbackInvaders(throne, playersInside);
                    }
                    
                } else {
                    // Un seul joueur (ou une seule équipe cohérente) dans la zone -> Tick
                    Player primaryPlayer = playersInside.get(0);
                    
                    // Gestion AFK Anti-cheat
                    plugin.getAntiAfkManager().updatePlayer(primaryPlayer);
                    // updatePlayer feeds the current position right before checkAfk reads it. Only
                    // the first listed player is checked, and an AFK result stops all progress for
                    // the run while keeping the controller.
                    if (plugin.getAntiAfkManager().checkAfk(primaryPlayer)) {
                        throne.setStatus(ThroneStatus.WAITING);
                    } else if (plugin.getPlayerDamageManager().isInDamageCooldown(primaryPlayer)) {
                        // Gestion Cooldown de dégâts
                        int remaining = plugin.getPlayerDamageManager().getRemainingSeconds(primaryPlayer);
                        // The damage notice, with the remaining seconds, is sent only when the
                        // status first becomes DAMAGED. Capture time does not advance while the
                        // cooldown lasts.
                        if (throne.getStatus() != ThroneStatus.DAMAGED) {
                            throne.setStatus(ThroneStatus.DAMAGED);
                            plugin.getMessageManager().sendMessage(primaryPlayer, "capture_damaged", "throne", throne.getName(), "seconds", remaining);
                        }
                    } else {
                        // On résout le nom d'affichage du contrôleur de la capture
                        String controllerDisplayName = isSameTeam ? "Équipe " + teamIdentifier : primaryPlayer.getName();
                        
                        // Le joueur (ou son équipe) contrôle la zone
                        if (throne.getControllerUuid() != null && throne.getControllerUuid().equals(primaryPlayer.getUniqueId())) {
                            // The controller is identified by the UUID of the first listed player,
                            // whose position follows Bukkit.getOnlinePlayers() order. If that
                            // first player is unchanged, capturing just continues.
                            throne.setStatus(ThroneStatus.CAPTURING);
                        } else {
                            // Changement de contrôleur
                            throne.setController(primaryPlayer.getUniqueId(), controllerDisplayName);
                            // A new controller restarts the BossBar cycle at intervalSeconds in
                            // milliseconds, for example 10 s becomes 10000 ms. The start message,
                            // sound and title go only to that first player.
                            throne.setStatus(ThroneStatus.CAPTURING);
                            
                            // Réinitialiser la BossBar au délai de base lors d'un changement de contrôleur
                            plugin.getBossBarManager().startNewCycle(throne.getName(), throne.getIntervalSeconds() * 1000L);
                            
                            plugin.getMessageManager().sendMessage(primaryPlayer, "capture_started", "throne", throne.getName());
                            
                            String startSound = plugin.getConfigManager().getCaptureStartSound();
                            SoundUtil.playSound(primaryPlayer, startSound, 1.0f, 1.0f);
                            
                            if (plugin.getConfigManager().isTitlesEnabled()) {
                                String title = plugin.getConfig().getString("settings.titles.capture_start.title", "&6&l👑 TRÔNE");
                                String sub = plugin.getConfig().getString("settings.titles.capture_start.subtitle", "&eRègne sur &6{throne_name} &ecommencé !").replace("{throne_name}", throne.getName());
                                TitleUtil.sendTitle(primaryPlayer, title, sub, 5, 30, 10);
                            }
                        }
                        
                        // Application de l'effet brillance (Glow Effect)
                        boolean glowEnabled = throne.getGlowEffectEnabled() != null ? throne.getGlowEffectEnabled() : plugin.getConfig().getBoolean("settings.glow_effect.enabled", true);
                        // Glow goes to every player inside, so a whole team glows during a team
                        // hold.
                        if (glowEnabled) {
                            applyGlowing(playersInside);
                        }
                        
                        // Tick de progression
                        throne.incrementCaptureSeconds();
                        
                        // Gains XP & statistiques
                        for (Player p : playersInside) {
                            // Gains XP d'Élévation
                            plugin.getLevelManager().addXp(p, 1);
                            
                            // Mettre à jour les données (secondes, capture max)
                            PlayerThroneData pData = plugin.getDataStorage().getPlayerData(p.getUniqueId(), p.getName());
                            // Every player inside gets one second added and a longest-capture
                            // update from the throne's current capture count. The leaderboards are
                            // then recomputed on every capturing run.
                            pData.addSeconds(1);
                            pData.updateLongestCapture(throne.getCurrentCaptureSeconds());
                        }
                        
                        // Actualiser les classements
                        plugin.getLeaderboardManager().updateAll();
                        
                        // The countdown drops by one per capturing run, and the check below pays
                        // out once it reaches 0 or less.
                        throne.decrementRewardCountdown();
                        
                        // Vérifier si un jalon (Milestone Reward) est atteint
                        checkMilestoneRewards(throne, playersInside, throne.getCurrentCaptureSeconds());
                        
                        // Émettre des flammes au-dessus de l'hologramme du trône toutes les 3 secondes de capture
                        if (plugin.getConfigManager().isParticlesEnabled() && throne.getHologramLocation() != null) {
                            // Flames appear on capture seconds 3, 6, 9 and so on. Any failure
                            // while playing the effect is swallowed so the tick continues.
                            if (throne.getCurrentCaptureSeconds() % 3 == 0) {
                                Location loc = throne.getHologramLocation().clone().add(0, 0.2, 0);
                                try {
                                    loc.getWorld().playEffect(loc, Effect.MOBSPAWNER_FLAMES, 0);
                                } catch (Exception ignored) {}
                            }
                        }

                        // Vérifier si les récompenses doivent être distribuées (Individuellement par joueur)
                        if (throne.getNextRewardCountdown() <= 0) {
                            // Each player inside is rewarded separately with the same online-count
                            // snapshot. A team hold therefore pays every member.
                            for (Player p : playersInside) {
                                PlayerThroneData data = plugin.getDataStorage().getPlayerData(p.getUniqueId(), p.getName());
                                distributeReward(throne, p, onlinePlayersCount, data);
                            }
                            // After the payout the countdown and the BossBar cycle both restart
                            // from the throne's base interval.
                            throne.resetRewardCountdown();
                            
                            // Redémarrer le cycle de la BossBar avec l'intervalle de base
                            plugin.getBossBarManager().startNewCycle(throne.getName(), throne.getIntervalSeconds() * 1000L);
                        }
                    }
                }
                // Every enabled, configured throne that was not skipped by the schedule check has
                // its display refreshed at the end of its run, whatever branch it took.
                plugin.getDisplayManager().updateDisplay(throne);
            } else {
                throne.setStatus(ThroneStatus.DISABLED);
                plugin.getDisplayManager().updateDisplay(throne);
            }
        }
    }

    private String resolveTeamPlaceholder(Player player, String placeholder) {
        // Returns the placeholder text with values filled in through PlaceholderAPI when that
        // plugin is enabled. Otherwise it returns null, which the caller treats as having no team.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return PlaceholderAPI.setPlaceholders(player, placeholder);
        }
        return null;
    }

    private void applyGlowing(List<Player> players) {
        for (Player p : players) {
            try {
                // Glowing lasts 40 ticks with no ambient flag or particles, and it is reapplied on
                // every capturing run. Any error is swallowed per player so the others still get
                // the effect.
                p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 40, 0, false, false), true);
            } catch (Throwable ignored) {}
        }
    }

    private void ejectBannedPlayer(Player player, Throne throne, ThroneBanEntry ban) {
        // The push points away from the zone center. If the throne has no zone, the player's own
        // location is the center.
        Location center = throne.getZone() != null ? throne.getZone().getCenter(player.getWorld()) : player.getLocation();
        // The horizontal direction is normalised, the vertical part is fixed at 0.4, and the whole
        // vector is scaled by 1.5.
        Vector push = player.getLocation().toVector().subtract(center.toVector()).normalize().setY(0.4).multiply(1.5);
        player.setVelocity(push);
        
        String remaining = DurationParser.formatRemaining(ban.getExpiresAt());
        player.sendMessage(ColorUtil.color("&c&l[pThrone] &cVous êtes banni de ce trône !"));
        player.sendMessage(ColorUtil.color("&7Raison : &e" + ban.getReason()));
        player.sendMessage(ColorUtil.color("&7Temps restant : &b" + remaining));
    }

    private void handlePushbackInvaders(Throne throne, List<Player> playersInside) {
        // Without a controller there is no one to defend, so nobody is pushed.
        if (throne.getControllerUuid() == null) return;
        double intensity = throne.getPushbackIntensity() != null ? throne.getPushbackIntensity() : plugin.getConfig().getDouble("settings.pushback.intensity", 1.2);
        
        // The zone center is taken in the first listed player's world.
        Location center = throne.getZone().getCenter(playersInside.get(0).getWorld());
        
        for (Player p : playersInside) {
            if (!p.getUniqueId().equals(throne.getControllerUuid())) {
                // Invader : push out
                Vector push = p.getLocation().toVector().subtract(center.toVector()).normalize().setY(0.35).multiply(intensity);
                p.setVelocity(push);
                SoundUtil.playSound(p, "BLOCK_NOTE_BLOCK_BASS", 1.0f, 0.5f);
            }
        }
    }

    private void checkMilestoneRewards(Throne throne, List<Player> players, long seconds) {
        // Per-throne milestones take precedence. The global milestone_rewards section is read only
        // when the throne has none.
        if (throne != null && !throne.getMilestoneRewards().isEmpty()) {
            for (MilestoneReward m : throne.getMilestoneRewards()) {
                // Capture seconds rise by exactly one per capturing run, so an exact match fires
                // each milestone once per capture. It fires again only after a reset brings the
                // count back below that value.
                if (m.getSeconds() == seconds) {
                    for (Player p : players) {
                        for (String cmd : m.getCommands()) {
                            String parsed = cmd.replace("%player%", p.getName())
                                               .replace("%throne%", throne.getName())
                                               .replace("%seconds%", String.valueOf(seconds));
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
                        }
                        for (String msg : m.getMessages()) {
                            String parsed = msg.replace("%player%", p.getName())
                                               .replace("%throne%", throne.getName())
                                               .replace("%seconds%", String.valueOf(seconds));
                            p.sendMessage(ColorUtil.color(parsed));
                        }
                    }
                    // Fireworks spawn once per matched milestone, not once per player.
                    if (throne.getHologramLocation() != null) {
                        FireworkUtil.spawnCelebration(throne.getHologramLocation());
                    }
                }
            }
            // Returning here keeps the global milestones from also firing for a throne that has
            // its own.
            return;
        }
        
        // The global section is re-read from the config on every call, so edits apply without
        // restarting the task.
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("milestone_rewards");
        if (sec == null) return;
        
        for (String key : sec.getKeys(false)) {
            ConfigurationSection mSec = sec.getConfigurationSection(key);
            if (mSec != null) {
                // A missing seconds key reads as 0.
                long reqSec = mSec.getLong("seconds", 0);
                if (reqSec == seconds) {
                    List<String> cmds = mSec.getStringList("commands");
                    List<String> msgs = mSec.getStringList("messages");
                    
                    for (Player p : players) {
                        for (String cmd : cmds) {
                            String parsed = cmd.replace("%player%", p.getName())
                                               .replace("%throne%", throne.getName())
                                               .replace("%seconds%", String.valueOf(seconds));
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
                        }
                        for (String msg : msgs) {
                            String parsed = msg.replace("%player%", p.getName())
                                               .replace("%throne%", throne.getName())
                                               .replace("%seconds%", String.valueOf(seconds));
                            p.sendMessage(ColorUtil.color(parsed));
                        }
                    }
                    
                    // Spawn a special celebration
                    if (throne.getHologramLocation() != null) {
                        FireworkUtil.spawnCelebration(throne.getHologramLocation());
                    }
                }
            }
        }
    }

    /**
     * Distribue la récompense configurée pour un trône.
     */
    private void distributeReward(Throne throne, Player player, int onlineCount, PlayerThroneData data) {
        // Incrémenter le compteur de récompenses globales du joueur
        data.incrementRewards();

        // Lecture et lancement du son de fin de cycle
        String soundName = plugin.getConfigManager().getRewardSound();
        SoundUtil.playSound(player, soundName, 1.0f, 1.2f);
        
        // Lancer la célébration pyrotechnique si activée
        if (plugin.getConfigManager().isFireworksEnabled() && throne.getHologramLocation() != null) {
            FireworkUtil.spawnCelebration(throne.getHologramLocation());
        }
        
        // Titre de succès de cycle
        if (plugin.getConfigManager().isTitlesEnabled()) {
            String title = plugin.getConfig().getString("settings.titles.reward.title", "&a&l★ RÉCOMPENSE ★");
            String sub = plugin.getConfig().getString("settings.titles.reward.subtitle", "&7Vous avez conservé le trône &e{throne_name} &7!").replace("{throne_name}", throne.getName());
            TitleUtil.sendTitle(player, title, sub, 5, 35, 10);
        }

        RewardTier selectedTier = null;

        // Tiers are scanned in list order and the first one whose appliesTo matches wins. If none
        // matches, the generic reward message below is sent instead.
        for (RewardTier tier : throne.getRewardTiers()) {
            if (tier.appliesTo(onlineCount)) {
                selectedTier = tier;
                break;
            }
        }

        if (selectedTier != null) {
            for (String cmd : selectedTier.getCommands()) {
                // Commands run as the console. %throne% and %totem% both become the throne name,
                // and %online% is the player count taken at the start of the tick.
                String parsed = cmd
                        .replace("%player%", player.getName())
                        .replace("%throne%", throne.getName())
                        .replace("%totem%", throne.getName())
                        .replace("%online%", String.valueOf(onlineCount));
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
            }
            for (String msg : selectedTier.getMessages()) {
                String parsed = msg
                        .replace("%player%", player.getName())
                        .replace("%throne%", throne.getName())
                        .replace("%totem%", throne.getName())
                        .replace("%online%", String.valueOf(onlineCount));
                player.sendMessage(ColorUtil.color(parsed));
            }
        } else {
            // With no matching tier the player still gets the reward count, sound, fireworks and
            // title from above, plus this generic message.
            plugin.getMessageManager().sendMessage(player, "reward_received", "throne", throne.getName());
        }
    }

    /**
     * Relie les trônes à leurs mondes et rafraîchit leur affichage.
     */
    public void rebindWorlds() {
        for (Throne throne : thrones.values()) {
            // Every throne is rebound, but only enabled ones with a hologram location get their
            // display and BossBar redrawn.
            throne.rebindWorld();
            if (throne.isEnabled() && throne.getHologramLocation() != null) {
                plugin.getDisplayManager().updateDisplay(throne);
                plugin.getBossBarManager().updateBossBar(throne);
            }
        }
    }

    /**
     * Nettoie l'intégralité des trônes.
     */
    public void clearThrones() {
        // Only the in-memory entries, their displays and BossBars are dropped. Unlike
        // deleteThrone, this never calls deleteThroneFile.
        for (Throne throne : thrones.values()) {
            plugin.getDisplayManager().removeDisplay(throne.getName());
            plugin.getBossBarManager().removeBossBar(throne.getName());
        }
        thrones.clear();
    }
}
