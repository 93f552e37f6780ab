// Stand-in for the Bukkit API's org.bukkit.event.block.Action, written for HGMGS; not Bukkit's code.
package org.bukkit.event.block;

/** How a player interacted. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
