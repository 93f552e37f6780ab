/*
 * Counts down an arena's game start. Each run sends the remaining seconds in aqua to every tribute
 * and then decrements. The run that finds the count at zero or below sends the configured messages
 * with &-colour codes converted, flips the arena lever and cancels its own scheduler task, so
 * setID must be given the task id before that run. With secs 3, the runs send 3, 2 and 1, and the
 * fourth run finishes.
 */
package com.yahoo.skaterzero807.server;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Countdown implements Runnable {

    private int secs;
    private List<String> messages;
    private Arena arena;
    private int taskID;

    Countdown(Arena arena, List<String> messages, int secs) {
        this.arena = arena;
        this.secs = secs;
        this.messages = messages;
    }

    public void setID(int ID) {
        this.taskID = ID;
    }

    @Override
    public void run() {
        if (secs <= 0) {
            for (Player p : arena.tributes) {
                for (String message : messages) {
                    p.sendMessage(message.replaceAll("(&([a-f0-9]))", "§$2"));
                }
            }
            arena.flipLever();
            //stop the counter indicator
            Bukkit.getScheduler().cancelTask(taskID);
            return;
        } else {
            for (Player p : arena.tributes) {
                p.sendMessage(ChatColor.AQUA + Integer.toString(secs));
            }
        }
        secs--;
    }

}
