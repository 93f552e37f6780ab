// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin, written for HGMGS; not Bukkit's code.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plugin's main class extends this. The server makes it with the no-argument constructor and
 * calls init() before onLoad/onEnable.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;

    /** Called once by the server that loaded the plugin from the JAR file. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, Logger logger) {
        if (this.server != null) throw new IllegalStateException("Plugin already initialized");
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.logger = logger;
    }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final PluginDescriptionFile getDescription() { return description; }

    /** plugins/&lt;name&gt; in the server folder. */
    @Override
    public final File getDataFolder() { return dataFolder; }

    /** The plugin's JAR. */
    protected final File getFile() { return file; }

    @Override
    public final Logger getLogger() { return logger; }

    @Override
    public final Server getServer() { return server; }

    @Override
    public final boolean isEnabled() { return enabled; }

    /** Called by the server around onEnable and onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    /** config.yml of the data folder, with the JAR's config.yml as defaults. */
    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
    }

    @Override
    public void saveConfig() {
        File target = new File(dataFolder, "config.yml");
        try {
            getConfig().save(target);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + target, e);
        }
    }

    /** A file of the plugin's own JAR (a folder entry gives an empty stream), or null when it has none by that name. */
    @Override
    public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        try (JarFile jar = new JarFile(file)) {
            ZipEntry entry = jar.getEntry(filename);
            if (entry == null) return null;
            try (InputStream in = jar.getInputStream(entry)) {
                return new ByteArrayInputStream(in.readAllBytes());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies a file of the JAR to the same path under the data folder, making its folders; an
     * existing file is kept (with a warning) unless replace.
     */
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        File out = new File(dataFolder, resourcePath);
        int slash = resourcePath.lastIndexOf('/');
        new File(dataFolder, resourcePath.substring(0, Math.max(slash, 0))).mkdirs();
        try (InputStream s = in) {
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            Files.copy(s, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    /** The plugin.yml command of this plugin with that name, or null. */
    public PluginCommand getCommand(String name) {
        // Bukkit retries as pluginname:name when the plain name belongs to another plugin; this
        // stub does not.
        PluginCommand command = server.getPluginCommand(name.toLowerCase());
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    @Override
    public void onLoad() { }

    @Override
    public void onEnable() { }

    @Override
    public void onDisable() { }

    @Override
    public String toString() { return description == null ? getClass().getName() : description.getFullName(); }
}
