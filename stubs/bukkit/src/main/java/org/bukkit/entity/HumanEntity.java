// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

/** A living entity with a player inventory that can look into other inventories. */
public interface HumanEntity extends LivingEntity, InventoryHolder {
    String getName();

    @Override
    PlayerInventory getInventory();

    /** Opens the inventory for this human (unless an InventoryOpenEvent handler cancels it). */
    void openInventory(Inventory inventory);

    /** The inventory opened last and not closed since, or null. */
    Inventory getOpenInventory();

    void closeInventory();
}
