package com.pelvedex.pthrone.models;

/**
 * Configuration boss bar spécifique à un trône.
 *
 * Permet à chaque trône de définir ses propres paramètres boss bar
 * indépendamment de la configuration globale du plugin.
 */
public class ThroneBossBarConfig {

    /** Active/désactive la boss bar pour ce trône. Null = considéré comme activé */
    private Boolean enabled;

    /** Portée de la boss bar */
    private String scope;

    /** Couleur de la boss bar par défaut */
    private String defaultColor;

    /** Couleur de la boss bar quand contestée */
    private String contestedColor;

    /** Style de la boss bar */
    private String defaultStyle;

    /** Titre par défaut */
    private String title;

    /** Titre quand contesté */
    private String contestedTitle;

    /** Réinitialiser la boss bar lors d'une contestation */
    private Boolean resetOnContest;

    /**
     * Every field starts null, which means "no override"; isEnabled still reports true.
     */
    public ThroneBossBarConfig() {
    }

    /**
     * Any argument may be null so only some settings are overridden and the rest fall back to the
     * global configuration.
     */
    public ThroneBossBarConfig(Boolean enabled, String scope, String defaultColor, String contestedColor,
                               String defaultStyle, String title, String contestedTitle, Boolean resetOnContest) {
        this.enabled = enabled;
        this.scope = scope;
        this.defaultColor = defaultColor;
        this.contestedColor = contestedColor;
        this.defaultStyle = defaultStyle;
        this.title = title;
        this.contestedTitle = contestedTitle;
        this.resetOnContest = resetOnContest;
    }

    /**
     * Raw value, which tells "not set" (null) apart from an explicit false; isEnabled is the
     * resolved value.
     */
    public Boolean getEnabled() { return enabled; }
    /**
     * Only an explicit false disables the bar; null counts as enabled.
     */
    public boolean isEnabled() { return enabled == null || enabled; }
    public void setEnabled(Boolean enabled) { this.enabled = enabled; }

    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }

    public String getDefaultColor() { return defaultColor; }
    public void setDefaultColor(String defaultColor) { this.defaultColor = defaultColor; }

    public String getContestedColor() { return contestedColor; }
    public void setContestedColor(String contestedColor) { this.contestedColor = contestedColor; }

    public String getDefaultStyle() { return defaultStyle; }
    public void setDefaultStyle(String defaultStyle) { this.defaultStyle = defaultStyle; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getContestedTitle() { return contestedTitle; }
    public void setContestedTitle(String contestedTitle) { this.contestedTitle = contestedTitle; }

    /**
     * Returns the Boolean as stored; callers must handle null when unboxing.
     */
    public Boolean getResetOnContest() { return resetOnContest; }
    public void setResetOnContest(Boolean resetOnContest) { this.resetOnContest = resetOnContest; }
}
