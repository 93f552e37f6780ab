// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerQuitEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player is leaving; the quit message (null for none) is shown after the handlers. */
public class PlayerQuitEvent extends PlayerEvent {
    private String quitMessage;

    public PlayerQuitEvent(Player player, String quitMessage) {
        super(player);
        this.quitMessage = quitMessage;
    }

    public String getQuitMessage() { return quitMessage; }

    public void setQuitMessage(String quitMessage) { this.quitMessage = quitMessage; }
}
