/*
 * Defers adding a player to the plugin's spectators until run; the death listener schedules it
 * after a respawn.
 */
package com.yahoo.skaterzero807;

import org.bukkit.entity.Player;

public class Spectator implements Runnable {
	
	private HGMGS plugin;
	private Player player;
	
	Spectator(HGMGS plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}
	
	@Override
	public void run() {
		plugin.addPlayertoSpectators(player);
	}
}
