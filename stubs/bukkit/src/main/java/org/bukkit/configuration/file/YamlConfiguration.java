// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration, written for HGMGS; not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** A FileConfiguration kept as block-style YAML (through SnakeYAML). */
public class YamlConfiguration extends FileConfiguration {
    private static final Logger LOG = Logger.getLogger(YamlConfiguration.class.getName());

    @Override
    public String saveToString() {
        Map<?, ?> data = (Map<?, ?>) plain(this);
        if (data.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setSplitLines(false);
        // No header comment is written here, and ConfigurationSerializable values are not turned
        // into '==' maps the way Bukkit's dumper turns them.
        return new Yaml(options).dump(data);
    }

    /** Sections become maps (in key order), lists are copied element by element. */
    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((ConfigurationSection) value).getValues(false).entrySet())
                m.put(e.getKey(), plain(e.getValue()));
            return m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) value) l.add(plain(o));
            return l;
        }
        return value;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try {
            // SafeConstructor builds only plain maps, lists and scalars. A map with a '==' key
            // therefore stays a section here, where Bukkit's loader turns it into a
            // ConfigurationSerializable object.
            data = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (data != null && !(data instanceof Map))
            throw new InvalidConfigurationException("The top level of the YAML is not a map");
        map.clear();
        if (data != null) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    /** Loads the file; a missing file gives an empty configuration, a bad one is logged and gives an empty one. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) return config;
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            LOG.log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(stream);
        } catch (IOException | InvalidConfigurationException e) {
            LOG.log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
            config.loadFromString(sb.toString());
        } catch (IOException | InvalidConfigurationException e) {
            LOG.log(Level.SEVERE, "Cannot load configuration from reader", e);
        }
        return config;
    }
}
