/*
 * Queues arenas and regenerates them one at a time. Each time an arena becomes the head of the
 * list, a DelayRegenerator runs 20 ticks later; it kicks every online player in that arena's world
 * and then calls writeWorld on the arena.
 */
package com.yahoo.skaterzero807.server;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Regenerator{

	private HGMGS plugin;
	protected ArrayList<Arena> arenas;

	Regenerator(HGMGS plugin){
		this.plugin = plugin;
		this.arenas = new ArrayList<Arena>();
	}


	public void add(Arena arena){
		arenas.add(arena);
		// A task is scheduled only when this arena is the sole entry; arenas added later wait
		// until remove() moves the queue on.
		if (arenas.size()==1)
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new DelayRegenerator(this, arenas.get(0)),20);
	}

	public void remove(Arena arena){
		arenas.remove(arena);
		// After a removal, the new head of the list gets its own delayed task, so each remove call
		// moves the queue on by one arena.
		if (arenas.size()>0)
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new DelayRegenerator(this, arenas.get(0)),20);
	}

	public void regenerate(Arena arena){
		//kick all players out of the arena
		for (Player p : Bukkit.getOnlinePlayers()){
			if (p.getWorld().getName().equals(arena.config.worldName)){
				plugin.log.info("Kicking " + p.getName() + " from " + arena.config.name + " for regeneration.");
				p.kickPlayer("The arena you were in is being regenerated.");
			}
		}

		arena.writeWorld();
	}

	public class DelayRegenerator implements Runnable {

		Regenerator regen;
		Arena arena;

		DelayRegenerator(Regenerator regen, Arena arena){
			this.regen = regen;
			this.arena = arena;
		}

		@Override
		public void run(){
			regen.regenerate(arena);
		}
	}

}
