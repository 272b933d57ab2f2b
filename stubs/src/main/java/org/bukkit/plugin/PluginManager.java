// Stand-in for the Bukkit API type PluginManager, for running pThrone without a Minecraft server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers the listener's methods marked with EventHandler. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Runs the matching handlers by priority, skipping ignoreCancelled ones once cancelled. */
    void callEvent(Event event);

    boolean isPluginEnabled(String name);
}
