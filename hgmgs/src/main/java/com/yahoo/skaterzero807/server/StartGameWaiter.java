package com.yahoo.skaterzero807.server;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/*
 * A wrapper class to wait for regeneration to finish and then start the game.
 */
public class StartGameWaiter implements Runnable {
	
	private HGMGS plugin;
	private Arena arena;
	private int taskID;
	private boolean firstrun;
	
	StartGameWaiter(HGMGS plugin, Arena arena) {
		
		this.plugin = plugin;
		this.arena = arena;
		firstrun = true;
	}
	
	/**
	 * The scheduler ID for this waiter's task, which run() cancels once the game starts.
	 */
	public void setID(int ID) {
		
		taskID = ID;
		
	}
	
	@Override
	public void run() {
		
		// run() repeats, so the waiting message goes to the tributes only once.
		if(firstrun) {
			
			//Send the tributes a message.
			for(Player p : arena.tributes) {
				
				plugin.sendMessages(p, arena.config.getStringList("onWaitForArenaToGenerateMessages"), "<arena>", arena.config.name);
				
			}
			
			firstrun = false;
			
		}
		
		// Starts only when the arena is neither generating nor queued; cancelling the task stops
		// repeated starts.
		if(!arena.arenagenerating && !plugin.regenQueue.arenas.contains(arena)) {
			
			arena.startGame(); //Call the starter.
			
			Bukkit.getScheduler().cancelTask(taskID); //Stop the Bukkit scheduler that's calling this object.
			
		}
		
	}
	
}
