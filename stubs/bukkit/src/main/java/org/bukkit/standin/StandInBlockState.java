// Stand-in for CraftBukkit's CraftBlockState (the server side of org.bukkit.block.BlockState), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

/** A copy of a block's type and data, written back by update(). */
public class StandInBlockState implements BlockState {
    protected final StandInBlock block;
    private int type;
    private MaterialData data;

    StandInBlockState(StandInBlock block) {
        this.block = block;
        this.type = block.getTypeId();
        this.data = dataFor(type, block.getData());
    }

    private static MaterialData dataFor(int type, byte data) {
        // Only levers get a MaterialData subclass here; every other type gets a plain
        // MaterialData. Bukkit picks the material's own data class for each type through
        // Material.getNewData.
        return type == Material.LEVER.getId() ? new Lever(data) : new MaterialData(type, data);
    }

    @Override
    public Block getBlock() { return block; }

    @Override
    public World getWorld() { return block.getWorld(); }

    @Override
    public int getX() { return block.getX(); }

    @Override
    public int getY() { return block.getY(); }

    @Override
    public int getZ() { return block.getZ(); }

    @Override
    public Location getLocation() { return block.getLocation(); }

    @Override
    public Material getType() { return Material.getMaterial(type); }

    @Override
    public int getTypeId() { return type; }

    @Override
    public byte getRawData() { return data.getData(); }

    @Override
    public MaterialData getData() { return data; }

    /** Takes the data byte; the data must be of this state's type. */
    @Override
    public void setData(MaterialData d) {
        if (d.getItemTypeId() != type) throw new IllegalArgumentException("Provided data is not of type " + getType() + ", found " + d.getItemType());
        data = dataFor(type, d.getData());
    }

    @Override
    public void setType(Material t) {
        type = t.getId();
        data = dataFor(type, (byte) 0);
    }

    @Override
    public boolean update() { return update(false); }

    @Override
    public boolean update(boolean force) {
        if (!force && block.getTypeId() != type) return false;
        ((StandInWorld) block.getWorld()).set(block.getX(), block.getY(), block.getZ(), type, data.getData());
        return true;
    }
}
