// Stand-in for the Bukkit API type BukkitScheduler, for running pThrone without a Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task after delay ticks, then every period ticks (20 ticks = one second). */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    /** In the stand-in the task runs at once, on the calling thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
