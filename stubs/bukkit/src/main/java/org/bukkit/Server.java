// Stand-in for the Bukkit API's org.bukkit.Server, written for HGMGS; not Bukkit's code.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The running server, as plugins see it. */
public interface Server {
    String getName();

    String getVersion();

    Logger getLogger();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();

    ConsoleCommandSender getConsoleSender();

    /** Runs a command line (no leading slash) as the sender; false when no plugin registers it. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    PluginCommand getPluginCommand(String name);

    Player[] getOnlinePlayers();

    /** The online player with this name, else the one whose name starts with it (closest length). */
    Player getPlayer(String name);

    Player getPlayerExact(String name);

    /** Sends the message to every online player and the console; returns how many players got it. */
    int broadcastMessage(String message);

    World getWorld(String name);

    /** The loaded worlds, the default world first. */
    List<World> getWorlds();

    /** Loads (or creates) the world the creator names; an already loaded one is returned as it is. */
    World createWorld(WorldCreator creator);

    boolean unloadWorld(World world, boolean save);

    boolean unloadWorld(String name, boolean save);

    Inventory createInventory(InventoryHolder owner, int size, String title);
}
