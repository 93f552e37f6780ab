// Stand-in for CraftBukkit's player inventory (the server side of org.bukkit.inventory.PlayerInventory), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's 36 slots (hotbar 0-8, storage 9-35) and 4 armour slots (boots, leggings, chestplate, helmet). */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    private final ItemStack[] armor = new ItemStack[4];
    private final HumanEntity owner;

    public StandInPlayerInventory(HumanEntity owner) {
        super(owner, 36, "container.inventory");
        this.owner = owner;
    }

    @Override
    public HumanEntity getHolder() { return owner; }

    /**
     * Returns clones; CraftBukkit returns mirrors that write through to the armour slots.
     */
    @Override
    public ItemStack[] getArmorContents() { return copy(armor); }

    @Override
    public void setArmorContents(ItemStack[] items) {
        if (items != null && items.length > 4) throw new IllegalArgumentException("Invalid armor size; expected 4 or less");
        for (int i = 0; i < 4; i++) armor[i] = items == null || i >= items.length || empty(items[i]) ? null : items[i].clone();
    }

    @Override
    public ItemStack getBoots() { return armor[0]; }

    @Override
    public ItemStack getLeggings() { return armor[1]; }

    @Override
    public ItemStack getChestplate() { return armor[2]; }

    @Override
    public ItemStack getHelmet() { return armor[3]; }

    /**
     * Always slot 0 here, so getItemInHand reads the first hotbar slot. CraftBukkit returns the
     * player's selected hotbar slot.
     */
    @Override
    public int getHeldItemSlot() { return 0; }

    @Override
    public ItemStack getItemInHand() { return getItem(0); }

    /** The slots and then the armour, one line each. */
    @Override
    public String describe() {
        StringBuilder b = new StringBuilder(super.describe());
        String[] names = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 0; i < 4; i++) {
            if (!empty(armor[i])) b.append("\n  ").append(names[i]).append(": ").append(describe(armor[i]));
        }
        return b.toString();
    }
}
