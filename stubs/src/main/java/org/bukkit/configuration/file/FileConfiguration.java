// Stand-in for Bukkit's FileConfiguration (a configuration with defaults, saved to a file), for running pThrone without a Minecraft server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    /** Getters and {@code contains} fall back to these values; {@code isSet} ignores them. */
    public void setDefaults(FileConfiguration defaults) {
        // Null is accepted here; Bukkit's setDefaults refuses it.
        this.defaults = defaults;
    }

    /** Writes the configuration as UTF-8 text, creating the parent folders. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    protected abstract String saveToString();
}
