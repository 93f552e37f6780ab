/*
 * Delayed end-game task from Arena.startGame: broadcasts the end message, then stopGame sends all
 * tributes to the lobby and ends the game.
 */
package com.yahoo.skaterzero807;

import org.bukkit.Bukkit;

public class EndGame implements Runnable {
	
	private HGMGS plugin;
	private Arena arena;
	
	EndGame(HGMGS plugin, Arena arena){
		this.plugin = plugin;
		this.arena = arena;
	}

	@Override
	public void run() {
		Bukkit.broadcastMessage(plugin.endgamemessage.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		arena.stopGame();
	}

}
