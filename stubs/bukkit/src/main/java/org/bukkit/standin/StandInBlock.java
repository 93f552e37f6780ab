// Stand-in for CraftBukkit's CraftBlock (the server side of org.bukkit.block.Block), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** One position of a stand-in world; reads and writes go to the world. */
public class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x, y, z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() { return world; }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    @Override
    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public Material getType() { return Material.getMaterial(getTypeId()); }

    @Override
    public int getTypeId() { return world.typeAt(x, y, z); }

    @Override
    public byte getData() { return world.dataAt(x, y, z); }

    @Override
    public void setType(Material type) { setTypeId(type.getId()); }

    @Override
    public boolean setTypeId(int typeId) {
        world.set(x, y, z, typeId, (byte) 0);
        return true;
    }

    @Override
    public void setData(byte data) { world.set(x, y, z, getTypeId(), data); }

    @Override
    public BlockState getState() {
        // Only sign blocks get a state class of their own here. CraftBukkit's getState also
        // returns specific states for chests, furnaces, dispensers and other tile-entity blocks.
        return StandInWorld.isSign(getTypeId()) ? new StandInSign(this) : new StandInBlockState(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandInBlock)) return false;
        StandInBlock o = (StandInBlock) obj;
        return o.x == x && o.y == y && o.z == z && o.world.equals(world);
    }

    @Override
    public int hashCode() { return ((y * 31 + x) * 31 + z) * 31 + world.hashCode(); }

    @Override
    public String toString() {
        Material m = getType();
        return (m == null ? String.valueOf(getTypeId()) : m.name()) + " at " + world.getName() + " " + x + " " + y + " " + z;
    }
}
