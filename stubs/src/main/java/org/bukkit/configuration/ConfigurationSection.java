// Stand-in for Bukkit's ConfigurationSection (dotted paths, defaults, typed getters), for running pThrone without a Minecraft server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;

/**
 * A node of a configuration tree: keys in insertion (file) order, values that are scalars,
 * lists, ItemStacks or child sections. Lookups read this tree first, then the defaults set on
 * the root, then the caller's default.
 */
public class ConfigurationSection {

    /** Key that marks a serialized object in the YAML, e.g. {@code ==: org.bukkit.inventory.ItemStack}. */
    protected static final String TYPE_KEY = "==";

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String fullPath;

    /** Defaults of the whole tree; only used on the root. */
    protected ConfigurationSection defaults;

    /** Creates a root section (a whole configuration). */
    protected ConfigurationSection() {
        this.root = this;
        this.fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    // ---- keys and presence ----

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys("", deep, keys);
        return keys;
    }

    private void collectKeys(String prefix, boolean deep, Set<String> out) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String key = prefix + e.getKey();
            out.add(key);
            if (deep && e.getValue() instanceof ConfigurationSection child) {
                child.collectKeys(key + ".", true, out);
            }
        }
    }

    /** True when the path holds a value here or in the defaults. */
    public boolean contains(String path) {
        return resolve(path) != null;
    }

    /** True only when the path holds a value here, not counting the defaults. */
    public boolean isSet(String path) {
        return getOwn(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return resolve(path) instanceof ConfigurationSection;
    }

    public boolean isString(String path) {
        return resolve(path) instanceof String;
    }

    public boolean isList(String path) {
        return resolve(path) instanceof List;
    }

    // ---- typed getters ----

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object v = resolve(path);
        if (v instanceof String s) return s;
        // Only scalars become text here; Bukkit's getString returns toString() of any value, lists
        // and sections included.
        if (v instanceof Number || v instanceof Boolean || v instanceof Character) return String.valueOf(v);
        return def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return resolve(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, 0L);
    }

    public long getLong(String path, long def) {
        return resolve(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    public double getDouble(String path, double def) {
        return resolve(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return resolve(path) instanceof Boolean b ? b : def;
    }

    /** The list at the path with scalar elements as text; an empty (mutable) list otherwise. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (resolve(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof String s) {
                    out.add(s);
                } else if (o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return resolve(path) instanceof ConfigurationSection sec ? sec : null;
    }

    public ItemStack getItemStack(String path) {
        return resolve(path) instanceof ItemStack item ? item : null;
    }

    // ---- writing ----

    /** Sets the value, creating the sections on the way; a null value removes the path. */
    public void set(String path, Object value) {
        ConfigurationSection sec = this;
        int start = 0;
        int dot;
        while ((dot = path.indexOf('.', start)) >= 0) {
            String key = path.substring(start, dot);
            Object child = sec.values.get(key);
            if (child instanceof ConfigurationSection childSec) {
                sec = childSec;
            } else {
                if (value == null) return;
                ConfigurationSection created = new ConfigurationSection(root, join(sec.fullPath, key));
                sec.values.put(key, created);
                sec = created;
            }
            start = dot + 1;
        }
        String key = path.substring(start);
        if (value == null) {
            sec.values.remove(key);
        } else {
            sec.values.put(key, sec.wrap(key, value));
        }
    }

    /** Turns maps into sections (or ItemStacks when they carry the marker) and copies lists. */
    private Object wrap(String key, Object value) {
        if (value instanceof ConfigurationSection other) {
            value = other.toPlainMap();
        }
        if (value instanceof Map<?, ?> map) {
            ItemStack item = toItemStack(map);
            if (item != null) return item;
            ConfigurationSection sec = new ConfigurationSection(root, join(fullPath, key));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getValue() != null) sec.set(String.valueOf(e.getKey()), e.getValue());
            }
            return sec;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>(list.size());
            for (Object o : list) {
                ItemStack item = o instanceof Map<?, ?> m ? toItemStack(m) : null;
                copy.add(item != null ? item : o);
            }
            return copy;
        }
        return value;
    }

    private static ItemStack toItemStack(Map<?, ?> map) {
        if (!ItemStack.class.getName().equals(map.get(TYPE_KEY))) return null;
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (!TYPE_KEY.equals(e.getKey())) data.put(String.valueOf(e.getKey()), e.getValue());
        }
        try {
            return ItemStack.deserialize(data);
        } catch (RuntimeException e) {
            Logger.getLogger(ConfigurationSection.class.getName())
                    .log(Level.WARNING, "Cannot read an ItemStack from " + data + ": " + e);
            return null;
        }
    }

    /** This section as plain maps, lists and scalars, ready for SnakeYAML to dump. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.put(e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    private static Object toPlain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Integer
                || v instanceof Long || v instanceof Double || v instanceof Float || v instanceof Short
                || v instanceof Byte || v instanceof java.math.BigInteger || v instanceof java.util.Date
                || v instanceof byte[]) {
            return v;
        }
        if (v instanceof ConfigurationSection sec) return sec.toPlainMap();
        if (v instanceof ItemStack item) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put(TYPE_KEY, ItemStack.class.getName());
            for (Map.Entry<String, Object> e : item.serialize().entrySet()) {
                out.put(e.getKey(), toPlain(e.getValue()));
            }
            return out;
        }
        if (v instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.put(String.valueOf(e.getKey()), toPlain(e.getValue()));
            }
            return out;
        }
        if (v instanceof Iterable<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(toPlain(o));
            return out;
        }
        if (v instanceof Enum<?> en) return en.name();
        return String.valueOf(v);
    }

    /** Empties this section (used when a configuration is loaded). */
    protected void clear() {
        values.clear();
    }

    // ---- lookup ----

    /** The value here, else the one in the root's defaults, else null. */
    private Object resolve(String path) {
        Object own = getOwn(path);
        if (own != null) return own;
        ConfigurationSection defs = root.defaults;
        return defs == null ? null : defs.resolve(join(fullPath, path));
    }

    private Object getOwn(String path) {
        if (path == null) return null;
        if (path.isEmpty()) return this;
        ConfigurationSection sec = this;
        int start = 0;
        int dot;
        while ((dot = path.indexOf('.', start)) >= 0) {
            if (!(sec.values.get(path.substring(start, dot)) instanceof ConfigurationSection child)) return null;
            sec = child;
            start = dot + 1;
        }
        return sec.values.get(path.substring(start));
    }

    private static String join(String base, String path) {
        return base.isEmpty() ? path : path.isEmpty() ? base : base + "." + path;
    }
}
