// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager, written for HGMGS; not Bukkit's code.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Holds the loaded plugins and their event listeners. */
public interface PluginManager {
    /** Registers every @EventHandler method of the listener for the plugin. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Passes the event to the registered handlers, in priority order. */
    void callEvent(Event event);

    Plugin getPlugin(String name);

    Plugin[] getPlugins();
}
