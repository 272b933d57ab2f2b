package com.pelvedex.pthrone.utils;

/**
 * Formats durations given in seconds.
 */
public final class TimeUtil {

    private TimeUtil() {
        // Utilitaire statique
    }

    /**
     * "05m 09s", with hours and then days in front when there are any: "1j 02h 05m 09s".
     */
    public static String formatDuration(long seconds) {
        // Example: 90309 s is 1 day, 1 h, 5 m, 9 s, giving "1j 01h 05m 09s".
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        // Taken modulo 3600 so minutes stay below 60 whether or not hours and days are shown.
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        String text = String.format("%02dm %02ds", minutes, secs);
        if (days > 0) {
            return String.format("%dj %02dh ", days, hours) + text;
        }
        if (hours > 0) {
            return String.format("%02dh ", hours) + text;
        }
        return text;
    }

    /**
     * "05:09", with hours in front from one hour on: "1:05:09".
     */
    public static String formatCompact(long seconds) {
        // Hours are not wrapped into days: 90000 s gives "25:00:00".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }
}
