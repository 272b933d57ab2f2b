// Stand-in for the Bukkit API type Inventory, for running pThrone without a Minecraft server.
package org.bukkit.inventory;

/** Numbered slots from 0; the title is what a view of it shows. */
public class Inventory {

    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    /** The item in the slot, or null when it is empty. */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
