/*
 * Runs one arena's match cycle. Players are added as tributes or spectators, and voting or a full
 * roster starts a match. Starting saves and clears each tribute's state, teleports them to spawn
 * points and schedules countdown, deathmatch and end-game tasks. Ending removes everyone and may
 * queue the arena for world regeneration. The plugin's shared maps (playeringame,
 * playerspectating, savedstate) are kept in step with this arena's own lists. writeWorld hands
 * generation to an asynchronous task, and refresh later reloads the world and clears
 * arenagenerating, which startGame checks before running.
 */
package com.yahoo.skaterzero807.server;

import com.yahoo.skaterzero807.writer.GeneratorThread;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

public class Arena {
    
	Random random = new Random();

	private HGMGS plugin;
	protected ArrayList<Player> tributes = new ArrayList<Player>();
	protected ArrayList<Player> spectators = new ArrayList<Player>();
	/**
	 * Players who voted to start; removePlayer drops them so the vote ratio only counts current
	 * tributes.
	 */
	protected ArrayList<Player> voted = new ArrayList<Player>();
	protected int idletime = 0;
	protected int secsincestart = 0;
	protected boolean arenagenerating = false;
	protected boolean gameinprogress = false;
	protected boolean open = true;

	/**
	 * Scheduler ids from the last startGame that scheduled these tasks, kept so endGame can cancel
	 * them.
	 */
	int idWarner;
	int idReaper;
	int idEndWarner;
	int idEnder;
	
	public ArenaConfig config;
	
	/**
	 * Creates the arena's world as a flat, PVP-enabled world only when no world of that name is
	 * loaded yet.
	 */
	Arena(HGMGS plugin, String name, List<String> generators, List<String> settings, int length, int width, int offsetx, int offsetz, int numplayers, boolean auto, String worldname) {
		this.plugin = plugin;
		config = new ArenaConfig(plugin, this, name, generators, settings, length, width, offsetx, offsetz, numplayers, auto, worldname);
		tributes = new ArrayList<Player>();
		spectators = new ArrayList<Player>();
		if(Bukkit.getWorld(worldname) == null) {
			WorldCreator wc = new WorldCreator(worldname);
    		wc = wc.type(WorldType.FLAT);
    		World w = Bukkit.createWorld(wc);
			w.setPVP(true);
		}
	}

	public void addPlayer(Player player) {
		idletime = 0;
		plugin.playeringame.put(player, this);
		tributes.add(player);
		if(config.autostart) {
			// Uses equality, so autostart fires only on the join that brings the roster exactly to
			// numplayers.
			if(tributes.size() == config.numplayers) {
				startGame();
			}
		}
		plugin.sendMessages(player, config.getStringList("onJoinGameMessages"), "<arena>", config.name);
		config.runCommands("onJoinGame", player, config.worldName);
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.isOp() && p.getName() != player.getName()) {
				plugin.sendMessages(p, config.getStringList("onJoinGameOpMessages"), "<arena>,<player>", config.name + "," + player.getName());
			}
		}
	}
	
	public void removePlayer(Player player, boolean restore) {
		if(restore) {
			PlayerState ps = plugin.savedstate.get(player);
			if(ps != null) {
				ps.restoreState();
			}
		}
		// Maps the player to null rather than removing the key, so lookups for them yield null.
		plugin.playeringame.put(player, null);
		tributes.remove(player);
		voted.remove(player);
		plugin.sendMessages(player, config.getStringList("onLeaveGameMessages"), "<arena>", config.name);
	}
	
	/**
	 * Saves and clears the player's state before flying them in, so removePlayerfromSpectators can
	 * restore it; only non-op players are made unable to see the spectator.
	 */
	public void addPlayertoSpectators(Player player) {
		plugin.playerspectating.put(player, this);
		spectators.add(player);
		PlayerState ps = new PlayerState(player);
		plugin.savedstate.put(player, ps);
		ps.clearState();
		player.setAllowFlight(true);
		player.setFlying(true);
		plugin.getServer().dispatchCommand(player, "hg tp 1");
		plugin.sendMessages(player, config.getStringList("onJoinSpectateMessages"));
		config.runCommands("onJoinSpectate", player, player.getWorld().getName());
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(!p.isOp()) {
				p.hidePlayer(player);
			}
		}
	}
	
	public void removePlayerfromSpectators(Player player) {
		PlayerState ps = plugin.savedstate.get(player);
		if(ps != null) {
			ps.restoreState();
		}
		plugin.playerspectating.put(player, null);
		spectators.remove(player);
		player.setAllowFlight(false);
		plugin.sendMessages(player, config.getStringList("onLeaveSpectateMessages"));
		config.runCommands("onLeaveSpectate", player, player.getWorld().getName());
		for(Player p : Bukkit.getOnlinePlayers()) {
			p.showPlayer(player);
		}
	}
	
	public void addVote(Player player) {
		voted.add(player);
		// The float cast avoids integer division, which would make 1/4 equal 0. For example, with
		// minvotepercent 0.5, 2 votes out of 4 tributes gives 0.5 and starts. At least two
		// tributes are always required.
		if(tributes.size() >= config.minplayers && tributes.size() > 1 && ((float)voted.size()/(float)tributes.size()) >= config.minvotepercent) {
			this.startGame();
		} else {
			for(Player p : tributes) {
				if(!p.equals(player)) {
					plugin.sendMessages(p, config.getStringList("VotedBroadcastMessages"), "<player>", player.getName());
				}
			}
		}
	}
	
	public void startGame() {
		// While the world is generating or queued for regen, start is retried by a task that
		// repeats every 20 ticks instead of running now.
		if(arenagenerating || plugin.regenQueue.arenas.contains(this)) {
			
			StartGameWaiter gw = new StartGameWaiter(plugin, this);
			gw.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, gw, 0L, 20L));
			
			return;
		}
		// Every tribute needs its own spawn; for example, 9 tributes with 8 locations aborts the
		// start.
		if(config.tributelocations.length < tributes.size()) {
			plugin.log.severe("Could not start a game in arena " + config.name + ". Tribute spawn locations are missing.");
			return;
		}
		gameinprogress = true;
		idletime = 0;
		secsincestart = 0;
		int pindex = 0;
		for(Player p : tributes) {
			// save their state
			PlayerState ps = new PlayerState(p);
			plugin.savedstate.put(p, ps);
			ps.clearState();
			
			// teleport them
			p.teleport(config.tributelocations[pindex].toLocation(Bukkit.getWorld(config.worldName)));
			pindex++;
			config.runCommands("onStartGamePlayer", p, config.worldName);
		}
		Countdown startcountdown = new Countdown(this, config.getStringList("onGameStartMessages"), config.countdowntime);
		startcountdown.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, startcountdown, 0L, 23L));
		if(config.usedeathmatch && config.deathmatchlocations.size() > 0) {
			// Times are in seconds, and 20 ticks make one second. With deathmatchtime 600 and
			// deathmatchwarn 60, the warning runs after 10800 ticks and the reaper after 12000.
			idWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReaperWarning(this), 20L*(config.deathmatchtime-config.deathmatchwarn));
			idReaper = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Reaper(this), 20L*config.deathmatchtime);
		}
		if(config.useendgame) {
			idEndWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new EndGameWarning(this), 20L*(config.endgametime-config.endgamewarn));
			idEnder = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new EndGame(this), 20L*config.endgametime);
		}
		config.runCommands("onStartGame", null, config.worldName);
		plugin.statreport.addGame(this);
	}

	public void declareWinner() {
		// Expects at least one tribute left and treats the first in the list as the winner.
		Player lastPlayer = tributes.get(0);
		removePlayer(lastPlayer, true);
		plugin.statreport.reportWin(lastPlayer, this);
		for(String s : config.getStringList("onWinMessages")) {
			// The first replace turns an ampersand colour code such as &a into the section-sign
			// form used for chat colours.
			Bukkit.broadcastMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", lastPlayer.getName()).replaceAll("<arena>", config.name));
		}
		config.runCommands("onWin", lastPlayer, config.worldName);
		stopGame();
	}
	
	public void stopGame() {
		// Iterates over an array copy because removePlayer and removePlayerfromSpectators remove
		// from these lists, and removing during a for-each over the list itself would throw.
		Player[] tributesinarena = new Player[tributes.size()];
		tributesinarena = tributes.toArray(tributesinarena);
		for(Player p : tributesinarena) {
			removePlayer(p, true);
		}
		
		Player[] spectatorsinarena = new Player[spectators.size()];
		spectatorsinarena = spectators.toArray(spectatorsinarena);
		for(Player p : spectatorsinarena) {
			removePlayerfromSpectators(p);
		}

		endGame();
	}
	
	public void endGame() {
		// Fresh lists reset the roster and votes, and cancelling the stored ids stops any
		// deathmatch or end-game task still pending.
		tributes = new ArrayList<Player>();
		spectators = new ArrayList<Player>();
		voted = new ArrayList<Player>();
		gameinprogress = false;
		secsincestart = 0;
		plugin.getServer().getScheduler().cancelTask(idWarner);
		plugin.getServer().getScheduler().cancelTask(idReaper);
		plugin.getServer().getScheduler().cancelTask(idEndWarner);
		plugin.getServer().getScheduler().cancelTask(idEnder);
		config.runCommands("onEndGame", null, config.worldName);
		if(config.autoregen) {
			plugin.regenQueue.add(this);
		}
	}
	
	public void beginDeathmatch() {
		for(Player p : tributes) {
			plugin.sendMessages(p, config.getStringList("onDeathmatchMessages"));
			// The Y coordinate is copied from the player, so only horizontal distance counts. 1024
			// is 32 squared, so tributes beyond 32 blocks of the centre are pulled in; spectators
			// use 4096, which is 64 blocks.
			if(p.getLocation().distanceSquared(new Location(p.getWorld(), config.offsetX,p.getLocation().getY(),config.offsetZ)) > 1024) {
				int r = random.nextInt(config.deathmatchlocations.size());
				p.teleport(config.deathmatchlocations.get(r).toLocation(Bukkit.getWorld(config.worldName)));
			}
		}
		for(Player p : spectators) {
			plugin.sendMessages(p, config.getStringList("onDeathmatchMessages"));
			if(p.getLocation().distanceSquared(new Location(p.getWorld(), config.offsetX,p.getLocation().getY(),config.offsetZ)) > 4096) {
				int r = random.nextInt(config.deathmatchlocations.size());
				p.teleport(config.deathmatchlocations.get(r).toLocation(Bukkit.getWorld(config.worldName)));
			}
		}
		config.runCommands("onDeathmatch", null, config.worldName);
	}
	
	public void flipLever() {
		// The lever array holds x, y, z in that order.
		Block leverblock = Bukkit.getWorld(config.worldName).getBlockAt(config.lever[0],config.lever[1],config.lever[2]);
		if(leverblock.getType() == Material.LEVER) {
			BlockState blockState = leverblock.getState();
			MaterialData mdata = blockState.getData();
			// The cast is reached only after the block type has been checked as LEVER.
			Lever lever = (Lever) mdata;
			lever.setPowered(true);
			blockState.setData(mdata);
			// The modified data takes effect only when the state is written back; update(true)
			// forces the write.
			blockState.update(true);
		} else {
			plugin.log.warning("No lever found at " + config.lever[0] + ", " + config.lever[1] + ", " + config.lever[2] + ", " + config.worldName);
		}
	}
	
	public void writeWorld() {
		// Picks a generator and a settings file at random; both lists must be non-empty, since
		// Random.nextInt(0) throws.
		String randname = config.generatorname.get(random.nextInt(config.generatorname.size()));
		String randsettings = config.settingsfile.get(random.nextInt(config.settingsfile.size()));
		config.runCommands("onRegenStart", null, config.worldName);
		// Unloads without saving. If unloading fails, the arena leaves the regen queue and keeps
		// its current world.
		if(Bukkit.getWorld(config.worldName) != null && !Bukkit.unloadWorld(config.worldName, false)) {
			plugin.log.warning("Could not unload world " + config.worldName);
			plugin.regenQueue.remove(this);
			return;
		}
		// Set before scheduling so that a startGame call during generation waits instead of
		// starting.
		arenagenerating = true;
		// Generation runs off the main thread, starting 60 ticks (three seconds) later, and logs
		// to standard output.
		Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new GeneratorThread(plugin, this, randname, config.worldName, config.worldName,
						new PrintWriter(System.out, true),
						config.length, config.width, config.offsetX, config.offsetZ,
						randsettings, config.numplayers, System.currentTimeMillis()), 60L);
	}
	
	/**
	 * Recreates the world and reloads config before clearing arenagenerating, so a waiting start
	 * sees the new spawn locations.
	 */
	public void refresh() {
		WorldCreator wc = new WorldCreator(config.worldName);
		wc = wc.type(WorldType.FLAT);
		World w = Bukkit.createWorld(wc);
        w.setPVP(true);
        config.loadConfig(true);
        plugin.regenQueue.remove(this);
        arenagenerating = false;
        config.runCommands("onRegenEnd", null, config.worldName);
	}
}
