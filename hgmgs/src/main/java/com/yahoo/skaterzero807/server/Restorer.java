package com.yahoo.skaterzero807.server;

import org.bukkit.entity.Player;

/*
 * Restorer class to restore tributes to their inventories after
 * the game is over.
 */
public class Restorer implements Runnable {
	
	private HGMGS plugin;
	private Player player;
	
	/**
	 * Holds one player so their restore can be handed to the scheduler and run later.
	 */
	Restorer(HGMGS plugin, Player player) {
		
		this.plugin = plugin;
		this.player = player;
		
	}
	
	@Override
	public void run() {
		
		//Get the state of the player.
		PlayerState ps = plugin.savedstate.get(player);
		
		// Does nothing when no saved state exists for this player.
		if(ps != null) {
			ps.restoreState(); //Restore it.
		}
		
	}

}
