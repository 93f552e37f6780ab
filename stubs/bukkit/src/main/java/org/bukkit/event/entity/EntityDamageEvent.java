// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityDamageEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** An entity is about to take damage; cancelled, it takes none. */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    /** What the damage comes from. */
    public enum DamageCause { ENTITY_ATTACK, PROJECTILE, CUSTOM }

    /**
     * Bukkit's DamageCause has many values beyond this stub's three.
     */
    private final DamageCause cause;
    private double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() { return cause; }

    public double getDamage() { return damage; }

    public void setDamage(double damage) { this.damage = damage; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
