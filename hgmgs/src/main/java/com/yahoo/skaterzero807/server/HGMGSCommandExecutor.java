/*
 * Handles every /hg subcommand in one onCommand method. The first argument picks a branch in a
 * long else-if chain, and each branch checks the sender, the argument count and the arena before
 * calling into the plugin's shared state: the arenas map keyed by upper-cased name, the
 * playeringame and playerspectating maps, statreport, sponsor, regenQueue and the language and
 * system configs. Player-facing text comes from string lists in the language config, sent through
 * plugin.sendMessages with placeholders such as <arena> filled in. Some branches re-enter this
 * executor through dispatchCommand ("hg leave", "hg watch stop"), so leaving and spectating logic
 * lives in one place. Returning false makes Bukkit print the command's usage text.
 */
package com.yahoo.skaterzero807.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.yahoo.skaterzero807.wizard.ArenaModfyWizard;
import com.yahoo.skaterzero807.wizard.SponsorModifyWizard;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class HGMGSCommandExecutor implements CommandExecutor
{
	/**
	 * Owning plugin, set once in the constructor and used by every branch for arena state,
	 * statistics, sponsoring and message lookup.
	 */
	private HGMGS plugin;
	public HGMGSCommandExecutor(HGMGS plugin)
	{
		this.plugin = plugin;
	}
	
	/**
	 * Runs for each command routed to this executor, and only a command named hg (any case) is
	 * handled. An unknown subcommand, or one whose permission test in its else-if condition fails,
	 * reaches the final return false. Because the permission test is part of the condition, a
	 * missing permission is never reported on its own. The chain simply moves on, no later
	 * subcommand name matches, and the method ends with false.
	 */
	@Override

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
	{
		// Stays null for the console and other non-player senders. Branches that need a player
		// check this first and send PlayerOnlyCommandMessages.
		Player player = null;
		if(sender instanceof Player)
			player = (Player) sender;
		if(command.getName().equalsIgnoreCase("hg"))
		{
			//Command /hg with no arguments
			if(args.length == 0)
			{
				sender.sendMessage(ChatColor.YELLOW + "Hunger Games Map Generator Server by mapmaker01");
				sender.sendMessage(ChatColor.YELLOW + "Contributors: helper_one, helper_two");
				return true;
			}
			
			else if(args[0].equalsIgnoreCase("rules"))
			{
				// The rules and howto subcommands have no permission or argument checks and only
				// relay language lists.
				plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("rulesMessages"));
				return true;
			}
			
			else if(args[0].equalsIgnoreCase("howto"))
			{
				plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("howtoMessages"));
				return true;
			}
			
			//Command /hg create
			else if(args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("createvip"))
			{
				// Without hg.create this branch has no return of its own, so the method falls to
				// its final false with no message.
				if(sender.hasPermission("hg.create"))
				{
					// A player who types just /hg create or /hg createvip gets the interactive
					// wizard, starting at the arena-name prompt. The console, or a player who adds
					// arguments, must give all seven values inline.
					if(args.length == 1 && player != null)
					{
						ArenaModfyWizard wizard = new ArenaModfyWizard(plugin, player);
						wizard.setFirstPrompt(wizard.new arenaCreateName());
						wizard.start();
						return true;
					}
					// Eight arguments means the subcommand plus arena, world, generator, settings
					// file, length, width and players, in the order of the usage line sent back.
					if(args.length != 8)
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
						sender.sendMessage(ChatColor.RED + "/hg create <arena name> <world name> <generator name> <settings file> <length> <width> <players>");
						return false;
					}
					String arena = args[1];
					
					// Arena names must be unique regardless of case, because the map key is the
					// upper-cased name. For example, "arena1" clashes with an existing "ARENA1".
					if(plugin.arenas.containsKey(arena.toUpperCase()))
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaExistsMessages"), "<arena>", arena);
						return false;
					}
					String worldName = args[2];
					// Generator and settings file each accept a comma-separated list: "a,b"
					// becomes ["a", "b"], and a value without a comma becomes a one-element list.
					List<String> generator = Arrays.asList(args[3].split(","));
					List<String> settingsfile = Arrays.asList(args[4].split(","));
					
					int length, width, numplayers;
					// A non-numeric length, width or player count returns false with no language
					// message, so Bukkit's usage text is the only feedback.
					try
					{
						length = Integer.parseInt(args[5]);
						width = Integer.parseInt(args[6]);
						numplayers = Integer.parseInt(args[7]);
					}
					catch(NumberFormatException e)
					{
						return false;
					}

					// The VIP flag is true only for the createvip subcommand. The remaining
					// literal arguments are passed exactly as written.
					plugin.newArena(arena, worldName, generator, settingsfile, length, width, 0, 0, numplayers, args[0].equalsIgnoreCase("createvip"), false);
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("newArenaMessages"), "<arena>", arena);
					return true;
				}
			}
			
			//Command /hg join <arena>
			else if(args[0].equalsIgnoreCase("join") && sender.hasPermission("hg.join"))
			{
				//If the sender is not a player then return an error
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				
				//See if the input matches expected parameters
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				
				//Assign arena by either taking it from the command or taking default arena
				String arena = (args.length == 2)?args[1]:"Default";
				// Without an arena argument the player joins "Default", found under DEFAULT. The
				// checks run in order: VIP permission, arena open, no game running, then room
				// left. The first check that fails sends its message and returns false.
				if(plugin.arenas.containsKey(arena.toUpperCase()))
				{
					Arena joinarena = plugin.arenas.get(arena.toUpperCase());
					if(joinarena.config.viparena && !sender.hasPermission("hg.vip"))
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("NoVIPMessages"));
						return false;
					}
					if(!joinarena.open)
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaClosedMessages"), "<arena>", arena);
						return false;
					}
					if(!joinarena.gameinprogress)
					{
						// Room is measured as tributes against the configured player count. For
						// example, a 24-player arena with 24 tributes turns away the next join as
						// full.
						if(joinarena.tributes.size() < joinarena.config.numplayers)
						{
							//If the player was spectating another arena, make the player stop spectating the other arena.
							Arena inarena = plugin.playerspectating.get(player);
							// Spectating is ended first by dispatching "hg watch stop" as the
							// player, so the same spectator cleanup runs as for a typed command.
							if(inarena != null)
							{
								plugin.getServer().dispatchCommand(player, "hg watch stop");
							}
							//If the player was already in a game, make the player leave the other game.
							inarena = plugin.playeringame.get(player);
							if(inarena != null)
							{
								// A player may move from one idle lobby to another through a
								// dispatched "hg leave". They may not rejoin the arena they are
								// already in, and may not leave a game that is already running.
								if(inarena.gameinprogress || inarena.equals(joinarena))
								{
									plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("InGameMessages"));
									return false;
								}
								else
								{
									plugin.getServer().dispatchCommand(player, "hg leave");
								}
							}
							// Whatever addPlayer returns, the join counts as handled here and the
							// method returns true.
							joinarena.addPlayer(player);
							return true;
						}
						else
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameFullMessages"), "<arena>", arena);
							return false;
						}
					}
					else
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameInProgressMessages"), "<arena>", arena);
						return false;
					}
				}
				else
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
			}
			
			//Command /hg vote
			else if(args[0].equalsIgnoreCase("vote") && sender.hasPermission("hg.vote"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				Arena votearena = plugin.playeringame.get(player);
				
				// A sender who is in no game gets NotInGameMessages, and this branch then falls
				// through to the method's final return false.
				if(votearena == null)
				{
					plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("NotInGameMessages"));
				}
				else if(!votearena.config.votetostart)
				{
					plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("VotingNotEnabledMessages"), "<arena>", votearena.config.name);
					return false;
				}
				else if(votearena.gameinprogress)
				{
					plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("GameInProgressMessages"), "<arena>", votearena.config.name);
					return false;
				}
				else
				{
					// The voted collection stops one player being counted twice. A repeat vote
					// only reports the current tally and returns false.
					if(!votearena.voted.contains(player))
					{
						// The command's result is whatever addVote returns.
						return votearena.addVote(player);
					}
					else
					{
						plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("AlreadyVotedMessages"), "<arena>", votearena.config.name);
						// The tally appears only once the minimum player count is reached. The
						// votes needed are ceil(minvotepercent × tributes): with 0.5 and 5
						// tributes that is 2.5, shown as 3.
						if(votearena.tributes.size() >= votearena.config.minplayers)
							player.sendMessage(ChatColor.AQUA + "Votes: " + votearena.voted.size() + " / " + (int)Math.ceil(votearena.config.minvotepercent*votearena.tributes.size()));
						else
							plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("NotEnoughVotesMessages"), "<minplayers>", Integer.toString(votearena.config.minplayers));							
						return false;
					}
				}
			}
			
			//Command /hg leave
			else if(args[0].equalsIgnoreCase("leave"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				else if(plugin.playeringame.get(player) == null)
				{
					// Not being in a game only sends a message, and then control falls through to
					// the final return false.
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("NotInGameMessages"));
				}
				else
				{
					if(args.length > 1)
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
						return false;
					}
					
					Arena leavearena = plugin.playeringame.get(player);
					// Order matters here. The player is removed first, so by the time the win
					// check runs, tributes no longer holds the leaver. In a running game, exactly
					// one remaining tribute is declared the winner, and the leaver is reported as
					// a loss. Leaving an idle lobby records no loss.
					leavearena.removePlayer(player, true);
					leavearena.config.runCommands("onLeaveGame", player, leavearena.config.worldName);
					if(leavearena.gameinprogress)
					{
						if(leavearena.tributes.size() == 1)
						{
							leavearena.declareWinner();
						}
						plugin.statreport.reportLoss(player, leavearena);
					}
					return true;
				}
			}
			
			//Command /hg watch
			else if(args[0].equalsIgnoreCase("watch") && sender.hasPermission("hg.watch"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				else if(plugin.playeringame.get(player) != null)
				{
					// A tribute in a running game cannot start watching. A tribute still waiting
					// in a lobby is first taken out through a dispatched "hg leave".
					if(plugin.playeringame.get(player).gameinprogress)
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("InGameMessages"));
						return false;
					}
					else
					{
						plugin.getServer().dispatchCommand(player, "hg leave");
					}
				}
				// With three or more arguments, the second is the mode and the third the arena, as
				// in /hg watch start Arena2. With two, "stop" or "start" sets the mode and
				// anything else names an arena. With one, the mode stays null and the arena is
				// Default.
				String arenaname = "Default";
				String ss = null;
				if(args.length > 2)
				{
					arenaname = args[2];
					ss = args[1];
				}
				else if(args.length > 1)
				{
					if(args[1].equalsIgnoreCase("stop"))
					{
						ss = "stop";
					}
					else if(args[1].equalsIgnoreCase("start"))
					{
						ss = "start";
					}
					else
					{
						arenaname = args[1];
					}
				}

				
				Arena arena = plugin.arenas.get(arenaname.toUpperCase());
				// A missing arena is accepted only for stop, since stopping needs only the arena
				// the player is currently watching.
				if(arena == null && !"stop".equals(ss))
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arenaname);
					return false;
				}
				else
				{
					// No mode means toggle. A player not spectating starts watching the chosen
					// arena if its game is running. A player already spectating stops, whatever
					// arena was named.
					if(ss == null)
					{
						Arena inarena = plugin.playerspectating.get(player);
						if(inarena == null)
						{
							if(arena.gameinprogress)
							{
								arena.addPlayertoSpectators(player, true);
								return true;
							}
							else
							{
								plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameNotInProgressMessages"), "<arena>", arena.config.name);
								return false;
							}
						}
						else
						{
							inarena.removePlayerfromSpectators(player);
							return true;
						}
					}
					else if(ss.equalsIgnoreCase("start"))
					{
						// An explicit start while already spectating, or stop while not
						// spectating, matches no inner case. The branch then ends without a return
						// and the method returns false.
						Arena inarena = plugin.playerspectating.get(player);
						if(inarena == null)
						{
							if(arena.gameinprogress)
							{
								arena.addPlayertoSpectators(player, true);
								return true;
							}
							else
							{
								plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameNotInProgressMessages"), "<arena>", arena.config.name);
								return false;
							}
						}
					}
					else if(ss.equalsIgnoreCase("stop"))
					{
						Arena inarena = plugin.playerspectating.get(player);
						if(inarena != null)
						{
							inarena.removePlayerfromSpectators(player);
							return true;
						}
					}
				}
			}
			
			//Command /hg tp
			else if(args[0].equalsIgnoreCase("tp") && sender.hasPermission("hg.teleport"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				else if(args.length < 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				else if(plugin.playeringame.get(player) != null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("InGameMessages"));
					return false;
				}
				else
				{
					// The arena to search is the one the player is already watching. Otherwise it
					// is the arena holding the named player, or DEFAULT when the argument is not a
					// player in a game. A numeric argument has no Bukkit player, so it always
					// resolves to DEFAULT in that case.
					int playerindex = 1;
					Player targetplayer = null;
					Arena tparena = null;
					if(plugin.playerspectating.get(player) == null)
					{
						tparena = (plugin.playeringame.get(Bukkit.getPlayer(args[1])) != null)?plugin.playeringame.get(Bukkit.getPlayer(args[1])):plugin.arenas.get("DEFAULT");
					}
					else
					{
						tparena = plugin.playerspectating.get(player);
					}
					if(tparena == null)
					{
						plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", "Default");
						return false;
					}
					// A numeric argument is a 1-based index into the arena's tributes, so /hg tp 3
					// picks tributes.get(2). Out-of-range indices send PlayerNotFoundMessages.
					// Text that fails to parse as a number is handled in the catch block below as
					// a player name.
					try
					{
						playerindex = Integer.parseInt(args[1])-1;
						try
						{
							
							targetplayer = tparena.tributes.get(playerindex);
						}
						catch(IndexOutOfBoundsException e)
						{
							
							plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("PlayerNotFoundMessages"));
							return false;
						}
						if(!tparena.gameinprogress)
						{
							plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("GameNotInProgressMessages"), "<arena>", tparena.config.name);
							return false;
						}
					
						// A player who is not yet spectating is added to the arena's spectators
						// before being moved, with false as the second argument, unlike the true
						// that the watch command passes.
						if(plugin.playerspectating.get(player) == null)
							tparena.addPlayertoSpectators(player, false);
						// Pitch is zeroed so that getDirection gives a level unit vector.
						// Subtracting it puts the spectator one block behind the target, facing
						// the same yaw with level view.
						Location tploc = targetplayer.getLocation();
						tploc.setPitch(0f);
						player.teleport(tploc.toVector().subtract(tploc.getDirection()).toLocation(tploc.getWorld(), tploc.getYaw(), 0f));
					}
					catch(NumberFormatException e)
					{
						targetplayer = Bukkit.getPlayer(args[1]);

						if(targetplayer == null)
						{
							plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("PlayerNotFoundMessages"));
							return false;
						}
						// The named player must be a tribute of the chosen arena, so a spectator
						// cannot jump to players of another arena by name.
						if(!tparena.tributes.contains(targetplayer))
						{
							plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("PlayerNotFoundMessages"));
							return false;
						}
						if(!tparena.gameinprogress)
						{
							plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("GameNotInProgressMessages"), "<arena>", tparena.config.name);
							return false;
						}
						if(plugin.playerspectating.get(player) == null)
							tparena.addPlayertoSpectators(player, false);
						Location tploc = targetplayer.getLocation();
						tploc.setPitch(0f);
						player.teleport(tploc.toVector().subtract(tploc.getDirection()).toLocation(tploc.getWorld(), tploc.getYaw(), 0f));

					}
					return true;
				}
			}
			
			//Command /hg list
			else if(args[0].equalsIgnoreCase("list"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				
				//Assign arena by taking arena name from command or by setting default arena depending on whether player is in game
				String arena;
				// The arena is the one named, otherwise the one the player is in, otherwise
				// Default.
				if(args.length == 2)
				{
					arena = args[1];
				}
				else if(plugin.playeringame.get(player)!=null)
				{
					arena = plugin.playeringame.get(player).config.name;
				}
				else
				{
					arena = "Default";
				}
				Arena inarena = plugin.playeringame.get(player);
				// During a running game, a tribute may list only with hg.list. Without it the
				// branch has no return and the method ends with false.
				if(inarena == null || !inarena.gameinprogress || player.hasPermission("hg.list"))
				{
					if(plugin.arenas.containsKey(arena.toUpperCase()))
					{
						Arena listarena = plugin.arenas.get(arena.toUpperCase());
						sender.sendMessage(ChatColor.AQUA + arena + ": " + listarena.tributes.size() + " / " + listarena.config.numplayers);
						// The vote tally follows the same rule as the vote command: it is shown
						// only with voting on, the game idle and the minimum player count reached.
						if(listarena.config.votetostart && !listarena.gameinprogress && listarena.tributes.size() >= listarena.config.minplayers)
						{
							sender.sendMessage(ChatColor.AQUA + "Votes: " + listarena.voted.size() + " / " + (int)Math.ceil(listarena.config.minvotepercent*listarena.tributes.size()));
						}
						if(listarena.config.autostartidle && !listarena.gameinprogress && listarena.tributes.size() > 1)
						{
							// The idle countdown is idlestarttime minus idletime in seconds, split
							// into minutes and seconds. For example, 125 becomes 2 minutes and 5
							// seconds, printed as 02:05. It is shown only while idle with at least
							// two tributes.
							int totalsecs = listarena.config.idlestarttime - listarena.idletime;
							int mins = totalsecs / 60;
							int secs = totalsecs - mins*60;
							sender.sendMessage(ChatColor.AQUA + "Starting in: " + String.format("%02d:%02d.", mins, secs));
						}

						// Numbering starts at 1 in tribute order, which is the same numbering /hg
						// tp <number> uses.
						int pindex = 1;
						for(Player p:listarena.tributes)
						{
							sender.sendMessage(ChatColor.GREEN + "  " + pindex + ". " + p.getName());
							pindex++;
						}
						return true;
					}
					else
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
						return false;
					}
				}
			}
			
			//Command /hg arenas
			else if(args[0].equalsIgnoreCase("arenas"))
			{
				// The header counts every arena. Two passes follow: first the joinable arenas
				// (idle and open) in green, tagged VIP where set, then running or closed arenas in
				// grey. This lists the joinable ones first.
				sender.sendMessage(ChatColor.AQUA + Integer.toString(plugin.arenas.size()) + " Arenas:");
				for(Arena arena:plugin.arenas.values())
				{
					if(!arena.gameinprogress && arena.open)
					{
						if(!arena.config.viparena)
						{
							sender.sendMessage(ChatColor.GREEN + " - " + arena.config.name + ChatColor.GRAY + " (" + arena.tributes.size() + "/" + arena.config.numplayers + ")");
						}
						else
						{
							sender.sendMessage(ChatColor.GREEN + " - " + arena.config.name + ChatColor.GRAY + " (" + arena.tributes.size() + "/" + arena.config.numplayers + ") - VIP");
						}
					}
				}
				for(Arena arena:plugin.arenas.values())
				{
					if(arena.gameinprogress || !arena.open)
					{
						sender.sendMessage(ChatColor.GRAY + " - " + arena.config.name + " (" + arena.tributes.size() + "/" + arena.config.numplayers + ")");
					}
				}
				return true;
			}
			
			//Command /hg rank
			else if(args[0].equalsIgnoreCase("rank"))
			{
				// Accepted forms are /hg rank (top 5 plus your own rank), /hg rank 10, /hg rank
				// Name (top 5 plus that player's rank) and /hg rank Name 10. An unparseable count
				// falls back to 5.
				int num = 5;
				Player targetplayer = player;
				
				if(args.length == 2)
				{
					try
					{
						num = Integer.parseInt(args[1]);
					}
					catch(NumberFormatException e)
					{
						num = 5;
						
						targetplayer = Bukkit.getPlayer(args[1]);
					}
				}
				if(args.length == 3)
				{
					try
					{
						num = Integer.parseInt(args[2]);
					}
					catch(NumberFormatException e)
					{
						num = 5;
					}
						
					targetplayer = Bukkit.getPlayer(args[1]);
					
				}	
				// A null list from statreport is taken to mean statistics are disabled.
				List<String> strings = plugin.statreport.getTopPlayers(num);
				if(strings != null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("RankPrefixMessages"), "<number>", Integer.toString(num));
					plugin.sendMessages(sender, strings);
					// With no target, for example from the console or for a name with no online
					// player, the top list is still sent, then PlayerNotFoundMessages, and the
					// result is false.
					if(targetplayer != null)
					{
						String ranking = plugin.statreport.getRank(targetplayer);
						if(ranking != null)
						{
							
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("RankPostfixMessages"));
							sender.sendMessage(ranking);
							return true;
						}
						else
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("StatsNotEnabledMessages"));
							return false;
						}
					}
					else
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerNotFoundMessages"));
					return false;
				}
				else
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("StatsNotEnabledMessages"));
				return false;
			}
			
			//Command /hg games
			else if(args[0].equalsIgnoreCase("games"))
			{
				int num = 5;
				if(args.length > 1)
				{
					try
					{
						// The count comes from the last argument, so /hg games 10 and /hg games x
						// 10 both ask for 10. A non-number falls back to 5.
						num = Integer.parseInt(args[args.length-1]);
					}
					catch(NumberFormatException e)
					{
						num = 5;
					}
				}
				ArrayList<String> strings = plugin.statreport.getLastGames(num);
				if(strings != null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GamesPrefixMessages"), "<number>", Integer.toString(num));
					
					plugin.sendMessages(sender, strings);
					return true;
				}
				else
				{	
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("StatsNotEnabledMessages"));
					return false;
				}
			}
			
			//Command /hg sponsor
			else if(args[0].equalsIgnoreCase("sponsor"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				if(!sender.hasPermission("hg.sponsor"))
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("NoSponsorMessages"));
					return false;
				}
				// A tribute in a running game cannot sponsor. The add and remove wizard needs
				// hg.sponsoredit in addition to hg.sponsor.
				if(plugin.playeringame.get(player)!=null && plugin.playeringame.get(player).gameinprogress)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("InGameMessages"));
					return false;
				}
				if(args.length == 2 && (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")) && sender.hasPermission("hg.sponsoredit"))
				{
					SponsorModifyWizard wizard = new SponsorModifyWizard(plugin, player);
					wizard.setFirstPrompt(args[1].equalsIgnoreCase("add") ? wizard.new sponsorSetupItemName() : wizard.new sponsorSetupRemoveName());
					wizard.start();
					return true;
				}
				// Accepted forms are /hg sponsor to list items, /hg sponsor <player> to browse for
				// them, and /hg sponsor <player> <item> [qty] to send, with qty defaulting to 1.
				// More than four arguments is rejected.
				if(args.length == 1)
				{
					plugin.sponsor.printSponsorItems(player);
					return true;
				}
				else if(args.length > 4)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				Player sponsoree = Bukkit.getPlayer(args[1]);
				if(sponsoree == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerNotFoundMessages"));
					return false;
				}
				// Only a tribute of an arena whose game is running can be sponsored. Lobby players
				// and non-tributes get PlayerCannotBeSponsoredMessages.
				if(plugin.playeringame.get(sponsoree) == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerCannotBeSponsoredMessages"), "<player>", args[1]);
					return false;
				}
				if(!plugin.playeringame.get(sponsoree).gameinprogress)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerCannotBeSponsoredMessages"), "<player>", args[1]);
					return false;
				}
				// A cooldown entry under the sponsor's name blocks sponsoring. Its value in
				// seconds is shown as mm:ss, so 90 becomes 01:30.
				if(plugin.sponsor.sponsortimer.containsKey(player.getName()))
				{
					int totalsecs = plugin.sponsor.sponsortimer.get(player.getName());
					int mins = totalsecs / 60;
					int secs = totalsecs - (mins*60);
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WaitToSponsorMessages"), "<time>", String.format("%02d:%02d", mins, secs));
					return false;
				}
				if(args.length == 2)
					return plugin.sponsor.sponsorBrowse(player, sponsoree);
				int qty;
				try
				{
					// A non-numeric quantity returns false with no language message.
					qty = args.length == 4 ? Integer.parseInt(args[3]) : 1;
				}
				catch(NumberFormatException e)
				{
					return false;
				}
				return plugin.sponsor.sponsorItem(player, sponsoree, args[2], qty);
				
			}
			
			//Command /hg forcejoin
			else if(args[0].equalsIgnoreCase("forcejoin") && sender.hasPermission("hg.forcejoin"))
			{
				// With three arguments, the player and arena may come in either order. The second
				// argument is tried as an online player first; otherwise the third must be the
				// player and the second the arena.
				if(args.length > 3)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				
				//Check whether first argument is a player or the arena entry, then assign variables depending on that
				Arena arena = null;
				Player p = null;
				if(args.length == 3)
				{
					p = Bukkit.getPlayer(args[1]);
					if(p != null)
					{
						arena = plugin.arenas.get(args[2].toUpperCase());
						if(arena == null)
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", args[2]);
							return false;
						}
						
					}
					else
					{
						p = Bukkit.getPlayer(args[2]);
						if(p == null)
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerNotFoundMessages"));
							return false;
						}
						arena = plugin.arenas.get(args[1].toUpperCase());
						if(arena == null)
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", args[1]);
							return false;
						}
					}
					// Only online players holding hg.forcejoined who are in no game can be pulled
					// in. If addPlayer refuses, the branch returns false with no message.
					if(p.hasPermission("hg.forcejoined") && plugin.playeringame.get(p) == null)
					{
						if(!arena.addPlayer(p)) return false;
						plugin.sendMessages(p, plugin.langconfig.getConfig().getStringList("onForceJoinedMessages"), "<arena>", arena.config.name);
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ForceJoinCompleteMessages"), "<arena>", arena.config.name);
						return true;
					}
					else
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerCannotBeForceJoinedMessages"), "<player>", p.getName());
						return false;
					}
				}
				else if(args.length == 2)
				{
					p = Bukkit.getPlayer(args[1]);
					if(p != null)
					{
						if(p.hasPermission("hg.forcejoined") && plugin.playeringame.get(p) == null)
						{
							arena = plugin.arenas.get("DEFAULT");
							if(arena == null)
							{
								plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", "Default");
								return false;
							}
							if(!arena.addPlayer(p)) return false;
							plugin.sendMessages(p, plugin.langconfig.getConfig().getStringList("onForceJoinedMessages"), "<arena>", "Default");
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ForceJoinCompleteMessages"), "<arena>", "Default");
							return true;
						}
						else
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerCannotBeForceJoinedMessages"), "<player>", p.getName());
							return false;
						}
					}
					// In the two-argument form, an argument that is not an online player is read
					// as an arena name, and control goes on to the fill loop below.
					arena = plugin.arenas.get(args[1].toUpperCase());
					if(arena == null)
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", args[1]);
						return false;
					}
				}
				else if(args.length == 1)
				{
					arena = plugin.arenas.get("DEFAULT");
					if(arena == null)
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", "Default");
						return false;
					}
				}
				//If arena is assigned then continue
				boolean forcedsuccessful = false;
				// Fill loop: each pass walks all online players and adds every eligible one that
				// addPlayer accepts, so a single pass can add several. The bound numplayers minus
				// tributes.size() is evaluated again before each pass.
				for(int i = 0; i < arena.config.numplayers - arena.tributes.size(); i++)
				{
					for(Player ptest:Bukkit.getOnlinePlayers())
					{
						if(plugin.playeringame.get(ptest) == null && ptest.hasPermission("hg.forcejoined") && arena.addPlayer(ptest))
						{
							plugin.sendMessages(ptest, plugin.langconfig.getConfig().getStringList("onForceJoinedMessages"), "<arena>", arena.config.name);
							forcedsuccessful = true;
						}
					}
				}
				if(forcedsuccessful)
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ForceJoinCompleteMessages"), "<arena>", arena.config.name);
				// The result is true only if at least one player was added, and the sender's
				// confirmation is sent only in that case.
				return forcedsuccessful;

			}
			
			//Command /hg start
			else if(args[0].equalsIgnoreCase("start") && sender.hasPermission("hg.start"))
			{
				//See if the input matches expected parameters
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				
				//Assign arena by either taking it from the command or taking default arena
				String arena = (args.length == 2)?args[1]:"Default";
				if(plugin.arenas.containsKey(arena.toUpperCase()))
				{
					Arena startarena = plugin.arenas.get(arena.toUpperCase());
					// A game can start only when it is not already running and the arena has at
					// least two tributes. With one or none, GameNotFullMessages is sent.
					if(!startarena.gameinprogress)
					{
						//If there are at least two players, then start the game, otherwise return an error
						if(startarena.tributes.size() > 1)
						{
							startarena.startGame();
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameStartedMessages"), "<arena>", arena);
							return true;
						}
						else
						{
							plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameNotFullMessages"), "<arena>", arena);
							return false;
						}
					}
					else
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameInProgressMessages"), "<arena>", arena);
						return false;
					}
				}
				else
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
			}
			
			//Command /hg stop
			else if(args[0].equalsIgnoreCase("stop") && sender.hasPermission("hg.stop"))
			{
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				
				String arena = (args.length == 2)?args[1]:"Default";
				if(plugin.arenas.containsKey(arena.toUpperCase()))
				{
					Arena stoparena = plugin.arenas.get(arena.toUpperCase());
					// Only a running game can be stopped. For an idle arena, GameStoppedMessages
					// is sent and false returned.
					if(stoparena.gameinprogress)
					{
						stoparena.stopGame();
						sender.sendMessage("Stopped game in arena " + arena + ".");
						return true;
					}
					else
					{
						plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("GameStoppedMessages"), "<arena>", arena);
						return false;
					}
				}
				else
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
			}
			
			//Command /hg regen
			else if(args[0].equalsIgnoreCase("regen") && sender.hasPermission("hg.regen"))
			{
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				String arena = (args.length == 2)?args[1]:"Default";
				if(plugin.arenas.containsKey(arena.toUpperCase()))
				{
					Arena regenarena = plugin.arenas.get(arena.toUpperCase());
					// A running game is stopped before the arena is added to regenQueue. The reply
					// confirms only that the arena was queued.
					if(regenarena.gameinprogress)
					{
						regenarena.stopGame();
					}
					plugin.regenQueue.add(regenarena);
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaRegenerateMessages"), "<arena>", arena);
					return true;
				}
				else
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
			}
			
			//Command /hg reload
			else if(args[0].equalsIgnoreCase("reload") && sender.hasPermission("hg.reload"))
			{
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				String arena = (args.length == 2)?args[1]:"Default";
				if(plugin.arenas.containsKey(arena.toUpperCase()))
				{
					Arena reloadarena = plugin.arenas.get(arena.toUpperCase());
					// Any running game is stopped before loadConfig(true) re-reads the arena's
					// settings, so no game continues under changed settings.
					if(reloadarena.gameinprogress)
					{
						reloadarena.stopGame();
					}
					reloadarena.config.loadConfig(true);
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaReloadMessages"), "<arena>", arena);
					return true;
				}
				else
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
			}
			//Command /hg setfirstlogin
			else if(args[0].equalsIgnoreCase("setfirstlogin") && sender.hasPermission("hg.setfirstlogin"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				// The sender's current position becomes the first-login spawn, both in memory and
				// under firstlogin.spawn in the system config, which is then saved. The world is
				// stored by name.
				plugin.firstlogin = player.getLocation();
				plugin.systemconfig.getConfig().set("firstlogin.spawn.x", plugin.firstlogin.getX());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.y", plugin.firstlogin.getY());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.z", plugin.firstlogin.getZ());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.yaw", plugin.firstlogin.getYaw());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.pitch", plugin.firstlogin.getPitch());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.world", plugin.firstlogin.getWorld().getName());
				
				plugin.systemconfig.saveConfig();
				plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("SetFirstLoginMessages"));
				return true;
			}
			
			//Command /hg setsign
			else if(args[0].equalsIgnoreCase("setsign") && sender.hasPermission("hg.setsign"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				if(args.length > 3)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				// The arena is read whenever at least two arguments are given, so /hg setsign
				// Arena2 info still picks Arena2. A third argument of "info" starts the info-sign
				// prompt; anything else starts the join-sign prompt.
				String arena = (args.length >= 2)?args[1]:"Default";
				if(!plugin.arenas.containsKey(arena.toUpperCase()))
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
				Arena signarena = plugin.arenas.get(arena.toUpperCase());
				plugin.sendMessages(player, plugin.langconfig.getConfig().getStringList("JoinSignInfoMessages"), "<arena>", arena);
				ArenaModfyWizard wizard = new ArenaModfyWizard(plugin, player);
				wizard.setArena(signarena);
				wizard.setFirstPrompt((args.length == 3 && args[2].equalsIgnoreCase("info")) ? wizard.new arenaModifyInfoSign() : wizard.new arenaModifyJoinSign());
				wizard.start();
				return true;
			}
			//Command /hg setup
			else if(args[0].equalsIgnoreCase("setup") && sender.hasPermission("hg.setup"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				String arena = (args.length == 2)?args[1]:"Default";
				if(!plugin.arenas.containsKey(arena.toUpperCase()))
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
				// Session data seeded for the spawn wizard: empty lists for spawns and deathmatch
				// spawns, and a setspawns counter starting at 0.
				Map<Object, Object> data = new HashMap<Object, Object>();
				data.put("spawns", new ArrayList<Vector>());
				data.put("setspawns", 0);
				data.put("dmspawns", new ArrayList<Vector>());
				ArenaModfyWizard wizard = new ArenaModfyWizard(plugin, player);
				wizard.setArena(plugin.arenas.get(arena.toUpperCase()));
				wizard.setInitialSessionData(data);
				wizard.setFirstPrompt(wizard.new arenaSetupSpawn());
				wizard.start();
				return true;
			}
			//Command /hg setrank
			else if(args[0].equalsIgnoreCase("setrank") && sender.hasPermission("hg.setrank"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				String arena = (args.length == 2)?args[1]:"Default";
				if(!plugin.arenas.containsKey(arena.toUpperCase()))
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
				ArenaModfyWizard wizard = new ArenaModfyWizard(plugin, player);
				wizard.setArena(plugin.arenas.get(arena.toUpperCase()));
				wizard.setFirstPrompt(wizard.new arenaModifyRank());
				wizard.start();
				return true;
			}
			//Command /hg timeleft
			else if(args[0].equalsIgnoreCase("timeleft"))
			{
				if(player == null)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("PlayerOnlyCommandMessages"));
					return false;
				}
				if(args.length > 2)
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("WrongNumOfArgsMessages"));
					return false;
				}
				String arena;
				// Arena choice works as for /hg list: the named arena, otherwise the player's own,
				// otherwise Default.
				if(args.length == 2)
				{
					arena = args[1];
				}
				else if(plugin.playeringame.get(player)!=null)
				{
					arena = plugin.playeringame.get(player).config.name;
				}
				else
				{
					arena = "Default";
				}
				if(!plugin.arenas.containsKey(arena.toUpperCase()))
				{
					plugin.sendMessages(sender, plugin.langconfig.getConfig().getStringList("ArenaNotExistsMessages"), "<arena>", arena);
					return false;
				}
				Arena timearena = plugin.arenas.get(arena.toUpperCase());
				// Each enabled timer shows its configured time minus secsincestart as mm:ss. For
				// example, a deathmatchtime of 600 after 480 seconds prints 02:00. A disabled
				// timer is skipped.
				if(timearena.config.usedeathmatch)
				{
					int totalsecs = (int) (timearena.config.deathmatchtime - timearena.secsincestart);
					int mins = totalsecs / 60;
					int secs = totalsecs - mins*60;
					sender.sendMessage(ChatColor.YELLOW + "Deathmatch: " + String.format("%02d:%02d", mins, secs));
				}
				
				if(timearena.config.useendgame)
				{
					int totalsecs = (int) (timearena.config.endgametime - timearena.secsincestart);
					int mins = totalsecs / 60;
					int secs = totalsecs - mins*60;
					sender.sendMessage(ChatColor.RED + "Gameover: " + String.format("%02d:%02d", mins, secs));
				}
				return true;
			}
		}
			
		// Reached for commands other than hg and for any branch that ends without its own return.
		return false;
	}

}
