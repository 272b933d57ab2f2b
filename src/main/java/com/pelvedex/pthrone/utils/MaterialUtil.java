package com.pelvedex.pthrone.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Resolves materials by name across server versions that use different material names.
 */
public final class MaterialUtil {

    private MaterialUtil() {
        // Utilitaire statique
    }

    /**
     * Réalise une recherche multi-version d'un matériau : essaie chaque nom dans l'ordre, STONE sinon.
     */
    public static Material matchMaterial(String... names) {
        // Names are tried in the order given; the first that resolves wins, so the modern name is
        // listed before the legacy one.
        for (String name : names) {
            if (name == null || name.trim().isEmpty()) continue;
            String clean = name.toUpperCase().trim();

            // 1. Essai strict via valueOf
            try {
                return Material.valueOf(clean);
            } catch (IllegalArgumentException ignored) {
                // Pas strictement défini, on passe au matchMaterial
            }

            // 2. Essai compatible via matchMaterial
            try {
                // Material.matchMaterial is the looser lookup and runs when the exact enum name is
                // absent.
                Material mat = Material.matchMaterial(clean);
                if (mat != null) return mat;
            } catch (Exception ignored) {
                // Ignoré
            }
        }
        // STONE is returned when nothing resolves, so callers never receive null.
        return Material.STONE;
    }

    /**
     * Récupère une vitre teintée selon la valeur de données legacy.
     */
    public static Material getGlassPane(short data) {
        switch (data) {
            case 14: // Rouge
                // The legacy fallback names carry no color, so the data value must also reach the
                // item via createItem for the color to survive.
                return matchMaterial("RED_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");
            case 5: // Vert
                return matchMaterial("LIME_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");
            case 10: // Violet
                return matchMaterial("PURPLE_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");
            case 8: // Gris Clair
                return matchMaterial("LIGHT_GRAY_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");
            case 7: // Gris Foncé
                return matchMaterial("GRAY_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");
            default: // Noir
                return matchMaterial("BLACK_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");
        }
    }

    /**
     * Récupère un bloc de verre teinté selon la valeur de données legacy.
     */
    public static Material getGlassBlock(short data) {
        switch (data) {
            case 7:
                return matchMaterial("GRAY_STAINED_GLASS", "STAINED_GLASS");
            case 8:
                return matchMaterial("LIGHT_GRAY_STAINED_GLASS", "STAINED_GLASS");
            case 15:
                return matchMaterial("BLACK_STAINED_GLASS", "STAINED_GLASS");
            default:
                return matchMaterial("GLASS", "STAINED_GLASS");
        }
    }

    /**
     * Récupère une teinture (Dye) selon la valeur de données legacy.
     */
    public static Material getDye(short data) {
        switch (data) {
            case 1: // Rouge
                return matchMaterial("RED_DYE", "INK_SACK");
            case 8: // Gris
                return matchMaterial("GRAY_DYE", "INK_SACK");
            case 10: // Vert
                return matchMaterial("LIME_DYE", "INK_SACK");
            default:
                // The default adds "INK_SAC" as a third name to try after "INK_SACK".
                return matchMaterial("GRAY_DYE", "INK_SACK", "INK_SAC");
        }
    }

    /**
     * Récupère une laine (Wool) selon la valeur de données legacy.
     */
    public static Material getWool(short data) {
        switch (data) {
            case 14: // Rouge
                return matchMaterial("RED_WOOL", "WOOL");
            case 13: // Vert
                return matchMaterial("GREEN_WOOL", "WOOL");
            case 11: // Bleu
                return matchMaterial("BLUE_WOOL", "WOOL");
            case 4: // Jaune
                return matchMaterial("YELLOW_WOOL", "WOOL");
            case 10: // Violet
                return matchMaterial("PURPLE_WOOL", "WOOL");
            case 6: // Rose
                return matchMaterial("PINK_WOOL", "WOOL");
            default:
                return matchMaterial("WHITE_WOOL", "WOOL");
        }
    }

    /**
     * Crée un ItemStack avec valeur de données, sans elle si le constructeur échoue.
     */
    public static ItemStack createItem(Material mat, short data) {
        // A null material becomes STONE rather than failing.
        if (mat == null) mat = Material.STONE;
        try {
            // The data/durability constructor may be absent or rejected on some versions; any
            // Throwable falls back to a plain one-item stack, dropping the data.
            return new ItemStack(mat, 1, data);
        } catch (Throwable ignored) {
            return new ItemStack(mat, 1);
        }
    }

    /**
     * Récupère un ItemStack standard à partir d'un nom de matériel textuel (NETHER_STAR en repli).
     */
    public static ItemStack createItem(String materialName) {
        // NETHER_STAR comes before the STONE fallback, so an unknown name gives a nether star.
        Material mat = matchMaterial(materialName, "NETHER_STAR");
        return new ItemStack(mat, 1);
    }
}
