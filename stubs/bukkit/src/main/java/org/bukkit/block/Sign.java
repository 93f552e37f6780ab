// Stand-in for the Bukkit API's org.bukkit.block.Sign, written for HGMGS; not Bukkit's code.
package org.bukkit.block;

/** The state of a sign block: four lines of text. */
public interface Sign extends BlockState {
    String[] getLines();

    String getLine(int index);

    void setLine(int index, String line);
}
