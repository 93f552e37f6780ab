package com.yahoo.skaterzero807;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Compasser implements Runnable {
	
	private HGMGS plugin;
	
	Compasser(HGMGS plugin) {
		
		this.plugin = plugin;
		
	}
	
	@Override
	public void run() {
		
		// for each game
		for (Map.Entry<String, Arena> entry : plugin.arenas.entrySet()) {
			
			Arena arena = entry.getValue();
			
			// for each player
			for (Player player : arena.tributes) {
				
				/* set the compass direction to said location
				 * 
				 * contract
				 * find the location of the player nearest to the player using compass
				 * 
				 */
				
				int minDist = arena.compassdistance;
				// Squared so the search can compare distanceSquared values without square roots,
				// e.g. a distance of 50 gives 2500.
				double minDist2 = minDist * minDist;
				
				// Stays at world spawn when no other tribute is within range.
				Location target = player.getWorld().getSpawnLocation();
				
				for (Player test : arena.tributes) {
					// World is checked first because Bukkit's distanceSquared throws across
					// worlds.
					if (test.getWorld().equals(player.getWorld()) && player.getLocation().distanceSquared(test.getLocation()) < minDist2) {
						if (!test.equals(player)) {
							target = test.getLocation();
							// Shrinking the bound makes later matches only replace a strictly
							// nearer tribute.
							minDist2 = player.getLocation().distanceSquared(target);
						}
					}
				}
				
				player.setCompassTarget(target);
				
			}
			
		}
		
	}
}
