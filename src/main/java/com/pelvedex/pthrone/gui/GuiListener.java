/*
 * Handles clicks and drags in the throne admin menus, telling the menus apart by the inventory
 * view title. Drags in the main, editor and levels menus are cancelled, and clicks there are
 * cancelled before any action so no item moves. In the main menu a click either creates a throne
 * under the next free name or opens the editor for the throne whose name matches the clicked item.
 * In the editor the raw slot picks a setting to change; most cases then save that throne's file,
 * refresh its display or boss bar where needed, play a sound and reopen the editor.
 */
package com.pelvedex.pthrone.gui;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneBossBarConfig;
import com.pelvedex.pthrone.utils.SoundUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListener implements Listener {

    private final PThronePlugin plugin;

    /**
     * Cycle order for the floating item slot; a current item missing from this list restarts the
     * cycle at its first entry.
     */
    private static final List<String> POPULAR_ITEMS = Arrays.asList(
            "NETHER_STAR", "TOTEM_OF_UNDYING", "BEACON", "DIAMOND", "EMERALD",
            "GOLD_INGOT", "DRAGON_EGG", "DIAMOND_SWORD", "ENCHANTED_GOLDEN_APPLE",
            "GOLDEN_APPLE", "NETHERITE_INGOT", "SHIELD", "BOW"
    );

    /**
     * Cycle order for the zone particle type, advanced on right click.
     */
    private static final List<String> PARTICLE_TYPES = Arrays.asList(
            "FLAME", "VILLAGER_HAPPY", "SPELL_WITCH", "PORTAL", "END_ROD", "SMOKE"
    );

    /**
     * Cycle order for the boss bar default colour, advanced on non-right clicks.
     */
    private static final List<String> BOSSBAR_COLORS = Arrays.asList(
            "WHITE", "BLUE", "GREEN", "PINK", "PURPLE", "RED", "YELLOW"
    );

    /**
     * Cycle order for the floating item animation.
     */
    private static final List<String> ANIMATIONS = Arrays.asList(
            "ROTATE_AND_BOB", "ROTATE", "BOB", "NONE"
    );

    public GuiListener(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Dragging fires its own event rather than one click event per slot, so drags in these
        // menus have to be blocked here as well.
        String title = event.getView().getTitle();
        if (title.equals(ThroneAdminGui.TITLE_MAIN) ||
            title.startsWith(ThroneAdminGui.TITLE_EDITOR_PREFIX) ||
            title.equals(ThroneLevelGui.TITLE_LEVELS)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled; any other clicker leaves the event untouched.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        String title = event.getView().getTitle();
        // The levels menu is read-only: clicks are cancelled and nothing else happens.
        if (title.equals(ThroneLevelGui.TITLE_LEVELS)) {
            event.setCancelled(true);
            return;
        }

        // --- MENU PRINCIPAL ---
        if (title.equals(ThroneAdminGui.TITLE_MAIN)) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            // Empty slots and items without a display name do nothing beyond the cancellation
            // above.
            if (clicked == null || !clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName()) return;

            // Colour codes are stripped so the plain text can be matched against the create label
            // and against throne names.
            String displayName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

            // Any name containing this text counts as the create button, even a throne whose name
            // contains it.
            if (displayName.contains("Créer un Trône")) {
                // The candidate name starts at the throne count plus one and climbs until unused:
                // with three thrones and Trone_4 already taken, the first free name is Trone_5.
                int nextIndex = plugin.getThroneManager().getThrones().size() + 1;
                String newName = "Trone_" + nextIndex;
                while (plugin.getThroneManager().getThrone(newName) != null) {
                    nextIndex++;
                    newName = "Trone_" + nextIndex;
                }

                // When createThrone returns null nothing is saved and the menu is left as it is.
                Throne newThrone = plugin.getThroneManager().createThrone(newName);
                if (newThrone != null) {
                    // Creation uses the full save(true), unlike the per-throne saveThroneFile used
                    // by the editor actions.
                    plugin.getDataStorage().save(true);
                    SoundUtil.playSound(player, "ENTITY_PLAYER_LEVELUP", 1.0f, 1.5f);
                    player.sendMessage(ChatColor.GREEN + "Trône " + ChatColor.YELLOW + newName + ChatColor.GREEN + " créé avec succès ! Configurez-le ci-dessous :");
                    ThroneAdminGui.openEditorMenu(player, plugin, newThrone);
                }
                return;
            }

            // Any other named item is treated as a throne button: its stripped name is looked up
            // as the throne name, and an unmatched name does nothing.
            Throne throne = plugin.getThroneManager().getThrone(displayName);
            if (throne != null) {
                SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.2f);
                ThroneAdminGui.openEditorMenu(player, plugin, throne);
            }
            return;
        }

        // --- MENU EDITEUR DE TRÔNE ---
        if (title.startsWith(ThroneAdminGui.TITLE_EDITOR_PREFIX)) {
            event.setCancelled(true);
            // The throne name is whatever follows the editor title prefix, with colour codes
            // removed; the menu closes if no throne by that name exists any more.
            String throneName = ChatColor.stripColor(title.substring(ThroneAdminGui.TITLE_EDITOR_PREFIX.length()));
            Throne throne = plugin.getThroneManager().getThrone(throneName);
            if (throne == null) {
                player.closeInventory();
                return;
            }

            // Raw slots number the top inventory from 0, so the case values are positions in the
            // editor menu; slots with no case get only the cancellation above.
            int slot = event.getRawSlot();
            ClickType click = event.getClick();

            switch (slot) {
                case 10: // Activité
                    // Toggling activity refreshes both the display and the boss bar; once
                    // disabled, updateDisplay removes the throne's visuals.
                    throne.setEnabled(!throne.isEnabled());
                    plugin.getDisplayManager().updateDisplay(throne);
                    plugin.getBossBarManager().updateBossBar(throne);
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.5f);
                    // Reopening the editor after each change redraws its items from the updated
                    // throne.
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 11: // Item du Trône
                    // Matching is case-insensitive against the upper-case list: BOW at index 12
                    // gives (12 + 1) % 13 = 0, back to NETHER_STAR, and an unlisted item gives
                    // index -1, which also leads to 0.
                    String currentItem = throne.getFloatingItem().toUpperCase();
                    int curIdx = POPULAR_ITEMS.indexOf(currentItem);
                    int nextIdx = (curIdx + 1) % POPULAR_ITEMS.size();
                    throne.setFloatingItemStack(null);
                    throne.setFloatingItem(POPULAR_ITEMS.get(nextIdx));
                    plugin.getDisplayManager().updateDisplay(throne);
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.3f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 12: // Afficher l'item
                    // A null setting counts as enabled, so the first click on a throne with no
                    // value turns the item off.
                    boolean curItemEnabled = !Boolean.FALSE.equals(throne.getFloatingItemEnabled());
                    throne.setFloatingItemEnabled(!curItemEnabled);
                    plugin.getDataStorage().saveThroneFile(throne);
                    plugin.getDisplayManager().updateDisplay(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 13: // Animation de l'item
                    // A null animation counts as ROTATE_AND_BOB, so the first click moves to
                    // ROTATE; after NONE the cycle wraps back to ROTATE_AND_BOB.
                    String curAnim = throne.getFloatingItemAnimation() != null ? throne.getFloatingItemAnimation().toUpperCase() : "ROTATE_AND_BOB";
                    int aIdx = ANIMATIONS.indexOf(curAnim);
                    int nextAIdx = (aIdx + 1) % ANIMATIONS.size();
                    throne.setFloatingItemAnimation(ANIMATIONS.get(nextAIdx));
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 14: // Aura / Brillance
                    // As with the item flag, a null glow setting counts as enabled.
                    boolean glow = !Boolean.FALSE.equals(throne.getGlowEffectEnabled());
                    throne.setGlowEffectEnabled(!glow);
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 15: // Particules de zone
                    // Right click cycles the particle type, with null treated as FLAME so it moves
                    // on to VILLAGER_HAPPY; any other click toggles particles, with null again
                    // counting as enabled.
                    if (click.isRightClick()) {
                        String curP = throne.getZoneParticlesType() != null ? throne.getZoneParticlesType().toUpperCase() : "FLAME";
                        int pIdx = PARTICLE_TYPES.indexOf(curP);
                        int nextPIdx = (pIdx + 1) % PARTICLE_TYPES.size();
                        throne.setZoneParticlesType(PARTICLE_TYPES.get(nextPIdx));
                    } else {
                        boolean pEnabled = !Boolean.FALSE.equals(throne.getZoneParticlesEnabled());
                        throne.setZoneParticlesEnabled(!pEnabled);
                    }
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.3f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 16: // Intensité Pushback / Repousser
                    // Shift clicks lower the intensity by 0.2 down to 0.2, a plain right click
                    // raises it by 0.2 up to 5.0, and any other click toggles pushback. From an
                    // unset value taken as 1.2, one right click stores 1.4 and one shift click
                    // stores 1.0. The shift test runs first, so a shift right click lowers the
                    // value rather than raising it.
                    if (click.isRightClick() || click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                        double curInt = throne.getPushbackIntensity() != null ? throne.getPushbackIntensity() : 1.2;
                        if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                            curInt = Math.max(0.2, curInt - 0.2);
                        } else {
                            curInt = Math.min(5.0, curInt + 0.2);
                        }
                        throne.setPushbackIntensity(curInt);
                    } else {
                        // Unlike the other flags here, a null pushback setting counts as disabled,
                        // so the first toggle enables it.
                        boolean push = Boolean.TRUE.equals(throne.getPushbackEnabled());
                        throne.setPushbackEnabled(!push);
                    }
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 19: // Scheduleur
                    boolean sched = throne.isScheduleEnabled();
                    throne.setScheduleEnabled(!sched);
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 20: // Mode d'équipe
                    boolean team = throne.isTeamModeEnabled();
                    throne.setTeamModeEnabled(!team);
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 21: // BossBar Configuration
                    ThroneBossBarConfig bbCfg = throne.getBossBarConfig();
                    // A throne without boss bar settings gets a fresh config attached before it is
                    // changed.
                    if (bbCfg == null) {
                        bbCfg = new ThroneBossBarConfig();
                        throne.setBossBarConfig(bbCfg);
                    }
                    // Right click toggles the bar. Other clicks advance the colour, with an unset
                    // colour counting as WHITE so it becomes BLUE, and YELLOW wrapping back to
                    // WHITE.
                    if (click.isRightClick()) {
                        bbCfg.setEnabled(!bbCfg.isEnabled());
                    } else {
                        // Clic gauche : couleur suivante de la BossBar
                        String curCol = bbCfg.getDefaultColor() != null ? bbCfg.getDefaultColor().toUpperCase() : "WHITE";
                        int cIdx = BOSSBAR_COLORS.indexOf(curCol);
                        int nIdx = (cIdx + 1) % BOSSBAR_COLORS.size();
                        bbCfg.setDefaultColor(BOSSBAR_COLORS.get(nIdx));
                    }
                    plugin.getDataStorage().saveThroneFile(throne);
                    plugin.getBossBarManager().updateBossBar(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.4f);
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 22: // Pos 1
                    // The corner is taken from the player's current location; the message receives
                    // the throne name and the coordinates rounded to one decimal as key/value
                    // pairs after the message key.
                    throne.setPos1(player.getLocation());
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.2f);
                    plugin.getMessageManager().sendMessage(player, "pos1_set", 
                            "throne", throne.getName(), 
                            "x", String.format("%.1f", player.getLocation().getX()),
                            "y", String.format("%.1f", player.getLocation().getY()),
                            "z", String.format("%.1f", player.getLocation().getZ()));
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 23: // Pos 2
                    throne.setPos2(player.getLocation());
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.2f);
                    plugin.getMessageManager().sendMessage(player, "pos2_set", 
                            "throne", throne.getName(), 
                            "x", String.format("%.1f", player.getLocation().getX()),
                            "y", String.format("%.1f", player.getLocation().getY()),
                            "z", String.format("%.1f", player.getLocation().getZ()));
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 24: // Hologramme
                    // The old hologram is removed under the throne name before the location
                    // changes, so updateDisplay then spawns it at the new spot.
                    plugin.getDisplayManager().removeDisplay(throne.getName());
                    // The location is cloned so zeroing yaw and pitch leaves the player's own
                    // Location object alone, and the stored hologram location carries no facing
                    // from the player.
                    Location holoLoc = player.getLocation().clone();
                    holoLoc.setYaw(0f);
                    holoLoc.setPitch(0f);
                    throne.setHologramLocation(holoLoc);
                    plugin.getDisplayManager().updateDisplay(throne);
                    plugin.getDataStorage().saveThroneFile(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.5f);
                    plugin.getMessageManager().sendMessage(player, "hologram_set", "throne", throne.getName());
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 25: // Reset
                    // No throne file save is issued here, unlike the other edits in this menu.
                    plugin.getThroneManager().resetThrone(throne);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 1.0f);
                    plugin.getMessageManager().sendMessage(player, "throne_reset", "throne", throne.getName());
                    ThroneAdminGui.openEditorMenu(player, plugin, throne);
                    break;

                case 31: // Téléporter
                    // Teleport prefers the hologram location and falls back to the first corner;
                    // with neither set the click does nothing, and the editor is not reopened in
                    // either case.
                    Location target = throne.getHologramLocation() != null ? throne.getHologramLocation() : throne.getPos1();
                    if (target != null) {
                        player.teleport(target);
                        plugin.getMessageManager().sendMessage(player, "teleported", "throne", throne.getName());
                    }
                    break;

                case 33: // Supprimer
                    // The throne is deleted by name and a full save follows; the local reference
                    // still supplies the name for the message before the main menu reopens.
                    plugin.getThroneManager().deleteThrone(throne.getName());
                    plugin.getDataStorage().save(true);
                    SoundUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f, 0.8f);
                    plugin.getMessageManager().sendMessage(player, "throne_deleted", "throne", throne.getName());
                    ThroneAdminGui.openMainMenu(player, plugin);
                    break;

                case 49: // Retour
                    ThroneAdminGui.openMainMenu(player, plugin);
                    break;
            }
        }
    }
}
