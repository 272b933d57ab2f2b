/*
 * Holds a throne's schedule: an on/off flag plus the day and hour strings, kept as given; only the
 * flag can change after construction.
 */
package com.pelvedex.pthrone.models;

import java.util.List;

/**
 * Planification d'un trône : jours et plages horaires actives.
 */
public class ScheduleConfig {

    private boolean enabled;
    private final List<String> days;
    private final List<String> hours;

    public ScheduleConfig(boolean enabled, List<String> days, List<String> hours) {
        this.enabled = enabled;
        // The lists are stored as passed, so they may be null and are shared with the caller.
        this.days = days;
        this.hours = hours;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getDays() {
        return days;
    }

    public List<String> getHours() {
        return hours;
    }
}
