/*
 * Runs one game arena from setup to regeneration. Its settings, spawn points, deathmatch points
 * and lever position live under "arenas.<name>." in the plugin's spawn config: they are loaded at
 * construction when the name is listed in the system config, and written back right after. Players
 * join through addPlayer and leave through removePlayer; a game starts by autostart, by vote or
 * from outside. startGame saves inventories, teleports tributes and schedules a Countdown plus
 * optional deathmatch and end-game tasks. endGame cancels those tasks and may call writeWorld,
 * which unloads the world and runs a GeneratorThread asynchronously; refresh later reloads the
 * world and clears arenagenerating, and startGame waits while that flag is set.
 */
package com.yahoo.skaterzero807;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;
import org.bukkit.util.Vector;

import writer.GeneratorThread;

@SuppressWarnings("deprecation") 

public class Arena {
	
	/**
	 * Used only by beginDeathmatch to choose a deathmatch point for each tribute that is too far
	 * from the centre.
	 */
	Random random = new Random();
	
	private HGMGS plugin;
	/**
	 * Join order matters: startGame gives the player at index i the spawn at tributelocations[i],
	 * and declareWinner treats element 0 as the winner.
	 */
	protected ArrayList<Player> tributes = new ArrayList<Player>();
	/**
	 * Players who voted to start; addVote divides its size by the tribute count, and endGame
	 * replaces it with an empty list.
	 */
	protected ArrayList<Player> voted = new ArrayList<Player>();
	/**
	 * One spawn per player slot, sized by numplayers; a slot left null is saved as 0, 0, 0 by
	 * saveArenatoConfig.
	 */
	protected Vector[] tributelocations;
	/**
	 * Block x, y, z of the lever that flipLever powers when the start countdown finishes; each
	 * defaults to 0 when not configured.
	 */
	private int[] lever = new int[3];
	protected ArrayList<Vector> deathmatchlocations;
	/**
	 * Seconds an arena has waited with more than one tribute and no game; Decrementer raises it,
	 * while addPlayer and startGame reset it to 0.
	 */
	protected int idletime = 0;
	/**
	 * Counted up by Decrementer while a game runs, so the grace period end is announced once;
	 * reset by startGame and endGame.
	 */
	protected int secsincestart = 0;
	public String name;
	private String generatorname;
	private String settingsfile;
	private int length;
	private int width;
	private int offsetX;
	private int offsetZ;
	/**
	 * Number of spawn slots; with autostart on, the game begins as soon as tributes.size() reaches
	 * this value.
	 */
	protected int numplayers;
	protected boolean gameinprogress = false;
	protected boolean viparena = false;
	protected String worldName;
	/**
	 * Set by writeWorld once the world has unloaded and cleared by refresh; while true, startGame
	 * defers to a StartGameWaiter.
	 */
	protected boolean arenagenerating = false;
	
	//task IDs for reaper and end game tasks
	int idWarner;
	int idReaper;
	int idEndWarner;
	int idEnder;
	
	/**
	 * Constructor arguments act as defaults. Stored values replace them only when the name appears
	 * in the system config's "arenas" list, and numplayers keeps the argument if no "players" key
	 * exists.
	 */
	Arena(HGMGS plugin, String name, String generatorname, String settingsfile, int length, int width, int offsetX, int offsetZ, int numplayers, boolean vip, String worldName){
		
		this.plugin = plugin;
		this.name = name;
		this.generatorname = generatorname;
		this.settingsfile = settingsfile;
		this.length = length;
		this.width = width;
		this.offsetX = offsetX;
		this.offsetZ = offsetZ;
		this.numplayers = numplayers;
		this.viparena = vip;
		this.worldName = worldName;
		this.tributes = new ArrayList<Player>();
		// Sized from the constructor's count; loadArenafromConfig reallocates it if the stored
		// count differs.
		this.tributelocations = new Vector[numplayers];
		this.deathmatchlocations = new ArrayList<Vector>();
		
		// The membership check reads the system config, while the values themselves come from the
		// spawn config.
		if (plugin.systemconfig.getConfig().getStringList("arenas").contains(name)){
			loadArenafromConfig();
		}
		
		// Saved even for a brand-new arena, so its config entry is created at once with every
		// spawn written as 0, 0, 0.
		saveArenatoConfig();
		
		// The world is kept with autosave off so changes made during a game are not written by
		// autosave; writeWorld rebuilds it instead.
		if (Bukkit.getWorld(worldName) == null){ //if world doesn't exist load in new flat world
			WorldCreator wc = new WorldCreator(worldName);
			wc = wc.type(WorldType.FLAT);
			Bukkit.createWorld(wc).setAutoSave(false);
		}
		
		
	}
	
	/**
	 * Each setting falls back to a fixed default when missing, except numplayers, which keeps its
	 * current value. Spawn keys are numbered from 1, so with 24 players "spawns.1" through
	 * "spawns.24" fill indices 0 through 23, and any missing coordinate becomes 0.
	 */
	public void loadArenafromConfig(){
		
		generatorname = plugin.spawnconfig.getConfig().getString("arenas."+name+".generator", "Default");
		settingsfile = plugin.spawnconfig.getConfig().getString("arenas."+name+".settingsfile", "default");
		length = plugin.spawnconfig.getConfig().getInt("arenas."+name+".length", 350);
		width = plugin.spawnconfig.getConfig().getInt("arenas."+name+".width", 350);
		offsetX = plugin.spawnconfig.getConfig().getInt("arenas."+name+".offsetX", 0);
		offsetZ = plugin.spawnconfig.getConfig().getInt("arenas."+name+".offsetZ", 0);
		numplayers = plugin.spawnconfig.getConfig().getInt("arenas."+name+".players", numplayers);
		viparena = plugin.spawnconfig.getConfig().getBoolean("arenas."+name+".vip", false);
		worldName = plugin.spawnconfig.getConfig().getString("arenas."+name+".worldName", "world");
			
		// Reallocating here discards spawn vectors loaded earlier, so the array always matches the
		// newly read numplayers.
		tributelocations = new Vector[numplayers];
		for(int i = 0; i<numplayers; i++) { //index from 0
			tributelocations[i] = new Vector();
			tributelocations[i].setX(plugin.spawnconfig.getConfig().getDouble("arenas."+name+".spawns."+String.valueOf(i+1)+".x", 0)); //index from 1
			tributelocations[i].setY(plugin.spawnconfig.getConfig().getDouble("arenas."+name+".spawns."+String.valueOf(i+1)+".y", 0));
			tributelocations[i].setZ(plugin.spawnconfig.getConfig().getDouble("arenas."+name+".spawns."+String.valueOf(i+1)+".z", 0));
		}
		
		// The stored "slots" count decides how many points are read; they are appended to
		// deathmatchlocations, which this method does not clear first, including when refresh
		// calls it again.
		int numdeathmatchpoints = plugin.spawnconfig.getConfig().getInt("arenas."+name+".deathmatch.slots", 0);
		for(int i = 0; i<numdeathmatchpoints; i++) {
			Vector dmspawn = new Vector();
			dmspawn.setX(plugin.spawnconfig.getConfig().getDouble("arenas."+name+".deathmatch.spawns."+String.valueOf(i+1)+".x", 0));
			dmspawn.setY(plugin.spawnconfig.getConfig().getDouble("arenas."+name+".deathmatch.spawns."+String.valueOf(i+1)+".y", 0));
			dmspawn.setZ(plugin.spawnconfig.getConfig().getDouble("arenas."+name+".deathmatch.spawns."+String.valueOf(i+1)+".z", 0));
			deathmatchlocations.add(dmspawn);
		}
		
		lever[0] = plugin.spawnconfig.getConfig().getInt("arenas."+name+".lever.x",0);
		lever[1] = plugin.spawnconfig.getConfig().getInt("arenas."+name+".lever.y",0);
		lever[2] = plugin.spawnconfig.getConfig().getInt("arenas."+name+".lever.z",0);
	}
	
	/**
	 * Writes every field loaded by loadArenafromConfig under the same keys and numbering, then
	 * calls saveConfig, so a later load rebuilds the same state.
	 */
	public void saveArenatoConfig(){
		
		plugin.spawnconfig.getConfig().set("arenas."+name+".generator", generatorname);
		plugin.spawnconfig.getConfig().set("arenas."+name+".settingsfile", settingsfile);
		plugin.spawnconfig.getConfig().set("arenas."+name+".length", length);
		plugin.spawnconfig.getConfig().set("arenas."+name+".width", width);
		plugin.spawnconfig.getConfig().set("arenas."+name+".offsetX", offsetX);
		plugin.spawnconfig.getConfig().set("arenas."+name+".offsetZ", offsetZ);
		plugin.spawnconfig.getConfig().set("arenas."+name+".players", numplayers);
		plugin.spawnconfig.getConfig().set("arenas."+name+".vip", viparena);
		plugin.spawnconfig.getConfig().set("arenas."+name+".worldName", worldName);
			
		// Iterates by numplayers, which matches the array length because both are set together in
		// the constructor and in loadArenafromConfig.
		for(int i = 0; i<numplayers; i++) { //index from 0
			double x = (tributelocations[i]==null) ? 0 : tributelocations[i].getX();
			double y = (tributelocations[i]==null) ? 0 : tributelocations[i].getY();
			double z = (tributelocations[i]==null) ? 0 : tributelocations[i].getZ();
			plugin.spawnconfig.getConfig().set("arenas."+name+".spawns."+String.valueOf(i+1)+".x", x); //index from 1
			plugin.spawnconfig.getConfig().set("arenas."+name+".spawns."+String.valueOf(i+1)+".y", y);
			plugin.spawnconfig.getConfig().set("arenas."+name+".spawns."+String.valueOf(i+1)+".z", z);
		}
		
		// The slot count is stored as the list size, which lets loadArenafromConfig know how many
		// numbered points to read back.
		plugin.spawnconfig.getConfig().set("arenas."+name+".deathmatch.slots",deathmatchlocations.size());
		int i = 0; //index from 0
		for(Vector dmspawn : deathmatchlocations) {
			double x = dmspawn.getX();
			double y = dmspawn.getY();
			double z = dmspawn.getZ();
			plugin.spawnconfig.getConfig().set("arenas."+name+".deathmatch.spawns."+String.valueOf(i+1)+".x", x); //index from 1
			plugin.spawnconfig.getConfig().set("arenas."+name+".deathmatch.spawns."+String.valueOf(i+1)+".y", y);
			plugin.spawnconfig.getConfig().set("arenas."+name+".deathmatch.spawns."+String.valueOf(i+1)+".z", z);
			i++;
		}
		
		plugin.spawnconfig.saveConfig();

	}
	
	/**
	 * If the player was spectating, they are removed from spectators first, and the idle timer
	 * restarts. When autostart fills the last slot, startGame runs before this player is sent the
	 * join messages. In each message "&" plus a hex digit becomes the section-sign colour code,
	 * and "<arena>" becomes the arena name.
	 */
	public void addPlayer(Player player){
		if (plugin.playerspectating.get(player) == true) plugin.removePlayerfromSpectators(player);
		idletime = 0; //restart idle timer for autoplay
		plugin.playeringame.put(player, this);
		tributes.add(player);
		
		if (plugin.autostart && tributes.size() == numplayers) startGame();
		
		for(String s : plugin.getConfig().getStringList("onJoinGameMessages"))
			player.sendMessage((s.replaceAll("(&([a-f0-9]))", "\u00A7$2")).replaceAll("<arena>", name));
		
		plugin.commands.runCommands("onJoinGame", player);
		
		// Every online operator other than the joining player is told about the join.
		for (Player p : Bukkit.getOnlinePlayers())
			if (p.isOp() && p.getName() != player.getName())
				p.sendMessage(ChatColor.AQUA + player.getName() + " joined game in arena " + name + ".");
	}
	
	/**
	 * An inventory is restored only when startGame saved one. The player is mapped to null in
	 * playeringame rather than removed from the map, and is not teleported here, so callers move
	 * them afterwards.
	 */
	public void removePlayer(Player player){
		if (plugin.savedinventory.containsKey(player)){
			player.getInventory().setContents(plugin.savedinventory.get(player));
			player.getInventory().setArmorContents(plugin.savedarmor.get(player));
			}
		plugin.playeringame.put(player, null);
		tributes.remove(player);
		
		for(String s : plugin.getConfig().getStringList("onLeaveGameMessages"))
			player.sendMessage((s.replaceAll("(&([a-f0-9]))", "\u00A7$2")).replaceAll("<arena>", name));
		
		plugin.commands.runCommands("onLeaveGame", player);
	}
	
	/**
	 * The game starts once tributes reach minplayers, there are at least two, and the voted share
	 * reaches minvotepercent; for example 3 votes among 6 tributes gives 0.5, enough when
	 * minvotepercent is 0.5.
	 */
	public void addVote(Player player){
		
		voted.add(player);
		
		if (tributes.size() >= plugin.minplayers && tributes.size() > 1 && voted.size()/(float)tributes.size() >= plugin.minvotepercent) startGame();
	}
	
	/**
	 * A game started during regeneration is not lost: a StartGameWaiter is scheduled to repeat
	 * every 20 ticks (one second), and the method returns without changing any state.
	 */
	public void startGame(){
		
		if (arenagenerating){ //create a wait for async generator before starting game
			StartGameWaiter gw = new StartGameWaiter(this);
		    gw.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, gw, 0, 20));
	    	return;
		}
		
		gameinprogress = true;
		idletime = 0;
		secsincestart = 0;
		// Assigns spawns in join order, so tributes must not outnumber the entries in
		// tributelocations.
		int pindex = 0;
		
		for (Player p : tributes){
			plugin.savedinventory.put(p, p.getInventory().getContents());
			plugin.savedarmor.put(p, p.getInventory().getArmorContents());
			
			p.getInventory().clear();
			// Empties the armour slots after the saved copy is stored above, so removePlayer can
			// put the armour back.
			p.getInventory().setArmorContents(null);
			p.setHealth(p.getMaxHealth());
			p.setFoodLevel(20);
			
			p.teleport(tributelocations[pindex].toLocation(Bukkit.getWorld(worldName)));
			++pindex;
		}
		
		Countdown startcountdown = new Countdown(this, plugin.countdownmessage, plugin.countdown);
		
	    // The countdown repeats every 23 ticks and cancels itself through the ID passed in setID.
	    startcountdown.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, startcountdown, 0, 23));
	    
	    // Delays are seconds times 20 ticks: with deathmatchtime 600 and deathmatchwarn 60, the
	    // warning fires after 10800 ticks and the Reaper after 12000. The Reaper is only scheduled
	    // when deathmatch points exist, which beginDeathmatch relies on.
	    if (plugin.usedeathmatch && deathmatchlocations.size() > 0) {
	    	idWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new ReaperWarning(plugin, this),20L*(plugin.deathmatchtime-plugin.deathmatchwarn));
	    	idReaper = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new Reaper(this),20L*plugin.deathmatchtime);
	    }
	    
	    if (plugin.useendgame) {
	    	idEndWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new EndGameWarning(plugin, this),20L*(plugin.endgametime-plugin.endgamewarn));
	    	idEnder = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new EndGame(plugin, this),20L*plugin.endgametime);
	    }
	    
	    plugin.commands.runCommands("onStartGame", null);
	}
	
	/**
	 * Takes the first remaining tribute as winner. removePlayer runs before the teleport, so the
	 * inventory is restored and the player leaves the list before endGame resets it.
	 */
	public void declareWinner(){

		Player lastPlayer = tributes.get(0);

		removePlayer(lastPlayer);
		lastPlayer.teleport(plugin.lobby);

		for(String s : plugin.getConfig().getStringList("onWinMessages"))
			Bukkit.broadcastMessage(((s.replaceAll("(&([a-f0-9]))", "\u00A7$2")).replaceAll("<player>", lastPlayer.getName())).replaceAll("<arena>", name));
		
		plugin.commands.runCommands("onWin", lastPlayer);
		
		endGame();
	}
	
	public void stopGame(){
		
		// Iterates over a copy because removePlayer removes from tributes, and removing from the
		// list during a for-each over it would throw ConcurrentModificationException.
		Player[] tributesinarena = new Player[tributes.size()];
		tributesinarena = tributes.toArray(tributesinarena);
		for (Player p : tributesinarena){
			removePlayer(p);
			p.teleport(plugin.lobby);
		}
		
		endGame();
	}
	
	/**
	 * Shared by stopGame and declareWinner. It replaces the player lists, cancels the four stored
	 * task IDs, may schedule a server Shutdown after restarttime seconds, and regenerates the
	 * world when autoregen is on.
	 */
	public void endGame(){
		
		tributes = new ArrayList<Player>();
		voted = new ArrayList<Player>();
		gameinprogress = false;
		secsincestart = 0;
		plugin.getServer().getScheduler().cancelTask(idWarner);
		plugin.getServer().getScheduler().cancelTask(idReaper);
		plugin.getServer().getScheduler().cancelTask(idEndWarner);
		plugin.getServer().getScheduler().cancelTask(idEnder);
		plugin.commands.runCommands("onEndGame", null);
		
		if (plugin.autorestart){
			for(String s : plugin.getConfig().getStringList("onShutdownMessages"))
				Bukkit.broadcastMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Shutdown(plugin), 20L*plugin.restarttime);
		}
		
		if (plugin.autoregen) writeWorld();
	}

	/**
	 * A tribute is moved only if it is more than 32 blocks away from the point (offsetX, offsetZ)
	 * at its own height, so height is ignored; a player at x 100, z 0 with both offsets 0 is 100
	 * blocks out and is moved. Points are picked at random, so two players can get the same one.
	 */
	public void beginDeathmatch(){
		for (Player p : tributes) {
			p.sendMessage((plugin.deathmatchmessage).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		
			if (p.getLocation().distance(new Location(p.getWorld(), offsetX, p.getLocation().getY(), offsetZ)) > 32){
				int r = random.nextInt(deathmatchlocations.size());
				p.teleport(deathmatchlocations.get(r).toLocation(Bukkit.getWorld(worldName)));
			}
		}
		
		// Spectators get the same message, prefixed with the arena name.
		for (Player p : Bukkit.getOnlinePlayers())
			if (plugin.playerspectating.get(p)) p.sendMessage(ChatColor.AQUA +name+": " + (plugin.deathmatchmessage).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		
		plugin.commands.runCommands("onDeathmatch", null);
	}
	
	/**
	 * Powers the lever by editing the block's MaterialData and writing the state back; any other
	 * block type at those coordinates only logs a warning.
	 */
	public void flipLever(){
		Block leverblock = Bukkit.getWorld(worldName).getBlockAt(lever[0], lever[1], lever[2]);
		if (leverblock.getType() == Material.LEVER) {
			BlockState blockState = leverblock.getState();
			MaterialData mdata = blockState.getData();

			Lever leverdata = (Lever) mdata;
			leverdata.setPowered(true);

			blockState.setData(mdata);
			// Passing true forces the state to be written even if the block's type no longer
			// matches the state.
			blockState.update(true);
            } else {
               plugin.log.warning("No lever found at "+lever[0]+", "+lever[1]+", "+lever[2]+", "+worldName);
            }
	}
	
	/**
	 * The world is unloaded without saving; only if that succeeds is arenagenerating set and the
	 * GeneratorThread queued with this arena's size, offsets, settings file and player count. If
	 * unloading fails, only a warning is logged and the flag stays false.
	 */
	public void writeWorld() { //regenerates the world on an async task
		  
		  if (Bukkit.unloadWorld(worldName,false)){ //unload world before regenerating it
			  //begin generator process
			  arenagenerating = true;
			  plugin.commands.runCommands("onRegenStart", null);
			  Bukkit.getScheduler().scheduleAsyncDelayedTask(plugin, new GeneratorThread(plugin, this, generatorname, worldName, worldName, new PrintWriter(System.out, true), length, width, offsetX, offsetZ, settingsfile, numplayers, System.currentTimeMillis()));
		  } else {
			  plugin.log.warning("Could not unload world " + worldName);
		  }

		}
	
	/**
	 * Recreates the world by name with autosave off, then rereads the config so spawns match the
	 * new terrain. Clearing arenagenerating afterwards lets a deferred startGame proceed.
	 */
	public void refresh(){  //loads world back in after generator is finished and reloads arena settings from config
		  WorldCreator wc = new WorldCreator(worldName);
	      Bukkit.createWorld(wc).setAutoSave(false);
	      loadArenafromConfig();
	      arenagenerating = false;
	      plugin.commands.runCommands("onRegenEnd", null);
	}

	

	
}
