// Stand-in for the Bukkit API's org.bukkit.block.Block, written for HGMGS; not Bukkit's code.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block position of a world; reads and writes go straight to the world. */
public interface Block {
    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    /** The block's material, or null for an id with no material. */
    Material getType();

    int getTypeId();

    byte getData();

    void setType(Material type);

    boolean setTypeId(int typeId);

    void setData(byte data);

    /** A snapshot of the block: a Sign for sign blocks, a plain BlockState otherwise. */
    BlockState getState();
}
