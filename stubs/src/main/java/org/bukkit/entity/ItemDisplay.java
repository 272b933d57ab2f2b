// Stand-in for the Bukkit API type ItemDisplay, for running pThrone without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ItemDisplay extends Display {

    ItemStack getItemStack();

    void setItemStack(ItemStack item);
}
