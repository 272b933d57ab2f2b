// Stand-in for the Bukkit API class Event, for running pThrone without a Minecraft server.
package org.bukkit.event;

/**
 * Has no getHandlers, which Bukkit's Event declares abstract.
 */
public abstract class Event {

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
