// Stand-in for the Bukkit API type PlayerInventory, for running pThrone without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.Material;

/** 36 slots; the main hand holds slot 0. */
public class PlayerInventory extends Inventory {

    /**
     * Bukkit's main hand follows the selected hotbar slot.
     */
    private static final int MAIN_HAND_SLOT = 0;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    /** An AIR stack when the hand is empty, never null. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(MAIN_HAND_SLOT);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(MAIN_HAND_SLOT, item);
    }
}
