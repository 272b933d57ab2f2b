// Stand-in server's item display (the implementation of the Bukkit API type ItemDisplay), for running pThrone without a Minecraft server.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;

public class StandInItemDisplay extends StandInEntity implements ItemDisplay {

    private ItemStack item;
    /**
     * Starts null here; Bukkit displays start FIXED.
     */
    private Billboard billboard;

    public StandInItemDisplay(Location location) {
        super(EntityType.ITEM_DISPLAY, location);
    }

    @Override
    public Billboard getBillboard() {
        return billboard;
    }

    @Override
    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    @Override
    public ItemStack getItemStack() {
        return item == null ? null : item.clone();
    }

    @Override
    public void setItemStack(ItemStack item) {
        this.item = item == null ? null : item.clone();
    }
}
