package com.yahoo.skaterzero807.server;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/*
 * What a game or spectating takes from a player (inventory, armour, where they stood), to be given back once.
 */
public class PlayerState {
	
	private Player player;
	private ItemStack[] contents;
	private ItemStack[] armor;
	private Location location;
	
	PlayerState(Player player) {
		this.player = player;
	}
	
	// Save the player's state, then empty the inventory.
	public void clearState() {
		contents = player.getInventory().getContents();
		armor = player.getInventory().getArmorContents();
		location = player.getLocation();
		player.getInventory().clear();
		// Four empty slots clear every armour piece.
		player.getInventory().setArmorContents(new ItemStack[4]);
	}
	
	// Give the saved state back to the player.
	public void restoreState() {
		// A null location means nothing is saved or it was already restored, so extra calls do
		// nothing.
		if (location == null) {
			return;
		}
		player.getInventory().setContents(contents);
		player.getInventory().setArmorContents(armor);
		player.teleport(location);
		// Clearing the location makes the restore one-shot.
		location = null;
	}
}
