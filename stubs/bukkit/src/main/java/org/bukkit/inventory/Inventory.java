// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory, written for HGMGS; not Bukkit's code.
package org.bukkit.inventory;

import java.util.HashMap;

/** A fixed number of item slots with a title. */
public interface Inventory {
    int getSize();

    /** The title. */
    String getName();

    String getTitle();

    InventoryHolder getHolder();

    /** The item in the slot, or null when it is empty. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Stores the items, filling similar stacks first; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Takes away the items' amounts from similar stacks; returns what could not be found, by argument index. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    /** Whether similar stacks hold at least this amount together. */
    boolean containsAtLeast(ItemStack item, int amount);

    /** Copies of the slots (null for empty ones). */
    ItemStack[] getContents();

    /** Sets the slots from the array; slots past its end are emptied. */
    void setContents(ItemStack[] items);

    void clear();
}
