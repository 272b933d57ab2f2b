/*
 * Decides whether a throne is open right now by checking today's weekday and the current time
 * against a schedule. Settings come from the throne's own schedule config when present, otherwise
 * from settings.schedule in the plugin config. A disabled schedule, or a missing or empty day or
 * hour list, puts no limit in place.
 */
package com.pelvedex.pthrone.scheduler;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ThroneScheduler {

    private final PThronePlugin plugin;
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    public ThroneScheduler(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isThroneActiveBySchedule(Throne throne) {
        boolean scheduleEnabled;
        List<String> allowedDays;
        List<String> timeSlots;

        // Priorité aux réglages du trône si configurés, sinon fallback sur config.yml
        if (throne != null && throne.getScheduleConfig() != null) {
            // A throne's own schedule is used as a whole, so an empty list there is not filled in
            // from the plugin config.
            scheduleEnabled = throne.getScheduleConfig().isEnabled();
            allowedDays = throne.getScheduleConfig().getDays();
            timeSlots = throne.getScheduleConfig().getHours();
        } else {
            // The plugin config's enabled flag defaults to false, so a missing key leaves thrones
            // always active.
            scheduleEnabled = plugin.getConfig().getBoolean("settings.schedule.enabled", false);
            allowedDays = plugin.getConfig().getStringList("settings.schedule.days");
            timeSlots = plugin.getConfig().getStringList("settings.schedule.hours");
        }

        if (!scheduleEnabled) {
            return true; // Toujours actif
        }

        LocalDateTime now = LocalDateTime.now();
        DayOfWeek today = now.getDayOfWeek();
        LocalTime currentTime = now.toLocalTime();

        // 1. Vérifier le jour (ALL ou nom anglais du jour actuel)
        if (allowedDays != null && !allowedDays.isEmpty() && !allowedDays.contains("ALL")) {
            boolean dayMatch = false;
            for (String d : allowedDays) {
                // Day names are compared to the English enum name ignoring case, so "monday"
                // matches MONDAY, and a lowercase "all" that the contains check misses is caught
                // here.
                if (d.equalsIgnoreCase("ALL") || d.equalsIgnoreCase(today.name())) {
                    dayMatch = true;
                    break;
                }
            }
            if (!dayMatch) {
                return false; // Jour non autorisé
            }
        }

        // 2. Vérifier l'heure (ALL ou intervalles "HH:mm-HH:mm")
        if (timeSlots != null && !timeSlots.isEmpty() && !timeSlots.contains("ALL")) {
            for (String slot : timeSlots) {
                if (slot.equalsIgnoreCase("ALL")) {
                    return true;
                }
                String[] parts = slot.split("-");
                if (parts.length == 2) {
                    try {
                        LocalTime start = LocalTime.parse(parts[0].trim(), TIME_FORMAT);
                        LocalTime end = LocalTime.parse(parts[1].trim(), TIME_FORMAT);
                        // Both bounds are inclusive and the current time carries seconds. For
                        // "18:00-20:00", 18:00:00 and 20:00:00 match, but 20:00:30 is after 20:00
                        // and does not.
                        if (!currentTime.isBefore(start) && !currentTime.isAfter(end)) {
                            return true;
                        }
                    } catch (Exception ignored) {
                        // Intervalle mal formé ignoré
                    }
                }
            }
            // Reached when no slot matched or every slot was malformed, so a list made only of bad
            // slots closes the throne.
            return false;
        }

        return true;
    }
}
