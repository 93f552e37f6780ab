/*
 * Picks random chest contents from kits, each with a Chance and an Items list. Each kit that
 * passes its roll adds all of its items. Each item is copied without Mean and Width3 and is given
 * a Gaussian count and the next slot. The pass repeats until something has been added.
 */
package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.Tag;

import java.util.Collection;
import java.util.Iterator;

public class ItemListGenerator {
	public ListTag<CompoundTag> kits = new ListTag<>();
	
	ItemListGenerator(ListTag<CompoundTag> kits) {
		this.kits = kits;
	}
	
	public ListTag<CompoundTag> randomList(Noise gen) {
		return randomList(gen,26);
	}
	
	public ListTag<CompoundTag> randomList(Noise gen, int maxitems) {
		ListTag<CompoundTag> place = new ListTag<>();
		// With no kits, the retry loop below could never add an item, so an empty list is returned
		// at once.
		if (kits.size()==0) { return place; }
		
		do {
			int slot = 0;
			outerloop: for (int i=0; i<kits.size();i++) {
				CompoundTag thiskit = kits.get(i);
				float chance = thiskit.getFloat("Chance");
				if (gen.chance(chance)) {
					ListTag<CompoundTag> items = (ListTag<CompoundTag>) thiskit.getList("Items");
					for (int j=0; j<items.size(); j++) {
						CompoundTag thisitem = items.get(j);
						
						CompoundTag itemdata = new CompoundTag();
						Collection<Tag> tags = thisitem.getAllTags();
						Iterator<Tag> it = tags.iterator();
						for (int k=0; k<tags.size();k++) {
							Tag thistag = it.next();
							String tagname = thistag.getName();
							// Distribution parameters are not copied into the placed item
							boolean discard = tagname.contains("Mean") | tagname.contains("Width3");
							if (!discard) {
								itemdata.put(tagname, thistag);
							}
							
						}
						
						float mean = thisitem.getByte("Mean");
						float width3 = thisitem.getByte("Width3");
						
						byte count = (byte) (int) gen.randGaussian(mean, width3, 1, 64);
						itemdata.putByte("Count", count);
						itemdata.putByte("Slot", (byte) slot);
						place.add(itemdata);
						// The check comes after the add, so slots run from 0 through maxitems. The
						// default of 26 allows up to 27 items.
						if (slot==maxitems) { break outerloop; }
						slot++;
					}
				}
			}
		} while(place.size()==0);
		
		return place;
	}
}
