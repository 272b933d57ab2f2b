// Stand-in for the Bukkit API type InventoryHolder, for running pThrone without a Minecraft server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
