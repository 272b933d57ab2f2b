// Stand-in for the Bukkit API type ArmorStand, for running pThrone without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ArmorStand extends Entity {

    boolean isVisible();

    void setVisible(boolean visible);

    void setBasePlate(boolean basePlate);

    void setArms(boolean arms);

    void setSmall(boolean small);

    void setMarker(boolean marker);

    ItemStack getHelmet();

    void setHelmet(ItemStack item);
}
