// Stand-in for the Bukkit API class PlayerTeleportEvent, for running pThrone without a Minecraft server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event implements Cancellable {

    public enum TeleportCause {
        ENDER_PEARL,
        PLUGIN
    }

    private final Player player;
    /**
     * Not final, yet there is no setTo as in Bukkit, and no from location is kept.
     */
    private Location to;
    private final TeleportCause cause;
    private boolean cancelled;

    public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
        this.player = player;
        this.to = to;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getTo() {
        return to;
    }

    public TeleportCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
