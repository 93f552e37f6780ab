/*
 * Builds NBT loot kits: each add call appends to kits one compound with a Chance float and an
 * Items list. The single-item methods share one item layout, with id and Damage as shorts and Mean
 * and Width3 as bytes, and the enchanted variant adds a tag compound holding an ench list.
 */
package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;

/**
 * Kitlist Class
 * 
 * Used to easily build NBT lists of item kits
 * 
 *
 */
public class KitList {
    public ListTag<CompoundTag> kits = new ListTag<CompoundTag>();

    KitList() {
    }

    /**
     * Appends a kit whose Items is the caller's prebuilt list, so several items share one Chance.
     */
    public void addItems(ListTag<CompoundTag> items, float chance) {
        CompoundTag kitdata = new CompoundTag();
        kitdata.putFloat("Chance", chance);
        kitdata.put("Items", items);
        kits.add(kitdata);
    }

    /**
     * A fixed count is a Gaussian item with Width3 zero, so Mean carries the count.
     */
    public void addItem(int item, int count, float chance, int damage) {
        addGaussianItem(item, count, 0, chance, damage);
    }

    public void addItem(int item, int count, float chance) {
        addItem(item, count, chance, 0);
    }

    public void addGaussianItem(int item, int mean, int width3, float chance) {
        addGaussianItem(item, mean, width3, chance, 0);
    }

    /**
     * The casts narrow the arguments: mean and width3 must fit in a byte, so a count of 200 would
     * be stored as -56, and item and damage must fit in a short.
     */
    public void addGaussianItem(int item, int mean, int width3, float chance,
            int damage) {
        CompoundTag kitdata = new CompoundTag();
        kitdata.putFloat("Chance", chance);

        ListTag<CompoundTag> items = new ListTag<CompoundTag>();
        CompoundTag itemdata = new CompoundTag();
        itemdata.putShort("id", (short) item);
        itemdata.putShort("Damage", (short) damage);
        itemdata.putByte("Mean", (byte) mean);
        itemdata.putByte("Width3", (byte) width3);
        items.add(itemdata);
        kitdata.put("Items", items);
        kits.add(kitdata);
    }

    /**
     * The arrays are paired by index, so levels must be at least as long as enchantments; the item
     * itself always gets Mean 1, Width3 0 and Damage 0.
     */
    public void addEnchantedItem(int item, float chance, int[] enchantments,
            int[] levels) {
        CompoundTag kitdata = new CompoundTag();
        kitdata.putFloat("Chance", chance);

        ListTag<CompoundTag> items = new ListTag<CompoundTag>();
        CompoundTag itemdata = new CompoundTag();
        itemdata.putShort("id", (short) item);
        itemdata.putShort("Damage", (short) 0);
        itemdata.putByte("Mean", (byte) 1);
        itemdata.putByte("Width3", (byte) 0);

        CompoundTag tag = new CompoundTag();
        ListTag<CompoundTag> ench = new ListTag<CompoundTag>();

        for (int i = 0; i < enchantments.length; i++) {
            CompoundTag thisench = new CompoundTag();
            thisench.putShort("id", (short) enchantments[i]);
            thisench.putShort("lvl", (short) levels[i]);
            ench.add(thisench);
        }

        tag.put("ench", ench);
        itemdata.put("tag", tag);

        items.add(itemdata);
        kitdata.put("Items", items);
        kits.add(kitdata);
    }
}
