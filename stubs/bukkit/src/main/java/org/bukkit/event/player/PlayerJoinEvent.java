// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerJoinEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player joined; the join message (null for none) is shown after the handlers. */
public class PlayerJoinEvent extends PlayerEvent {
    private String joinMessage;

    public PlayerJoinEvent(Player player, String joinMessage) {
        super(player);
        this.joinMessage = joinMessage;
    }

    public String getJoinMessage() { return joinMessage; }

    public void setJoinMessage(String joinMessage) { this.joinMessage = joinMessage; }
}
