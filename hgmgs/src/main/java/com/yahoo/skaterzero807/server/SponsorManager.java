/*
 * Builds a sponsor shop from config lines that pair an offered stack with a cost stack, and writes
 * that list back to config in the same format. It shows the shop as chest inventories and carries
 * out sponsorships. In the shop, each offered item sits beside its cost, and pairs are three slots
 * apart. A sponsorship removes the cost from the sponsor, gives the item to the sponsoree and
 * stores a cooldown under the sponsor's name.
 */
package com.yahoo.skaterzero807.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SponsorManager{ 

	private HGMGS plugin;
	/**
	 * 54 slots is six rows of nine; PlayerListener also reads this value to reject clicks beyond
	 * the shop slots.
	 */
	public static int sponsorsize = 54; //size of the sponsor inventory
	public ItemStackMap sponsoritems = new ItemStackMap(); //map of standard sponsor items
	protected int sponsorcooldown = 600; //cooldown to restrict how often players could sponsor another
	protected int sponsorcooldownVIP = 300; //cooldown for VIP players
	/**
	 * Written with the sponsor's cooldown after each successful sponsorship; nothing in this class
	 * reads it or counts it down.
	 */
	public Map<String,Integer> sponsortimer = new HashMap<String,Integer>(); //remaining sponsor cooldown per player name

	SponsorManager (HGMGS plugin){
		this.plugin = plugin;
	}

	/**
	 * Each line is "item, qty, cost, qty"; for example "DIAMOND, 1, GOLD_INGOT, 5" maps a stack of
	 * 1 DIAMOND to a cost of 5 GOLD_INGOT. Entries already in sponsoritems are not cleared first.
	 */
	public void loadConfigs(){
		//get sponsor list
		List<String> strsponsoritems = plugin.getConfig().getStringList("sponsoritems");

		//get sponsor cooldown
		sponsorcooldown = plugin.getConfig().getInt("sponsorcooldown",600);
		sponsorcooldownVIP = plugin.getConfig().getInt("sponsorcooldownVIP",300);

		for (String s : strsponsoritems){
			String[] stritems = s.split(",");
			// A line with more or fewer than four comma-separated fields is logged and skipped.
			if (stritems.length != 4){
				plugin.log.warning("Error parsing line: " + s + ". Usage: sponsoritem ID/name, sponsoritem QTY, costitem ID/name, costitem QTY");
				continue;
			}

			for (int i=0; i<stritems.length; i++){
				stritems[i] = stritems[i].trim();
			}

			//grab the item and cost item
			int itemID=0;
			// A numeric field is used as the ID directly, and anything else is matched as a
			// material name; the check below also rejects numeric IDs that match no material.
			try {
				itemID = Integer.parseInt(stritems[0]);
			} catch (NumberFormatException e){
				//could not parse int
				@SuppressWarnings("deprecation")
				Material mat = Material.matchMaterial(stritems[0]);
				if (mat == null){
					plugin.log.warning("Error parsing sponsor item: " + stritems[0]);
					continue;
				} else itemID = mat.getId();
			}
			if (Material.getMaterial(itemID)==null){
				plugin.log.warning("Error parsing sponsor item: " + stritems[0]);
				continue;
			}

			int costID=0;
			try {
				costID = Integer.parseInt(stritems[2]);
			} catch (NumberFormatException e){
				//could not parse int
				@SuppressWarnings("deprecation")
				Material mat = Material.matchMaterial(stritems[2]);
				if (mat == null){
					plugin.log.warning("Error parsing cost item: " + stritems[2]);
					continue;
				} else costID = mat.getId();
			}
			if (Material.getMaterial(costID)==null){
				plugin.log.warning("Error parsing cost item: " + stritems[2]);
				continue;
			}

			//parse the numbers
			int itemQty = 0;
			int costQty = 0;
			// Both amounts are parsed in one try block, so a bad value in either one discards the
			// whole line.
			try {
				itemQty = Integer.parseInt(stritems[1]);
				costQty = Integer.parseInt(stritems[3]);
			} catch (NumberFormatException e){
				plugin.log.warning("Error parsing sponsor item amounts for line: " + s);
				continue;
			}
			sponsoritems.put(new ItemStack(itemID,itemQty), new ItemStack(costID,costQty));
		}

	}

	/**
	 * Writes material names, not IDs, so a later load resolves them through matchMaterial. It
	 * iterates plugin.sponsor's map rather than this instance's.
	 */
	public void saveConfigs(){
		//store the sponsor list to the config
		List<String> strsponsoritems = new ArrayList<String>();

		//write into the strings for the config
		for (HashMap.Entry<ItemStack, ItemStack> e : plugin.sponsor.sponsoritems.entrySet()){
			ItemStack sponsoritem = e.getKey();
			ItemStack costitem = e.getValue();
			String sname = itemName(sponsoritem);
			String cname = itemName(costitem);
			strsponsoritems.add(sname + ", " + sponsoritem.getAmount() + ", " + cname + ", " + costitem.getAmount());
		}

		plugin.getConfig().set("sponsoritems", strsponsoritems);

		plugin.saveConfig(); //write the file 

	}

	public boolean sponsorItem(Player sponsor, Player sponsoree, String item){
		return sponsorItem(sponsor, sponsoree, item, 1);
	}


	@SuppressWarnings("deprecation")
	public boolean sponsorItem(Player sponsor, Player sponsoree, String item, int qty){

		int itemID = 0;
		try {
			//try to parse the int to see if it's a numeric value
			itemID = Integer.parseInt(item);
		} catch (NumberFormatException e){
			//could not parse int
			try {
				itemID = Material.valueOf(item.toUpperCase()).getId();
			} catch (IllegalArgumentException e1){
				plugin.sendMessages(sponsor,plugin.langconfig.getConfig().getStringList("ItemNotFoundMessages"));
				return false;
			}
		}

		//lookup the sponsor item
		ItemStack sponsoritem = sponsoritems.getKeybyID(itemID, qty);
		if (sponsoritem == null){
			plugin.sendMessages(sponsor,plugin.langconfig.getConfig().getStringList("ItemCannotBeSponsoredMessages"));
			return false;
		}

		//lookup the cost item
		ItemStack costitem = sponsoritems.get(sponsoritem);
		// A found key with no cost entry is refused with the same message as an item that cannot
		// be sponsored.
		if (costitem == null){
			plugin.sendMessages(sponsor,plugin.langconfig.getConfig().getStringList("ItemCannotBeSponsoredMessages"));
			return false;
		}

		//check if player has enough of the item to sponsor
		if (!sponsor.getInventory().containsAtLeast(costitem, costitem.getAmount())){
			String cname = itemName(costitem);
			plugin.sendMessages(sponsor,plugin.langconfig.getConfig().getStringList("CantAffordSponsorMessages"),"<qty>,<item>",costitem.getAmount() + "," + cname);
			return false;
		}

		//process the sponsor transaction
		sponsor.getInventory().removeItem(costitem);
		// addItem returns the parts that did not fit, and each is dropped at the sponsoree's feet.
		// The clone keeps the map's key stack out of the inventory.
		for (ItemStack left : sponsoree.getInventory().addItem(sponsoritem.clone()).values())
			sponsoree.getWorld().dropItemNaturally(sponsoree.getLocation(), left);

		//send messages to players
		plugin.sendMessages(sponsoree,plugin.langconfig.getConfig().getStringList("SponsoredMessages"),"<player>",sponsor.getName());
		plugin.sendMessages(sponsor,plugin.langconfig.getConfig().getStringList("SponsorMessages"),"<player>",sponsoree.getName());

		// Players with hg.vip get the sponsorcooldownVIP value (300 by default) instead of
		// sponsorcooldown (600 by default).
		if (sponsor.hasPermission("hg.vip")){
			sponsortimer.put(sponsor.getName(),plugin.sponsor.sponsorcooldownVIP);
		} else {
			sponsortimer.put(sponsor.getName(),plugin.sponsor.sponsorcooldown);
		}

		return true;
	}

	public boolean sponsorBrowse(Player sponsor, Player sponsoree){
		// PlayerListener treats a title beginning with "Sponsoring " as this screen and strips
		// that prefix to get the sponsoree's name, so the title format must stay in step with it.
		Inventory inv = Bukkit.getServer().createInventory(sponsor, sponsorsize, "Sponsoring " + sponsoree.getName());
		populateInventory(inv);

		//show the inventory
		sponsor.openInventory(inv);
		return true;
	}

	void 	showSponsorItems(Player player){
		// This title contains "Sponsor", so PlayerListener cancels clicks here, but it does not
		// begin with "Sponsoring ", so no sponsorship is started.
		Inventory inv = Bukkit.getServer().createInventory(player, sponsorsize, "Sponsor Items");
		populateInventory(inv);

		//show the inventory
		player.openInventory(inv);
	}

	void printSponsorItems(CommandSender sender){
		//break out the items into printable text
		sender.sendMessage(ChatColor.AQUA + "Item (QTY)  " + ChatColor.YELLOW + "Cost (QTY)");
		for (HashMap.Entry<ItemStack, ItemStack> e : plugin.sponsor.sponsoritems.entrySet()){
			ItemStack sponsoritem = e.getKey();
			ItemStack costitem = e.getValue();
			String sname = itemName(sponsoritem);
			String cname = itemName(costitem);
			sender.sendMessage(ChatColor.AQUA + " - " + sname + " (" + sponsoritem.getAmount() + ")   " + ChatColor.YELLOW + cname + " (" + costitem.getAmount() + ")" );
		}
	}


	/**
	 * Each pair takes slots slot and slot+1, then slot moves on by 3, so items land at 0, 3, 6, 9
	 * and so on: columns 0, 3 and 6 of each row, which is what the click handler checks with
	 * rawSlot % 9 % 3. In 54 slots, 18 pairs fit; after slot 51, slot becomes 54, which passes the
	 * size check, and the next setItem throws and is ignored.
	 */
	void populateInventory(Inventory inv){
		int slot = 0;
		//build the sponsoring inventory
		for (HashMap.Entry<ItemStack, ItemStack> e : sponsoritems.entrySet()){
			// Copies are made so the lore added below does not change the stacks stored in the
			// map.
			ItemStack item = new ItemStack(e.getKey());
			ItemStack cost = new ItemStack(e.getValue());
			ItemMeta imitem = item.getItemMeta();
			if (imitem != null){
				List<String> desc = new ArrayList<String>();
				desc.add("Cost: " + itemName(cost) + " (" + cost.getAmount() + ")");
				imitem.setLore(desc);
				item.setItemMeta(imitem);
			}
			ItemMeta imcost = cost.getItemMeta();
			if (imcost != null){
				List<String> desc = new ArrayList<String>();
				desc.add("Buys: " + itemName(item) + " (" + item.getAmount() + ")");
				imcost.setLore(desc);
				cost.setItemMeta(imcost);
			}
			try {
				inv.setItem(slot, item);
				inv.setItem(slot+1, cost);
				slot+=3;
				if (slot > inv.getSize()) break;
			} catch (Exception ex) {};
		}
	}

	@SuppressWarnings("deprecation")
	public static String itemName(int id){
		Material m = Material.getMaterial(id);
		String item = "Unknown Item";
		if (m==null){
			item = String.valueOf(id);
		} else {
			item = m.toString();
		}

		return item;
	}

	public static String itemName(ItemStack is){
		String item = "Unknown Item";
		if (is.getType()==null){
			item = String.valueOf(is.getTypeId());
		} else {
			item = is.getType().toString();
		}

		return item;
	}
}
