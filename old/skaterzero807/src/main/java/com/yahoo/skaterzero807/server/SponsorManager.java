/*
 * Lets one player spend items to send another player an item, using a table of sponsorable stacks
 * and their costs read from the plugin config. loadConfigs fills that table and the cooldown
 * values; sponsor checks and takes the cost, gives the item and records a cooldown;
 * printSponsorItems lists the table.
 */
package com.yahoo.skaterzero807.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SponsorManager {
	
	private HGMGS plugin;
	
	/**
	 * Maps each sponsorable stack, with its type and amount, to the stack charged for it; filled
	 * only by loadConfigs.
	 */
	protected ItemStackMap sponsoritems;
	/**
	 * These defaults hold until loadConfigs runs, and the same numbers are its fallback when a
	 * config key is missing.
	 */
	protected int sponsorcooldown = 600;
	protected int sponsorcooldownVIP = 300;
	
	/**
	 * Holds, per sponsoring player, the cooldown value set after a successful sponsor; within this
	 * class it is only written.
	 */
	protected Map<Player, Integer> sponsortimer;
	
	SponsorManager(HGMGS plugin) {
		
		sponsoritems = new ItemStackMap();
		sponsortimer = new HashMap<Player, Integer>();
		this.plugin = plugin;
		
	}
	
	/**
	 * Each sponsoritems line needs four comma-separated fields: item, item quantity, cost item,
	 * cost quantity. A wrong field count or any unparsable field logs a warning and skips only
	 * that line. For example "apple, 2, gold_ingot, 3" is trimmed, matched by name as APPLE and
	 * GOLD_INGOT, and stored as 2 apples costing 3 gold ingots.
	 */
	public void loadConfigs() {
		
		List<String> strsponsoritems = plugin.getConfig().getStringList("sponsoritems");
		sponsorcooldown = plugin.getConfig().getInt("sponsorcooldown", 600);
		sponsorcooldownVIP = plugin.getConfig().getInt("sponsorcooldownVIP", 300);
		
		for(String s : strsponsoritems) {
			
			String[] stritems = s.split(",");
			if(stritems.length != 4) {
				plugin.log.warning("Error parsing line: " + s + ". Usage: sponsoritem ID/name, sponsoritem QTY, costitem ID/name, costitem QTY");
				continue;
			}
			//Remove whitespace.
			for(int i = 0; i < stritems.length; i++) {
				
				stritems[i] = stritems[i].trim();
				
			}
			
			int itemID = 0;
			try {
				itemID = Integer.parseInt(stritems[0]); //Try to get the item as an integer ID.
			} catch (NumberFormatException e) {
				try {
					itemID = Material.valueOf(stritems[0].toUpperCase()).getId(); //Try to parse a Material string.
				} catch (IllegalArgumentException ex) {
					plugin.log.warning("Error parsing sponsor item: " + stritems[0]);
					continue;
				}
			}
			
			int costID = 0;
			try {
				costID = Integer.parseInt(stritems[2]); //Try to get the item as an integer ID.
			} catch (NumberFormatException e) {
				try {
					costID = Material.valueOf(stritems[2].toUpperCase()).getId(); //Try to parse a Material string.
				} catch (IllegalArgumentException ex) {
					plugin.log.warning("Error parsing sponsor cost item: " + stritems[2]);
					continue;
				}
			}
			
			int itemQty = 0;
			int costQty = 0;
			try {
				itemQty = Integer.parseInt(stritems[1]);
				costQty = Integer.parseInt(stritems[3]);
			} catch (NumberFormatException e) {
				plugin.log.warning("Error parsing sponsor item amounts for line: " + s);
				continue;
			}
			sponsoritems.put(new ItemStack(itemID, itemQty), new ItemStack(costID, costQty));
			
		}
		
	}
	
	/**
	 * Returns true only after the transfer happens. The item text is resolved like a config field,
	 * the sponsorable stack is found by type ID, and the sponsor must hold at least the cost
	 * amount of the cost type. Each failed step messages the sponsor and returns false before
	 * either inventory changes.
	 */
	public boolean sponsor(Player sponsor, Player sponsoree, String item) {
		
		int itemID;
		try {
			itemID = Integer.parseInt(item); //Try to get the item as an integer ID.
		} catch (NumberFormatException e) {
			try {
				itemID = Material.valueOf(item.toUpperCase()).getId(); //Try to parse a Material string.
			} catch (IllegalArgumentException ex) {
				plugin.sendMessages(sponsor, plugin.langconfig.getConfig().getStringList("ItemNotFoundMessages"));
				return false;
			}
		}
		
		ItemStack sponsoritem = sponsoritems.getKeybyID(itemID);
		if(sponsoritem == null) { //Make sure it's sponsorable.
			
			plugin.sendMessages(sponsor, plugin.langconfig.getConfig().getStringList("ItemCannotBeSponsoredMessages"));
			return false;
			
		}
		
		//Determine the cost for this quantity.
		ItemStack costitem = sponsoritems.get(sponsoritem);
		if(!sponsor.getInventory().contains(costitem.getTypeId(), costitem.getAmount())) {
			
			String cname = Integer.toString(costitem.getTypeId());
			if(costitem.getType() != null) {
				cname = costitem.getType().name();
			}
			
			// The two placeholders and their two values are passed as comma-joined strings in
			// matching order; the name falls back to the numeric ID when getType gives null.
			plugin.sendMessages(sponsor, plugin.langconfig.getConfig().getStringList("CantAffordSponsorMessages"), "<qty>,<item>", Integer.toString(costitem.getAmount()) + "," + cname);
			return false;
			
		}
		
		//Take the cost item.
		sponsor.getInventory().removeItem(costitem);
		
		// A clone is given so the stack kept in the sponsorable table is not the one placed in the
		// inventory.
		sponsoree.getInventory().addItem(sponsoritem.clone());
		plugin.sendMessages(sponsoree, plugin.langconfig.getConfig().getStringList("SponsoredMessages"), "<player>", sponsor.getName());
		plugin.sendMessages(sponsor, plugin.langconfig.getConfig().getStringList("SponsorMessages"), "<player>", sponsoree.getName());
		
		//Set up the cooldown timer.
		if(sponsor.hasPermission("hg.vip")) {
			// Holders of hg.vip get the VIP value, read through the plugin's sponsor field.
			sponsortimer.put(sponsor, plugin.sponsor.sponsorcooldownVIP);
		} else {
			sponsortimer.put(sponsor, plugin.sponsor.sponsorcooldown);
		}
		return true;
	}
	
	/*
	 * Prints the list of sponsorable items and their costs.
	 */
	void printSponsorItems(Player player) {
		
		//Print header.
		player.sendMessage(ChatColor.AQUA + "Item (QTY)  " + ChatColor.YELLOW + "Cost (QTY)");
		// Each row falls back to the type ID when no Material matches, e.g. " - APPLE (2)
		// GOLD_INGOT (3)".
		for(Map.Entry<ItemStack, ItemStack> e : plugin.sponsor.sponsoritems.entrySet()) {
			
			ItemStack sponsoritem = e.getKey();
			ItemStack costitem = e.getValue();
			
			String sname = Integer.toString(sponsoritem.getTypeId());
			if(sponsoritem.getType() != null) {
				sname = sponsoritem.getType().name();
			}
			String cname = Integer.toString(costitem.getTypeId());
			if(costitem.getType() != null) {
				cname = costitem.getType().name();
			}
			player.sendMessage(ChatColor.AQUA + " - " + sname + " (" + sponsoritem.getAmount() + ")   " + ChatColor.YELLOW + cname + " (" + costitem.getAmount() + ")");
		}
		
	}

}
