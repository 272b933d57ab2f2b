package com.pelvedex.pthrone.models;

/**
 * État actuel d'un trône.
 */
public enum ThroneStatus {

    /** Trône actif */
    ACTIVE,

    /** Trône désactivé */
    DISABLED,

    /** En cours de capture */
    CAPTURING,

    /** Trône contesté */
    CONTESTED,

    /** Trône endommagé */
    DAMAGED,

    /** En attente / par défaut */
    WAITING;

    /**
     * Lower-case key for each status, so configuration keys stay fixed even if constants are
     * renamed.
     */
    public String getConfigKey() {
        // The switch covers every constant, so a new constant without a case here will not
        // compile.
        return switch (this) {
            case ACTIVE     -> "active";
            case DISABLED   -> "disabled";
            case CAPTURING  -> "capturing";
            case CONTESTED  -> "contested";
            case DAMAGED    -> "damaged";
            case WAITING    -> "waiting";
        };
    }
}
