// Stand-in server's text display (the implementation of the Bukkit API type TextDisplay), for running pThrone without a Minecraft server.
package standin;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TextDisplay;

public class StandInTextDisplay extends StandInEntity implements TextDisplay {

    private String text;
    private Billboard billboard;
    private boolean seeThrough;
    private boolean shadowed;
    private byte textOpacity = -1;
    private Color backgroundColor;

    public StandInTextDisplay(Location location) {
        super(EntityType.TEXT_DISPLAY, location);
    }

    @Override
    public Billboard getBillboard() {
        // Gives null until setBillboard is called in this stub, unlike a Bukkit server, where a
        // new display reports FIXED.
        return billboard;
    }

    @Override
    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setSeeThrough(boolean seeThrough) {
        this.seeThrough = seeThrough;
    }

    @Override
    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    @Override
    public void setTextOpacity(byte opacity) {
        this.textOpacity = opacity;
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }
}
