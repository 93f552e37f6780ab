// Stand-in for the Bukkit API's org.bukkit.entity.Arrow, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

/** A shot arrow. */
public interface Arrow extends Entity {
    /** Who shot it, or null. */
    LivingEntity getShooter();
}
