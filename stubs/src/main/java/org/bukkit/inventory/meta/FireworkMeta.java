// Stand-in for the Bukkit API type FireworkMeta, for running pThrone without a Minecraft server.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {

    private int power = 1;

    public int getPower() {
        return power;
    }

    /** The flight length, from 0 to 127. */
    public void setPower(int power) {
        if (power < 0 || power > 127) {
            throw new IllegalArgumentException("Power must be between 0 and 127 (" + power + ")");
        }
        this.power = power;
    }

    /**
     * The effect is dropped here; Bukkit keeps it.
     */
    public void addEffect(FireworkEffect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("Effect cannot be null");
        }
    }

    @Override
    public FireworkMeta clone() {
        return (FireworkMeta) super.clone();
    }
}
