// Stand-in for the Bukkit API's org.bukkit.OfflinePlayer, written for HGMGS; not Bukkit's code.
package org.bukkit;

import org.bukkit.entity.Player;

/** A player known by name, online or not. */
public interface OfflinePlayer {
    String getName();

    boolean isOnline();

    boolean isOp();

    void setOp(boolean op);

    /** Whether the player had joined this server before the current session. */
    boolean hasPlayedBefore();

    /** The online player, or null. */
    Player getPlayer();
}
