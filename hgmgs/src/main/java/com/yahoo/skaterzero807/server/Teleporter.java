/*
 * Teleports one player to a stored location when run, so the move can be handed to the scheduler
 * as a delayed task.
 */
package com.yahoo.skaterzero807.server;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/*
 * Teleports a player to a location.
 */
public class Teleporter implements Runnable {
	
	private Location location;
	private Player player;
	
	Teleporter(Player player, Location location) {
		
		this.location = location;
		this.player = player;
		
	}
	
	@Override
	public void run() {
		
		player.teleport(location);
		
	}

}
