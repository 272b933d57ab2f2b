// Stand-in for the Bukkit API type TextDisplay, for running pThrone without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Color;

public interface TextDisplay extends Display {

    String getText();

    void setText(String text);

    void setSeeThrough(boolean seeThrough);

    void setShadowed(boolean shadowed);

    void setTextOpacity(byte opacity);

    /** Null means the client's usual background. */
    void setBackgroundColor(Color color);
}
