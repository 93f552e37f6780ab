// Stand-in for the Bukkit API's org.bukkit.event.EventPriority, written for HGMGS; not Bukkit's code.
package org.bukkit.event;

/** The order handlers are called in, LOWEST first and MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
