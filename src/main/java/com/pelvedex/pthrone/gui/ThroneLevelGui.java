/*
 * Shows a player's progress through the throne levels in a 54-slot chest. A head at the top
 * carries the current level, the total reign time and a ten-cell progress bar, and each configured
 * level gets one icon marked unlocked or locked. Progress is the player's total seconds captured,
 * read from the data storage and compared as XP against each level's required XP through the level
 * manager. The inventory has no holder, so TITLE_LEVELS is its only mark.
 */
package com.pelvedex.pthrone.gui;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.level.ThroneLevel;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.MaterialUtil;
import com.pelvedex.pthrone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Ce GUI affiche les niveaux du trône, et pour le joueur en cours, affiche tous les niveaux en mode : DÉVERROUILLÉ ou BLOQUÉ.
 */
public class ThroneLevelGui {

    /**
     * As with the admin titles, the color codes are translated once at class load.
     */
    public static final String TITLE_LEVELS = ColorUtil.color("&8» &6&lNiveaux de Trône &8«");

    /**
     * Ouvre le GUI des niveaux pour un joueur.
     */
    public static void open(Player player, PThronePlugin plugin) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_LEVELS);

        // Bordure
        ItemStack border = createItem(MaterialUtil.getGlassPane((short) 7), (short) 7, " ", null);
        // The border covers rows 0 and 5 and columns 0 and 8. Slot 4 in the top row is later
        // replaced by the player head.
        for (int i = 0; i < 9; i++) inv.setItem(i, border);
        for (int i = 45; i < 54; i++) inv.setItem(i, border);
        for (int i = 0; i < 54; i += 9) inv.setItem(i, border);
        for (int i = 8; i < 54; i += 9) inv.setItem(i, border);

        // Récupérer les statistiques du joueur
        PlayerThroneData data = plugin.getDataStorage().getPlayerData(player.getUniqueId(), player.getName());
        // Captured seconds serve directly as XP, so a level requiring 3600 XP needs one hour of
        // total reign.
        long totalXp = data.getTotalSecondsCaptured();
        ThroneLevel currentLevel = plugin.getLevelManager().getPlayerLevel(totalXp);
        ThroneLevel nextLevel = plugin.getLevelManager().getNextLevel(totalXp);

        // With no current level, the player is shown as level 0 under the name "Débutant".
        int currentLvlNum = currentLevel != null ? currentLevel.getLevel() : 0;
        String currentLvlName = currentLevel != null ? currentLevel.getDisplayName() : "&7Débutant";

        // Calculer la barre de progression
        String progressBar = buildProgressBar(totalXp, currentLevel, nextLevel);

        // Item Profil Joueur (Slot 4)
        List<String> headLore = Arrays.asList(
            "&7Niveau actuel : &e" + currentLvlName + " &8(Niv. " + currentLvlNum + ")",
            "&7Temps total de règne (XP) : &b" + TimeUtil.formatDuration(totalXp),
            "&7Récompenses totales reçues : &a" + data.getRewardsClaimed(),
            "",
            "&7Progression niveau suivant :",
            progressBar
        );
        // Slot 4 is the top-centre border slot.
        ItemStack skull = createPlayerHead(player, "&6&lProfil de " + player.getName(), headLore);
        inv.setItem(4, skull);

        // Afficher les niveaux du trône (slots 19 à 43)
        List<ThroneLevel> allLevels = plugin.getLevelManager().getLevels();
        // Levels start at slot 19 (row 2, column 1), leaving row 1 empty. Rows 2-4 hold 21 levels,
        // so any level after the 21st is not shown.
        int slot = 19;
        for (ThroneLevel lvl : allLevels) {
            // This check runs before the skips, so the loop stops after slot 43. Reaching column
            // 8, for example slot 26, moves to 28, the next row's first interior slot.
            if (slot > 43) break;
            // Sauter les bordures latérales
            if (slot % 9 == 8) slot += 2;
            if (slot % 9 == 0) slot += 1;

            // A level unlocks once total XP equals or exceeds its requirement.
            boolean unlocked = totalXp >= lvl.getRequiredXp();
            Material mat = MaterialUtil.matchMaterial(lvl.getIconMaterial());

            // This list is growable because each level adds one lore line per message.
            List<String> lore = new ArrayList<>();
            lore.add("&7Niveau : &e" + lvl.getLevel());
            lore.add("&7XP / Temps requis : &b" + TimeUtil.formatDuration(lvl.getRequiredXp()));
            lore.add("");
            lore.add("&6Récompenses débloquées :");
            for (String msg : lvl.getMessages()) {
                lore.add(" &8- &f" + msg);
            }
            lore.add("");

            if (unlocked) {
                lore.add("&a✔ NIVEAU DÉVERROUILLÉ");
            } else {
                // The value is positive because the level is still locked. For example, 3600
                // required with 1000 earned shows 2600 seconds, formatted.
                long missing = lvl.getRequiredXp() - totalXp;
                lore.add("&c🔒 BLOQUÉ &7(Encore " + TimeUtil.formatDuration(missing) + ")");
            }

            inv.setItem(slot++, createItem(mat, (short) 0, (unlocked ? "&a★ " : "&7🔒 ") + lvl.getDisplayName(), lore));
        }

        player.openInventory(inv);
    }

    /**
     * Draws ten cells for progress from the current level's requirement (0 when there is no level)
     * to the next level's requirement. With no next level, the bar is full and marked max. For
     * example, current 3600, next 7200 and totalXp 5400 give 1800 of 3600, so fraction 0.5, 5
     * green cells and 50%. The trailing text shows the totals 5400/7200 XP, not the amounts within
     * the tier.
     */
    private static String buildProgressBar(long totalXp, ThroneLevel current, ThroneLevel next) {
        if (next == null) {
            return "&a&l[■■■■■■■■■■] 100% &6(NIVEAU MAX)";
        }
        long min = current != null ? current.getRequiredXp() : 0;
        long max = next.getRequiredXp();
        long currentInTier = totalXp - min;
        long range = max - min;
        // This avoids dividing by zero or a negative range when the two requirements are equal or
        // reversed.
        if (range <= 0) range = 1;

        double fraction = (double) currentInTier / range;
        // The fraction is clamped so that XP outside the tier still draws between 0 and 10 cells.
        if (fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;

        int totalBars = 10;
        // The cast truncates, so a fraction of 0.59 gives 5 cells and 59%.
        int filledBars = (int) (fraction * totalBars);
        StringBuilder bar = new StringBuilder("&a[");
        for (int i = 0; i < totalBars; i++) {
            if (i < filledBars) {
                bar.append("&a■");
            } else {
                bar.append("&7■");
            }
        }
        bar.append("&a] &e").append((int) (fraction * 100)).append("% &8(&b").append(totalXp).append("&7/&f").append(max).append(" XP&8)");
        return bar.toString();
    }

    /**
     * Builds a head from PLAYER_HEAD, or SKULL_ITEM as the second candidate name, with data 3. Any
     * Throwable from setOwner is swallowed, so the head still gets its name and lore, just without
     * an owner.
     */
    private static ItemStack createPlayerHead(Player player, String name, List<String> lore) {
        Material skullMat = MaterialUtil.matchMaterial("PLAYER_HEAD", "SKULL_ITEM");
        ItemStack head = MaterialUtil.createItem(skullMat, (short) 3);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            try {
                meta.setOwner(player.getName());
            } catch (Throwable ignored) {}
            meta.setDisplayName(ColorUtil.color(name));
            if (lore != null) {
                List<String> coloredLore = new ArrayList<>();
                for (String l : lore) coloredLore.add(ColorUtil.color(l));
                meta.setLore(coloredLore);
            }
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * Mirrors ThroneAdminGui.createItem. It returns the item bare when there is no meta, skips a
     * null name or lore, and must call setItemMeta because getItemMeta returns a copy.
     */
    private static ItemStack createItem(Material mat, short data, String name, List<String> lore) {
        ItemStack item = MaterialUtil.createItem(mat, data);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (name != null) meta.setDisplayName(ColorUtil.color(name));
            if (lore != null) {
                List<String> coloredLore = new ArrayList<>();
                for (String l : lore) coloredLore.add(ColorUtil.color(l));
                meta.setLore(coloredLore);
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
