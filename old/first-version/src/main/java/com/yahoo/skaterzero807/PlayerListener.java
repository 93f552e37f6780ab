/*
 * Listens for Bukkit player and entity events and applies the plugin's arena rules to them. A join
 * registers the player, runs the login commands, sends colour-coded messages and may put the
 * player in an arena. Quitting, or dying in a running game, takes the player out of their arena
 * and declares a winner once one tribute is left. Deaths in a running game are recorded so that
 * the next respawn restores saved gear, sends the player to the lobby and may schedule spectating.
 * The other handlers cancel actions by spectators and attacks made during an arena's grace period.
 */
package com.yahoo.skaterzero807;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerListener implements Listener {
	
	private HGMGS plugin;
	/**
	 * Players who died in a running game and have not yet respawned; onPlayerDeath adds them and
	 * onPlayerRespawn removes them after restoring their gear.
	 */
	private ArrayList<Player> diedfromgame = new ArrayList<Player>();
	
	public PlayerListener(HGMGS plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		plugin.addPlayertoPlugin(player);
		plugin.commands.runCommands("onLogin", player);
		if (!player.hasPlayedBefore()) {
			player.teleport(plugin.firstlogin);
			for (String s : plugin.getConfig().getStringList("onFirstLoginMessages")) {
				// Turns &-codes into Minecraft colour codes, so "&cWelcome <player>" becomes
				// "§cWelcome " followed by the player's name.
				player.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2")
					.replaceAll("<player>", player.getName()));
			}
		} else {
			for (String s : plugin.getConfig().getStringList("onLoginMessages")) {
				player.sendMessage(s.replaceAll("(&([a-f0-9]))","\u00A7$2")
					.replaceAll("<player>", player.getName()));
			}
		}
		// With autojoin on, the arena named Default is preferred; otherwise the first arena in the
		// map's value order is used, and nothing happens when there are no arenas.
		if (plugin.autojoin) {
			Arena arena = plugin.arenas.get("Default");
			if (arena != null) {
				arena.addPlayer(player);
			} else if (plugin.arenas.size() > 0) {
				arena = (Arena) plugin.arenas.values().toArray()[0];
				arena.addPlayer(player);
			}
		}
	}
	
	@EventHandler
	public void onPlayerExit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		Arena inarena = plugin.playeringame.get(player);
		if (inarena != null) { // in a game
			// Leaving mid-game sends the player to the lobby and out of the arena; if that leaves
			// a single tribute in a running game, that tribute wins.
			player.teleport(plugin.lobby);
			inarena.removePlayer(player);
			if (inarena.gameinprogress && inarena.tributes.size() == 1) {
				inarena.declareWinner();
			}
		}
		// in spectators list
		if (plugin.playerspectating.get(player)) {
			plugin.removePlayerfromSpectators(player);
		}
		plugin.removePlayerfromPlugin(player);
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		Arena inarena = plugin.playeringame.get(player);
		// Only deaths inside a running game are handled here; other deaths keep the default
		// message and respawn.
		if (inarena != null && inarena.gameinprogress) { // was in a game
			inarena.removePlayer(player);
			diedfromgame.add(player);
			Player killer = player.getKiller();
			if (killer != null) {
				plugin.commands.runCommands("onKill", killer);
			}
			// A death with no killing player is reported with "stupidity" as the killer name.
			String killername = killer==null?"stupidity":killer.getName();
			event.setDeathMessage(plugin.deathmessage
				.replaceAll("(&([a-f0-9]))","\u00A7$2")
				.replaceAll("<player>", player.getName())
				.replaceAll("<killer>", killername)
				.replaceAll("<arena>", inarena.name)
			);
			plugin.commands.runCommands("onDeath", player);
			if (plugin.thunderondeath) {
				Location location = player.getLocation();
				location.setY(-100); // strike far below the player's position
				Bukkit.getWorld(inarena.worldName)
					.strikeLightningEffect(location);
			}
			// The dead player was removed above, so a remaining count of one means the last
			// tribute standing has won.
			if (inarena.gameinprogress && inarena.tributes.size() == 1) {
				inarena.declareWinner();
			}
		}
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		Arena arena = plugin.playeringame.get(player);
		// While the player is still mapped to a running game, they respawn where they died.
		if (arena != null && arena.gameinprogress) { // was in a game
			event.setRespawnLocation(player.getLocation());
		} else if (diedfromgame.contains(player)) {
			// restoring the saved inventory and armor
			player.getInventory()
				.setContents(plugin.savedinventory.get(player));
			player.getInventory().setArmorContents(plugin.savedarmor.get(player));
			// respawning in the lobby
			event.setRespawnLocation(plugin.lobby);
			plugin.commands.runCommands("onRespawn", player);
			diedfromgame.remove(player);
			// spectating
			if (plugin.autospectateondeath) {
				// Scheduled with no delay argument, so spectating starts on a later tick, after
				// the respawn itself has finished.
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(
					plugin, new Spectator(plugin, player)
				);
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Spectators are blocked from interacting; the same check guards item pickup, item drop,
		// mob targeting, inventory opening and bow shots below.
		if (plugin.playerspectating.get(player)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerPickup(PlayerPickupItemEvent event) {
		Player player = event.getPlayer();
		if (plugin.playerspectating.get(player)) {
			event.setCancelled(true);
		}	
	}
	
	@EventHandler
	public void onPlayerDrop(PlayerDropItemEvent event) {
		Player player = event.getPlayer();
		if (plugin.playerspectating.get(player)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {
		if (event.getTarget() instanceof Player) {
			Player player = (Player) event.getTarget();
			if (plugin.playerspectating.get(player)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerDamage(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		if (damager instanceof Player) { // player attacking
			Player player = (Player) damager;
			if (plugin.playerspectating.get(player)) {
				event.setCancelled(true);
			}
			// Grace period: with graceperiod 30 and secsincestart 12, the hit is cancelled and the
			// attacker is told why; from second 30 on, hits go through.
			Arena arena = plugin.playeringame.get(damager);
			if (arena != null && arena.secsincestart < plugin.graceperiod) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "Cannot attack during grace period.");
			}
		}
	}
	
	@EventHandler
	public void onPlayerInventory(InventoryOpenEvent event) {
		Player player = (Player) event.getPlayer();
		if (player != null && plugin.playerspectating.get(player)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerShoot(EntityShootBowEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if (plugin.playerspectating.get(player)) {
				event.setCancelled(true);
			}
		}
	}
}
