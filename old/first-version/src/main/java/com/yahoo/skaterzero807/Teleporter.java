/*
 * Holds a player and a destination so that a teleport can be handed to the scheduler and carried
 * out when the task runs.
 */
package com.yahoo.skaterzero807;

import org.bukkit.Location;
import org.bukkit.entity.Player;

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
