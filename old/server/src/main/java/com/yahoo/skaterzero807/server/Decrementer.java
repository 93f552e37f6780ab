/*
 * Does periodic bookkeeping each time it runs. It lowers every sponsor timer by one and removes a
 * timer that reaches zero. For each arena not in progress, with autostartidle on and more than one
 * tribute, it raises idletime and starts the game once idletime reaches idlestarttime. For each
 * arena in progress, it raises secsincestart and sends the grace-period-over message to the
 * tributes.
 */
package com.yahoo.skaterzero807.server;

import java.util.Map;

import org.bukkit.entity.Player;

public class Decrementer implements Runnable {

    private HGMGS plugin;

    Decrementer(HGMGS plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Map.Entry<Player, Integer> e : plugin.sponsor.sponsortimer.entrySet()) {
            e.setValue(e.getValue() - 1);
            if (e.getValue() == 0) {
                plugin.sponsor.sponsortimer.remove(e.getKey());
            }
        }
        for (Arena arena : plugin.arenas.values()) {
            if (!arena.gameinprogress) {
                if (arena.config.autostartidle) {
                    if (arena.tributes.size() > 1) {
                        arena.idletime++;
                        if (arena.idletime >= arena.config.idlestarttime) {
                            arena.startGame();
                        }
                    }
                }
            }
            if (arena.gameinprogress) {
                arena.secsincestart++;
                // Exact equality makes the message go out on a single run only.
                if ((arena.secsincestart == arena.config.graceperiod)
                    ) {
                    for (Player p : arena.tributes) {
                        p.sendMessage(arena.config.graceperiodovermessage.replaceAll("(&([a-f0-9]))","§$2"));
                    }
                }

            }
        }
    }
    
}
