/*
 * Starts and stops the plugin. onEnable first builds every manager, each given only the plugin,
 * and only then runs the load steps, so a load step that reaches another manager through these
 * getters never finds it null. It then registers the command, the listeners and the placeholder
 * expansion if PlaceholderAPI is present, and starts the tasks last. onDisable runs the reverse
 * path: tasks stop, data is saved, then displays, boss bars and leaderboards are removed. The
 * other classes reach the managers only through the getters, which return null before onEnable has
 * run.
 */
package com.pelvedex.pthrone;

import com.pelvedex.pthrone.afk.AntiAfkManager;
import com.pelvedex.pthrone.ban.ThroneBanManager;
import com.pelvedex.pthrone.bossbar.BossBarManager;
import com.pelvedex.pthrone.commands.PThroneCommand;
import com.pelvedex.pthrone.commands.PThroneTabCompleter;
import com.pelvedex.pthrone.config.ConfigManager;
import com.pelvedex.pthrone.config.MessageManager;
import com.pelvedex.pthrone.data.DataStorage;
import com.pelvedex.pthrone.display.ThroneDisplayManager;
import com.pelvedex.pthrone.gui.GuiListener;
import com.pelvedex.pthrone.hooks.PThronePlaceholderExpansion;
import com.pelvedex.pthrone.leaderboard.LeaderboardManager;
import com.pelvedex.pthrone.level.LevelManager;
import com.pelvedex.pthrone.listeners.ThroneListener;
import com.pelvedex.pthrone.listeners.ThroneProtectionListener;
import com.pelvedex.pthrone.managers.PlayerDamageManager;
import com.pelvedex.pthrone.managers.ThroneManager;
import com.pelvedex.pthrone.scheduler.ThroneScheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of pThrone: creates the managers, loads stored data and registers the command,
 * listeners, tasks and PlaceholderAPI expansion.
 */
public class PThronePlugin extends JavaPlugin {

    /**
     * Each field is set once in onEnable and kept for the plugin's lifetime; a getter called
     * before onEnable returns null.
     */
    private ConfigManager configManager;
    private MessageManager messageManager;
    private ThroneManager throneManager;
    private DataStorage dataStorage;
    private ThroneDisplayManager displayManager;
    private BossBarManager bossBarManager;
    private ThroneBanManager banManager;
    private LevelManager levelManager;
    private LeaderboardManager leaderboardManager;
    private ThroneScheduler throneScheduler;
    private AntiAfkManager antiAfkManager;
    private PlayerDamageManager playerDamageManager;

    @Override
    public void onEnable() {
        // Construction is kept apart from loading: all twelve objects exist before the first load
        // call below, so load order is the only ordering that matters.
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        throneManager = new ThroneManager(this);
        dataStorage = new DataStorage(this);
        displayManager = new ThroneDisplayManager(this);
        bossBarManager = new BossBarManager(this);
        banManager = new ThroneBanManager(this);
        levelManager = new LevelManager(this);
        leaderboardManager = new LeaderboardManager(this);
        throneScheduler = new ThroneScheduler(this);
        antiAfkManager = new AntiAfkManager(this);
        playerDamageManager = new PlayerDamageManager(this);

        // Same order as /pthrone reload; the display engine comes before the data, since
        // registering a stored throne draws it.
        configManager.load();
        displayManager.init();
        dataStorage.load();
        levelManager.loadLevels();
        leaderboardManager.load();
        throneManager.rebindWorlds();

        // getCommand returns null unless plugin.yml declares "pthrone", so both lines need that
        // declaration.
        getCommand("pthrone").setExecutor(new PThroneCommand(this));
        getCommand("pthrone").setTabCompleter(new PThroneTabCompleter(this));
        getServer().getPluginManager().registerEvents(new ThroneListener(this), this);
        getServer().getPluginManager().registerEvents(new ThroneProtectionListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);

        // The expansion is registered only when PlaceholderAPI is already enabled at this point;
        // without it the plugin runs with no placeholders.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PThronePlaceholderExpansion(this).register();
        }

        // Tasks start only after data, levels, leaderboards, listeners and command are in place,
        // so the first tick sees a fully loaded state.
        throneManager.startTasks();
        getLogger().info("pThrone " + getDescription().getVersion() + " active.");
    }

    @Override
    public void onDisable() {
        // Tasks stop before the save, so no tick changes capture data between the save and the
        // removals that follow.
        throneManager.stopTasks();
        dataStorage.saveSync();
        displayManager.removeAll();
        bossBarManager.removeAll();
        leaderboardManager.removeAll();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public ThroneManager getThroneManager() {
        return throneManager;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public ThroneDisplayManager getDisplayManager() {
        return displayManager;
    }

    public BossBarManager getBossBarManager() {
        return bossBarManager;
    }

    public ThroneBanManager getBanManager() {
        return banManager;
    }

    public LevelManager getLevelManager() {
        return levelManager;
    }

    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }

    public ThroneScheduler getThroneScheduler() {
        return throneScheduler;
    }

    public AntiAfkManager getAntiAfkManager() {
        return antiAfkManager;
    }

    public PlayerDamageManager getPlayerDamageManager() {
        return playerDamageManager;
    }
}
