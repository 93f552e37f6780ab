// Stand-in for CraftBukkit's CraftSign (the server side of org.bukkit.block.Sign), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.block.Sign;

/** A copy of a sign's four lines, written back with its type and data by update(). */
public class StandInSign extends StandInBlockState implements Sign {
    private final String[] lines;

    StandInSign(StandInBlock block) {
        super(block);
        lines = ((StandInWorld) block.getWorld()).linesAt(block.getX(), block.getY(), block.getZ());
    }

    @Override
    public String[] getLines() { return lines; }

    @Override
    public String getLine(int index) { return lines[index]; }

    @Override
    public void setLine(int index, String line) { lines[index] = line == null ? "" : line; }

    @Override
    public boolean update(boolean force) {
        if (!super.update(force)) return false;
        ((StandInWorld) block.getWorld()).setLines(block.getX(), block.getY(), block.getZ(), lines);
        return true;
    }
}
