// Stand-in for the Bukkit API type Listener, for running pThrone without a Minecraft server.
package org.bukkit.event;

public interface Listener {
}
