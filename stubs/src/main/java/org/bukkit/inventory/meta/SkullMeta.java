// Stand-in for the Bukkit API type SkullMeta (a player head's owner), for running pThrone without a Minecraft server.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {

    private String owner;

    public String getOwner() {
        return owner;
    }

    /**
     * Always true; Bukkit refuses names over 16 characters.
     */
    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }
}
