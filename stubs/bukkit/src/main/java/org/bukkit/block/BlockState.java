// Stand-in for the Bukkit API's org.bukkit.block.BlockState, written for HGMGS; not Bukkit's code.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

/** A copy of a block's type and data; update() writes it back to the world. */
public interface BlockState {
    Block getBlock();

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Material getType();

    int getTypeId();

    byte getRawData();

    /** The type and data as a MaterialData (a Lever for levers). */
    MaterialData getData();

    void setData(MaterialData data);

    void setType(Material type);

    /** Same as update(false). */
    boolean update();

    /** Writes the state back; without force it fails (false) when the block's type changed meanwhile. */
    boolean update(boolean force);
}
