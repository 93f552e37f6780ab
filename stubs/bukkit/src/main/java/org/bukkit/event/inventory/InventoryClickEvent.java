// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryClickEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicked a slot of the view of an open inventory. Raw slots count the open inventory
 * first (0 to size-1), then the player's 27 storage slots, then the 9 hotbar slots.
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final HumanEntity whoClicked;
    private final int rawSlot;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int rawSlot, ItemStack current) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.current = current;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }

    public int getRawSlot() { return rawSlot; }

    /** The slot index within the inventory the raw slot falls in. */
    public int getSlot() {
        // Bukkit asks the view for this; this stub assumes a player inventory below the top one.
        int size = getInventory().getSize();
        if (rawSlot < size) return rawSlot;
        int i = rawSlot - size;
        return i < 27 ? i + 9 : i - 27;
    }

    /** The item in the clicked slot (AIR when empty; null for a click outside the window). */
    public ItemStack getCurrentItem() { return current; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
