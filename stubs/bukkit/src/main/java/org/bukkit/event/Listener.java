// Stand-in for the Bukkit API's org.bukkit.event.Listener, written for HGMGS; not Bukkit's code.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods get registered. */
public interface Listener {
}
