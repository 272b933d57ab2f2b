// Stand-in for Bukkit's YamlConfiguration, over SnakeYAML, for running pThrone without a Minecraft server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    private static final Logger LOG = Logger.getLogger(YamlConfiguration.class.getName());

    /** Reads the file; a missing or malformed file is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) {
            LOG.log(Level.SEVERE, "Cannot load " + file + ": file not found");
            return config;
        }
        try {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            LOG.log(Level.SEVERE, "Cannot load " + file + ": " + e.getMessage());
            config.clear();
        }
        return config;
    }

    /** Reads everything from the reader and closes it; malformed text is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        StringBuilder text = new StringBuilder();
        try (Reader in = reader) {
            char[] buf = new char[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.append(buf, 0, n);
            }
            config.loadFromString(text.toString());
        } catch (IOException | RuntimeException e) {
            LOG.log(Level.SEVERE, "Cannot load configuration from stream: " + e.getMessage());
            config.clear();
        }
        return config;
    }

    /**
     * Private here, while Bukkit's loadFromString is public and reports bad text with
     * InvalidConfigurationException; this one throws IllegalArgumentException, which both loaders
     * catch.
     */
    private void loadFromString(String text) {
        clear();
        Object data = newYaml().load(text);
        if (data == null) return;
        if (!(data instanceof Map<?, ?> map)) {
            throw new IllegalArgumentException("the top level of the YAML is not a map");
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getValue() != null) set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    /**
     * Protected here, while Bukkit's saveToString is public, so code outside this package and its
     * subclasses cannot get the text.
     */
    @Override
    protected String saveToString() {
        Map<String, Object> data = toPlainMap();
        return data.isEmpty() ? "" : newYaml().dump(data);
    }

    private static Yaml newYaml() {
        LoaderOptions loader = new LoaderOptions();
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setIndicatorIndent(2);
        dumper.setIndentWithIndicator(true);
        dumper.setAllowUnicode(true);
        dumper.setWidth(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(loader), new Representer(dumper), dumper, loader);
    }
}
