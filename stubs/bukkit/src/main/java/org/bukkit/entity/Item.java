// Stand-in for the Bukkit API's org.bukkit.entity.Item, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item lying on the ground. */
public interface Item extends Entity {
    ItemStack getItemStack();
}
