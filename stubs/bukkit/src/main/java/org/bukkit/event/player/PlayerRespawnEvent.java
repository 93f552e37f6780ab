// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerRespawnEvent, written for HGMGS; not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A dead player respawns; they are put at the respawn location the handlers leave. */
public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;

    public PlayerRespawnEvent(Player player, Location respawnLocation) {
        super(player);
        this.respawnLocation = respawnLocation;
    }

    public Location getRespawnLocation() { return respawnLocation; }

    public void setRespawnLocation(Location location) {
        if (location == null || location.getWorld() == null) throw new IllegalArgumentException("Respawn location needs a world");
        respawnLocation = location;
    }

    /**
     * Always false in this stub; Bukkit reports whether the respawn is at a bed.
     */
    public boolean isBedSpawn() { return false; }
}
