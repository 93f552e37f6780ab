package com.yahoo.skaterzero807.server;

import java.util.List;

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
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

/**
 * Handles various player based events
 */
public class PlayerListener implements Listener {

	private HGMGS plugin;

	/**
	 * Registers itself, so creating a second instance would run every handler twice.
	 */
	public PlayerListener(HGMGS plugin) {
		this.plugin = plugin;
		PluginManager plmanager = plugin.getServer().getPluginManager(); //grab the server's plugin manager
		plmanager.registerEvents(this, plugin); //register this listener with the plugin manager
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player player = event.getPlayer(); //grab the player

		//add player to lists and update arenas
		plugin.addPlayertoPlugin(player);
		plugin.updateOpenArenas();

		plugin.runCommands("onLogin", player, player.getWorld().getName());


		//send special message to players who have never joined before
		if (!player.hasPlayedBefore()){
			//find first world and coordinates
			String worldName = plugin.systemconfig.getConfig().getString("firstlogin.spawn.world", (Bukkit.getWorlds().get(0)).getName());
			// If the configured world is not loaded, the player falls back to the first world and
			// its spawn point.
			if (Bukkit.getWorld(worldName) == null){
				plugin.log.warning("Could not find the world specified in system.yml at firstlogin.spawn.world");
				worldName = Bukkit.getWorlds().get(0).getName();
			}
			// Each coordinate defaults to the chosen world's spawn. Yaw and pitch default to 0.
			double x = plugin.systemconfig.getConfig().getDouble("firstlogin.spawn.x",Bukkit.getWorld(worldName).getSpawnLocation().getX()); 
			double y = plugin.systemconfig.getConfig().getDouble("firstlogin.spawn.y",Bukkit.getWorld(worldName).getSpawnLocation().getY()); 
			double z = plugin.systemconfig.getConfig().getDouble("firstlogin.spawn.z",Bukkit.getWorld(worldName).getSpawnLocation().getZ());
			float yaw = (float) plugin.systemconfig.getConfig().getDouble("firstlogin.spawn.yaw",0);
			float pitch = (float) plugin.systemconfig.getConfig().getDouble("firstlogin.spawn.pitch",0);

			//store the first login spawn point and send the player to it
			plugin.firstlogin = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
			player.teleport(plugin.firstlogin);

			//send messages that pertain to first login
			plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("onFirstLoginMessages"), "<player>",
					player.getName());
		} else {
			//send messages that normally pertain to every login
			plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("onLoginMessages"), "<player>",
					player.getName());
		}

		//join the player to the first autojoin arena
		for (Arena arena : plugin.arenas.values()){
			// Only the first arena with autojoin set, in the map's iteration order, is joined.
			if (arena.config.autojoin){
				plugin.getServer().dispatchCommand(player,"hg join " + arena.config.name);
				break;
			}
		}
	}


	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerExit(PlayerQuitEvent event){
		Player player = event.getPlayer(); //grab the player

		//kick the player from the arena that they have exited
		Arena inarena = plugin.playeringame.get(player);

		if (inarena != null){
			// The winner check below runs after this removal, so the leaving player is no longer
			// counted among the tributes.
			inarena.removePlayer(player, inarena.gameinprogress);
			inarena.config.runCommands("onLeaveGame", player, player.getWorld().getName());
			//declare a winner if we can
			if (inarena.gameinprogress){
				if (inarena.tributes.size()==1){
					inarena.declareWinner();
				}
				// A loss is recorded only when a game was running.
				plugin.statreport.reportLoss(player, inarena);
			}
		} 

		//remove the player from any arena they were spectating
		inarena = plugin.playerspectating.get(player);
		if (inarena != null){
			inarena.removePlayerfromSpectators(player);
		}

		//update the arenas a tick later, once the player is off the list of online players
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { public void run() { plugin.updateOpenArenas(); } }, 1);

		//remove the player from anything else that might give issues on logout
		plugin.removePlayerfromPlugin(player);
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerDeath(PlayerDeathEvent event){
		Player player = event.getEntity(); //grab the player

		//get the player's arena (if they are in one)
		Arena inarena = plugin.playeringame.get(player);
		if (inarena != null && inarena.gameinprogress){ //player is in arena and game is in progress

			//heal the player and remove them from the game
			player.setHealth(20.0D);
			inarena.removePlayer(player, false);

			//restore the player one tick later
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new Restorer(plugin, player),1);

			plugin.statreport.reportLoss(player, inarena);

			//put the player into spectator mode shortly after death if configured
			if (inarena.config.autospectateondeath){
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new Spectator(inarena, player),2);
			}

			//get the killer if there is one, give them kill stats and run kill commands
			Player killer = player.getKiller();
			if (killer != null){
				inarena.config.runCommands("onKill", killer, inarena.config.worldName);
				plugin.statreport.reportKill(killer, inarena);
			}
			
			//build text to include proper death message, killer name, and arena name
			String killername = (killer == null)?"stupidity":killer.getName();
			List<String> deathmessages = inarena.config.getStringList("onDeathMessage");
			String s;
			// Only the first configured death message is used. An empty list sets an empty death
			// message.
			if (deathmessages.isEmpty()){
				s = "";
			} else {
				s = deathmessages.get(0);	
			}
			
			//replace color codes and event tags with contextual data to send to players
			s = s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", player.getName()).replaceAll("<killer>", killername).replaceAll("<arena>",inarena.config.name); //replace color codes
			event.setDeathMessage(s);
			inarena.config.runCommands("onDeath", player, inarena.config.worldName); //run configured death commands

			//strike lightning if configured
			if (inarena.config.thunderondeath){
				Location location = player.getLocation();
				// The effect keeps the player's X and Z, with Y at -100.
				location.setY(-100);
				Bukkit.getWorld(inarena.config.worldName).strikeLightningEffect(location);
			}

			//declare a winner if only 1 tribute left
			if (inarena.gameinprogress == true && inarena.tributes.size() == 1){
				inarena.declareWinner();
			}
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event){
		Player player = event.getPlayer(); //grab the player

		//get the player's arena (if they are in one)
		Arena arena = plugin.playeringame.get(player);
		// During a game the player respawns where they died. Otherwise the server's own respawn
		// location stands.
		if (arena != null && arena.gameinprogress==true){ //player is in arena and game is in progress

			//set respawn location
			event.setRespawnLocation(player.getLocation());
		} else {
			return;
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event){
		//cancel any inventory interaction within our special inventories

		//cancel if sponsoring
		Inventory inv = event.getInventory();
		// Matched on the title alone, so any inventory whose title contains "Sponsor" or "Arena"
		// is locked.
		if (inv.getName().contains("Sponsor") || inv.getName().contains("Arena")){ 
			event.setCancelled(true);
		}

		//sponsor item
		if (inv.getName().startsWith("Sponsoring ")){
			//see if the player clicked on an item to sponsor
			if (event.getRawSlot() % 9 % 3 != 0 ) return; //item is not in the right column, cancel
			if (event.getRawSlot() >= SponsorManager.sponsorsize) return; //item is outside of the possible item slots, cancel
			if (event.getCurrentItem()==null || event.getCurrentItem().getType()==Material.AIR) return;
			if (!(event.getWhoClicked() instanceof Player)) return; //shouldn't ever happen unless Bukkit is wrong

			//parse sponsoritem
			Player sponsor = (Player)event.getWhoClicked();
			String item = SponsorManager.itemName(event.getCurrentItem());

			//parse sponsoree
			String sponsoree = inv.getName().replace("Sponsoring ","").trim();

			//perform sponsor
			Bukkit.getServer().dispatchCommand(sponsor, "hg sponsor " + sponsoree + " " + item + " " + event.getCurrentItem().getAmount());
		}

		//warp to player
		if (inv.getName().startsWith("Arena: ")){
			//find the arena being viewed
			String arenaname = inv.getName().replace("Arena: ","").trim();

			// Arena keys are looked up in upper case.
			Arena arena = plugin.arenas.get(arenaname.toUpperCase());
			if (arena != null){
				if (event.getCurrentItem()!=null && event.getCurrentItem().getType()==Material.SKULL_ITEM){
					// The skull's display name is passed as the teleport target, so skulls without
					// one are ignored.
					if (!event.getCurrentItem().getItemMeta().hasDisplayName()) return;

					Player player = (Player) event.getWhoClicked();
					Bukkit.getServer().dispatchCommand(player, "hg tp " + event.getCurrentItem().getItemMeta().getDisplayName());
				}
			}
		}
	}
	
	@EventHandler
	 public void onPlayerInteract(final PlayerInteractEvent event) {
		 Player player = event.getPlayer();
		 // Cancelling does not return here, so spectators can still use join and info signs below.
		 if (plugin.playerspectating.get(player)!=null){ //cancels block interaction in spectator mode
			 event.setCancelled(true);
		 }
	     final Block block = event.getClickedBlock();
	       if(block != null && (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN)) {

	        	   //click on a join or info sign
	        	   for (Arena arena : plugin.arenas.values()){
	        		   // Every arena is checked, so a sign registered to several arenas triggers
	        		   // all of them.
	        		   if (arena.config.joinsign!=null && arena.config.joinsign.equals(block.getLocation())){
	        			   plugin.getServer().dispatchCommand(player,"hg join " + arena.config.name);
	        		   }
	        		   if (arena.config.infosign!=null && arena.config.infosign.equals(block.getLocation())){
	        			   arena.showInfo(player);
	        		   }
	        	   }
	       }
	   }

	@EventHandler
	public void onPlayerPickup(PlayerPickupItemEvent event){
		Player player = event.getPlayer(); //grab the player
		if (plugin.playerspectating.get(player)!=null){ //cancels pickup in spectator mode
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerDrop(PlayerDropItemEvent event){
		Player player = event.getPlayer(); //grab the player
		if (plugin.playerspectating.get(player)!=null){ //cancels drop in spectator mode
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onEntityTarget(EntityTargetEvent event){
		if (event.getTarget() instanceof Player){
			Player player = (Player) event.getTarget();
			if (plugin.playerspectating.get(player)!=null){ //if player is in spectator mode, returns the arena they are spectating
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerDamage(EntityDamageByEntityEvent event){
		Entity damager = event.getDamager();
		Entity damagee = event.getEntity();
		//cancel damage if the player is damaging something in spectator mode
		if (damager.getType()==EntityType.PLAYER){
			Player player = (Player) damager;
			if (plugin.playerspectating.get(player)!=null){ //if player is in spectator mode, returns the arena they are spectating
				event.setCancelled(true);
			}

			//cancel damage if the player is damaging someone while the grace period period is active
			Arena arena = plugin.playeringame.get(player);
			if (arena!=null){
				// The attacker side cancels only player-on-player hits while secsincestart is
				// below graceperiod.
				if (damagee.getType()==EntityType.PLAYER && arena.secsincestart<arena.config.graceperiod){
					event.setCancelled(true);
					plugin.sendMessages(player,arena.config.getStringList("onAttackDuringGracePeriodMessages"));
				}
			} 
		}

		//cancel damage if the player is being damaged while in spectator mode or during the grace period
		if (damagee.getType()==EntityType.PLAYER){
			Player player = (Player) damagee;
			if (plugin.playerspectating.get(player)!=null){ //if player is in spectator mode, returns the arena they are spectating
				event.setCancelled(true);
			}
			//cancel damage to the player while the grace period period is active
			Arena arena = plugin.playeringame.get(player);
			if (arena!=null){
				// On the victim side, damage from any entity is cancelled during the grace period,
				// including mobs.
				if (arena.secsincestart<arena.config.graceperiod){
					event.setCancelled(true);
					// Only a player who shot an arrow is told about the grace period. Other
					// damagers get no message.
					if (damager.getType()==EntityType.ARROW){
						Arrow arrow = (Arrow) damager;
						LivingEntity shooter = arrow.getShooter();
						if (shooter != null && shooter.getType()==EntityType.PLAYER){
							plugin.sendMessages((Player) shooter, arena.config.getStringList("onAttackDuringGracePeriodMessages"));
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInventory(InventoryOpenEvent event){
		Player player = (Player) event.getPlayer(); //grab the player
		if (player!=null &&
				plugin.playerspectating.get(player)!=null){ //if player is in spectator mode, returns the arena they are spectating
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerShoot(EntityShootBowEvent event){
		if (event.getEntity() instanceof Player){
			Player player = (Player) event.getEntity(); //grab the player
			if (plugin.playerspectating.get(player)!=null){ //if player is in spectator mode, returns the arena they are spectating
				event.setCancelled(true);
			}
		}
	}

}
