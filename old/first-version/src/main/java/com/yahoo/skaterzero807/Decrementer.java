/*
 * Each run decrements every player's sponsor timer, dropping an entry when it reaches 0. It also
 * counts idle time for arenas with more than one waiting tribute, starting the game when
 * autostartidle is on and the idle limit is reached. For running games it counts time since the
 * start and announces the end of the grace period.
 */
package com.yahoo.skaterzero807;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.entity.Player;

public class Decrementer implements Runnable {
	
	private HGMGS plugin;
	
	Decrementer(HGMGS plugin){
		this.plugin = plugin;
	}

	@Override
	public void run() {
		// An explicit iterator is used so it.remove() can drop entries during the loop without
		// ConcurrentModificationException.
		for(Iterator<Map.Entry<Player, Integer>> it = plugin.sponsortimer.entrySet().iterator(); it.hasNext();){
			Map.Entry<Player, Integer> e = it.next();
			e.setValue(e.getValue() - 1);
			if (e.getValue() == 0){ //if sponsor time runs out remove player from list
				it.remove();
			}
		}
		
		for(Map.Entry<String, Arena> e: plugin.arenas.entrySet()){
			
			Arena arena = e.getValue();
			
			if (arena.gameinprogress == false && plugin.autostartidle && arena.tributes.size() > 1){
				arena.idletime++;
				if (arena.idletime >= plugin.idlestarttime) arena.startGame();
			}
			
			if (arena.gameinprogress){
				arena.secsincestart++;
				// Equality rather than >= sends the grace-period message only on the run that
				// reaches the limit.
				if (arena.secsincestart == plugin.graceperiod){
					for (Player p : arena.tributes) p.sendMessage(plugin.graceperiodovermessage.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
				}
			}
		}
		
	}

}
