package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;

public class ItemList {
	public ListTag<CompoundTag> items = new ListTag<>();

	ItemList() {		
	}
	
	// Fixed count (zero-width distribution)
	public void addItem(int item, int count, int damage) {
		addGaussianItem(item,count,0,damage);
	}
	
	// Convenience overload for items with 0 damage
	public void addItem(int item, int count) {
		addItem(item,count,0);
	}
	
	public void addGaussianItem(int item, int mean, int width3, int damage) {
		CompoundTag itemdata = new CompoundTag();
		// Ids and damage above 32767 wrap when narrowed to short.
		itemdata.putShort("id", (short) item);
		itemdata.putShort("Damage", (short) damage); // block/item
		// Mean and width are narrowed to a byte, so values above 127 wrap negative.
		itemdata.putByte("Mean", (byte) mean);	// Mean Gaussian distribution of count
		itemdata.putByte("Width3", (byte) width3);// 3sigma width of distribution
		// Count is later generated with Noise.randGaussian(mean,width3,1.0,64.0)
		items.add(itemdata);
	}
	
	public void addGaussianItem(int item, int mean, int width3) {
		addGaussianItem(item,mean,width3,0);
	}

	public void addEnchantedItem(int item, int[] enchantments, int[] levels) {
		CompoundTag itemdata = new CompoundTag();
		itemdata.putShort("id", (short) item);
		itemdata.putShort("Damage", (short) 0); // block/item
		itemdata.putByte("Mean", (byte) 1);		// single item
		itemdata.putByte("Width3", (byte) 0);   // 3sigma width of distribution
		
		CompoundTag tag = new CompoundTag();
		ListTag<CompoundTag> ench = new ListTag<>();
		
		// levels must be at least as long as enchantments or this throws
		// ArrayIndexOutOfBoundsException; extra levels are ignored. An empty array still writes an
		// empty "ench" list.
		for (int i=0; i<enchantments.length; i++) {
			CompoundTag thisench = new CompoundTag();
			thisench.putShort("id", (short) enchantments[i]);
			thisench.putShort("lvl", (short) levels[i]);
			ench.add(thisench);
		}
		
		tag.put("ench", ench);
		
		itemdata.put("tag",tag);
		items.add(itemdata);
	}
}
