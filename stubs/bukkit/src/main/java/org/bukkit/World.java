// Stand-in for the Bukkit API's org.bukkit.World, written for HGMGS; not Bukkit's code.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A loaded world: its folder, spawn, PvP setting and blocks. */
public interface World {
    String getName();

    File getWorldFolder();

    WorldType getWorldType();

    Location getSpawnLocation();

    boolean setSpawnLocation(int x, int y, int z);

    boolean getPVP();

    void setPVP(boolean pvp);

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    /** The online players standing in this world. */
    List<Player> getPlayers();

    /** Shows a lightning strike that does no harm. */
    void strikeLightningEffect(Location location);

    /** Drops an item on the ground there. */
    Item dropItemNaturally(Location location, ItemStack item);
}
