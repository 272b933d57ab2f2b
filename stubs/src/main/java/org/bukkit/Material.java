// Stand-in for the Bukkit API enum Material, for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.Locale;

/**
 * Only modern names: the legacy fallbacks the plug-in tries second (STAINED_GLASS_PANE, WOOL,
 * INK_SACK, SKULL_ITEM, WATCH, ...) are deliberately absent, as on a current server.
 */
public enum Material {
    AIR,
    STONE,
    DIRT,
    GRASS_BLOCK,
    OAK_PLANKS,
    CHEST,
    GLASS,
    TNT,
    BEACON,
    BARRIER,
    PISTON,
    EMERALD_BLOCK,
    REDSTONE_BLOCK,
    DIAMOND_BLOCK,
    GOLD_BLOCK,
    IRON_BLOCK,
    WHITE_WOOL,
    RED_WOOL,
    GREEN_WOOL,
    BLUE_WOOL,
    YELLOW_WOOL,
    PURPLE_WOOL,
    PINK_WOOL,
    GRAY_STAINED_GLASS,
    LIGHT_GRAY_STAINED_GLASS,
    BLACK_STAINED_GLASS,
    WHITE_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE,
    PURPLE_STAINED_GLASS_PANE,
    LIGHT_GRAY_STAINED_GLASS_PANE,
    GRAY_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE,
    RED_DYE,
    GRAY_DYE,
    LIME_DYE,
    INK_SAC,
    NETHER_STAR,
    TOTEM_OF_UNDYING,
    DIAMOND,
    EMERALD,
    GOLD_INGOT,
    IRON_INGOT,
    NETHERITE_INGOT,
    NETHERITE_SCRAP,
    QUARTZ,
    COAL,
    DRAGON_EGG,
    DIAMOND_SWORD,
    BOW,
    ARROW,
    SHIELD,
    GOLDEN_APPLE,
    ENCHANTED_GOLDEN_APPLE,
    BLAZE_POWDER,
    BLAZE_ROD,
    GLOWSTONE_DUST,
    FEATHER,
    CLOCK,
    COMPASS,
    PAPER,
    BOOK,
    WOODEN_AXE,
    GOLDEN_AXE,
    ENDER_PEARL,
    ARMOR_STAND,
    PLAYER_HEAD,
    WITHER_SKELETON_SKULL,
    FIREWORK_ROCKET;

    /**
     * Looks a name up loosely: any case, an optional "minecraft:" prefix, spaces or dashes for
     * underscores. Null when nothing matches.
     */
    public static Material matchMaterial(String name) {
        // A null name gives null here; Bukkit's matchMaterial throws IllegalArgumentException.
        if (name == null) {
            return null;
        }
        String clean = name.trim().toUpperCase(Locale.ROOT);
        if (clean.startsWith("MINECRAFT:")) {
            clean = clean.substring("MINECRAFT:".length());
        }
        clean = clean.replace(' ', '_').replace('-', '_');
        for (Material m : values()) {
            if (m.name().equals(clean)) {
                return m;
            }
        }
        return null;
    }
}
