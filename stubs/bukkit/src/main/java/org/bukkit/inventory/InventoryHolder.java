// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryHolder, written for HGMGS; not Bukkit's code.
package org.bukkit.inventory;

/** Something that owns an inventory. */
public interface InventoryHolder {
    Inventory getInventory();
}
