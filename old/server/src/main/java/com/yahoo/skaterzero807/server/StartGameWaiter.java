/*
 * Repeating task that waits for an arena to finish generating before starting its game. On its
 * first run it tells each tribute that the arena is being prepared. On every run it checks that
 * generation has ended and the arena is out of the plugin's regen queue, then starts the game and
 * cancels itself with the id passed to setID.
 */
package com.yahoo.skaterzero807.server;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StartGameWaiter implements Runnable {
    
    private HGMGS plugin;
    private Arena arena;
    private int taskID;
    private boolean firstrun = true;

    StartGameWaiter(HGMGS plugin, Arena arena){
        this.plugin = plugin;
        this.arena = arena;
    }
    
    public void setID(int ID){
        taskID = ID;
    }
    
    public void run() {

        // The flag ensures the waiting messages go out once rather than on every poll.
        if (firstrun == true) {
            //ingame message
            for (Player p : arena.tributes){
                for (String s : arena.config.getStringList("onWaitForArenaToGenerateMessages")){
                    p.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2").replaceAll("<arena>", arena.config.name));}
            }
            firstrun = false;}

        //once arena has finished generating, start the game.
        if (arena.arenagenerating == false && !plugin.regenQueue.arenas.contains(arena))
        {
            //start the game.
            arena.startGame();

            //cancel this task
            Bukkit.getScheduler().cancelTask(taskID);
        }
    }

}
