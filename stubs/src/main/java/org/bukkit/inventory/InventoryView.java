// Stand-in for the Bukkit API type InventoryView (what a player sees of an open inventory), for running pThrone without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** The top inventory above the player's own; raw slots number the top first, then the bottom. */
public class InventoryView {

    private final Player player;
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Player player, Inventory top, Inventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return top.getTitle();
    }

    /** The item at a raw slot, or null when the slot is empty or outside both inventories. */
    public ItemStack getItem(int rawSlot) {
        if (rawSlot < 0) {
            return null;
        }
        if (rawSlot < top.getSize()) {
            return top.getItem(rawSlot);
        }
        int slot = rawSlot - top.getSize();
        return slot < bottom.getSize() ? bottom.getItem(slot) : null;
    }
}
