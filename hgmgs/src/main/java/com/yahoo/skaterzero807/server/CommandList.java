/*
 * Runs the console commands listed in the plugin config under commands.<event>, swapping in the
 * player name and world for their placeholders before sending each one to the server as the
 * console.
 */
package com.yahoo.skaterzero807.server;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandList {

    private HGMGS plugin;

    CommandList(HGMGS plugin) {
        this.plugin = plugin;
    }

    public void runCommands(String event, Player player, String world){
        List<String> commands = plugin.getConfig().getStringList("commands."+event);
        for(String command: commands) {
            // A null player or world leaves its placeholder unchanged in the command text.
            if(player!=null) command = command.replaceAll("<player>",player.getName());
            if(world!=null) command = command.replaceAll("<world>",world);

            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
    }


}
