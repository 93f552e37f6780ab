// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerPickupItemEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player is about to pick up an item; cancelled, it stays on the ground. */
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    /**
     * Unlike Bukkit's event, this carries no picked-up item.
     */
    public PlayerPickupItemEvent(Player player) { super(player); }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
