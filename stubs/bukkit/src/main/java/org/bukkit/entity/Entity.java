// Stand-in for the Bukkit API's org.bukkit.entity.Entity, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** Something that stands somewhere in a world. */
public interface Entity {
    EntityType getType();

    /** A copy of where the entity is. */
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);
}
