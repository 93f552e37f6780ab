// Stand-in for the Bukkit API's org.bukkit.configuration.ConfigurationSection, written for HGMGS; not Bukkit's code.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** A node of a configuration tree; paths are keys joined by dots ("a.b.c"). */
public interface ConfigurationSection {
    /** Full path of this section from the root ("" for the root). */
    String getCurrentPath();

    Set<String> getKeys(boolean deep);
    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);
    Object get(String path);
    Object get(String path, Object def);
    /** Sets a value; null removes the path. A Map becomes a nested section. */
    void set(String path, Object value);
    ConfigurationSection createSection(String path);
    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);
    String getString(String path, String def);
    int getInt(String path);
    int getInt(String path, int def);
    long getLong(String path);
    long getLong(String path, long def);
    double getDouble(String path);
    double getDouble(String path, double def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    List<String> getStringList(String path);
    List<Integer> getIntegerList(String path);
}
