// Stand-in server's firework rocket (the implementation of the Bukkit API type Firework), for running pThrone without a Minecraft server.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/** Flies for 10 * (power + 1) ticks, then bursts and is gone. */
public class StandInFirework extends StandInEntity implements Firework {

    private FireworkMeta meta = new FireworkMeta();
    private int age;

    public StandInFirework(Location location) {
        super(EntityType.FIREWORK, location);
    }

    @Override
    public FireworkMeta getFireworkMeta() {
        return meta.clone();
    }

    @Override
    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
    }

    /** One server tick of flight. */
    public void tick() {
        age++;
        // A fixed lifetime here; vanilla adds a few random ticks to it.
        if (age >= 10 * (meta.getPower() + 1)) {
            remove();
        }
    }
}
