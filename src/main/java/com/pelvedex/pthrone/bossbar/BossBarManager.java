/*
 * Holds one ThroneBossBar per throne, keyed by the lower-cased throne name, and forwards cycle,
 * reset and removal calls to it. A bar is created lazily by updateBossBar, so startNewCycle and
 * resetProgress are ignored for a throne until its first update.
 */
package com.pelvedex.pthrone.bossbar;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BossBarManager {

    private final PThronePlugin plugin;
    private final Map<String, ThroneBossBar> bossBars = new ConcurrentHashMap<>();

    public BossBarManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    public void updateBossBar(Throne throne) {
        if (throne == null) return;
        // computeIfAbsent creates at most one bar per name, and names differing only in case share
        // a bar.
        ThroneBossBar bar = bossBars.computeIfAbsent(throne.getName().toLowerCase(), k -> new ThroneBossBar(plugin, throne.getName()));
        bar.update(throne);
    }

    public void resetProgress(String throneName) {
        if (throneName == null) return;
        ThroneBossBar bar = bossBars.get(throneName.toLowerCase());
        if (bar != null) {
            bar.resetProgress();
        }
    }

    public void startNewCycle(String throneName, long durationMillis) {
        if (throneName == null) return;
        ThroneBossBar bar = bossBars.get(throneName.toLowerCase());
        if (bar != null) {
            bar.startNewCycle(durationMillis);
        }
    }

    public void removeBossBar(String throneName) {
        if (throneName == null) return;
        // Taking the bar out of the map means a later updateBossBar builds a fresh one.
        ThroneBossBar bar = bossBars.remove(throneName.toLowerCase());
        if (bar != null) {
            bar.remove();
        }
    }

    /**
     * Hides every bar and detaches its viewers before forgetting them all.
     */
    public void removeAll() {
        for (ThroneBossBar bar : bossBars.values()) {
            bar.remove();
        }
        bossBars.clear();
    }
}
