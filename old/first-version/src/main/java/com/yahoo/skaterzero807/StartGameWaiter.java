/*
 * Repeating task that holds an arena's start until generation ends. It tells the tributes once,
 * then on each run checks the generating flag; when the flag is clear it starts the game and
 * cancels itself using the ID passed to setID, which must be set first.
 */
package com.yahoo.skaterzero807;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class StartGameWaiter implements Runnable {
	
	private Arena arena;
	private int taskID;
	private boolean firstrun = true;
	
	StartGameWaiter(Arena arena) {
		this.arena = arena;
	}
	
	public void setID(int ID) {
		this.taskID = ID;
	}
	
	@Override
	public void run() {
		if (firstrun) {
			for (Player p : arena.tributes) {
				p.sendMessage(ChatColor.AQUA + "Waiting for arena " + arena.name + " to finish generating...");
			}
			firstrun = false;
		}
		if (!arena.arenagenerating) {
			arena.startGame();
			Bukkit.getScheduler().cancelTask(taskID);
		}
	}
}
