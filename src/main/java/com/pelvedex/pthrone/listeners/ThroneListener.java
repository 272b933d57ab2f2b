/*
 * Connects player and world events to throne state. An admin who sneak-right-clicks inside a
 * throne zone sets its floating item, which is saved and redisplayed. Quitting clears the player's
 * damage state and resets every capture they control, and taking damage records a damage cooldown.
 * World save persists plugin data. World and chunk load and unload events rebind, refresh or
 * remove throne holograms, boss bars and leaderboard holograms in the affected world or chunk.
 */
package com.pelvedex.pthrone.listeners;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.leaderboard.LeaderboardHologram;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.utils.SoundUtil;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class ThroneListener implements Listener {

    private final PThronePlugin plugin;

    public ThroneListener(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Right-clicks on a block and on air both count; left-clicks and physical actions are
        // ignored.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) return;
        Player player = event.getPlayer();

        // Vérification : joueur doit être accroupi (shift) ET avoir la permission administrative
        if (!player.isSneaking()) return;
        // Either the "pthrone.admin.set" permission or op status is enough.
        if (!player.hasPermission("pthrone.admin.set") && !player.isOp()) return;

        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        // An empty main hand does nothing, so the click goes through uncancelled.
        if (itemInHand == null || itemInHand.getType() == Material.AIR) return;

        // Vérification : joueur doit se trouver dans la zone d'un trône
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            if (throne.getZone() != null && throne.getZone().contains(player.getLocation())) {
                // Configuration de l'ItemStack flottant
                ItemStack savedStack = itemInHand.clone();
                // The stored stack is a one-item clone, so the player's own stack keeps its size.
                savedStack.setAmount(1);
                throne.setFloatingItemStack(savedStack);

                // Mettre à jour la visualisation et sauvegarder
                plugin.getDisplayManager().updateDisplay(throne);
                // The display is refreshed before the throne file is saved.
                plugin.getDataStorage().saveThroneFile(throne);

                // Son de réussite
                SoundUtil.playSound(player, "ENTITY_PLAYER_LEVELUP", 1.0f, 1.4f);

                // Uses the item's custom display name when it has one, otherwise its material enum
                // name.
                String itemName = savedStack.hasItemMeta() && savedStack.getItemMeta().hasDisplayName()
                        ? savedStack.getItemMeta().getDisplayName()
                        : savedStack.getType().name();

                plugin.getMessageManager().sendMessage(player, "item_set_success",
                        "throne", throne.getName(),
                        "item", itemName);

                // Cancelling keeps the click from also using the held item; return stops after the
                // first matching throne.
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Nettoyer l'état du joueur quittant dans le gestionnaire de dégâts
        plugin.getPlayerDamageManager().clear(player);
        
        // Si le joueur contrôle un trône et se déconnecte, on réinitialise la capture
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            // Calling equals on the player's UUID copes with thrones that have no controller, and
            // every throne this player controls is reset.
            if (player.getUniqueId().equals(throne.getControllerUuid())) {
                throne.resetCapture();
            }
        }
    }

    /**
     * A hurt player starts the damage cooldown that pauses their capture.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent event) {
        // With ignoreCancelled, cancelled damage starts no cooldown, and only player entities are
        // recorded.
        if (event.getEntity() instanceof Player) {
            plugin.getPlayerDamageManager().recordDamage((Player) event.getEntity());
        }
    }

    /**
     * WorldSaveEvent fires once per saved world, so with several worlds the plugin data is saved
     * several times per save cycle.
     */
    @EventHandler
    public void onWorldSave(WorldSaveEvent event) {
        // Sauvegarder les données du plugin à chaque sauvegarde de monde
        plugin.getDataStorage().save(true);
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        // Rebinder les trônes et classements chaque fois qu'un monde charge
        plugin.getThroneManager().rebindWorlds();
        // The leaderboard manager can be null, so it is checked on each event.
        if (plugin.getLeaderboardManager() != null) {
            plugin.getLeaderboardManager().rebindWorlds();
        }
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        // World names are compared ignoring case.
        String worldName = event.getWorld().getName();
        // Retirer les ressources visuelles liées à ce monde
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            if (throne.getHologramLocation() != null && throne.getHologramLocation().getWorld() != null &&
                throne.getHologramLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                // Both the display and the boss bar are removed; the throne object itself stays
                // registered.
                plugin.getDisplayManager().removeDisplay(throne.getName());
                plugin.getBossBarManager().removeBossBar(throne.getName());
            }
        }
        if (plugin.getLeaderboardManager() != null) {
            for (LeaderboardHologram lb : plugin.getLeaderboardManager().getHolograms()) {
                if (lb.getLocation() != null && lb.getLocation().getWorld() != null &&
                    lb.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                    lb.remove();
                }
            }
        }
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        int cx = event.getChunk().getX();
        int cz = event.getChunk().getZ();
        String worldName = event.getWorld().getName();

        // Restaurer les hologrammes et barres de boss quand le chunk les contenant se charge
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            // rebindWorld runs for every throne on every chunk load, before the world check below
            // reads the hologram location.
            throne.rebindWorld();
            if (throne.getHologramLocation() != null && throne.getHologramLocation().getWorld() != null &&
                throne.getHologramLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                
                // Shifting right by 4 turns block coordinates into chunk coordinates by floor
                // division by 16: block 35 is chunk 2 and block -1 is chunk -1.
                int hx = throne.getHologramLocation().getBlockX() >> 4;
                int hz = throne.getHologramLocation().getBlockZ() >> 4;
                
                if (hx == cx && hz == cz) {
                    plugin.getDisplayManager().updateDisplay(throne);
                    plugin.getBossBarManager().updateBossBar(throne);
                }
            }
        }

        if (plugin.getLeaderboardManager() != null) {
            for (LeaderboardHologram lb : plugin.getLeaderboardManager().getHolograms()) {
                lb.rebindWorld();
                if (lb.getLocation() != null && lb.getLocation().getWorld() != null &&
                    lb.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                    
                    int hx = lb.getLocation().getBlockX() >> 4;
                    int hz = lb.getLocation().getBlockZ() >> 4;
                    if (hx == cx && hz == cz) {
                        // updateAll refreshes every leaderboard and runs once per hologram found
                        // in this chunk, so two holograms in one chunk refresh twice.
                        plugin.getLeaderboardManager().updateAll();
                    }
                }
            }
        }
    }

    /**
     * Only the display is removed here; the boss bar is left, unlike on world unload.
     */
    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event) {
        int cx = event.getChunk().getX();
        int cz = event.getChunk().getZ();
        String worldName = event.getWorld().getName();

        // Détruire les affichages des trônes situés dans le chunk déchargé
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            if (throne.getHologramLocation() != null && throne.getHologramLocation().getWorld() != null &&
                throne.getHologramLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                
                int hx = throne.getHologramLocation().getBlockX() >> 4;
                int hz = throne.getHologramLocation().getBlockZ() >> 4;
                
                if (hx == cx && hz == cz) {
                    plugin.getDisplayManager().removeDisplay(throne.getName());
                }
            }
        }
    }
}
