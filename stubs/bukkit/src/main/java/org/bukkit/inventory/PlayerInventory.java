// Stand-in for the Bukkit API's org.bukkit.inventory.PlayerInventory, written for HGMGS; not Bukkit's code.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** A player's 36 slots (0-8 the hotbar) and 4 armour slots (boots, leggings, chestplate, helmet). */
public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    int getHeldItemSlot();

    ItemStack getItemInHand();

    @Override
    HumanEntity getHolder();
}
