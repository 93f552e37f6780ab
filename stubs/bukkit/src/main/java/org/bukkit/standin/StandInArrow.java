// Stand-in for CraftBukkit's CraftArrow (the server side of org.bukkit.entity.Arrow), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/** An arrow in flight from its shooter. */
public class StandInArrow implements Arrow {
    private final LivingEntity shooter;
    private Location location;

    StandInArrow(LivingEntity shooter) {
        this.shooter = shooter;
        this.location = shooter.getLocation();
    }

    @Override
    public LivingEntity getShooter() { return shooter; }

    @Override
    public EntityType getType() { return EntityType.ARROW; }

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
