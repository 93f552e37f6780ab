// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack, written for HGMGS; not Bukkit's code.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInItemMeta;

/**
 * A stack of items: type id, amount, durability (damage or data value) and meta. Two stacks are
 * similar when type, durability and meta match; equal when they are similar and have the same amount.
 */
public class ItemStack implements Cloneable {
    private int type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(int type) { this(type, 1); }

    public ItemStack(int type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(int type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short durability) { this(type.getId(), amount, durability); }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        if (stack.meta != null) meta = stack.meta.clone();
    }

    /** The material, or null for an id with no material. */
    public Material getType() { return Material.getMaterial(type); }

    public void setType(Material type) { this.type = type.getId(); }

    public int getTypeId() { return type; }

    public void setTypeId(int type) { this.type = type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public short getDurability() { return durability; }

    public void setDurability(short durability) { this.durability = durability; }

    public int getMaxStackSize() {
        Material m = getType();
        // An unknown id gives 64 in this stub; Bukkit gives -1.
        return m == null ? 64 : m.getMaxStackSize();
    }

    /** A copy of the meta to change and set back; null for air. */
    public ItemMeta getItemMeta() {
        if (type == 0) return null;
        return meta == null ? new StandInItemMeta() : meta.clone();
    }

    public boolean hasItemMeta() { return meta != null && !((StandInItemMeta) meta).isEmpty(); }

    /** Keeps a copy of the meta (null clears it); false for air. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (type == 0) return false;
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Same type, durability and meta (the amount may differ). */
    public boolean isSimilar(ItemStack o) {
        if (o == null) return false;
        if (o == this) return true;
        return type == o.type && durability == o.durability && hasItemMeta() == o.hasItemMeta()
                && (!hasItemMeta() || meta.equals(o.meta));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && ((ItemStack) obj).amount == amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        int h = 31 + type;
        h = 31 * h + amount;
        h = 31 * h + (durability & 0xffff);
        return 31 * h + (hasItemMeta() ? meta.hashCode() : 0);
    }

    @Override
    public ItemStack clone() { return new ItemStack(this); }

    @Override
    public String toString() {
        Material m = getType();
        String s = "ItemStack{" + (m == null ? String.valueOf(type) : m.name()) + " x " + amount;
        if (durability != 0) s += ", durability " + durability;
        if (hasItemMeta()) s += ", " + meta;
        return s + "}";
    }
}
