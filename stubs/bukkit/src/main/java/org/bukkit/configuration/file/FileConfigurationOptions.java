// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfigurationOptions, written for HGMGS; not Bukkit's code.
package org.bukkit.configuration.file;

/** Options of a FileConfiguration. */
public class FileConfigurationOptions {
    private boolean copyDefaults;

    /** Whether saving writes the values of the defaults that the configuration lacks. */
    public boolean copyDefaults() { return copyDefaults; }

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
