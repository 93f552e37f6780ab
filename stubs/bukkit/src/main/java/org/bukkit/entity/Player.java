// Stand-in for the Bukkit API's org.bukkit.entity.Player, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;

/** A connected player. */
public interface Player extends HumanEntity, CommandSender, OfflinePlayer, Conversable {
    String getDisplayName();

    void setDisplayName(String name);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean flying);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    boolean canSee(Player player);

    /** Disconnects the player with the reason. */
    void kickPlayer(String reason);

    Location getCompassTarget();

    void setCompassTarget(Location location);

    /** The block in front of the one looked at, then the one looked at (transparent: ids seen through; null is air). */
    List<Block> getLastTwoTargetBlocks(HashSet<Byte> transparent, int maxDistance);
}
