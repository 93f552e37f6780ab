package com.yahoo.skaterzero807.server;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/*
 * Handles the regeneration of one or multiple arenas.
 */
public class Regenerator {
	
	private HGMGS plugin;
	/**
	 * Regeneration queue; the first entry is the one being or about to be regenerated.
	 */
	protected ArrayList<Arena> arenas;
	
	Regenerator(HGMGS plugin) {
		
		this.plugin = plugin;
		arenas = new ArrayList<Arena>();
		
	}
	
	/*
	 * Add an arena to the regeneration queue.
	 */
	public void add(Arena arena) {
		
		arenas.add(arena);
		
		//If there's only one, go ahead and schedule it.
		if(arenas.size() == 1) {
			
			// Appending to a non-empty queue schedules nothing, since remove() schedules the next
			// entry. The delay is 20 ticks, one second at the normal tick rate.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayRegenerator(this, arenas.get(0)), 20);
			
		}
		
	}
	
	/*
	 * Remove an arena from the regeneration queue.
	 */
	public void remove(Arena arena) {
		
		// Removing any entry, not only the first, schedules whichever arena is now first.
		arenas.remove(arena);
		
		//If there's one or more left, schedule it for regeneration.
		if(arenas.size() > 0) {
			
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayRegenerator(this, arenas.get(0)), 20);
			
		}
		
	}
	
	/*
	 * Method to perform the arena regeneration - removes all the players, then calls the write world method in the arena instance.
	 */
	public void regenerate(Arena arena) {
		
		//Iterate through all the players on the server
		for(Player p : Bukkit.getOnlinePlayers()) {
			
			//Check to see if any of them are in the arena being regenerated.
			if(p.getWorld().getName().equals(arena.config.worldName)) {
				
				//Kick them from the server.
				plugin.log.info("Kicking " + p.getName() + " from " + arena.config.name + " for regeneration.");
				// Players in the arena's world are kicked before the world is rewritten.
				p.kickPlayer("The arena you were in is being regenerated.");
			}
			
		}
		
		//Make the arena's regenerate method run.
		arena.writeWorld();
		
	}
	
	public class DelayRegenerator implements Runnable {

		Regenerator regen;
		Arena arena;
		
		DelayRegenerator(Regenerator regen, Arena arena) {
			
			this.regen = regen;
			this.arena = arena;
			
		}
		
		@Override
		public void run() {
			
			regen.regenerate(arena);
			
		}
		
	}
	
}
