// Stand-in server's armor stand (the implementation of the Bukkit API type ArmorStand), for running pThrone without a Minecraft server.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class StandInArmorStand extends StandInEntity implements ArmorStand {

    private boolean visible = true;
    private boolean basePlate = true;
    private boolean arms;
    private boolean small;
    private boolean marker;
    private ItemStack helmet;

    public StandInArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean hasBasePlate() {
        return basePlate;
    }

    @Override
    public void setBasePlate(boolean basePlate) {
        this.basePlate = basePlate;
    }

    public boolean hasArms() {
        return arms;
    }

    @Override
    public void setArms(boolean arms) {
        this.arms = arms;
    }

    public boolean isSmall() {
        return small;
    }

    @Override
    public void setSmall(boolean small) {
        this.small = small;
    }

    public boolean isMarker() {
        return marker;
    }

    @Override
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public ItemStack getHelmet() {
        // An empty helmet gives null here; Bukkit gives an air item instead.
        return helmet == null ? null : helmet.clone();
    }

    @Override
    public void setHelmet(ItemStack item) {
        this.helmet = item == null ? null : item.clone();
    }
}
