// Stand-in for the Bukkit API's org.bukkit.WorldType, written for HGMGS; not Bukkit's code.
package org.bukkit;

/** How a new world's terrain is made. */
public enum WorldType {
    NORMAL, FLAT, LARGE_BIOMES
}
