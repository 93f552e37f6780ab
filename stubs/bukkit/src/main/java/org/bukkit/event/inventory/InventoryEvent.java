// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** An event about an inventory a player has open (the top inventory of the view). */
public abstract class InventoryEvent extends Event {
    private final Inventory inventory;

    protected InventoryEvent(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
}
