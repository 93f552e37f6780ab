// Stand-in for CraftBukkit's CraftItem (the server side of org.bukkit.entity.Item), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item dropped on the ground. */
public class StandInItem implements Item {
    private final ItemStack item;
    private Location location;

    StandInItem(Location location, ItemStack item) {
        this.location = location.clone();
        this.item = item.clone();
    }

    /**
     * Returns a copy, unlike CraftBukkit's mirror, through which changes reach the dropped item.
     */
    @Override
    public ItemStack getItemStack() { return item.clone(); }

    @Override
    public EntityType getType() { return EntityType.DROPPED_ITEM; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location l) {
        location = l.clone();
        return true;
    }
}
