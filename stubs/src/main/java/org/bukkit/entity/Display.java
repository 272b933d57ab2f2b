// Stand-in for the Bukkit API type Display (text and item display entities), for running pThrone without a Minecraft server.
package org.bukkit.entity;

public interface Display extends Entity {

    /**
     * Bukkit's Billboard also has HORIZONTAL.
     */
    enum Billboard {
        FIXED,
        VERTICAL,
        CENTER
    }

    Billboard getBillboard();

    void setBillboard(Billboard billboard);
}
