// Stand-in for the Bukkit API's org.bukkit.entity.LivingEntity, written for HGMGS; not Bukkit's code.
package org.bukkit.entity;

/** An entity with health (20 is full). */
public interface LivingEntity extends Entity {
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    /** The player who killed this entity in its last death, or null. */
    Player getKiller();
}
