/*
 * When run, begins the deathmatch of the arena given at construction.
 */
package com.yahoo.skaterzero807.server;

public class Reaper implements Runnable {
	
	private Arena arena;
	
	Reaper(Arena arena) {
		this.arena = arena;
	}
	
	@Override
	public void run() {
		this.arena.beginDeathmatch();
	}
}
