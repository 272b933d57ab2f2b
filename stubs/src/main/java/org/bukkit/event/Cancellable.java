// Stand-in for the Bukkit API type Cancellable, for running pThrone without a Minecraft server.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
