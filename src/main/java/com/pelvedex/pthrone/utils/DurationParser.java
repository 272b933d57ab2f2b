/*
 * Turns duration text into milliseconds and turns an expiry timestamp into remaining-time text.
 * parseDuration returns -1 for empty input or a permanence keyword, and otherwise sums every
 * number-with-unit match. formatRemaining treats any timestamp at or below zero as permanent,
 * which is consistent with that -1.
 */
package com.pelvedex.pthrone.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DurationParser {

    // Pattern multi-grain : 1d30m, 2w, 24h, 1yo, etc. (insensible à la casse)
    private static final Pattern DURATION_PATTERN = Pattern.compile("(\\d+)\\s*(yo|y|w|d|h|m|s)?", Pattern.CASE_INSENSITIVE);

    private DurationParser() {
        // Utilitaire statique
    }

    /**
     * Analyse une chaîne de durée (ex: "1d", "6h", "2w", "perm", "1d30m") et retourne la durée en millisecondes.
     * Retourne -1 pour une durée permanente.
     */
    public static long parseDuration(String input) {
        if (input == null || input.trim().isEmpty()) {
            return -1L;
        }

        // Lowercasing here means the keywords and the switch below only need lowercase cases.
        String clean = input.toLowerCase().trim();

        if (clean.equals("perm") || clean.equals("permanent") || clean.equals("def") || clean.equals("never") || clean.equals("-1")) {
            return -1L;
        }

        Matcher matcher = DURATION_PATTERN.matcher(clean);
        long totalMillis = 0L;
        boolean matched = false;

        // Each match adds to the total, and text between matches is skipped. For example, "1d30m"
        // gives 86,400,000 + 1,800,000 = 88,200,000 ms.
        while (matcher.find()) {
            matched = true;
            long value = Long.parseLong(matcher.group(1));
            String unit = matcher.group(2);

            if (unit == null || unit.isEmpty()) {
                // A bare number counts as days, so "5" gives 432,000,000 ms.
                unit = "d"; // Unité par défaut en jours
            }

            switch (unit) {
                // The pattern tries "yo" before "y", so "1yo" reaches here as one unit; "m" means
                // minutes.
                case "y":
                case "yo":
                    totalMillis += value * 365L * 24 * 60 * 60 * 1000;
                    break;
                case "w":
                    totalMillis += value * 7L * 24 * 60 * 60 * 1000;
                    break;
                case "d":
                    totalMillis += value * 24L * 60 * 60 * 1000;
                    break;
                case "h":
                    totalMillis += value * 60L * 60 * 1000;
                    break;
                case "m":
                    totalMillis += value * 60L * 1000;
                    break;
                case "s":
                    totalMillis += value * 1000L;
                    break;
                default:
                    totalMillis += value * 24L * 60 * 60 * 1000;
                    break;
            }
        }

        // Input with no digits, such as "abc", yields 0 rather than -1.
        return matched ? totalMillis : 0L;
    }

    /**
     * Formate la durée restante avant expiration.
     */
    public static String formatRemaining(long expiryTimestamp) {
        if (expiryTimestamp <= 0L) {
            return "Permanent";
        }
        long remainingMillis = expiryTimestamp - System.currentTimeMillis();
        if (remainingMillis <= 0L) {
            return "Expire";
        }
        // Milliseconds are cut down to whole seconds before formatting, so 1,999 ms left is passed
        // on as 1.
        return TimeUtil.formatDuration(remainingMillis / 1000L);
    }
}
