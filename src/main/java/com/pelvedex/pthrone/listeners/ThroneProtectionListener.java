/*
 * Cancels block breaks, block placements and ender pearl teleports that fall inside any enabled
 * throne zone, and tells the player why by message key. Each check has its own config toggle, and
 * ops and holders of "pthrone.admin.*" are exempt.
 */
package com.pelvedex.pthrone.listeners;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ThroneProtectionListener implements Listener {

    private final PThronePlugin plugin;

    public ThroneProtectionListener(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A null location, a disabled throne or a throne without a zone never counts as protected.
     */
    private boolean isInsideAnyThrone(Location loc) {
        if (loc == null) return false;
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            if (throne.isEnabled() && throne.getZone() != null && throne.getZone().contains(loc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * HIGH priority with ignoreCancelled means events already cancelled are skipped and this runs
     * after lower-priority listeners.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!plugin.getConfigManager().isPreventBlockBreak()) return;
        Player player = event.getPlayer();
        if (player.isOp() || player.hasPermission("pthrone.admin.*")) return;

        // The broken block's location is tested, not the player's, so a player outside a zone
        // still cannot break blocks inside it.
        if (isInsideAnyThrone(event.getBlock().getLocation())) {
            event.setCancelled(true);
            plugin.getMessageManager().sendMessage(player, "zone_block_break");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!plugin.getConfigManager().isPreventBlockPlace()) return;
        Player player = event.getPlayer();
        if (player.isOp() || player.hasPermission("pthrone.admin.*")) return;

        if (isInsideAnyThrone(event.getBlock().getLocation())) {
            event.setCancelled(true);
            plugin.getMessageManager().sendMessage(player, "zone_block_place");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        if (!plugin.getConfigManager().isPreventEnderpearl()) return;
        // Only ender pearl teleports are checked, and only against the destination, so pearling
        // out of a zone is allowed.
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
            Player player = event.getPlayer();
            if (player.isOp() || player.hasPermission("pthrone.admin.*")) return;

            if (isInsideAnyThrone(event.getTo())) {
                event.setCancelled(true);
                plugin.getMessageManager().sendMessage(player, "zone_enderpearl");
            }
        }
    }
}
