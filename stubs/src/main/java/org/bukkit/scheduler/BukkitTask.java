// Stand-in for the Bukkit API type BukkitTask, for running pThrone without a Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {

    int getTaskId();

    Plugin getOwner();

    boolean isCancelled();

    void cancel();
}
