// Stand-in for the Bukkit API's org.bukkit.configuration.MemorySection, written for HGMGS; not Bukkit's code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A configuration tree held in memory: each section keeps its keys in insertion order, nested
 * sections are MemorySections. A path missing here is looked up in the root's defaults.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;

    /** A root section. */
    protected MemorySection() {
        root = this;
        path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        root = parent.root;
        path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    /** The defaults of the whole tree (only a root has them); null when none. */
    protected ConfigurationSection rootDefaults() { return null; }

    /** Whether the defaults' keys and values count as this tree's own when listing or saving. */
    protected boolean rootCopiesDefaults() { return false; }

    @Override public String getCurrentPath() { return path; }

    private String full(String p) { return path.isEmpty() ? p : path + "." + p; }

    /** This section's counterpart in the defaults, or null. */
    private ConfigurationSection defaultSection() {
        ConfigurationSection d = root.rootDefaults();
        if (d == null || path.isEmpty()) return d;
        Object v = d.get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    private Object own(String p) {
        MemorySection s = this;
        int i;
        while ((i = p.indexOf('.')) >= 0) {
            Object v = s.map.get(p.substring(0, i));
            if (!(v instanceof MemorySection)) return null;
            s = (MemorySection) v;
            p = p.substring(i + 1);
        }
        return s.map.get(p);
    }

    private Object defaultValue(String p) {
        ConfigurationSection d = root.rootDefaults();
        return d == null ? null : d.get(full(p));
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        ConfigurationSection d = root.rootCopiesDefaults() ? defaultSection() : null;
        if (d != null) keys.addAll(d.getKeys(deep));
        keys.addAll(getValuesOwn(deep).keySet());
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        ConfigurationSection d = root.rootCopiesDefaults() ? defaultSection() : null;
        if (d != null) values.putAll(d.getValues(deep));
        values.putAll(getValuesOwn(deep));
        return values;
    }

    private Map<String, Object> getValuesOwn(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            values.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (Map.Entry<String, Object> sub : ((ConfigurationSection) e.getValue()).getValues(true).entrySet())
                    values.put(e.getKey() + "." + sub.getKey(), sub.getValue());
            }
        }
        return values;
    }

    @Override public boolean contains(String p) { return get(p) != null; }

    @Override public Object get(String p) { return get(p, null); }

    /**
     * Here the root's defaults are checked before def, so def is used only when the path is
     * missing from both. Bukkit's get(path, def) returns def without looking at the defaults.
     */
    @Override
    public Object get(String p, Object def) {
        if (p.isEmpty()) return this;
        Object v = own(p);
        if (v == null) v = defaultValue(p);
        return v != null ? v : def;
    }

    @Override
    public void set(String p, Object value) {
        MemorySection s = this;
        int i;
        while ((i = p.indexOf('.')) >= 0) {
            String key = p.substring(0, i);
            Object v = s.map.get(key);
            if (!(v instanceof MemorySection)) {
                if (value == null) return;
                v = new MemorySection(s, key);
                s.map.put(key, v);
            }
            s = (MemorySection) v;
            p = p.substring(i + 1);
        }
        if (value == null) {
            s.map.remove(p);
        } else if (value instanceof Map || value instanceof ConfigurationSection) {
            Map<?, ?> m = value instanceof Map ? (Map<?, ?>) value : ((ConfigurationSection) value).getValues(false);
            MemorySection sub = new MemorySection(s, p);
            s.map.put(p, sub);
            for (Map.Entry<?, ?> e : m.entrySet()) sub.set(String.valueOf(e.getKey()), e.getValue());
        } else {
            s.map.put(p, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String p) {
        set(p, new LinkedHashMap<String, Object>());
        return (ConfigurationSection) own(p);
    }

    @Override
    public ConfigurationSection getConfigurationSection(String p) {
        Object v = own(p);
        if (v != null) return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
        return defaultValue(p) instanceof ConfigurationSection ? createSection(p) : null;
    }

    @Override public String getString(String p) { return getString(p, null); }

    @Override
    public String getString(String p, String def) {
        // This getter and the other typed getters read through get(p), so a value in the root's
        // defaults beats the def argument. In Bukkit the def argument takes the place of the
        // defaults.
        Object v = get(p);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    @Override public int getInt(String p) { return getInt(p, 0); }

    @Override
    public int getInt(String p, int def) {
        Object v = get(p);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    @Override public long getLong(String p) { return getLong(p, 0L); }

    @Override
    public long getLong(String p, long def) {
        Object v = get(p);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    @Override public double getDouble(String p) { return getDouble(p, 0.0); }

    @Override
    public double getDouble(String p, double def) {
        Object v = get(p);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    @Override public boolean getBoolean(String p) { return getBoolean(p, false); }

    @Override
    public boolean getBoolean(String p, boolean def) {
        Object v = get(p);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    /** The list at the path with its elements as strings; a new, empty list when there is none. */
    @Override
    public List<String> getStringList(String p) {
        List<String> out = new ArrayList<>();
        if (get(p) instanceof List) {
            // Here any non-null element becomes a string through toString. Bukkit converts only
            // strings and primitive wrappers and skips other elements.
            for (Object o : (List<?>) get(p)) if (o != null) out.add(o.toString());
        }
        return out;
    }

    /** The list at the path with its elements as integers (numeric strings parsed, others skipped). */
    @Override
    public List<Integer> getIntegerList(String p) {
        List<Integer> out = new ArrayList<>();
        if (get(p) instanceof List) {
            for (Object o : (List<?>) get(p)) {
                if (o instanceof Number) out.add(((Number) o).intValue());
                else if (o != null) {
                    try { out.add(Integer.valueOf(o.toString().trim())); } catch (NumberFormatException ignored) { }
                }
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "', " + map + "]";
    }
}
