/*
 * Ends an arena's game. It broadcasts each onEndGameMessages line to the whole server, with
 * lowercase &-colour codes converted and <arena> replaced by the arena name, and then calls
 * stopGame.
 */
package com.yahoo.skaterzero807.server;

import org.bukkit.Bukkit;

public class EndGame implements Runnable {

    private Arena arena;

    EndGame(Arena arena) {
        this.arena = arena;
    }

    @Override
    public void run() {
        for (String message : arena.config.getStringList("onEndGameMessages")) {
            Bukkit.broadcastMessage(message.replaceAll("(&([a-f0-9]))","§$2")
                .replaceAll("<arena>",arena.config.name));
        }
        arena.stopGame();

    }

}
