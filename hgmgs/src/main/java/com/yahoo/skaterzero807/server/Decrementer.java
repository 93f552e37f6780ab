package com.yahoo.skaterzero807.server;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Scheduled every 20 ticks in onEnable, so every counter here advances once per second.
 */
public class Decrementer implements Runnable {
	
	private HGMGS plugin;
	
	Decrementer(HGMGS plugin) {
		this.plugin = plugin;
	}

	public void run() {
        // loop over all sponsor timers
        for(Iterator<Map.Entry<String, Integer>> it = plugin.sponsor.sponsortimer.entrySet().iterator(); it.hasNext();) {
        	Map.Entry<String, Integer> e = it.next();
        	// Subtract 1 from the counter
        	e.setValue(e.getValue() - 1);
        	// if the sponsor timer hit 0, remove that entry from the list       	                	
        	if(e.getValue()==0) {
        		// Removing through the iterator avoids a ConcurrentModificationException during
        		// the loop.
        		it.remove();
        	}
        }
        
        // Do stuff every second
        for(Arena arena:plugin.arenas.values()) {
        	
        	// The arena is pre-game, idle autostart is on and more than one player has joined
        	if(!arena.gameinprogress && arena.config.autostartidle && arena.tributes.size() > 1) {
        		// Advance by 1 second
        		arena.idletime++;
        		// If the designated idle time has been reached for the arena, start the game for that arena's players
        		if(arena.idletime >= arena.config.idlestarttime) {
        			arena.startGame();
        		}
        	}
        	
        	// If the arena's game is in progress
        	if(arena.gameinprogress) {
        		// Increment the number of seconds since game start
        		arena.secsincestart++;
        		// On the second when grace period is over
        		if(arena.secsincestart == arena.config.graceperiod) {
        			// Loop over list of players in arena
        			for(Player p : arena.tributes) {
        				// Retreive message list from config, with colours
        				for(String s : arena.config.getStringList("onGracePeriodOverMessages")) {
            				// Send message to player
            				p.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
            			}
            		}
            	}
        	}
        }
	}
}
