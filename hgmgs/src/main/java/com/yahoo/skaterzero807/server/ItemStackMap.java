package com.yahoo.skaterzero807.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class ItemStackMap extends HashMap<ItemStack, ItemStack> {
	
	private static final long serialVersionUID = 1L;
	
	
	// Returns the first item in the sponsor item list matching the given type ID and quantity.
	public ItemStack getKeybyID(int itemID, int qty) {
		// HashMap key order is unspecified, so when several keys match, which one is returned is
		// not fixed.
		for (ItemStack sponsoritem : this.keySet()) {
			if (sponsoritem.getTypeId() == itemID && sponsoritem.getAmount() == qty) {
				return sponsoritem;
			}
		}
		// Null when no key matches both type and amount.
		return null;
	}
	
	
	// Returns a list of all item stacks in the map that match the given type ID.
	public List<ItemStack> getAllOfType(int itemID) {
		// Empty list when nothing matches.
		List<ItemStack> is = new ArrayList<ItemStack>();
		for (ItemStack sponsoritem : this.keySet()) {
			if (sponsoritem.getTypeId() == itemID) {
				is.add(sponsoritem);
			}
		}
		return is;
	}
}
