// Stand-in for the Bukkit API's org.bukkit.material.Lever, written for HGMGS; not Bukkit's code.
package org.bukkit.material;

import org.bukkit.Material;

/** A lever's data: bit 0x8 of the data byte is set while it is on. */
public class Lever extends MaterialData {
    public Lever() { super(Material.LEVER); }

    public Lever(byte data) { super(Material.LEVER, data); }

    public boolean isPowered() { return (getData() & 0x8) == 0x8; }

    public void setPowered(boolean powered) { setData((byte) (powered ? getData() | 0x8 : getData() & ~0x8)); }

    @Override
    public Lever clone() { return new Lever(getData()); }

    @Override
    public String toString() { return super.toString() + (isPowered() ? " on" : " off"); }
}
