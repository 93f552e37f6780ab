/*
 * Suggests completions for the hg command: first the subcommands the sender holds an
 * hg.<subcommand> permission for, then, depending on the subcommand and argument position, arena
 * names, sponsor item names or the words start and stop. Returning null leaves completion to
 * Bukkit's default, which suggests online player names.
 */
package com.yahoo.skaterzero807.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.inventory.ItemStack;

public class HGMGSTabCompleter implements TabCompleter {
	HGMGS plugin;
	List<String> commandlist = new ArrayList<String>(Arrays.asList(new String[]
			{"create", "createvip", "join", "vote", "leave", "watch", "tp", "list", "arenas", "rank",
			"games", "sponsor", "forcejoin", "start", "stop", "regen", "reload", "setfirstlogin",
			"setsign", "timeleft"}));
	
	public HGMGSTabCompleter(HGMGS plugin) {
		this.plugin = plugin;
		// Sorted once so that subcommand suggestions come out in alphabetical order.
		Collections.sort(commandlist);
	}
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> filterlist = new ArrayList<String>();
		if (command.getName().equalsIgnoreCase("hg")) {
			// Only an exact subcommand moves on to argument completion; a partial word such as "s"
			// lists every permitted subcommand starting with it.
			if (!commandlist.contains(args[0].toLowerCase())) {
				String incomplete = args[0].toLowerCase();
				for (int i=0; i<commandlist.size(); i++) {
					if (commandlist.get(i).startsWith(incomplete) && 
							sender.hasPermission("hg."+commandlist.get(i))) {
						filterlist.add(commandlist.get(i));
					}
				}
				return filterlist;
			} else if ((args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("list") || 
					args[0].equalsIgnoreCase("timeleft") || args[0].equalsIgnoreCase("start") || 
					args[0].equalsIgnoreCase("stop") || args[0].equalsIgnoreCase("regen") || 
					args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("setsign")) && 
					args.length==2) {
				// Arena keys are upper-cased, so the typed prefix is too; "ma" matches "MAIN".
				String incomplete = args[1].toUpperCase();
				for (String s : plugin.arenas.keySet()) {
					if (s.startsWith(incomplete)) {
						filterlist.add(s);
					}
				}
			}
			if (args[0].equalsIgnoreCase("sponsor")) {
				if (args.length==2) {
					// Null hands the sponsor target argument to Bukkit's player-name completion.
					filterlist = null;
				} else if (args.length==3) {
					String incomplete = args[2].toLowerCase();
					for (ItemStack sponsoritem : plugin.sponsor.sponsoritems.keySet()) {
						// Uses the numeric type id when the item has no type name.
						String sname = Integer.toString(sponsoritem.getTypeId());
						if (sponsoritem.getType()!=null) {
							sname = sponsoritem.getType().name();
						}
						if (sname.toLowerCase().startsWith(incomplete)) {
							filterlist.add(sname);
						}
					}
				}
			}
			if (args[0].equalsIgnoreCase("watch")) {
				if (args.length==2) {
					filterlist.add("start");
					filterlist.add("stop");
				} else if (args.length==3) {
					String incomplete = args[2].toUpperCase();
					for (String s : plugin.arenas.keySet()) {
						if (s.startsWith(incomplete)) {
							filterlist.add(s);
						}
					}
				}
			}
			if (args[0].equalsIgnoreCase("forcejoin")) {
				if (args.length==2) {
					String incomplete = args[1].toUpperCase();
					for (String s : plugin.arenas.keySet()) {
						if (s.startsWith(incomplete)) {
							filterlist.add(s);
						}
					}
				} else if (args.length==3) {
					// Null hands the player argument to Bukkit's player-name completion.
					filterlist = null;
				}
			}
			if (args[0].equalsIgnoreCase("tp") && args.length==2) {
				filterlist = null;
			}
		}
		return filterlist;
	}

}
