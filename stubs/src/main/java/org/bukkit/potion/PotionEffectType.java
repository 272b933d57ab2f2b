// Stand-in for the Bukkit API class PotionEffectType, for running pThrone without a Minecraft server.
package org.bukkit.potion;

public final class PotionEffectType {

    /**
     * Only GLOWING is defined here; Bukkit defines every effect.
     */
    public static final PotionEffectType GLOWING = new PotionEffectType("GLOWING");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
