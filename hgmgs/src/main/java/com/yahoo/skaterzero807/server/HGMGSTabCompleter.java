package com.yahoo.skaterzero807.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Suggests arguments for /hg by walking the command tree loaded from commands.yml, starting at its
 * "hg" section.
 */
public class HGMGSTabCompleter implements TabCompleter {
	
	HGMGS plugin;
	public FileConfiguration commandTree;	
	
	// Constructor
	public HGMGSTabCompleter(HGMGS plugin) {
		this.plugin = plugin;
		
		// Load the commands.yml file that lists the command tree.  If the file is missing from the JAR, notify the log.
		InputStream commandTreeStream = plugin.getResource("commands.yml");
		if (commandTreeStream != null) {
			commandTree = YamlConfiguration.loadConfiguration(commandTreeStream);
		} else {
			plugin.log.severe("Could not find commands.yml in plugin JAR.");
		}
	}
	
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args){
		
		
		List<String> filterlist = new ArrayList<String>();
		
		// Last entered argument.  Lowercase because we don't care about case.
		String incomplete = args[args.length-1].toLowerCase();
		
		// Scan the command tree (the YAML file loaded in the constructor) and determine the command branch that applies to the given list of arguments.
		
		ConfigurationSection cs = commandTree.getConfigurationSection("hg");
		Map<String, Object> values = cs.getValues(false);
		
		// Every argument except the last picks a branch. The last argument is the one being
		// completed.
		for (int i=0; i<args.length-1; i++) {
			if (!values.containsKey(args[i].toLowerCase())) {
				if (values.isEmpty())
					return filterlist;
				// An argument that is not a literal key is taken to fill the branch's first key,
				// such as "<arena>".
				String type = values.keySet().iterator().next();
				cs = cs.getConfigurationSection(type);
			} else {
				cs = cs.getConfigurationSection(args[i].toLowerCase());
				if (cs == null)
					return filterlist;
			}
			values = cs.getValues(false);
		}
		
		// Since variables are defined by angle brackets in the YAML config files, and pattern matching isn't really feasible, just substitute the variables with the data they represent.
		if (values.size() == 1) {
			String type = values.keySet().iterator().next();
			return suggest(type, incomplete);
		}
		
		// Filter out items that don't match the incomplete string that the player has already entered.
		for (String s : values.keySet()) {
			// Keys are compared with the lowercased input, so a key with capitals only matches
			// while nothing has been typed.
			if (s.startsWith(incomplete)) {
				filterlist.add(s);
			}
		}

		Collections.sort(filterlist);
		return filterlist;
		
	}
	
	
	// Get a list of suggestions based on the given type and incomplete string.
	private List<String> suggest(String type, String incomplete) {
		List<String> filterlist = new ArrayList<String>();
		if (type.equalsIgnoreCase("<arena>")) {
			filterlist = new ArrayList<String>(this.plugin.arenas.keySet());
		}
		if (type.equalsIgnoreCase("<sponsoritem>")) {
			for (ItemStack is : this.plugin.sponsor.sponsoritems.keySet()) {
				filterlist.add(SponsorManager.itemName(is));
			}
		}
		
		// Returning null instead of an empty list makes Bukkit fall back to its default completion
		// of player names.
		if (type.equalsIgnoreCase("<player>")) {
			// Best thing to do here is to allow the server to take a guess at what player the sender wants to use (use the built-in autocompleter).
			return null;
		}
		
		// Compared case-insensitively, unlike the literal keys above.
		for (Iterator<String> it=filterlist.iterator(); it.hasNext(); ) {
			if (!(it.next()).toLowerCase().startsWith(incomplete)) {
				it.remove();
			}
		}
		
		Collections.sort(filterlist);
		return filterlist;
	}
}
