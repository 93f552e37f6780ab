// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityDamageByEntityEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity is about to be damaged by another (a player, an arrow...). */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
