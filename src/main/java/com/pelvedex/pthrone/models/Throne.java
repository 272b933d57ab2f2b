package com.pelvedex.pthrone.models;

import com.pelvedex.pthrone.utils.LocationSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Représente un trône configuré dans le plugin.
 */
public class Throne {

    private final String name;
    private boolean enabled;

    /** Position 1 de la zone (coin opposé) */
    private Location pos1;

    /** Position 2 de la zone (coin opposé) */
    private Location pos2;

    /** Zone de détection calculée depuis pos1 et pos2 */
    private ThroneZone zone;

    /** Position de l'hologramme */
    private Location hologramLocation;

    /** Données brutes avant résolution du monde (pour contourner le chargement tardif des mondes) */
    private String rawPos1;
    private String rawPos2;
    private String rawHologramLocation;

    /** Material de l'item flottant (nom enum, ex "NETHER_STAR") */
    private String floatingItem;

    /** ItemStack complet (avec enchantement, lore, texture, modèle custom) de l'hologramme */
    private ItemStack floatingItemStack;

    /** Intervalle de récompense en secondes */
    private int intervalSeconds;

    /** Liste des tiers de récompenses */
    private final List<RewardTier> rewardTiers;

    /** Récompenses de milestone (uniques, déclenchées par durée cumulée joueur/trône) */
    private final List<MilestoneReward> milestoneRewards;

    /** Format de l'hologramme (lignes) */
    private List<String> hologramFormat;

    /** Configuration de planification du trône */
    private ScheduleConfig scheduleConfig;

    /** Configuration du mode Équipe (null = mode désactivé, capture solo) */
    private TeamModeConfig teamModeConfig;

    // ── Overrides visuels par trône (null = utilise la valeur globale du config.yml) ──

    /** Effet glow */
    private Boolean glowEffectEnabled;

    /** Particules délimitant la zone de capture */
    private Boolean zoneParticlesEnabled;

    /** Type de particule utilisé pour la zone */
    private String zoneParticlesType;

    /** Densité de particules */
    private Integer particleAmount;

    /** Item flottant au centre de la zone */
    private Boolean floatingItemEnabled;

    /** Animation de l'item flottant */
    private String floatingItemAnimation;

    /** Pushback (repoussement) */
    private Boolean pushbackEnabled;

    /** Intensité du pushback */
    private Double pushbackIntensity;

    /** Boss bar spécifique à ce trône (null = utilise la config globale du plugin) */
    private ThroneBossBarConfig bossBarConfig;

    /** Texte de boss bar spécifique à ce trône (null = config globale) */
    private String bossBarText;

    /** État actuel du trône */
    private ThroneStatus status;

    /** UUID du joueur qui contrôle le trône */
    private UUID controllerUuid;

    /** Nom du joueur qui contrôle le trône */
    private String controllerName;

    /** Nombre de secondes que le contrôleur actuel capture sans interruption */
    private long currentCaptureSeconds;

    /** Prochain countdown avant la prochaine récompense */
    private int nextRewardCountdown;

    public Throne(String name) {
        this.name = name;
        // A new throne is enabled and waiting, with no controller and a countdown matching the 10
        // second interval.
        this.enabled = true;
        this.status = ThroneStatus.WAITING;
        this.controllerUuid = null;
        this.controllerName = null;
        this.currentCaptureSeconds = 0;
        this.nextRewardCountdown = 10;
        this.floatingItem = "NETHER_STAR";
        this.floatingItemStack = null;
        this.intervalSeconds = 10;
        this.rewardTiers = new ArrayList<>();
        this.milestoneRewards = new ArrayList<>();
        // Wrapped in an ArrayList because Arrays.asList is fixed-size; callers can then add or
        // remove lines.
        this.hologramFormat = new ArrayList<>(Arrays.asList(
            "&c&lTRÔNE",
            "&7Seigneur : &c&l{controller}",
            "&7Règne : &e{time_captured}",
            "&7Prochaine etap : &c{next_reward_in}s"
        ));
        this.scheduleConfig = null;
        this.teamModeConfig = null;
        // Les overrides visuels sont null par défaut → utilisent la config globale
        this.glowEffectEnabled = null;
        this.zoneParticlesEnabled = null;
        this.zoneParticlesType = null;
        this.particleAmount = null;
        this.floatingItemEnabled = null;
        this.floatingItemAnimation = null;
        this.pushbackEnabled = null;
        this.pushbackIntensity = null;
        this.bossBarConfig = null;
        this.bossBarText = null;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabling also clears the controller and capture time; enabling always returns to WAITING,
     * whatever the prior status was.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.status = ThroneStatus.DISABLED;
            // resetCapture only sets WAITING while enabled, so the DISABLED status set above is
            // kept.
            resetCapture();
        } else {
            this.status = ThroneStatus.WAITING;
        }
    }

    public Location getPos1() {
        // A Location whose world was not loaded yet is resolved again from the raw string on each
        // access.
        if (pos1 == null || pos1.getWorld() == null) {
            rebindWorld();
        }
        return pos1;
    }

    public void setPos1(Location pos1) {
        // Only a non-null Location refreshes the raw string; passing null leaves the old raw
        // value, which rebindWorld can use to restore pos1.
        this.pos1 = pos1;
        if (pos1 != null) {
            this.rawPos1 = LocationSerializer.serialize(pos1);
        }
        // The zone is rebuilt at once so it follows the new corner.
        updateZone();
    }

    /** Données brutes « world,x,y,z » */
    public String getRawPos1() {
        return rawPos1;
    }

    public void setRawPos1(String rawPos1) {
        this.rawPos1 = rawPos1;
        // If the world is not loaded yet, pos1 stays as before and a later getter call tries
        // again.
        rebindWorld(); // tente la résolution immédiate si le monde est déjà chargé
    }

    public Location getPos2() {
        if (pos2 == null || pos2.getWorld() == null) {
            rebindWorld();
        }
        return pos2;
    }

    public void setPos2(Location pos2) {
        this.pos2 = pos2;
        if (pos2 != null) {
            this.rawPos2 = LocationSerializer.serialize(pos2);
        }
        updateZone();
    }

    /** Données brutes « world,x,y,z » */
    public String getRawPos2() {
        return rawPos2;
    }

    public void setRawPos2(String rawPos2) {
        this.rawPos2 = rawPos2;
        rebindWorld(); // tente la résolution immédiate si le monde est déjà chargé
    }

    public ThroneZone getZone() {
        // Créer la zone si elle n'existe pas encore mais que les positions sont chargées
        if (zone == null) {
            updateZone();
        }
        return zone;
    }

    /**
     * Re-résout les Location depuis les chaînes brutes maintenant que les mondes
     * sont chargés.
     */
    public void rebindWorld() {
        // Empty or null raw strings are skipped, and a failed deserialize keeps the previous
        // Location rather than clearing it.
        if (rawPos1 != null && !rawPos1.isEmpty()) {
            Location loc = LocationSerializer.deserialize(rawPos1);
            if (loc != null) {
                this.pos1 = loc;
            }
            // Si la résolution échoue (monde non encore chargé), on garde l'ancien pos1
        }
        if (rawPos2 != null && !rawPos2.isEmpty()) {
            Location loc = LocationSerializer.deserialize(rawPos2);
            if (loc != null) {
                this.pos2 = loc;
            }
        }
        if (rawHologramLocation != null && !rawHologramLocation.isEmpty()) {
            Location loc = LocationSerializer.deserialize(rawHologramLocation);
            if (loc != null) {
                this.hologramLocation = loc;
            }
        }
        // Tenter de reconstruire la zone (si les deux positions sont résolues)
        updateZone();
    }

    /**
     * Crée la zone depuis pos1 et pos2 si elles ont le même monde valide,
     * sinon depuis les données brutes.
     */
    private void updateZone() {
        // Cas 1 : les deux Location sont résolues avec un monde valide
        if (pos1 != null && pos2 != null &&
            pos1.getWorld() != null && pos2.getWorld() != null &&
            pos1.getWorld().getName().equals(pos2.getWorld().getName())) {
            zone = new ThroneZone(pos1, pos2);
            return;
        }

        // Cas 2 : fallback direct sur les données brutes ; sans zone valide, plus de zone
        zone = null;
        if (rawPos1 != null && rawPos2 != null) {
            String w1 = LocationSerializer.getWorldName(rawPos1);
            String w2 = LocationSerializer.getWorldName(rawPos2);

            // World names are compared ignoring case here, unlike the exact comparison in the
            // first case.
            if (w1 != null && w1.equalsIgnoreCase(w2)) {
                // Extraire les coordonnées directement depuis la chaîne
                // Format : "world,x,y,z"
                String[] p1 = rawPos1.split(",");
                String[] p2 = rawPos2.split(",");

                // Fewer than four fields leaves no zone, without throwing.
                if (p1.length >= 4 && p2.length >= 4) {
                    try {
                        double x1 = Double.parseDouble(p1[1].trim().replace(',', '.'));
                        double y1 = Double.parseDouble(p1[2].trim().replace(',', '.'));
                        double z1 = Double.parseDouble(p1[3].trim().replace(',', '.'));
                        double x2 = Double.parseDouble(p2[1].trim().replace(',', '.'));
                        double y2 = Double.parseDouble(p2[2].trim().replace(',', '.'));
                        double z2 = Double.parseDouble(p2[3].trim().replace(',', '.'));

                        // Constructeur par nom de monde, sans Location résolue
                        zone = new ThroneZone(w1, x1, y1, z1, x2, y2, z2);
                    } catch (Exception e) {
                        // Si le parsing échoue, laisser zone à null (sera réessayé plus tard)
                    }
                }
            }
        }
    }

    public Location getHologramLocation() {
        if (hologramLocation == null || hologramLocation.getWorld() == null) {
            rebindWorld();
        }
        return hologramLocation;
    }

    /**
     * Unlike setPos1, this does not call updateZone, since the hologram is not part of the zone.
     */
    public void setHologramLocation(Location hologramLocation) {
        this.hologramLocation = hologramLocation;
        if (hologramLocation != null) {
            this.rawHologramLocation = LocationSerializer.serialize(hologramLocation);
        }
    }

    /** Données brutes « world,x,y,z » */
    public String getRawHologramLocation() {
        return rawHologramLocation;
    }

    public void setRawHologramLocation(String rawHologramLocation) {
        this.rawHologramLocation = rawHologramLocation;
        rebindWorld(); // tente la résolution immédiate si le monde est déjà chargé
    }

    public String getFloatingItem() {
        return floatingItem;
    }

    public void setFloatingItem(String floatingItem) {
        this.floatingItem = floatingItem;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    /**
     * Changing the interval also restarts the countdown at the new value.
     */
    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
        this.nextRewardCountdown = intervalSeconds;
    }

    /**
     * Returns the live list; changes made by callers change this throne's tiers.
     */
    public List<RewardTier> getRewardTiers() {
        return rewardTiers;
    }

    public void addRewardTier(RewardTier tier) {
        rewardTiers.add(tier);
    }

    public void clearRewardTiers() {
        rewardTiers.clear();
    }

    public List<MilestoneReward> getMilestoneRewards() {
        return milestoneRewards;
    }

    public void addMilestoneReward(MilestoneReward reward) {
        milestoneRewards.add(reward);
    }

    public void clearMilestoneRewards() {
        milestoneRewards.clear();
    }

    public List<String> getHologramFormat() {
        return hologramFormat;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setHologramFormat(List<String> hologramFormat) {
        this.hologramFormat = hologramFormat;
    }

    public ScheduleConfig getScheduleConfig() {
        return scheduleConfig;
    }

    public void setScheduleConfig(ScheduleConfig scheduleConfig) {
        this.scheduleConfig = scheduleConfig;
    }

    public boolean isScheduleEnabled() {
        return scheduleConfig != null && scheduleConfig.isEnabled();
    }

    /**
     * Creating a schedule on first use defaults days and hours to "ALL".
     */
    public void setScheduleEnabled(boolean enabled) {
        if (scheduleConfig == null) {
            scheduleConfig = new ScheduleConfig(enabled, Arrays.asList("ALL"), Arrays.asList("ALL"));
        } else {
            scheduleConfig.setEnabled(enabled);
        }
    }

    // ── Team Mode ──

    public TeamModeConfig getTeamModeConfig() {
        return teamModeConfig;
    }

    public void setTeamModeConfig(TeamModeConfig teamModeConfig) {
        this.teamModeConfig = teamModeConfig;
    }

    public boolean isTeamModeEnabled() {
        return teamModeConfig != null && teamModeConfig.isEnabled();
    }

    public void setTeamModeEnabled(boolean enabled) {
        if (teamModeConfig == null) {
            // First use creates a config with the same defaults as TeamModeConfig's no-argument
            // constructor.
            teamModeConfig = new TeamModeConfig(enabled, "%vault_group%", 1, 5, 0.5);
        } else {
            teamModeConfig.setEnabled(enabled);
        }
    }

    /**
     * With no team config, these getters return the same defaults as a new TeamModeConfig.
     */
    public String getTeamModePlaceholder() {
        return teamModeConfig != null ? teamModeConfig.getPlaceholder() : "%vault_group%";
    }

    public int getTeamMinPlayers() {
        return teamModeConfig != null ? teamModeConfig.getMinTeamPlayers() : 1;
    }

    public int getTeamMaxPlayers() {
        return teamModeConfig != null ? teamModeConfig.getMaxTeamPlayers() : 5;
    }

    // ── Statut ──

    public ThroneStatus getStatus() {
        return status;
    }

    public void setStatus(ThroneStatus status) {
        this.status = status;
    }

    public UUID getControllerUuid() {
        return controllerUuid;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setController(UUID uuid, String name) {
        this.controllerUuid = uuid;
        this.controllerName = name;
    }

    public long getCurrentCaptureSeconds() {
        return currentCaptureSeconds;
    }

    public void incrementCaptureSeconds() {
        this.currentCaptureSeconds++;
    }

    public int getNextRewardCountdown() {
        return nextRewardCountdown;
    }

    public void setNextRewardCountdown(int nextRewardCountdown) {
        this.nextRewardCountdown = nextRewardCountdown;
    }

    public void decrementRewardCountdown() {
        this.nextRewardCountdown--;
    }

    /**
     * A zero or negative interval falls back to 10, so the countdown never restarts at or below
     * zero; resetCapture does not apply this fallback.
     */
    public void resetRewardCountdown() {
        this.nextRewardCountdown = intervalSeconds > 0 ? intervalSeconds : 10;
    }

    /** Nombre de joueurs actuellement dans la zone du trône */
    private int playersInZone = 0;

    public int getPlayersInZone() {
        return playersInZone;
    }

    public void setPlayersInZone(int playersInZone) {
        this.playersInZone = playersInZone;
    }

    /**
     * The status is changed only while enabled, so a disabled throne stays DISABLED.
     */
    public void resetCapture() {
        this.controllerUuid = null;
        this.controllerName = null;
        this.currentCaptureSeconds = 0;
        this.nextRewardCountdown = intervalSeconds;
        if (this.enabled) {
            this.status = ThroneStatus.WAITING;
        }
    }

    /**
     * Vérifie que le trône est entièrement configuré (zone + hologramme).
     * Utilise les Location OU les données brutes pour la vérification.
     */
    public boolean isConfigured() {
        // A zone is required even when both raw corners exist, since corners in different worlds
        // or bad coordinates never produce one.
        return (pos1 != null || rawPos1 != null) &&
               (pos2 != null || rawPos2 != null) &&
               zone != null &&
               (hologramLocation != null || rawHologramLocation != null);
    }

    // ── Overrides visuels par trône ──

    /** null = utilise config.yml global */
    public Boolean getGlowEffectEnabled() { return glowEffectEnabled; }
    public void setGlowEffectEnabled(Boolean glowEffectEnabled) { this.glowEffectEnabled = glowEffectEnabled; }

    public Boolean getZoneParticlesEnabled() { return zoneParticlesEnabled; }
    public void setZoneParticlesEnabled(Boolean zoneParticlesEnabled) { this.zoneParticlesEnabled = zoneParticlesEnabled; }

    public String getZoneParticlesType() { return zoneParticlesType; }
    public void setZoneParticlesType(String zoneParticlesType) { this.zoneParticlesType = zoneParticlesType; }

    public Boolean getFloatingItemEnabled() { return floatingItemEnabled; }
    public void setFloatingItemEnabled(Boolean floatingItemEnabled) { this.floatingItemEnabled = floatingItemEnabled; }

    public String getFloatingItemAnimation() { return floatingItemAnimation; }
    public void setFloatingItemAnimation(String floatingItemAnimation) { this.floatingItemAnimation = floatingItemAnimation; }

    public Boolean getPushbackEnabled() { return pushbackEnabled; }
    public void setPushbackEnabled(Boolean pushbackEnabled) { this.pushbackEnabled = pushbackEnabled; }

    public Double getPushbackIntensity() { return pushbackIntensity; }
    public void setPushbackIntensity(Double pushbackIntensity) { this.pushbackIntensity = pushbackIntensity; }

    /** ItemStack complet de l'item flottant (enchant, lore, texture, modèle custom, etc.) */
    public ItemStack getFloatingItemStack() { return floatingItemStack; }
    /**
     * A null stack clears the full stack but keeps the previous material name in floatingItem.
     */
    public void setFloatingItemStack(ItemStack floatingItemStack) {
        this.floatingItemStack = floatingItemStack;
        // Garder le nom court synchronisé
        if (floatingItemStack != null) {
            // Keeps floatingItem as the enum name of the stack's material, for example
            // "NETHER_STAR".
            this.floatingItem = floatingItemStack.getType().name();
        }
    }

    /** Densité de particules */
    public Integer getParticleAmount() { return particleAmount; }
    public void setParticleAmount(Integer particleAmount) { this.particleAmount = particleAmount; }

    // ── Boss bar ──

    /** Texte personnalisé par trône (null = utilise la config globale) */
    public String getBossBarText() { return bossBarText; }
    public void setBossBarText(String bossBarText) { this.bossBarText = bossBarText; }

    /** Config boss bar par trône (null = utilise config globale) */
    public ThroneBossBarConfig getBossBarConfig() { return bossBarConfig; }
    public void setBossBarConfig(ThroneBossBarConfig bossBarConfig) { this.bossBarConfig = bossBarConfig; }
}
