// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerDropItemEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player is about to drop an item; cancelled, the item stays. */
public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    /**
     * Unlike Bukkit's event, this carries no dropped item.
     */
    public PlayerDropItemEvent(Player player) { super(player); }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
