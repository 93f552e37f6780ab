// Stand-in for the Bukkit API's org.bukkit.entity.EntityType, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

/** The kinds of entity the stand-in server has. */
public enum EntityType {
    PLAYER, ARROW, ZOMBIE, DROPPED_ITEM
}
