/*
 * Repeating start countdown: each run sends the remaining number to every tribute, and the run
 * that finds secs at 0 or below sends the final message, flips the arena lever and cancels its own
 * task using the ID set by setID.
 */
package com.yahoo.skaterzero807;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Countdown implements Runnable{
	
	private int secs;
	private String message;
	private Arena arena;
	private int taskID;
	
	Countdown(Arena arena, String message, int secs){

		this.arena = arena;
		this.secs = secs;
		this.message = message;
		
	}
	
	public void setID(int ID){
		taskID = ID;
	}
	
	@Override
	public void run() {
		
		// With secs 3, players see 3, 2 and 1 on three runs, and the fourth run ends the
		// countdown.
		if (secs <= 0) {
			for (Player p : arena.tributes) { //countdown complete
				p.sendMessage(message.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
			arena.flipLever();
			Bukkit.getScheduler().cancelTask(taskID);
			return;
			
		} else {
			for (Player p : arena.tributes){ //if countdown is still in progress
				p.sendMessage(ChatColor.AQUA + Integer.toString(secs));
			}
		}
		
		secs--;
	}
}
