package com.yahoo.skaterzero807.server;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Compasser implements Runnable {

	private HGMGS plugin;
	private Location target, source;
	Compasser(HGMGS plugin) {
		this.plugin = plugin;
	}

	public void run() {
		for(Arena arena:plugin.arenas.values()) {
			// Squared so it compares with distanceSquared without a square root; only tributes
			// strictly closer than compassdistance count.
			double minDist2 = Math.pow(arena.config.compassdistance, 2);
				if(arena.gameinprogress) {
				// Loop over each player in the arena
				for(Player player: arena.tributes) {
					// Fallback when no other tribute is in range.
					target = player.getWorld().getSpawnLocation();
					source = player.getLocation();
					// Closest squared distance found so far for this player
					double nearest2 = minDist2;
					for(Player test : arena.tributes) {
						// Bukkit's distanceSquared throws across worlds.
						if(test.getWorld().equals(player.getWorld()) && !test.equals(player)) {
							double dist2 = source.distanceSquared(test.getLocation());
							if(dist2 < nearest2) {
								nearest2 = dist2;
								// Set the closest player found so far as the compass target
								target = test.getLocation();
							}
						}
					}
					player.setCompassTarget(target);
				}
			}
		}
	}
	
}
