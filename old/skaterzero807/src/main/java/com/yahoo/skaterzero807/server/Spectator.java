package com.yahoo.skaterzero807.server;

import org.bukkit.entity.Player;

/*
 * A class to make a player a spectator.
 */
public class Spectator implements Runnable {
	
	private HGMGS plugin;
	private Arena arena;
	private Player player;
	
	Spectator(HGMGS plugin, Arena arena, Player player) {
		
		this.plugin = plugin;
		this.arena = arena;
		this.player = player;
		
	}
	
	/**
	 * Runs the watch command as this player, so that player's permissions apply.
	 */
	@Override
	public void run() {
		
		//Dispatch the command.
		plugin.getServer().dispatchCommand(player, "hg watch start " + arena.config.name);
		
	}

}
