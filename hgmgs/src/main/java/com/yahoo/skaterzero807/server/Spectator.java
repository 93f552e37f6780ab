package com.yahoo.skaterzero807.server;

import org.bukkit.entity.Player;

/**
 * Puts a player into spectator mode for an arena when run.
 */
public class Spectator implements Runnable{

	private Arena arena;
	private Player player;
	
	Spectator(Arena arena, Player player) {
		this.arena = arena;
		this.player = player;
	}
	
	@Override
	public void run(){
		// The game state is checked when this runs, not when it is scheduled, so a game that has
		// ended by then adds no spectator.
		if(arena.gameinprogress) arena.addPlayertoSpectators(player, true);
	}
}
