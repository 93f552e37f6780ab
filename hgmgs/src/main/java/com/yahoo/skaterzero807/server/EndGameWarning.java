/*
 * Sends each onEndGameWarningMessages line, with &-colour codes converted, to the arena's tributes
 * unchanged and to its spectators prefixed by the arena name in aqua and a colon. Each line goes
 * to both groups before the next line is sent.
 */
package com.yahoo.skaterzero807.server;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EndGameWarning implements Runnable {
    
    private Arena arena;
    
    EndGameWarning(Arena arena) {
        this.arena = arena;
    }

    @Override
    public void run() {
        for (String message : arena.config.getStringList("onEndGameWarningMessages")) {
            for (Player p : arena.tributes) {
                p.sendMessage(message.replaceAll("(&([a-f0-9]))", "§$2"));
            }
            for (Player p : arena.spectators) {
                p.sendMessage(ChatColor.AQUA + arena.config.name + ": " + message.replaceAll("(&([a-f0-9]))", "§$2"));
            }
        }
        
    }
}
