// Stand-in for the Bukkit API type Firework, for running pThrone without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework extends Entity {

    /** A copy of the rocket's meta; setFireworkMeta applies changes. */
    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);
}
