// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfiguration, written for HGMGS; not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

/** A configuration tree that is saved to and loaded from text (UTF-8 files). */
public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private ConfigurationSection defaults;

    public FileConfigurationOptions options() { return options; }

    @Override protected ConfigurationSection rootDefaults() { return defaults; }

    @Override protected boolean rootCopiesDefaults() { return options.copyDefaults(); }

    /** Where paths missing from this configuration are looked up. */
    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public ConfigurationSection getDefaults() { return defaults; }

    public void addDefault(String path, Object value) {
        // A first default makes the defaults a YamlConfiguration in this stub, where Bukkit makes
        // a MemoryConfiguration.
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }

    public void addDefaults(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) addDefault(e.getKey(), e.getValue());
    }

    public void addDefaults(ConfigurationSection values) { addDefaults(values.getValues(false)); }

    /** Writes saveToString() to the file, creating its parent folders. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public void load(InputStream stream) throws IOException, InvalidConfigurationException {
        loadFromString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The whole configuration as text (with the defaults it lacks when options().copyDefaults() is on). */
    public abstract String saveToString();

    /** Replaces the contents of this configuration with the text's. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
