/*
 * Keeps one game arena's layout, spawn points, rules and live player lists, and stores them under
 * "arenas.<name>" in plugin.spawnconfig. Players enter through addPlayer, and a game starts either
 * when the arena fills (autostart) or when enough players vote through addVote. startGame saves
 * inventories, teleports players and schedules timed tasks, and endGame cancels those tasks by
 * their stored ids. When autoregen is set, writeWorld unloads the world and runs a GeneratorThread
 * asynchronously while arenagenerating is true; refresh reloads the world and clears that flag.
 * Any startGame call made during regeneration is handed to a StartGameWaiter instead.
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

public class Arena {
	
	/**
	 * Used only by beginDeathmatch to pick a random deathmatch spawn for each player it relocates.
	 */
	Random random = new Random();
	
	private HGMGS plugin;
	
	/**
	 * Order matters here: startGame gives the player at index i the spawn tributelocations[i], and
	 * declareWinner treats index 0 as the winner.
	 */
	protected ArrayList<Player> tributes = new ArrayList<Player>();
	protected ArrayList<Player> voted = new ArrayList<Player>();
	/**
	 * Sized to numplayers in the constructor; entry i matches config key "spawns.(i+1)".
	 */
	protected Vector[] tributelocations;
	
	/**
	 * Block x, y, z of the lever that flipLever powers, read from "lever.x/y/z" and 0 when the key
	 * is absent.
	 */
	private int[] lever = new int[3];
	
	protected ArrayList<Vector> deathmatchlocations;
	
	/**
	 * Reset to 0 on every join and on game start.
	 */
	protected int idletime = 0;
	protected int secsincestart = 0;
	
	public String name;			// arena name
	private String generatorname;
	private String settingsfile;
	private int length;
	private int width;
	private int offsetX;
	private int offsetZ;
	protected int numplayers;
	protected boolean gameinprogress = false;
	
	protected boolean viparena = false;
	
	protected String worldName;
	
	/**
	 * True from a successful unload in writeWorld until refresh runs; startGame defers while it is
	 * set.
	 */
	protected boolean arenagenerating = false;
	
	/**
	 * Scheduler task ids set by startGame for the deathmatch warning, deathmatch, end-game warning
	 * and end-game tasks; endGame cancels all four.
	 */
	int idWarner;
	int idReaper;
	int idEndWarner;
	int idEnder;
	
	// Game settings
	protected boolean autostart;
	protected boolean autostartidle;
	protected int idlestarttime;
	protected boolean autoregen;
	protected boolean votetostart;
	protected int minplayers;
	/**
	 * Kept as a fraction; the config stores a whole percent, so 75 becomes 0.75.
	 */
	protected float minvotepercent;
	protected int countdowntime;
	protected String gamestartmessage;
	
	protected int graceperiod;
	protected String graceperiodovermessage;
	
	protected String deathmessage;
	
	protected boolean thunderondeath;
	
	protected int compassdistance = 1000;
	
	protected boolean usedeathmatch;
	protected long deathmatchwarn;
	protected long deathmatchtime;
	protected String deathmatchwarningmessage;
	protected String deathmatchmessage;
	
	protected boolean useendgame;
	protected long endgamewarn;
	protected long endgametime;
	protected String endgamewarningmessage;
	protected String endgamemessage;
	
	/**
	 * Constructor arguments act as defaults for a new arena; for a listed arena,
	 * loadArenafromConfig overwrites them before they are saved back.
	 */
	Arena(HGMGS plugin, String name, String generatorname, String settingsfile, int length, int width, int offsetX, int offsetZ, int numplayers, boolean vip, String worldName) {
		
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
		
		tributes = new ArrayList<Player>();
		tributelocations = new Vector[numplayers];
		deathmatchlocations = new ArrayList<Vector>();
		
		// Retrieve info from config file
		if (plugin.systemconfig.getConfig().getStringList("arenas").contains(name)) {
			loadArenafromConfig();	
		}
		
		// Use current config to update config with new settings
		saveArenatoConfig();
		
		// ensure the arena world is loaded
		if (Bukkit.getWorld(worldName) == null) {
			// Created flat with autosave off, so block changes made during a game are not written
			// to disk by autosave.
			WorldCreator wc = new WorldCreator(worldName);
			wc = wc.type(WorldType.FLAT);
			Bukkit.createWorld(wc).setAutoSave(false);
		}
	}
	
	/**
	 * Each key falls back to a fixed default or to the plugin-wide setting. saveArenatoConfig does
	 * not write the game settings, so any that are absent keep following the plugin's values.
	 */
	public void loadArenafromConfig() {
		generatorname = plugin.spawnconfig.getConfig().getString("arenas." + name + ".generator", "Default");
		settingsfile = plugin.spawnconfig.getConfig().getString("arenas." + name + ".settingsfile", "default");
		length = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".length", 350);
		width = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".width", 350);
		offsetX = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".offsetX", 0);
		offsetZ = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".offsetZ", 0);
		// Defaults to the current numplayers, so an arena without a "players" key keeps its
		// constructor count.
		numplayers = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".players", numplayers);
		viparena = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".vip", false);
		worldName = plugin.spawnconfig.getConfig().getString("arenas." + name + ".worldName", "world");
		
		// Fills spawns 1..numplayers; a missing coordinate becomes 0.
		for (int i = 0; i < numplayers; i++) {
			
			tributelocations[i] = new Vector();
			tributelocations[i].setX(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i + 1) + ".x", 0));
			tributelocations[i].setY(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i + 1) + ".y", 0));
			tributelocations[i].setZ(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i + 1) + ".z", 0));
			
		}
		
		int numdeathmatchpoints = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".deathmatch.slots", 0);
		
		// Cleared first because refresh calls this again, and appending would otherwise duplicate
		// the spawns.
		deathmatchlocations.clear();
		for (int i = 0; i < numdeathmatchpoints; i++) {
			
			Vector dmspawn = new Vector();
			
			dmspawn.setX(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".x", 0));
			dmspawn.setY(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".y", 0));
			dmspawn.setZ(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".z", 0));
			
			deathmatchlocations.add(dmspawn);
			
		}
		
		lever[0] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.x", 0);
		lever[1] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.y", 0);
		lever[2] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.z", 0);
		
		// Load Game Settings
		autostart = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autostart", plugin.autostart);
		autostartidle = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autostartidle", plugin.autostartidle);
		idlestarttime = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".idlestarttime", plugin.idlestarttime);
		autoregen = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autoregen", plugin.autoregen);
		votetostart = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".votetostart", plugin.votetostart);
		minplayers = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".minplayers", plugin.minplayers);
		// Worked example: a stored 80 gives 80 / 100F = 0.8. The plugin default of 0.5 is turned
		// into 50 first and then back into 0.5.
		minvotepercent = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".minvotepercent", (int) (plugin.minvotepercent * 100)) / 100F;
		countdowntime = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".countdowntime", plugin.countdowntime);
		gamestartmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".gamestartmessage", plugin.gamestartmessage);
		
		graceperiod = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".graceperiod", plugin.graceperiod);
		graceperiodovermessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".graceperiodovermessage", plugin.graceperiodovermessage);
		
		deathmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".deathmessage", plugin.deathmessage);
		
		thunderondeath = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".thunderondeath", plugin.thunderondeath);
		compassdistance = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".compassdistance", plugin.compassdistance);
		
		usedeathmatch = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".usedeathmatch", plugin.usedeathmatch);
		deathmatchwarn = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".deathmatchwarn", plugin.deathmatchwarn);
		deathmatchtime = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".deathmatchtime", plugin.deathmatchtime);
		deathmatchwarningmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".deathmatchwarningmessage", plugin.deathmatchwarningmessage);
		deathmatchmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".deathmatchmessage", plugin.deathmatchmessage);
		
		useendgame = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".useendgame", plugin.useendgame);
		endgamewarn = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".endgamewarn", plugin.endgamewarn);
		endgametime = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".endgametime", plugin.endgametime);
		endgamewarningmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".endgamewarningmessage", plugin.endgamewarningmessage);
		endgamemessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".endgamemessage", plugin.endgamemessage);
		
	}
	
	/**
	 * Writes only layout and spawn keys, then saveConfig flushes the whole spawnconfig file. A
	 * spawn slot that was never set is written as 0,0,0.
	 */
	public void saveArenatoConfig() {
		plugin.spawnconfig.getConfig().set("arenas." + name + ".generator", generatorname);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".settingsfile", settingsfile);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".length", length);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".width", width);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".offsetX", offsetX);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".offsetZ", offsetZ);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".players", numplayers);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".vip", viparena);
		plugin.spawnconfig.getConfig().set("arenas." + name + ".worldName", worldName);
		
		for (int i = 0; i < numplayers; i++) {
			
			double x = tributelocations[i] == null ? 0 : tributelocations[i].getX();
			double y = tributelocations[i] == null ? 0 : tributelocations[i].getY();
			double z = tributelocations[i] == null ? 0 : tributelocations[i].getZ();
			
			plugin.spawnconfig.getConfig().set("arenas." + name + ".spawns." + (i + 1) + ".x", x);
			plugin.spawnconfig.getConfig().set("arenas." + name + ".spawns." + (i + 1) + ".y", y);
			plugin.spawnconfig.getConfig().set("arenas." + name + ".spawns." + (i + 1) + ".z", z);
			
		}
		
		// The slot count is written so that loadArenafromConfig knows how many deathmatch spawns
		// to read back.
		plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.slots", deathmatchlocations.size());
		
		int i = 0;
		for (Vector dmspawn : deathmatchlocations) {
			
			double x = dmspawn.getX();
			double y = dmspawn.getY();
			double z = dmspawn.getZ();
			
			plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".x", x);
			plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".y", y);
			plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".z", z);
			
			i++;
		}
		
		plugin.spawnconfig.saveConfig();
	}
	
	/**
	 * Pulls the player out of spectating, records their arena in playeringame and appends them to
	 * tributes; the join messages and commands run after any autostart.
	 */
	public void addPlayer(Player player) {
		
		if (plugin.playerspectating.get(player)) {
			plugin.removePlayerfromSpectators(player);
		}
		
		idletime = 0;
		plugin.playeringame.put(player, this);
		tributes.add(player);
		
		// Autostart fires only at the exact moment the count reaches numplayers, not when it is
		// already above it.
		if (autostart) {
			if (tributes.size() == numplayers) {
				startGame();
			}
		}
		
		for (String s : plugin.getConfig().getStringList("onJoinGameMessages")) {
			player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", name));
		}
		plugin.commands.runCommands("onJoinGame", player);
		
		for (Player p : Bukkit.getOnlinePlayers()) {
			// Online operators other than the joining player get the op join messages, with
			// <player> filled in.
			if (p.isOp() && p.getName() != player.getName()) {
				for (String s : plugin.getConfig().getStringList("onJoinGameOpMessages")) {
					p.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", name).replaceAll("<player>", player.getName()));
				}
			}
		}
		
	}
	
	public void removePlayer(Player player) {
		
		// The saved inventory and armour are restored only while a game is running, because
		// startGame is what cleared them.
		if (gameinprogress && plugin.savedinventory.containsKey(player)) {
			player.getInventory().setContents(plugin.savedinventory.get(player));
			player.getInventory().setArmorContents(plugin.savedarmor.get(player));
		}
		
		// The player's playeringame entry is set to null rather than removed, marking them as in
		// no arena.
		plugin.playeringame.put(player, null);
		tributes.remove(player);
		voted.remove(player);
		for (String s : plugin.getConfig().getStringList("onLeaveGameMessages")) {
			player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", name));
		}
		plugin.commands.runCommands("onLeaveGame", player);
		
	}
	
	/**
	 * Starts the game once at least minplayers are present, there is more than one player, and the
	 * voted/tributes ratio reaches minvotepercent; for example, 3 votes out of 4 players is 0.75,
	 * which meets a 0.75 threshold.
	 */
	public void addVote(Player player) {
		
		voted.add(player);
		if (tributes.size() >= minplayers) {
			if (tributes.size() > 1) {
				if ((float) voted.size() / tributes.size() >= minvotepercent) {
					startGame();
				}
			}
		}
		
	}
	
	public void startGame() {
		
		// While the world is regenerating, a StartGameWaiter runs every 20 ticks (once a second)
		// in place of starting now.
		if (arenagenerating) {
			StartGameWaiter gw = new StartGameWaiter(plugin, this);
			gw.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, gw, 0L, 20L));
		}
		else {
			gameinprogress = true;
			idletime = 0;
			secsincestart = 0;
			
			// pindex pairs each tribute with the spawn of the same index, so tributes must not
			// outnumber tributelocations.
			int pindex = 0;
			for (Player p : tributes) {
				plugin.savedinventory.put(p, p.getInventory().getContents());
				plugin.savedarmor.put(p, p.getInventory().getArmorContents());
				p.getInventory().clear();
				p.getInventory().setArmorContents(null);
				p.setHealth(p.getMaxHealth());
				p.setFoodLevel(20);
				// The spawn vector becomes a Location in the arena world looked up by worldName.
				p.teleport(tributelocations[pindex].toLocation(Bukkit.getWorld(worldName)));
				pindex++;
			}
			
			Countdown startcountdown = new Countdown(this, gamestartmessage, countdowntime);
			// The start countdown repeats every 23 ticks from now.
			startcountdown.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, startcountdown, 0L, 23L));
			
			// The deathmatch is scheduled only when deathmatch spawns exist, since beginDeathmatch
			// draws a random index from them. Times are in seconds times 20 ticks; for example,
			// deathmatchtime 600 and deathmatchwarn 60 put the warning at 10800 ticks and the
			// Reaper at 12000.
			if (usedeathmatch && deathmatchlocations.size() > 0) {
				idWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReaperWarning(this), 20L * (deathmatchtime - deathmatchwarn));
				idReaper = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Reaper(this), 20L * deathmatchtime);
			}
			if (useendgame) {
				// Same seconds-to-ticks scheme: the warning comes endgamewarn seconds before
				// EndGame.
				idEndWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new EndGameWarning(this), 20L * (endgametime - endgamewarn));
				idEnder = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new EndGame(this), 20L * endgametime);
			}
			
			plugin.commands.runCommands("onStartGame", null);
		}
		
	}
	
	public void declareWinner() {
		
		// Takes the first remaining tribute as the winner. removePlayer runs while gameinprogress
		// is still true, so the winner's saved inventory is restored before the teleport to the
		// lobby.
		Player lastPlayer = tributes.get(0);
		removePlayer(lastPlayer);
		lastPlayer.teleport(plugin.lobby);
		
		for (String s : plugin.getConfig().getStringList("onWinMessages")) {
			Bukkit.broadcastMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", lastPlayer.getName()).replaceAll("<arena>", name));
		}
		
		plugin.commands.runCommands("onWin", lastPlayer);
		
		endGame();
		
	}
	
	public void stopGame() {
		
		// teleport all players to lobby
		Player[] tributesinarena = new Player[tributes.size()];
		tributesinarena = tributes.toArray(tributesinarena);
		for (Player p : tributesinarena) {
			removePlayer(p);
			p.teleport(plugin.lobby);
		}
		
		endGame();
		
	}
	
	/**
	 * Resets the player lists and game state without teleporting anyone; callers move players
	 * first.
	 */
	public void endGame() {
		
		tributes = new ArrayList<Player>();
		voted = new ArrayList<Player>();
		gameinprogress = false;
		secsincestart = 0;
		
		// All four ids are cancelled whether or not startGame scheduled them this game.
		plugin.getServer().getScheduler().cancelTask(idWarner);
		plugin.getServer().getScheduler().cancelTask(idReaper);
		plugin.getServer().getScheduler().cancelTask(idEndWarner);
		plugin.getServer().getScheduler().cancelTask(idEnder);
		
		plugin.commands.runCommands("onEndGame", null);
		
		if (plugin.autorestart) {
			
			for (String s : plugin.getConfig().getStringList("onShutdownMessages")) {
				Bukkit.broadcastMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
			
			// A Shutdown task runs restarttime seconds later (20 ticks per second).
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Shutdown(plugin), 20L * plugin.restarttime);
		}
		
		
		if (autoregen) {
			// Regeneration starts right after the game ends, and startGame waits on
			// arenagenerating until it is done.
			writeWorld();
		}
		
		
	}
	
	public void beginDeathmatch() {
		
		for (Player p : tributes) {
			p.sendMessage(deathmatchmessage.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			
			// if outside death match zone, teleport
			if (p.getLocation().distance(new Location(p.getWorld(), offsetX, p.getLocation().getY(), offsetZ)) > 32) {
				int r = random.nextInt(deathmatchlocations.size());
				p.teleport(deathmatchlocations.get(r).toLocation(Bukkit.getWorld(worldName)));
			}
			
		}
		
		// Spectators get the same message, prefixed with the arena name in aqua.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (plugin.playerspectating.get(p)) {
				p.sendMessage(ChatColor.AQUA + name + ": " + deathmatchmessage.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
		}
		
		plugin.commands.runCommands("onDeathmatch", null);
		
	}
	
	/**
	 * Powers the lever through its BlockState; update(true) forces the write. If the configured
	 * block is not a lever, only a warning is logged.
	 */
	public void flipLever() {
		
		Block leverblock = Bukkit.getWorld(worldName).getBlockAt(lever[0], lever[1], lever[2]);
		if (leverblock.getType() == Material.LEVER) {
			BlockState blockState = leverblock.getState();
			MaterialData mdata = blockState.getData();
			((Lever) mdata).setPowered(true);
			blockState.setData(mdata);
			blockState.update(true);
		}
		else {
			plugin.log.warning("No lever found at " + lever[0] + ", " + lever[1] + ", " + lever[2] + ", " + worldName);
		}
		
	}
	
	public void writeWorld() {
		
		// Unloads without saving. When the server refuses the unload, nothing regenerates and
		// arenagenerating stays false.
		if (Bukkit.unloadWorld(worldName, false)) {
			
			arenagenerating = true;
			
			plugin.commands.runCommands("onRegenStart", null);
			
			// start new generator
			Bukkit.getScheduler().scheduleAsyncDelayedTask(plugin, new GeneratorThread(plugin, this, generatorname, worldName, worldName, new PrintWriter(System.out, true), length, width, offsetX, offsetZ, settingsfile, numplayers, System.currentTimeMillis()));
			
		}
		else {
			plugin.log.warning("Could not unload world " + worldName);
		}
		
	}
	
	/**
	 * Recreates the world with a plain WorldCreator (no FLAT type is set here) and rereads the
	 * arena config so the fields match what is stored, then clears arenagenerating so waiting
	 * starts can go ahead.
	 */
	public void refresh() {
		
		// reload the regenerated world
		
		WorldCreator wc = new WorldCreator(worldName);

		Bukkit.createWorld(wc).setAutoSave(false);
		loadArenafromConfig();
		
		arenagenerating = false;
		
		plugin.commands.runCommands("onRegenEnd", null);
		
	}
	
}
