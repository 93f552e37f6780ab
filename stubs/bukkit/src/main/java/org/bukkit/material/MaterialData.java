// Stand-in for the Bukkit API's org.bukkit.material.MaterialData, written for HGMGS; not Bukkit's code.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** A material id with its data byte. */
public class MaterialData implements Cloneable {
    private final int type;
    private byte data;

    public MaterialData(int type, byte data) {
        this.type = type;
        this.data = data;
    }

    public MaterialData(Material type, byte data) { this(type.getId(), data); }

    public MaterialData(Material type) { this(type, (byte) 0); }

    public byte getData() { return data; }

    public void setData(byte data) { this.data = data; }

    public Material getItemType() { return Material.getMaterial(type); }

    public int getItemTypeId() { return type; }

    public ItemStack toItemStack(int amount) { return new ItemStack(type, amount, data); }

    @Override
    public MaterialData clone() { return new MaterialData(type, data); }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MaterialData && ((MaterialData) obj).type == type && ((MaterialData) obj).data == data;
    }

    @Override
    public int hashCode() { return type << 8 ^ data; }

    @Override
    public String toString() {
        Material m = getItemType();
        // An id with no material prints as its number in this stub, whereas Bukkit's MaterialData
        // prints null before the data.
        return (m == null ? String.valueOf(type) : m.name()) + "(" + data + ")";
    }
}
