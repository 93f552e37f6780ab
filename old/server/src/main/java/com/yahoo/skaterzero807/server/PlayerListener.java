/*
 * Bukkit event handlers that tie player activity to the plugin's arena state. Joining registers
 * the player, recomputes open arenas, runs login commands and messages, and may auto-join an
 * arena; quitting or dying removes a tribute, reports statistics and declares a winner once one
 * tribute is left. Spectators, meaning players with a non-null entry in the spectating map, cannot
 * interact, pick up, drop, open inventories, shoot or be targeted by mobs. Damage to or from arena
 * players is cancelled during the grace period, and a player with a pending join-sign entry sets
 * that arena's sign with their next block interaction.
 */
package com.yahoo.skaterzero807.server;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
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

	public PlayerListener(HGMGS plugin) {
		this.plugin = plugin;
		// Registering in the constructor means creating the listener is enough to activate it.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The player must be in the plugin maps before the later steps look them up.
		plugin.addPlayertoPlugin(player);
		plugin.updateOpenArenas();
		plugin.runCommands("onLogin", player, player.getWorld().getName());
		// A first-time player goes to the configured first-login spawn; missing coordinates fall
		// back to the spawn of that world, and a missing or unknown world to the first loaded
		// world.
		if (!player.hasPlayedBefore()) {
			String worldName = plugin.systemconfig.getConfig().getString(
					"firstlogin.spawn.world",
					Bukkit.getWorlds().get(0).getName());
			if (Bukkit.getWorld(worldName) == null) {
				plugin.log
						.warning("Could not find the world specified in system.yml at firstlogin.spawn.world");
				worldName = Bukkit.getWorlds().get(0).getName();
			}
			double x = plugin.systemconfig.getConfig().getDouble(
					"firstlogin.spawn.x",
					Bukkit.getWorld(worldName).getSpawnLocation().getX());
			double y = plugin.systemconfig.getConfig().getDouble(
					"firstlogin.spawn.y",
					Bukkit.getWorld(worldName).getSpawnLocation().getY());
			double z = plugin.systemconfig.getConfig().getDouble(
					"firstlogin.spawn.z",
					Bukkit.getWorld(worldName).getSpawnLocation().getZ());
			float yaw = (float) plugin.systemconfig.getConfig().getDouble(
					"firstlogin.spawn.yaw", 0);
			float pitch = (float) plugin.systemconfig.getConfig().getDouble(
					"firstlogin.spawn.pitch", 0);
			// Rebuilt on every first login, so config changes take effect without reload.
			plugin.firstlogin = new Location(
					Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
			player.teleport(plugin.firstlogin);
			for (String s : plugin.getConfig().getStringList(
					"onFirstLoginMessages")) {
				player.sendMessage(s.replaceAll("(&([a-f0-9]))", "§$2")
						.replaceAll("<player>", player.getName()));
			}
		} else {
			for (String s : plugin.getConfig().getStringList("onLoginMessages")) {
				player.sendMessage(s.replaceAll("(&([a-f0-9]))", "§$2")
						.replaceAll("<player>", player.getName()));
			}
		}
		// Only the first autojoin arena found in HashMap order is joined, and the command runs as
		// the player, so its normal permission checks apply.
		for (Arena arena : plugin.arenas.values()) {
			if (arena.config.autojoin) {
				plugin.getServer().dispatchCommand(
						player, "hg join "+arena.config.name);
				break;
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerExit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		Arena inarena = plugin.playeringame.get(player);
		if (inarena != null) {
			inarena.removePlayer(player, inarena.gameinprogress);
			inarena.config.runCommands("onLeaveGame", player, player.getWorld().getName());
			if (inarena.gameinprogress) {
				// If leaving left a single tribute, that tribute wins; the leaver's loss is
				// reported either way.
				if (inarena.tributes.size() == 1) {
					inarena.declareWinner();
				}
				plugin.statreport.reportLoss(player, inarena);
			}
		}
		inarena = plugin.playerspectating.get(player);
		if (inarena != null) {
			inarena.removePlayerfromSpectators(player);
		}
		plugin.updateOpenArenas();
		// Runs last so the map lookups above still find the player's arena.
		plugin.removePlayerfromPlugin(player);
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		Arena inarena = plugin.playeringame.get(player);
		if (inarena != null && inarena.gameinprogress) {
			// The Restorer runs one tick later and the Spectator two ticks later, so the player is
			// restored before being made a spectator.
			player.setHealth(20);
			inarena.removePlayer(player, false);
			plugin.getServer().getScheduler()
					.scheduleSyncDelayedTask(plugin, new Restorer(plugin, player), 1);
			plugin.statreport.reportLoss(player, inarena);
			if (inarena.config.autospectateondeath) {
				plugin.getServer()
						.getScheduler()
						.scheduleSyncDelayedTask(plugin,
								new Spectator(plugin, inarena, player), 2);
			}
			Player killer = player.getKiller();
			if (killer != null) {
				inarena.config.runCommands("onKill", killer,
						inarena.config.worldName);
				plugin.statreport.reportKill(killer, inarena);
			}
			// A death with no killer shows "stupidity" in the death message.
			String killername = (killer==null) ? "stupidity" : killer.getName();
			event.setDeathMessage(inarena.config.deathmessage
					.replaceAll("(&([a-f0-9]))", "§$2")
					.replaceAll("<player>", player.getName())
					.replaceAll("<killer>", killername)
					.replaceAll("<arena>", inarena.config.name));
			
			inarena.config.runCommands("onDeath", player,
					inarena.config.worldName);
			if (inarena.config.thunderondeath) {
				Location location = player.getLocation();
				// strikeLightningEffect deals no damage; the strike uses the arena's world, not
				// the player's.
				location.setY(-100);
				Bukkit.getWorld(inarena.config.worldName)
						.strikeLightningEffect(location);
			}
			// Checked again because an earlier step may have ended the game.
			if (inarena.gameinprogress && inarena.tributes.size()==1) {
				inarena.declareWinner();
			}
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		Arena arena = plugin.playeringame.get(player);
		if (arena != null && arena.gameinprogress) {
			// While a game runs, the player respawns where they died instead of at the world
			// spawn.
			event.setRespawnLocation(player.getLocation());
		} else {
			return;
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Cancelling does not stop the sign handling below, so spectators can still use join
		// signs.
		if (plugin.playerspectating.get(player) != null) {
			event.setCancelled(true);
		}
		Block block = event.getClickedBlock();
		if (block!=null && (block.getType() == Material.SIGN || block.getType() == Material.WALL_SIGN)) {
			for (Arena arena : plugin.arenas.values()) {
				// Clicking a registered join sign makes the player run hg join for every arena
				// whose sign is at that spot.
				if (arena.config.sign!=null && arena.config.sign.equals(block.getLocation())) {
					plugin.getServer().dispatchCommand(
							player, "hg join "+arena.config.name);
				}
			}
		}
		// The pending entry is used once: it is removed after this interaction whether or not a
		// sign was clicked.
		if (plugin.joinsign.containsKey(player)) {
			Arena arena = plugin.joinsign.get(player);
			if (block != null) {
				if (block.getType() == Material.SIGN || block.getType() == Material.WALL_SIGN) {
					arena.config.sign = block.getLocation();
					arena.config.saveConfig();
					for (String s : plugin.getConfig().getStringList(
							"JoinSignCreatedMessages")) {
						player.sendMessage(s
								.replaceAll("(&([a-f0-9]))", "§$2")
								.replaceAll("<arena>", arena.config.name));
					}
				} else {
					for (String s : plugin.getConfig().getStringList(
							"JoinSignFailedMessages")) {
						player.sendMessage(s
								.replaceAll("(&([a-f0-9]))", "§$2")
								.replaceAll("<arena>", arena.config.name));
					}
				}
			} else {
				for (String s : plugin.getConfig().getStringList(
						"JoinSignFailedMessages")) {
					player.sendMessage(s
							.replaceAll("(&([a-f0-9]))", "§$2").replaceAll(
									"<arena>", arena.config.name));
				}
			}
			plugin.joinsign.remove(player);
		}
	}

	@EventHandler
	public void onPlayerPickup(PlayerPickupItemEvent event) {
		Player player = event.getPlayer();
		if (plugin.playerspectating.get(player) != null) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerDrop(PlayerDropItemEvent event) {
		Player player = event.getPlayer();
		if (plugin.playerspectating.get(player) != null) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {
		if (event.getTarget() instanceof Player) {
			Player player = (Player) event.getTarget();
			if (plugin.playerspectating.get(player) != null) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerDamage(EntityDamageByEntityEvent event) {
		// if a spectator is damaging, cancel
		Entity damager = event.getDamager();
		Entity damagee = event.getEntity();
		Arena arena;
		if (damager.getType() == EntityType.PLAYER) {
			Player player = (Player) damager;
			if (plugin.playerspectating.get(player) != null) {
				event.setCancelled(true);
			}
			// The map is keyed by Player, so the damager entity finds the attacker's arena.
			arena = plugin.playeringame.get(damager);
			if (arena != null && damagee.getType() == EntityType.PLAYER) {
				// Example: with graceperiod 30, damage at second 29 is cancelled and at second 30
				// allowed.
				if (arena.secsincestart < arena.config.graceperiod) {
					event.setCancelled(true);
					for (String s : arena.config
							.getStringList("onAttackDuringGracePeriodMessages")) {
						player.sendMessage(s.replaceAll("(&([a-f0-9]))", "§$2"));
					}
				}
			}
		}
		// Any damage to an arena player during grace is cancelled, mobs included; only a player
		// shooting an arrow is messaged here, since melee attackers were messaged above.
		if (damagee.getType() == EntityType.PLAYER) {
			arena = plugin.playeringame.get(damagee);
			if (arena != null && arena.secsincestart < arena.config.graceperiod) {
				event.setCancelled(true);
				if (damager.getType() == EntityType.ARROW) {
					Arrow arrow = (Arrow) damager;
					LivingEntity shooter = arrow.getShooter();
					if (shooter != null && shooter.getType() == EntityType.PLAYER) {
						Player player = (Player) shooter;
						for (String s : arena.config
								.getStringList("onAttackDuringGracePeriodMessages")) {
							player.sendMessage(s.replaceAll("(&([a-f0-9]))", "§$2"));
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInventory(InventoryOpenEvent event) {
		Player player = (Player) event.getPlayer();
		if (player != null) {
			if (plugin.playerspectating.get(player) != null) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerShoot(EntityShootBowEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if (plugin.playerspectating.get(player) != null) {
				event.setCancelled(true);
			}
		}
	}

}
