// Stand-in for the Bukkit API class PluginDescriptionFile (what plugin.yml says), for running pThrone without a Minecraft server.
package org.bukkit.plugin;

public class PluginDescriptionFile {

    private final String name;
    private final String version;

    public PluginDescriptionFile(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
