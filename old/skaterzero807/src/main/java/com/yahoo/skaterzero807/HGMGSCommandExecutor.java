/*
 * Handles the rules, howto and hg commands for an arena-based Hunger Games server. Each hg
 * subcommand becomes reads and changes on the plugin's shared state: the arenas map keyed by name,
 * the playeringame map from player to current arena, the spectator flags, the sponsor cooldown
 * map, and the lobby and first-login locations. Many replies come from config string lists, with
 * &-colour codes rewritten and placeholders such as <arena>, <player> and <time> filled in before
 * sending. Subcommands are tested in a fixed order, and most that take an optional arena name fall
 * back to the arena called Default. Returning false after a failure lets Bukkit show the command's
 * usage text, while true marks the command as handled.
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
 * Keeps no state of its own beyond the plugin reference, so every lookup and change goes through
 * the plugin's maps, locations and config.
 */
public class HGMGSCommandExecutor implements CommandExecutor {
	/**
	 * Owning plugin; it supplies the config messages and the arenas, playeringame,
	 * playerspectating and sponsortimer maps that the subcommands read and change.
	 */
	private HGMGS plugin;
	
	public HGMGSCommandExecutor(HGMGS plugin)
	{
		this.plugin = plugin;
	}
	
	/**
	 * Dispatches on the command name, then for hg on args[0], compared case-insensitively. A
	 * subcommand guarded by a permission does not match when the sender lacks that permission, so
	 * control falls through to the later checks and, if nothing else matches, to the final return
	 * false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Stays null for console and other non-player senders. Subcommands that need the sender's
		// location, world or arena membership check it first and reply with
		// PlayerOnlyCommandMessages.
		Player player = null;
		
		if(sender instanceof Player)
		{
			player = (Player)sender;
		}
		
		// Open to any sender, console included. In each configured line, & followed by a lowercase
		// hex digit becomes the section-sign colour code, so &c becomes the red code. &C is left
		// unchanged because the pattern only accepts a-f and 0-9.
		if(command.getName().equalsIgnoreCase("rules"))
		{
			for(String s: plugin.getConfig().getStringList("rulesMessages"))
			{
				sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
			return true;
		}
		if(command.getName().equalsIgnoreCase("howto"))
		{
			for(String s: plugin.getConfig().getStringList("howtoMessages"))
			{
				sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			}
			return true;
		}
		if(command.getName().equalsIgnoreCase("hg"))
		{
			// A bare /hg prints only the credit line. Checking the length here keeps every later
			// args[0] access from throwing.
			if(args.length == 0)
			{
				sender.sendMessage("Hunger Games Map Generator Server by mapcrafter");
				return true;
			}
			// create and createvip share this path and differ only in the VIP flag passed to
			// newArena. The count of exactly 7 is the subcommand plus six values, matching the
			// usage line sent on error.
			if((args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("createvip")) && sender.hasPermission("hg.create")) //(hg create)
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(args.length != 7)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					sender.sendMessage(ChatColor.RED + "/hg create <arena name> <generator name> <settings file> <length> <width> <players>");  
					return false;
				}
				String arena = args[1];
				// Arena names are keys of the arenas map, so an existing name is refused instead
				// of replacing that arena.
				if(plugin.arenas.containsKey(arena))
				{
					for(String s: plugin.getConfig().getStringList("ArenaExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
				String generator = args[2];
				String settingsfile = args[3];
				int length, width, numplayers;
				try
				{
					// A non-numeric length, width or player count ends the command with false and
					// no config message, so Bukkit's usage text is the only feedback.
					length = Integer.parseInt(args[4]);
					width = Integer.parseInt(args[5]);
					numplayers = Integer.parseInt(args[6]);
				}
				catch(NumberFormatException e)
				{
					return false;
				}
				// The arena is anchored at the sender's current X and Z, truncated toward zero by
				// the int casts (X = -3.7 gives -3), in the sender's world. No Y value is passed.
				plugin.newArena(arena, generator, settingsfile, length, width, (int)player.getLocation().getX(), (int)player.getLocation().getZ(), numplayers, args[0].equalsIgnoreCase("createvip"), player.getWorld().getName());
				for(String s: plugin.getConfig().getStringList("newArenaMessages"))
				{
					sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("join")) //(hg join)
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Refuses players already mapped to an arena in playeringame, so this path never
				// puts one player in two arenas.
				if(plugin.playeringame.get(player) != null)
				{
					for(String s: plugin.getConfig().getStringList("InGameMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(args.length > 2)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				
				// With no name the player joins the arena called Default; one extra argument
				// selects an arena by name.
				String arena = "";
				if(args.length == 2)
				{
					arena = args[1];
				}
				else
				{
					arena = "Default";
				}
				if(plugin.arenas.containsKey(arena))
				{
					Arena joinarena = plugin.arenas.get(arena);
					// VIP arenas require hg.vip; ordinary arenas skip this check.
					if(joinarena.viparena && !sender.hasPermission("hg.vip"))
					{
						for(String s: plugin.getConfig().getStringList("NoVIPMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return false;
					}
					// Joining works only before the game starts and while tributes is below
					// numplayers. With numplayers 8, the eighth player gets in and the ninth
					// receives GameFullMessages.
					if(!joinarena.gameinprogress)
					{
						if(joinarena.tributes.size() < joinarena.numplayers)
						{
							joinarena.addPlayer(player);
							return true;
						}
						else
						{
							for(String s: plugin.getConfig().getStringList("GameFullMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
							}
							return false;
						}
					}
					else
					{
						for(String s: plugin.getConfig().getStringList("GameInProgressMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
						}
						return false;
					}
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
			}
			if(args[0].equalsIgnoreCase("vote")) //hg vote
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Voting applies only to the arena the player is already in; there is no arena
				// argument.
				Arena votearena = plugin.playeringame.get(player);
				if(votearena == null)
				{
					for(String s: plugin.getConfig().getStringList("NotInGameMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(!votearena.votetostart)
				{
					for(String s: plugin.getConfig().getStringList("VotingNotEnabled"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", votearena.name));
					}
					return false;
				}
				if(votearena.gameinprogress)
				{
					for(String s: plugin.getConfig().getStringList("GameInProgressMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", votearena.name));
					}
					return false;
				}
				if(votearena.voted.contains(player))
				{
					for(String s: plugin.getConfig().getStringList("AlreadyVotedMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", votearena.name));
					}
					// A repeat vote adds nothing but reports progress. The needed count is
					// ceil(minvotepercent × tributes): 0.5 with 5 tributes gives 2.5, shown as 3.
					// Below minplayers, only the waiting notice is sent.
					if(votearena.tributes.size() >= votearena.minplayers)
					{
						sender.sendMessage(ChatColor.AQUA + "Arena votes: " + votearena.voted.size() + " / " + (int)Math.ceil(votearena.minvotepercent * votearena.tributes.size()));
					}
					else
					{
						sender.sendMessage(ChatColor.AQUA + "Votes will be counted when there are at least " + votearena.minplayers + " players in the arena.");
					}
					return false;
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("VotedMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", votearena.name));
					}
					votearena.addVote(player);
					return true;
				}
			}
			if(args[0].equalsIgnoreCase("leave")) // (/hg leave
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(plugin.playeringame.get(player) == null)
				{
					for(String s: plugin.getConfig().getStringList("NotInGameMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Checked after the membership tests, so a player outside any arena gets
				// NotInGameMessages even when extra arguments are given.
				if(args.length > 1)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Order matters here. The player is removed before the winner check, so
				// tributes.size() == 1 means exactly one other player remains. The leaver is sent
				// to the lobby whether or not a game is running.
				Arena leavearena = plugin.playeringame.get(player);
				leavearena.removePlayer(player);
				player.teleport(plugin.lobby);
				if(leavearena.gameinprogress && leavearena.tributes.size() == 1)
				{
					leavearena.declareWinner();
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("watch")) // (/hg watch)
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(plugin.playeringame.get(player) != null)
				{
					for(String s: plugin.getConfig().getStringList("InGameMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Acts as a toggle: the player's playerspectating flag decides whether they are
				// removed from or added to the spectators.
				if(plugin.playerspectating.get(player))
				{
					plugin.removePlayerfromSpectators(player);
				}
				else
				{
					plugin.addPlayertoSpectators(player);
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("tp") && sender.hasPermission("hg.teleport")) // (hg tp)
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(plugin.playeringame.get(player) != null)
				{
					for(String s: plugin.getConfig().getStringList("InGameMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Puts the sender into spectator state before teleporting, unless the flag is
				// already set.
				if(!plugin.playerspectating.get(player))
				{
					plugin.addPlayertoSpectators(player);
				}
				String arena = "";
				// Player numbers typed by users are one-based, matching the numbering printed by
				// /hg list, and are converted here to zero-based list indexes. Both /hg tp Default
				// 2 and /hg tp 2 target tributes index 1.
				int playerindex = 1;
				if(args.length == 3)
				{
					arena = args[1];
					playerindex = Integer.parseInt(args[2])-1;
				}
				else if(args.length == 2)
				{
					arena = "Default";
					playerindex = Integer.parseInt(args[1])-1;
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(!plugin.arenas.containsKey(arena))
				{
					for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
				Arena tparena = plugin.arenas.get(arena);
				Player targetplayer = null;
				// An index past the end, or -1 from typing 0, lands in the catch and is answered
				// with PlayerNotFoundMessages.
				try
				{
					targetplayer = tparena.tributes.get(playerindex);
				}
				catch(IndexOutOfBoundsException e)
				{
					for(String s: plugin.getConfig().getStringList("PlayerNotFoundMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				player.teleport(targetplayer.getLocation());
				return true;
			}
			if(args[0].equalsIgnoreCase("list") && sender.hasPermission("hg.list"))
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(args.length > 2)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				String arena;
				if(args.length == 2)
				{
					arena = args[1];
				}
				else
				{
					// Without an arena name, the sender's own arena is listed if they are in one;
					// otherwise Default is listed.
					if(plugin.playeringame.get(player) != null)
					{
						arena = plugin.playeringame.get(player).name;
					}
					else
					{
						arena = "Default";
					}
				}
				if(plugin.arenas.containsKey(arena))
				{
					Arena listarena = plugin.arenas.get(arena);
					sender.sendMessage(ChatColor.AQUA + arena + ": " + listarena.tributes.size() + " / " + listarena.numplayers);
					// Vote progress is shown only while voting is enabled, no game is running and
					// minplayers is reached. It uses the same ceil threshold as /hg vote.
					if(listarena.votetostart && !listarena.gameinprogress && listarena.tributes.size() >= listarena.minplayers)
					{
						sender.sendMessage(ChatColor.AQUA + "Votes: " + listarena.voted.size() + " / " + (int)Math.ceil(listarena.minvotepercent * listarena.tributes.size()));
					}
					if(listarena.autostartidle && !listarena.gameinprogress && listarena.tributes.size() > 1)
					{
						// Remaining idle seconds are split into minutes and seconds: 125 gives
						// mins 2 and secs 5, shown as 02:05.
						int totalsecs = listarena.idlestarttime - listarena.idletime;
						int mins = totalsecs / 60;
						int secs = totalsecs - 60*mins;
						sender.sendMessage(ChatColor.AQUA + "Starting in: " + String.format("%02d:%02d.", mins, secs));
					}
					int pindex = 1;
					for(Player p : listarena.tributes)
					{
						sender.sendMessage(ChatColor.GREEN + "  " + pindex + ". " + p.getName());
						pindex++;
					}
					return true;
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
			}
			if(args[0].equalsIgnoreCase("arenas")) // (/hg arenas)
			{
				// The header count covers all arenas. Two passes follow: open arenas in green with
				// their counts and a VIP tag when flagged, then arenas with running games in gray.
				// Open arenas therefore appear first.
				sender.sendMessage(ChatColor.AQUA + "" + plugin.arenas.size() + " Arenas:");
				for(Map.Entry<String,Arena> entry : plugin.arenas.entrySet())
				{
					if(!entry.getValue().gameinprogress)
					{
						Arena arena = entry.getValue();
						if(!arena.viparena)
						{
							sender.sendMessage(ChatColor.GREEN + " - " + entry.getKey() + ChatColor.GRAY + " (" + arena.tributes.size() + "/" + arena.numplayers + ")");
						}
						else
						{
							sender.sendMessage(ChatColor.GREEN + " - " + entry.getKey() + ChatColor.GRAY + " (" + arena.tributes.size() + "/" + arena.numplayers + ") - VIP");
						}
					}
				}
				for(Map.Entry<String,Arena> entry: plugin.arenas.entrySet())
				{
					if(entry.getValue().gameinprogress)
					{
						Arena arena = entry.getValue();
						sender.sendMessage(ChatColor.GRAY + " - " + entry.getKey() + " (" + arena.tributes.size() + "/" + arena.numplayers + ")");
					}
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("sponsor")) // (/hg sponsor <player> <itemID/item name>)
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Unlike the permission-gated subcommands, sponsor matches for every sender, and
				// those without hg.sponsor are told why with NoSponsorMessages.
				if(!sender.hasPermission("hg.sponsor"))
				{
					for(String s: plugin.getConfig().getStringList("NoSponsorMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Players in a running game cannot sponsor, but players waiting in an arena whose
				// game has not started still can.
				if(plugin.playeringame.get(player) != null && plugin.playeringame.get(player).gameinprogress)
				{
					for(String s: plugin.getConfig().getStringList("InGameMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				if(args.length != 3)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Bukkit.getPlayer looks only among online players, so an offline name gives null.
				Player sponsoree = Bukkit.getPlayer(args[1]);
				if(sponsoree == null) //player not found
				{
					for(String s: plugin.getConfig().getStringList("PlayerNotFoundMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Only players in an arena whose game is under way can receive items.
				if(plugin.playeringame.get(sponsoree) == null) //not in game
				{
					for(String s: plugin.getConfig().getStringList("PlayerCannotBeSponsoredMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", args[1]));
					}
					return false;
				}
				if(!plugin.playeringame.get(sponsoree).gameinprogress)
				{
					for(String s: plugin.getConfig().getStringList("PlayerCannotBeSponsoredMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", args[1]));
					}
					return false;
				}
				// A sponsor still present in sponsortimer is on cooldown. Its value is formatted
				// as seconds, so 90 is shown as 01:30.
				if(plugin.sponsortimer.containsKey(player))
				{
					int totalsecs = plugin.sponsortimer.get(player);
					int mins = totalsecs / 60;
					int secs = totalsecs - 60 * mins;
					for(String s: plugin.getConfig().getStringList("WaitToSponsorMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<time>", String.format("%02d:%02d", mins, secs)));
					}
					return false;
				}
				int itemID = 0;
				String itemname = "";
				// The item may be given as a numeric ID or as a Material name. Names are
				// upper-cased before lookup, so diamond_sword resolves to DIAMOND_SWORD. A numeric
				// value is used as typed.
				try
				{
					itemID = Integer.parseInt(args[2]);
				}
				catch (NumberFormatException e)
				{
					itemname = args[2];
					try
					{
						itemID = Material.valueOf(itemname.toUpperCase()).getId();
					}
					catch (IllegalArgumentException e1)
					{
						for(String s: plugin.getConfig().getStringList("ItemNotFoundMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return false;
					}
				}
				
				// allowitems sets how sponsoritems is read. When true, the list is an allow-list
				// and the item must be in it. When false, it is a block-list and the item must not
				// be in it. In either mismatch the two booleans differ and the item is refused.
				if(plugin.allowitems != plugin.sponsoritems.contains(itemID))
				{
					for(String s: plugin.getConfig().getStringList("ItemCannotBeSponsoredMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				
				// The item is delivered by running the server's give command as the console, using
				// the resolved numeric ID. The sponsor's cooldown is reset to sponsorcooldown only
				// once every earlier check has passed.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "give " + sponsoree.getName() + " " + itemID);
				plugin.sponsortimer.put(player, plugin.sponsorcooldown);
				return true;
			}
			if((args[0].equalsIgnoreCase("forcejoin")) && sender.hasPermission("hg.forcejoin")) // [hg] forcejoin [player] [arena]
			{
				if(args.length > 3)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				Arena arena = null;
				Player p = null;
				// With two names the order is flexible. If args[1] is an online player, args[2] is
				// the arena; otherwise args[2] must be the player and args[1] the arena.
				if(args.length == 3)
				{
					p = Bukkit.getPlayer(args[1]);
					if(p != null)
					{
						arena = plugin.arenas.get(args[2]);
						if(arena == null)
						{
							for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", args[2]));
							}
							return false;
						}
					}
					else
					{
						p = Bukkit.getPlayer(args[2]);
						if(p == null)
						{
							for(String s: plugin.getConfig().getStringList("PlayerNotFoundMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							}
							return false;
						}
						arena = plugin.arenas.get(args[1]);
						if(arena == null)
						{
							for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", args[1]));
							}
							return false;
						}
					}
					// Only players holding hg.forcejoined are placed, and the confirmation goes to
					// the moved player rather than to the sender.
					if(p.hasPermission("hg.forcejoined"))
					{
						arena.addPlayer(p);
						for(String s: plugin.getConfig().getStringList("onForceJoinedMessages"))
						{
							p.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>",  arena.name));
						}
						return true;
					}
					else
					{
						for(String s: plugin.getConfig().getStringList("PlayerCannotBeForceJoinedMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", p.getName()));
						}
						return false;
					}
				}
				else if(args.length == 2)
				{
					// A single name is tried as a player first, who is then put into Default.
					// Otherwise it is read as an arena name to fill, and a failed lookup at that
					// point replies with PlayerNotFoundMessages.
					p = Bukkit.getPlayer(args[1]);
					if(p != null)
					{
						if(p.hasPermission("hg.forcejoined"))
						{
							plugin.arenas.get("Default").addPlayer(p);
							for(String s: plugin.getConfig().getStringList("onForceJoinedMessages"))
							{
								p.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", "Default"));
							}
							return true;
						}
						else
						{
							for(String s: plugin.getConfig().getStringList("PlayerCannotBeForceJoinedMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", p.getName()));
							}
							return false;
						}
					}
					arena = plugin.arenas.get(args[1]);
					if(arena == null)
					{
						for(String s: plugin.getConfig().getStringList("PlayerNotFoundMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return false;
					}
				}
				else if(args.length == 1)
				{
					arena = plugin.arenas.get("Default");
				}
				// Fill loop: the outer bound numplayers - tributes.size() is re-read on each pass
				// and shrinks as players are added, while the inner test stops at capacity. With
				// numplayers 4 and one tribute, the first pass can add up to three online players
				// who hold hg.forcejoined and are in no arena. The bound then becomes 0 and the
				// loop ends.
				for(int i = 0; i < arena.numplayers - arena.tributes.size(); i++)
				{
					for(Player ptest: Bukkit.getOnlinePlayers())
					{
						if(plugin.playeringame.get(ptest) == null && arena.tributes.size() < arena.numplayers)
						{
							if(ptest.hasPermission("hg.forcejoined"))
							{
								arena.addPlayer(ptest);
								for(String s: plugin.getConfig().getStringList("onForceJoinedMessages"))
								{
									ptest.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena.name));
								}
							}
						}
					}
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("start") && sender.hasPermission("hg.start")) // (/hg start)
			{
				if(args.length > 2)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				String arena;
				if(args.length == 2)
				{
					arena = args[1];
				}
				else
				{
					arena = "Default";
				}
				if(plugin.arenas.containsKey(arena))
				{
					Arena startarena = plugin.arenas.get(arena);
					if(!startarena.gameinprogress)
					{
						// A manual start still needs at least two tributes.
						if(startarena.tributes.size() > 1)
						{
							startarena.startGame();
							for(String s: plugin.getConfig().getStringList("GameStartedMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
							}
							return true;
						}
						else
						{
							for(String s: plugin.getConfig().getStringList("GameNotFullMessages"))
							{
								sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
							}
							return false;
						}
					}
					else
					{
						for(String s: plugin.getConfig().getStringList("GameInProgressMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
						}
						return false;
					}
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
			}
			if(args[0].equalsIgnoreCase("stop") && sender.hasPermission("hg.stop")) // (/hg stop)
			{
				if(args.length > 2)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				String arena;
				if(args.length == 2)
				{
					arena = args[1];
				}
				else
				{
					arena = "Default";
				}
				if(plugin.arenas.containsKey(arena))
				{
					Arena stoparena = plugin.arenas.get(arena);
					// Stopping an arena that has no running game is refused with
					// GameStoppedMessages.
					if(stoparena.gameinprogress)
					{
						stoparena.stopGame();
						sender.sendMessage("Stopped game in arena " + arena + ".");
						return true;
					}
					else
					{
						for(String s: plugin.getConfig().getStringList("GameStoppedMessages"))
						{
							sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
						}
						return false;
					}
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
			}
			if(args[0].equalsIgnoreCase("regen") && sender.hasPermission("hg.regen")) // (/hg regen)
			{
				if(args.length > 2)
				{
					for(String s: plugin.getConfig().getStringList("WrongNumOfArgsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				String arena;
				if(args.length == 2)
				{
					arena = args[1];
				}
				else
				{
					arena = "Default";
				}
				if(plugin.arenas.containsKey(arena))
				{
					Arena regenarena = plugin.arenas.get(arena);
					// A running game is stopped before writeWorld is called; an idle arena goes
					// straight to writeWorld.
					if(regenarena.gameinprogress)
					{
						regenarena.stopGame();
					}
					regenarena.writeWorld();
					for(String s: plugin.getConfig().getStringList("ArenaRegenerateMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return true;
				}
				else
				{
					for(String s: plugin.getConfig().getStringList("ArenaNotExistsMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>", arena));
					}
					return false;
				}
			}
			if(args[0].equalsIgnoreCase("shutdown") && sender.hasPermission("hg.shutdown"))
			{
				plugin.shutdown();
			}
			if(args[0].equalsIgnoreCase("setfirstlogin") && sender.hasPermission("hg.setfirstlogin"))
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// The new spawn is kept in memory, and its coordinates, yaw and pitch are written
				// to systemconfig and saved. The world name is not stored.
				plugin.firstlogin = player.getLocation();
				plugin.systemconfig.getConfig().set("firstlogin.spawn.x", plugin.firstlogin.getX());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.y", plugin.firstlogin.getY());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.z", plugin.firstlogin.getZ());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.yaw", plugin.firstlogin.getYaw());
				plugin.systemconfig.getConfig().set("firstlogin.spawn.pitch", plugin.firstlogin.getPitch());
				plugin.systemconfig.saveConfig();
				for(String s: plugin.getConfig().getStringList("SetFirstLoginMessages"))
				{
					sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("setlobby") && sender.hasPermission("hg.setlobby"))
			{
				if(player == null)
				{
					for(String s: plugin.getConfig().getStringList("PlayerOnlyCommandMessages"))
					{
						sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
					}
					return false;
				}
				// Same steps as setfirstlogin, but for the lobby location that /hg leave teleports
				// players to.
				plugin.lobby = player.getLocation();
				plugin.systemconfig.getConfig().set("lobby.spawn.x", plugin.lobby.getX());
				plugin.systemconfig.getConfig().set("lobby.spawn.y", plugin.lobby.getY());
				plugin.systemconfig.getConfig().set("lobby.spawn.z", plugin.lobby.getZ());
				plugin.systemconfig.getConfig().set("lobby.spawn.yaw", plugin.lobby.getYaw());
				plugin.systemconfig.getConfig().set("lobby.spawn.pitch", plugin.lobby.getPitch());
				plugin.systemconfig.saveConfig();
				for(String s: plugin.getConfig().getStringList("SetLobbyMessages"))
				{
					sender.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
				}
				return true;
			}
		}
		// Reached for unknown commands and subcommands, and for permission-gated subcommands the
		// sender may not use.
		return false;
	}

}
