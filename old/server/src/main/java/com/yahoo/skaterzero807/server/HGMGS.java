/*
 * Plugin entry point that loads configuration, builds arenas from saved settings, registers the
 * commands, the listener and two tasks that repeat every 20 ticks, and holds the shared player
 * maps the rest of the plugin reads. In the player-to-arena maps, an online player outside any
 * arena is a key with a null value, so a present key and a non-null value mean different things.
 * Arenas are keyed by upper-cased name. The class also runs configured console commands for events
 * and decides which arenas are open from the online player count.
 */
package com.yahoo.skaterzero807.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HGMGS extends JavaPlugin {
	public Logger log;
	private HGMGSCommandExecutor myExecutor;
	private HGMGSTabCompleter myCompleter;
	protected StatisticReporter statreport;
	/**
	 * Built with this at field initialization, before onEnable runs.
	 */
	protected Regenerator regenQueue = new Regenerator(this);
	protected Map<String, Arena> arenas = new HashMap<String, Arena>();
	/**
	 * Value is the arena the player plays in, or null once addPlayertoPlugin has registered them.
	 */
	protected Map<Player, Arena> playeringame = new HashMap<Player, Arena>();
	protected Map<Player, Arena> playerspectating = new HashMap<Player, Arena>();
	protected Map<Player, PlayerState> savedstate = new HashMap<Player, PlayerState>();
	/**
	 * Players whose next block interaction will set that arena's join sign; PlayerListener
	 * consumes each entry.
	 */
	protected Map<Player, Arena> joinsign = new HashMap<Player, Arena>();
	protected SystemConfig systemconfig;
	public SpawnConfig spawnconfig;
	Location firstlogin;
	SponsorManager sponsor;

	public void onEnable() {
		log = getLogger();
		// Must exist before getConfigs, which calls sponsor.loadConfigs.
		sponsor = new SponsorManager(this);
		getConfigs();
		myExecutor = new HGMGSCommandExecutor(this);
		myCompleter = new HGMGSTabCompleter(this);
		getCommand("hg").setExecutor(myExecutor);
		getCommand("hg").setTabCompleter(myCompleter);
		getCommand("rules").setExecutor(myExecutor);
		getCommand("howto").setExecutor(myExecutor);
		new PlayerListener(this);
		// Starts immediately and repeats every 20 ticks on the main thread.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
				new Decrementer(this), 0, 20);
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
				new Compasser(this), 0, 20);
	}

	public void onDisable() {
		// Spectators are detached first, then running games are stopped.
		for (Map.Entry<Player, Arena> e : playerspectating.entrySet()) {
			Arena inarena = e.getValue();
			if (inarena != null) {
				inarena.removePlayerfromSpectators(e.getKey());
			}
		}
		for (Arena arena : arenas.values()) {
			if (arena.gameinprogress) {
				arena.stopGame();
			}
		}
		// statreport is only created at the end of getConfigs.
		statreport.onDisable();
	}

	public void newArena(String name, List<String> generator,
			List<String> settingsfile, int length, int width, int offsetX,
			int offsetZ, int numplayers, boolean vip, String worldName) {
		Arena newarena = new Arena(this, name, generator, settingsfile, length,
				width, offsetX, offsetZ, numplayers, vip, worldName);
		// Stored under the upper-cased name, so "Main" is found as "MAIN"; a second arena with the
		// same upper-cased name replaces the first in the map.
		arenas.put(name.toUpperCase(), newarena);
		List<String> savedarenas = systemconfig.getConfig().getStringList(
				"arenas");
		// The saved list compares with case, so "Main" and "MAIN" would both be written to system
		// config.
		if (!savedarenas.contains(name)) {
			savedarenas.add(name);
			systemconfig.getConfig().set("arenas", savedarenas);
			systemconfig.saveConfig();
		}
	}

	public void addPlayertoPlugin(Player player) {
		// Null values mark the player as online but in no arena and not spectating.
		playeringame.put(player, null);
		playerspectating.put(player, null);
		statreport.addPlayer(player);
	}

	public void removePlayerfromPlugin(Player player) {
		// Clears the player from every arena, not just the one in the maps.
		for (Arena thisarena : arenas.values()) {
			thisarena.tributes.remove(player);
			thisarena.spectators.remove(player);
			thisarena.voted.remove(player);
		}
		playeringame.remove(player);
		playerspectating.remove(player);
		savedstate.remove(player);
		sponsor.sponsortimer.remove(player);
		joinsign.remove(player);
	}

	private void getConfigs() {
		// Copying defaults and saving writes any missing default keys to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
		systemconfig = new SystemConfig(this);
		systemconfig.getConfig().options().copyDefaults(true);
		systemconfig.saveConfig();
		spawnconfig = new SpawnConfig(this);
		spawnconfig.getConfig().options().copyDefaults(true);
		spawnconfig.saveConfig();
		sponsor.loadConfigs();
		List<String> savedarenas = systemconfig.getConfig().getStringList(
				"arenas");
		// Missing keys fall back to 350 by 350, offset 0,0, 24 players, not VIP and world "world";
		// the name is already in the saved list, so newArena does not save again.
		for (String s : savedarenas) {
			List<String> generator = spawnconfig.getConfig().getStringList(
					"arenas." + s + ".generators");
			List<String> settingsfile = spawnconfig.getConfig().getStringList(
					"arenas." + s + ".settingsfiles");
			int length = spawnconfig.getConfig().getInt(
					"arenas." + s + ".length", 350);
			int width = spawnconfig.getConfig().getInt(
					"arenas." + s + ".width", 350);
			int offsetX = spawnconfig.getConfig().getInt(
					"arenas." + s + ".offsetX", 0);
			int offsetZ = spawnconfig.getConfig().getInt(
					"arenas." + s + ".offsetZ", 0);
			int numplayers = spawnconfig.getConfig().getInt(
					"arenas." + s + ".players", 24);
			boolean vip = spawnconfig.getConfig().getBoolean(
					"arenas." + s + ".vip", false);
			String worldName = spawnconfig.getConfig().getString(
					"arenas." + s + ".worldName", "world");
			newArena(s, generator, settingsfile, length, width, offsetX,
					offsetZ, numplayers, vip, worldName);
		}
		String statloggerJAR = getConfig().getString("statloggerJAR");
		statreport = new StatisticReporter(this, statloggerJAR);
	}

	/**
	 * Entries of the form "perm;command" run for every permission the player holds; plain entries
	 * run only when none of those matched. Example: with "hg.vip;give <player> diamond 1" and
	 * "give <player> bread 1", a player with hg.vip gets only the diamond and anyone else gets
	 * only the bread. Commands run as the console with <player> and <world> filled in.
	 */
	protected void runCommands(String event, Player player, String worldName) {
		List<String> commands = getConfig().getStringList("commands." + event);
		boolean hasperm = false;
		for (String s : commands) {
			if (s.contains(";")) {
				// Only the first two fields are used; text after a second semicolon is dropped.
				String[] split = s.split(";", -1);
				String perm = split[0].trim();
				String command = split[1].trim();
				if (player.hasPermission(perm)) {
					hasperm = true;
					command = command.replaceAll("<player>", player.getName());
					if (worldName != null) {
						command = command.replaceAll("<world>", worldName);
					}
					Bukkit.getServer().dispatchCommand(
							Bukkit.getConsoleSender(), command);
				}
			}
		}
		if (!hasperm) {
			for (String command : commands) {
				if (!command.contains(";")) {
					if (player != null) {
						command = command.replaceAll("<player>",
								player.getName());
					}
					if (worldName != null) {
						command = command.replaceAll("<world>", worldName);
					}
					Bukkit.getServer().dispatchCommand(
							Bukkit.getConsoleSender(), command);
				}
			}
		}
	}

	/**
	 * Closes every arena, then opens them rank by rank from 0. Each arena in the current rank
	 * opens and takes ceil(numplayers * arenafullpercent) from the remaining online players; if
	 * any arena in a rank cannot be filled, ranks after it stay closed. Example: 30 online, rank 0
	 * needs ceil(24 * 0.75) = 18, leaving 12; rank 1 needs 18, opens anyway, and the loop stops,
	 * so rank 2 stays closed.
	 */
	public void updateOpenArenas() {
		for (Arena arena : arenas.values()) {
			arena.open = false;
		}
		int remplayers = Bukkit.getOnlinePlayers().length;
		int remarenas = arenas.size();
		int rank = 0;
		boolean nextrank = true;
		while (remarenas > 0 && nextrank) {
			nextrank = true;
			for (Arena arena : arenas.values()) {
				if (arena.config.rank == rank) {
					int numtojoin = (int) Math.ceil(arena.config.numplayers
							* arena.config.arenafullpercent);
					if (numtojoin <= remplayers) {
						remplayers -= numtojoin;
					} else {
						nextrank = false;
					}
					arena.open = true;
					remarenas -= 1;
				}
			}
			rank += 1;
		}
	}
}
