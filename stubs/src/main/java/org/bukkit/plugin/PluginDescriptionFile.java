// Stand-in for the Bukkit API class PluginDescriptionFile (what plugin.yml says), for running pThrone without a Minecraft server.
package org.bukkit.plugin;

public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }
}
