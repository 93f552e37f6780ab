/*
 * Handles the rules, howto and hg commands for a Hunger Games arena server, turning each hg
 * subcommand into reads and updates of the plugin's shared state. The executor holds the main
 * plugin and works directly on its public fields: the arenas map keyed by name, the playeringame
 * map from player to arena, the spectator and sponsor-cooldown maps, and settings such as minimum
 * players and vote percentage. A typical subcommand checks sender type, permission, argument count
 * and arena state in turn, sends a red error and returns false on the first failure, and otherwise
 * delegates to Arena or plugin methods such as addPlayer, startGame or writeWorld.
 */
package com.yahoo.skaterzero807;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Keeps no per-call state of its own; everything it changes lives on the plugin instance passed to
 * the constructor.
 */
public class HGMGSCommandExecutor implements CommandExecutor {

	/**
	 * Main plugin whose fields (arenas, playeringame, lobby, timers, settings) this executor reads
	 * and mutates directly.
	 */
	private HGMGS plugin;
	
	public HGMGSCommandExecutor(HGMGS plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Dispatches first on the command name, then for hg on args[0] compared case-insensitively.
	 * Several branches put a permission test in the else-if condition itself, so a sender lacking
	 * it gets no error message; the match falls through to the final else and returns false, which
	 * Bukkit answers with the command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label,
			String[] args) {
		// Stays null when the sender is the console or another non-player; each subcommand that
		// needs a location, world or arena membership checks it first.
		Player player = null; //for convenience
		if(sender instanceof Player) {
			player = (Player) sender;
		}
		if (command.getName().equalsIgnoreCase("rules")) {
			for(String s : plugin.getConfig().getStringList("rulesMessages")) {
				// Config lines may use & colour codes: the regex turns "&c" into the section-sign
				// form "§c" that the client renders as colour. Only digits and lowercase a to f
				// match, so "&C" stays literal.
				sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
			return true;
		} else if (command.getName().equalsIgnoreCase("howto")) {
			for(String s : plugin.getConfig().getStringList("howtoMessages")) {
				// Same colour-code translation as rules, over the howtoMessages list.
				sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
			return true;
		} else if (command.getName().equalsIgnoreCase("hg")) {
			// With no arguments the command only prints the server banner.
			if (args.length == 0) {
				sender.sendMessage("Hunger Games Map Generator Server by sample_author");
				return true;
			} else if ((args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("createvip")) && sender.hasPermission("hg.create")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else if (args.length != 7) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
					sender.sendMessage(ChatColor.RED + "Usage: /hg create <arena name> <generator name> <settings file> <length> <width> <players>");
					return false;
				} else {
					String arena = args[1];
					// Arena names are the map keys, so an existing name is refused rather than
					// overwritten.
					if (plugin.arenas.containsKey(arena)) {
						sender.sendMessage(ChatColor.RED + "Arena " + arena + " already exists.");
						return false;
					} else {
						String generator = args[2];
						String settingsfile = args[3];
						int length, width, numplayers;
						// All three numbers are parsed before anything is created, so one bad
						// number aborts without a partial arena.
						try {
							length = Integer.parseInt(args[4]);
							width = Integer.parseInt(args[5]);
							numplayers = Integer.parseInt(args[6]);
						} catch (NumberFormatException e) {
							sender.sendMessage(ChatColor.RED + "Usage: /hg create <arena name> <generator name> <settings file> <length> <width> <players>");
							return false;
						}
						// The arena is anchored at the creator's current X and Z, truncated toward
						// zero by the int casts, in the creator's current world.
						plugin.newArena(arena, generator, settingsfile, length, width, (int) player.getLocation().getX(), (int) player.getLocation().getZ(), numplayers, args[0].equalsIgnoreCase("createvip"), player.getWorld().getName());
						sender.sendMessage(ChatColor.AQUA + "New arena " + arena + " created!");
						return true;
					}
				}
			}  else if (args[0].equalsIgnoreCase("join")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					// A player may belong to only one arena at a time; playeringame maps each
					// tribute to their arena.
					if (plugin.playeringame.get(player) != null) {
						sender.sendMessage(ChatColor.RED + "You are already in a game.");
						return false;
					} else {
						if (args.length > 2) {
							sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
							return false;
						} else {
							// Without an arena argument the join goes to the arena named Default;
							// more than one name is rejected above.
							String arena = "Default";
							if (args.length == 2) arena = args[1];
							if (plugin.arenas.containsKey(arena)) {
								Arena joinarena = plugin.arenas.get(arena);
								// VIP status is checked before game state, so a non-VIP player
								// gets the VIP message even for a running or full arena.
								if (joinarena.viparena && !sender.hasPermission("hg.vip")) {
									sender.sendMessage(ChatColor.RED + "You do not have VIP status.");
									return false;
								} else if (!joinarena.gameinprogress) {
									// Capacity is the arena's numplayers; once tributes reaches
									// it, joins are refused.
									if (joinarena.tributes.size() < joinarena.numplayers) {
										joinarena.addPlayer(player);
										return true;
									} else {
										sender.sendMessage(ChatColor.RED + "Game is full in arena " + arena + ".");
										return false;
									}
								} else {
									sender.sendMessage(ChatColor.RED + "Game is already in progress in arena " + arena + ".");
									return false;
								}
							} else {
								sender.sendMessage(ChatColor.RED + "No arena called " + arena + " exists.");
								return false;
							}
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("vote") && plugin.votetostart) {
				// The vote subcommand only matches when vote-to-start is enabled; otherwise it
				// falls through to the final return false.
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					Arena votearena = plugin.playeringame.get(player);
					if (votearena == null) {
						sender.sendMessage(ChatColor.RED + "You are not in a game.");
						return false;
					} else {
						if (votearena.gameinprogress) {
							sender.sendMessage(ChatColor.RED + "The game has already started.");
							return false;
						} else {
							// Repeat votes are refused but still show progress. The needed count
							// is the ceiling of minvotepercent times the tribute count: with 0.6
							// and 7 tributes that is ceil(4.2) = 5.
							if (votearena.voted.contains(player)) {
								sender.sendMessage(ChatColor.RED + "You have already voted:");
								// Votes are only reported as counted once the arena has at least
								// minplayers tributes.
								if (votearena.tributes.size() >= plugin.minplayers) {
									sender.sendMessage(ChatColor.AQUA + "Arena votes: " + votearena.voted.size() + " / " + (int) Math.ceil(plugin.minvotepercent * votearena.tributes.size()));
								} else {
									sender.sendMessage(ChatColor.AQUA + "Votes will be counted when there are at least " + plugin.minplayers + " players in the arena.");
								}
								return false;
							} else {
								sender.sendMessage(ChatColor.AQUA + "Voted for game to start in arena " + votearena.name + ".");
								// The confirmation is sent before addVote, so it appears ahead of
								// any messages addVote itself produces.
								votearena.addVote(player);
								return true;
							}
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("leave")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					if (plugin.playeringame.get(player) == null) {
						sender.sendMessage(ChatColor.RED + "You are not in any game.");
						return false;
					} else {
						// Leave takes no arguments beyond the subcommand.
						if (args.length > 1) {
							sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
							return false;
						} else {
							Arena leavearena = plugin.playeringame.get(player);
							// The player is removed before the winner check so tributes.size()
							// already excludes them; if exactly one remains in a running game,
							// that tribute is declared winner.
							leavearena.removePlayer(player);
							// Leaving sends the player to the lobby location stored on the plugin,
							// which setlobby updates.
							player.teleport(plugin.lobby);
							if (leavearena.gameinprogress && leavearena.tributes.size() == 1) {
								leavearena.declareWinner();
							}
							return true;
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("watch")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					// Watching is only offered to players outside any arena.
					if (plugin.playeringame.get(player) != null) {
						sender.sendMessage(ChatColor.RED + "You cannot spectate while in a game.");
						return false;
					} else {
						// The subcommand toggles: a spectator is taken out of spectator mode,
						// anyone else is put in.
						if (plugin.playerspectating.get(player)) {
							plugin.removePlayerfromSpectators(player);
						} else {
							plugin.addPlayertoSpectators(player);
						}
						return true;
					}
				}
			} else if (args[0].equalsIgnoreCase("tp") && sender.hasPermission("hg.teleport")) {
				if (player == null) { 
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					if (plugin.playeringame.get(player) != null) {
						sender.sendMessage(ChatColor.RED + "You cannot teleport to other players while in a game.");
						return false;
					} else {
						// Teleporting to tributes turns the caller into a spectator first if they
						// are not one already, then resolves an arena and a tribute number.
						if (!plugin.playerspectating.get(player)) {
							plugin.addPlayertoSpectators(player);
						}
						// The number is entered 1-based and stored 0-based: "/hg tp Forest 3"
						// gives arena Forest and index 2, while "/hg tp 3" uses Default.
						String arena = ""; int playerindex = 1;
						try {
							if (args.length == 3) {
								arena = args[1];
								playerindex = Integer.parseInt(args[2]) - 1;
							} else if (args.length == 2) {
								arena = "Default";
								playerindex = Integer.parseInt(args[1]) - 1;
							} else {
								sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
								return false;
							}
						} catch (NumberFormatException e) {
							// A non-numeric number is reported as typed, using the last argument.
							sender.sendMessage(ChatColor.RED + "Could not find player number " + args[args.length - 1] + " in arena " + arena + ".");
							return false;
						}
						if (plugin.arenas.containsKey(arena)) {
							Arena tparena = plugin.arenas.get(arena);
							Player targetplayer = null;
							// A number outside the tribute list is caught here and echoed back in
							// its 1-based form.
							try {
								targetplayer = tparena.tributes.get(playerindex);
							} catch (IndexOutOfBoundsException e) {
								sender.sendMessage(ChatColor.RED + "Could not find player number " + (playerindex + 1) + " in arena " + arena + ".");
								return false;
							}
							player.teleport(targetplayer.getLocation());
						} else {
							sender.sendMessage(ChatColor.RED + "No arena called " + arena + " exists.");
							return false;
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("list") && sender.hasPermission("hg.list")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					if (args.length > 2) {
						sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
						return false;
					} else {
						String arena;
						// The arena is chosen in order: explicit argument, then the arena the
						// caller is in, then Default.
						if (args.length == 2) {
							arena = args[1];
						} else if (plugin.playeringame.get(player) != null) {
							arena = plugin.playeringame.get(player).name;
						} else {
							arena = "Default";
						}
						if (plugin.arenas.containsKey(arena)) {
							Arena listarena = plugin.arenas.get(arena);
							sender.sendMessage(ChatColor.AQUA + arena + ":");
							sender.sendMessage(ChatColor.AQUA + "Players: " + listarena.tributes.size() + " / " + listarena.numplayers);
							// Vote progress is shown only when voting is on, the game is waiting
							// and minplayers is reached, using the same ceiling formula as vote.
							if (plugin.votetostart && !listarena.gameinprogress && listarena.tributes.size() >= plugin.minplayers) {
								sender.sendMessage(ChatColor.AQUA + "Votes: " + listarena.voted.size() + " / " + (int) Math.ceil(plugin.minvotepercent * listarena.tributes.size()));
							}
							if (plugin.autostartidle && !listarena.gameinprogress && listarena.tributes.size() > 1) {
								// Remaining idle time splits into minutes and seconds: 125 seconds
								// left gives 2 and 5, printed as "02:05.".
								int totalsecs = plugin.idlestarttime - listarena.idletime, mins = totalsecs / 60, secs = totalsecs - 60 * mins;
								sender.sendMessage(ChatColor.AQUA + "Time until start: " + String.format("%02d:%02d.", mins, secs));
							}
							// Tributes are numbered from 1 in list order; these are the numbers tp
							// accepts.
							int pindex = 1;
							for (Player p : listarena.tributes) {
								sender.sendMessage(ChatColor.GREEN + "  " + pindex + ". " + p.getName());
								pindex++;
							}
							return true;
						} else {
							sender.sendMessage(ChatColor.RED + "No arena called " + arena + " exists.");
							return false;
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("arenas")) {
				// Two passes over the map print each waiting arena first, in green with a VIP tag
				// where set, then each running arena in gray after them.
				sender.sendMessage(ChatColor.AQUA + String.valueOf(plugin.arenas.size()) + " Arenas:");
				for (Map.Entry<String, Arena> entry : plugin.arenas.entrySet()) {
					if (!entry.getValue().gameinprogress) {
						Arena arena = entry.getValue();
						if (!arena.viparena) {
							sender.sendMessage(ChatColor.GREEN + " - " + entry.getKey() + ChatColor.GRAY + " (" + arena.tributes.size() + "/" + arena.numplayers + ")");
						} else {
							sender.sendMessage(ChatColor.GREEN + " - " + entry.getKey() + ChatColor.GRAY + " (" + arena.tributes.size() + "/" + arena.numplayers + ") - VIP");
						}
					}
				}
				for (Map.Entry<String, Arena> entry : plugin.arenas.entrySet()) {
					if (entry.getValue().gameinprogress) {
						Arena arena = entry.getValue();
						sender.sendMessage(ChatColor.GRAY + " - " + entry.getKey() + " (" + arena.tributes.size() + "/" + arena.numplayers + ")");
					}
				}
				return true;
			} else if (args[0].equalsIgnoreCase("sponsor")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else if (!sender.hasPermission("hg.sponsor")) {
					sender.sendMessage(ChatColor.RED + "You are not allowed to sponsor players.");
					return false;
				} else if (plugin.playeringame.get(player) != null && plugin.playeringame.get(player).gameinprogress) {
					sender.sendMessage(ChatColor.RED + "You are not allowed to sponsor players while in-game.");
					return false;
				} else {
					if (args.length != 3) {
						sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
						return false;
					} else {
						// The receiver must be online and a tribute in an arena whose game has
						// started.
						Player sponsoree = Bukkit.getPlayer(args[1]);
						if (sponsoree == null) {
							sender.sendMessage(ChatColor.RED + "Could not find player " + args[1] + ".");
							return false;
						} else {
							if (plugin.playeringame.get(sponsoree) == null) { 
								sender.sendMessage(ChatColor.RED + "Player " + args[1] + " is not in a game.");
								return false;
							} else if (!plugin.playeringame.get(sponsoree).gameinprogress){
								sender.sendMessage(ChatColor.RED + "Player " + args[1] + " is not in a game that has started.");
								return false;
							}
						}
						// Any entry for the sponsor in sponsortimer blocks sponsoring; its value
						// is shown as remaining minutes and seconds in the same format as the idle
						// countdown.
						if (plugin.sponsortimer.containsKey(player)) {
							int totalsecs = plugin.sponsortimer.get(player), mins = totalsecs / 60, secs = totalsecs - 60 * mins;
							sender.sendMessage(ChatColor.RED + "You are not allowed to sponsor yet. Time remaining: " + String.format("%02d:%02d.", mins, secs));
							return false;
						}
						
						// The item may be a numeric id or a Material name in any case, e.g.
						// "diamond_sword" becomes DIAMOND_SWORD and then its numeric id; an
						// unknown name ends the command.
						int itemID = 0; String itemname = "";
						try {
							itemID = Integer.parseInt(args[2]);
						} catch (NumberFormatException e) {
							itemname = args[2];
							try {itemID = Material.valueOf(itemname.toUpperCase()).getId();}
							catch (IllegalArgumentException ex) {
								sender.sendMessage(ChatColor.RED + "Cannot find item " + args[2] + ".");
								return false;
							}
						}
						// allowitems decides how sponsoritems is read: true makes it a list of
						// permitted ids, false a list of forbidden ids. With true and an unlisted
						// id, true != false rejects it; with false and a listed id, false != true
						// rejects it.
						if (plugin.allowitems != plugin.sponsoritems.contains(itemID)) {
							sender.sendMessage(ChatColor.RED + "You are not allowed to sponsor that item.");
							return false;
						}
						// The item is handed over through the server's give command run as the
						// console, then the sponsor's cooldown entry is set to sponsorcooldown.
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "give " + sponsoree.getName() + " " + itemID);
						plugin.sponsortimer.put(player, plugin.sponsorcooldown);
						return true;
					}
				}
			} else if (args[0].equalsIgnoreCase("forcejoin") && sender.hasPermission("hg.forcejoin")) {
				// forcejoin accepts at most two names after the subcommand.
				if (args.length > 3) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
					return false;
				} else {
					Arena arena = null;
					Player p = null;
					// With two names, player and arena may come in either order: args[1] is tried
					// as an online player first, and only if none matches is args[2] taken as the
					// player and args[1] as the arena.
					if (args.length == 3) {
						p = Bukkit.getPlayer(args[1]);
						if (p != null) {
							arena = plugin.arenas.get(args[2]);
							if (arena == null) {
								sender.sendMessage(ChatColor.RED + "Could not find arena " + args[2] + ".");
								return false;
							}
						} else {
							p = Bukkit.getPlayer(args[2]);
							if (p == null) {
								sender.sendMessage(ChatColor.RED + "Could not find player " + args[2] + ".");
								return false;
							} else {
								arena = plugin.arenas.get(args[1]);
								if (arena == null) {
									sender.sendMessage(ChatColor.RED + "Could not find arena " + args[1] + ".");
									return false;
								}
							}
						}
						// A named player is only placed if they hold hg.forcejoined, are in no
						// arena, and the arena is waiting with room.
						if (p.hasPermission("hg.forcejoined") && plugin.playeringame.get(p) == null && !arena.gameinprogress && arena.tributes.size() < arena.numplayers) {
							arena.addPlayer(p);
							p.sendMessage(ChatColor.AQUA + "You were placed in the game in arena " + arena.name + ".");
							return true;
						} else {
							sender.sendMessage(ChatColor.RED + "Player " + p.getName() + " cannot be forced into an arena.");
							return false;
						}
					} else if (args.length == 2) {
						// A single name is tried as a player, who goes to Default; if no player
						// matches, it is taken as an arena name and that arena is filled below.
						p = Bukkit.getPlayer(args[1]);
						if (p != null) {
							arena = plugin.arenas.get("Default");
							if (p.hasPermission("hg.forcejoined") && plugin.playeringame.get(p) == null && !arena.gameinprogress && arena.tributes.size() < arena.numplayers) {
								arena.addPlayer(p);
								p.sendMessage(ChatColor.AQUA + "You were placed in the game in arena Default.");
								return true;
							} else {
								sender.sendMessage(ChatColor.RED + "Player " + p.getName() + " cannot be forced into an arena.");
								return false;
							}
						} else {
							arena = plugin.arenas.get(args[1]);
							if (arena == null) {
								sender.sendMessage(ChatColor.RED + "Could not find player or arena " + args[1] + ".");
								return false;
							}
						}
					} else if (args.length == 1) {
						arena = plugin.arenas.get("Default");
					}
					// Fills the arena from online players holding hg.forcejoined and in no arena;
					// the inner test rechecks game state and free places before each addition.
					for (int i = 0; i < arena.numplayers - arena.tributes.size(); i++) {
						for (Player ptest : Bukkit.getOnlinePlayers()) {
							if (plugin.playeringame.get(ptest) == null && ptest.hasPermission("hg.forcejoined") && !arena.gameinprogress && arena.tributes.size() < arena.numplayers) {
								arena.addPlayer(ptest);
								ptest.sendMessage(ChatColor.AQUA + "You were placed in the game in arena " + arena.name + ".");
							}
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("start") && sender.hasPermission("hg.start")) {
				if (args.length > 2) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
					return false;
				} else {
					// start, stop and regen each default to the arena named Default when no name
					// is given.
					String arena = args.length == 2 ? args[1] : "Default";
					if (plugin.arenas.containsKey(arena)) {
						Arena startarena = plugin.arenas.get(arena);
						if (startarena.gameinprogress) {
							sender.sendMessage(ChatColor.RED + "Game is already in progress in arena " + arena + ".");
							return false;
						} else {
							// A game needs at least two tributes to be started by hand.
							if (startarena.tributes.size() > 1) {
								startarena.startGame();
								sender.sendMessage("Started game in arena " + arena + ".");
								return true;
							} else {
								sender.sendMessage(ChatColor.RED + "Not enough players in arena " + arena + ".");
								return false;
							}
						}
					} else {
						sender.sendMessage(ChatColor.RED + "No arena called " + arena + " exists.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("stop") && sender.hasPermission("hg.stop")) {
				if (args.length > 2) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
					return false;
				} else {
					String arena = args.length == 2 ? args[1] : "Default";
					if (plugin.arenas.containsKey(arena)) {
						Arena stoparena = plugin.arenas.get(arena);
						// stop only applies to a running game; a waiting arena reports an error
						// instead.
						if (stoparena.gameinprogress) {
							stoparena.stopGame();
							sender.sendMessage("Stopped game in arena " + arena + ".");
							return true;
						} else {
							sender.sendMessage(ChatColor.RED + "Game is not in progress in arena " + arena + ".");
							return false;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "No arena called " + arena + " exists.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("regen") && sender.hasPermission("hg.regen")) {
				if (args.length > 2) {
					sender.sendMessage(ChatColor.RED + "Incorrect number of arguments.");
					return false;
				} else {
					String arena = args.length == 2 ? args[1] : "Default";
					if (plugin.arenas.containsKey(arena)) {
						Arena regenarena = plugin.arenas.get(arena);
						// A running game is stopped before the world is rewritten, so regen
						// accepts any existing arena.
						if (regenarena.gameinprogress) {
							regenarena.stopGame();
						}
						regenarena.writeWorld();
						sender.sendMessage("Regenerating arena " + arena + ".");
						return true;
					} else {
						sender.sendMessage(ChatColor.RED + "No arena called " + arena + " exists.");
						return false;
					}
				}
			} else if (args[0].equalsIgnoreCase("shutdown") && sender.hasPermission("hg.shutdown")) {
				// shutdown is handed entirely to the plugin.
				plugin.shutdown();
			} else if (args[0].equalsIgnoreCase("setfirstlogin") && sender.hasPermission("hg.setfirstlogin")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					// The caller's current location becomes the first-login spawn; its
					// coordinates, yaw and pitch are written to the system config and saved at
					// once.
					plugin.firstlogin = player.getLocation();
					plugin.systemconfig.getConfig().set("firstlogin.spawn.x", plugin.firstlogin.getX());
					plugin.systemconfig.getConfig().set("firstlogin.spawn.y", plugin.firstlogin.getY());
					plugin.systemconfig.getConfig().set("firstlogin.spawn.z", plugin.firstlogin.getZ());
					plugin.systemconfig.getConfig().set("firstlogin.spawn.yaw", plugin.firstlogin.getYaw());
					plugin.systemconfig.getConfig().set("firstlogin.spawn.pitch", plugin.firstlogin.getPitch());
					plugin.systemconfig.saveConfig();
					sender.sendMessage("Set first login spawn point!");
					return true;
				}
			} else if (args[0].equalsIgnoreCase("setlobby") && sender.hasPermission("hg.setlobby")) {
				if (player == null) {
					sender.sendMessage(ChatColor.RED + "Command must be run by a player.");
					return false;
				} else {
					// Same as setfirstlogin, but for the lobby that leave sends players to.
					plugin.lobby = player.getLocation();
					plugin.systemconfig.getConfig().set("lobby.spawn.x", plugin.lobby.getX());
					plugin.systemconfig.getConfig().set("lobby.spawn.y", plugin.lobby.getY());
					plugin.systemconfig.getConfig().set("lobby.spawn.z", plugin.lobby.getZ());
					plugin.systemconfig.getConfig().set("lobby.spawn.yaw", plugin.lobby.getYaw());
					plugin.systemconfig.getConfig().set("lobby.spawn.pitch", plugin.lobby.getPitch());
					plugin.systemconfig.saveConfig();
					sender.sendMessage("Set lobby spawn point!");
					return true;
				}
			} else {
				// Unknown subcommands, and known ones whose condition (permission or vote setting)
				// failed, end here.
				return false;
			}
		} else {
			return false;
		}
		return false;
	}
}
