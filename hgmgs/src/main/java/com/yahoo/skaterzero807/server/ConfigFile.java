package com.yahoo.skaterzero807.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/*
 * A YAML file in the plugin data folder, with defaults from the JAR resource of the same name.
 */
public class ConfigFile {
	
	private HGMGS plugin;
	private String fileName;
	private File configFile;
	private FileConfiguration config;
	
	public ConfigFile(HGMGS plugin, String fileName) {
		this.plugin = plugin;
		this.fileName = fileName;
		this.configFile = new File(plugin.getDataFolder(), fileName);
	}
	
	/**
	 * Loaded lazily on first access. Later calls return the same object until reloadConfig is
	 * called.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig() {
		// A missing file yields an empty config. The JAR resource supplies read defaults, which
		// are written to disk only when copyDefaults is set.
		config = YamlConfiguration.loadConfiguration(configFile);
		
		// Look for defaults in the JAR.
		InputStream defConfigStream = plugin.getResource(fileName);
		if (defConfigStream != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(defConfigStream));
		}
	}
	
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			// A save failure is only logged.
			plugin.log.severe("Could not save config to " + configFile);
		}
	}
}
