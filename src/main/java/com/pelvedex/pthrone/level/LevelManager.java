/*
 * Loads throne levels from the "level_system.levels" config section, keeps them sorted by level
 * number, and maps a player's XP total to a current and a next level by scanning that list in
 * order. addXp takes the player's stored captured seconds as XP and looks up the level before and
 * after adding the amount. When the level rises it runs triggerLevelUp, which plays a sound,
 * spawns fireworks, shows a title, dispatches the level's console commands and sends its chat
 * messages. Both lookups stop at the first threshold that is not met, so they expect required XP
 * to rise with level number.
 */
package com.pelvedex.pthrone.level;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.FireworkUtil;
import com.pelvedex.pthrone.utils.SoundUtil;
import com.pelvedex.pthrone.utils.TitleUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class LevelManager {

    private final PThronePlugin plugin;
    /**
     * Rebuilt by loadLevels and handed out by getLevels without a copy, so callers hold the live
     * list and see the next reload.
     */
    private final List<ThroneLevel> levels = new ArrayList<>();

    public LevelManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    public void loadLevels() {
        // Clearing first makes a reload replace the levels. A missing section leaves the list
        // empty, and then both lookups return null.
        levels.clear();
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("level_system.levels");
        if (sec == null) return;

        for (String key : sec.getKeys(false)) {
            ConfigurationSection lvlSec = sec.getConfigurationSection(key);
            // A key holding a plain value rather than a section is skipped.
            if (lvlSec == null) continue;

            // Level number is the digits of the key joined, so "level_3" gives 3 and "l1v2" gives
            // 12; a key with no digits, or too many, is skipped.
            int lvlNum;
            try {
                lvlNum = Integer.parseInt(key.replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                continue;
            }
            // Defaults apply per level: 100 XP, the name "&eNiveau <n>", the icon "EMERALD".
            // Absent command or message lists come back from Bukkit as empty lists.
            long reqXp = lvlSec.getLong("required_xp", 100L);
            String name = lvlSec.getString("name", "&eNiveau " + lvlNum);
            String icon = lvlSec.getString("icon", "EMERALD");
            List<String> cmds = lvlSec.getStringList("commands");
            List<String> msgs = lvlSec.getStringList("messages");

            levels.add(new ThroneLevel(lvlNum, reqXp, name, icon, cmds, msgs));
        }

        // Trier par niveau ascendant
        levels.sort(Comparator.comparingInt(ThroneLevel::getLevel));
    }

    public List<ThroneLevel> getLevels() {
        return levels;
    }

    /**
     * Returns the highest level reached, or null below the first threshold. With thresholds 100,
     * 300 and 600 and totalXp 350, the 100 and 300 levels match and 600 breaks the loop, so the
     * 300 level is returned; totalXp 0 gives null.
     */
    public ThroneLevel getPlayerLevel(long totalXp) {
        ThroneLevel current = null;
        for (ThroneLevel lvl : levels) {
            if (totalXp >= lvl.getRequiredXp()) {
                current = lvl;
            } else {
                break;
            }
        }
        return current;
    }

    /**
     * Returns the first level whose threshold is still above totalXp. With thresholds 100, 300 and
     * 600, totalXp 350 gives the 600 level; 600 or more gives null.
     */
    public ThroneLevel getNextLevel(long totalXp) {
        for (ThroneLevel lvl : levels) {
            if (totalXp < lvl.getRequiredXp()) {
                return lvl;
            }
        }
        return null;
    }

    public void addXp(Player player, int amount) {
        // Null players, zero or negative amounts, and a disabled level system do nothing.
        if (player == null || amount <= 0) return;
        boolean enabled = plugin.getConfig().getBoolean("level_system.enabled", true);
        if (!enabled) return;

        PlayerThroneData data = plugin.getDataStorage().getPlayerData(player.getUniqueId(), player.getName());
        // XP is the player's total captured seconds, which the caller adds; addXp only checks the crossing.
        long oldXp = data.getTotalSecondsCaptured();
        ThroneLevel oldLevel = getPlayerLevel(oldXp);
        // newXp exists only for this comparison and is never stored here.
        long newXp = oldXp + amount;
        ThroneLevel newLevel = getPlayerLevel(newXp);

        // On vérifie si on a passé un palier
        if (newLevel != null && (oldLevel == null || newLevel.getLevel() > oldLevel.getLevel())) {
            triggerLevelUp(player, newLevel);
        }
    }

    private void triggerLevelUp(Player player, ThroneLevel level) {
        // Son de montée de niveau
        String sound = plugin.getConfig().getString("level_system.level_up_sound", "ENTITY_PLAYER_LEVELUP");
        SoundUtil.playSound(player, sound, 1.0f, 1.5f);

        // Feux d'artifice
        FireworkUtil.spawnCelebration(player.getLocation());

        // Titre de félicitations
        String title = plugin.getConfig().getString("level_system.level_up_title", "&6&l★ NIVEAU SUPÉRIEUR ★");
        // The subtitle accepts {level_name} and {level}, while commands and messages below use
        // %...% placeholders instead.
        String sub = plugin.getConfig().getString("level_system.level_up_subtitle", "&eVous atteignez le &a{level_name} &e!")
                .replace("{level_name}", level.getDisplayName())
                .replace("{level}", String.valueOf(level.getLevel()));
        TitleUtil.sendTitle(player, title, sub, 10, 40, 15);

        // Exécution des commandes de récompense du palier
        for (String cmd : level.getCommands()) {
            String parsed = cmd.replace("%player%", player.getName())
                               .replace("%level%", String.valueOf(level.getLevel()));
            // Each command runs as the console after %player% and %level% are replaced.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
        }

        // Messages personnalisés du palier
        for (String msg : level.getMessages()) {
            // Messages also replace %level_name% and are colour-translated before sending.
            String parsed = msg.replace("%player%", player.getName())
                               .replace("%level%", String.valueOf(level.getLevel()))
                               .replace("%level_name%", level.getDisplayName());
            player.sendMessage(ColorUtil.color(parsed));
        }
    }
}
