package com.pelvedex.pthrone.models;

/**
 * Configuration du mode Équipe (team mode) pour un trône.
 */
public class TeamModeConfig {

    private boolean enabled;

    /** Placeholder PAPI qui retourne le nom de l'équipe, ex: "%vault_group%" */
    private String placeholder;

    /** Nombre minimum de membres en ligne pour que la capture soit possible */
    private int minTeamPlayers;

    /** Nombre maximum de membres en ligne pouvant contribuer à la capture */
    private int maxTeamPlayers;

    /** Multiplicateur de vitesse par membre de l'équipe en ligne */
    private double speedMultiplierPerMember;

    /**
     * These defaults match the fallbacks used by Throne when no team config exists:
     * "%vault_group%", 1, 5 and 0.5.
     */
    public TeamModeConfig() {
        this.enabled = false;
        this.placeholder = "%vault_group%";
        this.minTeamPlayers = 1;
        this.maxTeamPlayers = 5;
        this.speedMultiplierPerMember = 0.5;
    }

    public TeamModeConfig(boolean enabled, String placeholder, int minTeamPlayers, int maxTeamPlayers, double speedMultiplierPerMember) {
        this.enabled = enabled;
        // A null placeholder falls back to the default, but the setter below accepts null as
        // given.
        this.placeholder = placeholder != null ? placeholder : "%vault_group%";
        // Neither bound is checked, so a minimum above the maximum is stored unchanged.
        this.minTeamPlayers = minTeamPlayers;
        this.maxTeamPlayers = maxTeamPlayers;
        // With the default 0.5, three online members would give 1.5 if the caller multiplies per
        // member.
        this.speedMultiplierPerMember = speedMultiplierPerMember;
    }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public String getPlaceholder() { return placeholder; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }

    public int getMinTeamPlayers() { return minTeamPlayers; }
    public void setMinTeamPlayers(int minTeamPlayers) { this.minTeamPlayers = minTeamPlayers; }

    public int getMaxTeamPlayers() { return maxTeamPlayers; }
    public void setMaxTeamPlayers(int maxTeamPlayers) { this.maxTeamPlayers = maxTeamPlayers; }

    public double getSpeedMultiplierPerMember() { return speedMultiplierPerMember; }
    public void setSpeedMultiplierPerMember(double speedMultiplierPerMember) { this.speedMultiplierPerMember = speedMultiplierPerMember; }
}
