/*
 * Fills the world generator's chest loot tables: three center tiers and six chest tiers, each an
 * ItemListGenerator. GenerateChestTiers reads them from a compressed NBT file, taking the list
 * named Center0..Center2 or Tier0..Tier5 for each slot from its ChestItems compound. When the file
 * is absent or cannot be read, useDefaults builds the same nine slots in code from KitList entries
 * and small ItemList kits. Either path writes into generator.CenterTier and generator.ChestTier,
 * so those arrays must exist with at least three and six slots before the call.
 */
package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.NbtIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ChestTiers {
	
	/**
	 * Produces no return value; its only result is the nine slots assigned on the generator, plus
	 * any warning written to generator.out. The file path and the default path never mix, because
	 * each early return hands every slot to useDefaults.
	 */
	public static void GenerateChestTiers(WorldGenerator generator, File chestitemsfile) {
		// The "ChestItems" compound holds item lists named Center0..Center2 and Tier0..Tier5
		if (!chestitemsfile.exists()) {
			generator.out.println("WARNING: could not locate chest items file \"" + chestitemsfile.getAbsolutePath() + "\". Using defaults.");
			useDefaults(generator);
			// Returning right after the defaults keeps the file loops below from running and
			// overwriting them.
			return;
		}
		// The empty tag only gives the variable a value; it is replaced on success and never read
		// after a failure, since the catch branch returns.
		CompoundTag settings = new CompoundTag();
		try {
			// NbtIo.readCompressed reads GZip-compressed NBT, so an uncompressed or corrupt file
			// ends in the IOException branch and falls back to defaults.
			settings = NbtIo.readCompressed(new FileInputStream(chestitemsfile));
		} catch (IOException e) {
			generator.out.println("WARNING: could not locate chest items file \"" + chestitemsfile.getAbsolutePath() + "\". Using defaults.");
			useDefaults(generator);
			return;
		}
		CompoundTag allchestitems = settings.getCompound("ChestItems");
		// Slot i takes the list named "Center" + i; for example, index 2 reads Center2.
		for (int i = 0; i < 3; i++) {
			// Generic types are erased at run time, so this cast cannot check that the list really
			// holds CompoundTag elements; a list of another tag type would only fail later, where
			// its elements are used as compounds.
			@SuppressWarnings("unchecked")
			ListTag<CompoundTag> chestitems = (ListTag<CompoundTag>)allchestitems.getList("Center" + i);
			generator.CenterTier[i] = new ItemListGenerator(chestitems);
		}
		// The six chest tiers, Tier0 through Tier5, are read the same way into ChestTier.
		for (int i = 0; i < 6; i++) {
			@SuppressWarnings("unchecked")
			ListTag<CompoundTag> chestitems = (ListTag<CompoundTag>)allchestitems.getList("Tier" + i);
			generator.ChestTier[i] = new ItemListGenerator(chestitems);
		}
	}

	/**
	 * Builds the nine default tables in code. Reusable kits are prepared first as ItemList
	 * objects, then each tier gets a fresh KitList whose kits are handed to a new
	 * ItemListGenerator.
	 */
	private static void useDefaults(WorldGenerator generator) {
		// Preload kits
		ItemList bowkit = new ItemList();
		bowkit.addItem(Constants.bow, 1);
		bowkit.addGaussianItem(Constants.arrow, 6, 4);
		
		ItemList superbowkit = new ItemList();
		// The enchantment and level arrays are built with equal lengths, each level at the same
		// index as its enchantment; here there is one enchantment at level 5.
		int[] enchantments1 = {Constants.power};
		int[] levels1 = {5};
		superbowkit.addEnchantedItem(Constants.bow, enchantments1, levels1);
		superbowkit.addGaussianItem(Constants.arrow, 20, 20);
		
		ItemList supermeleekit = new ItemList();
		// Two enchantments, so two levels in the same order: sharpness 5 and fire_aspect 2.
		int[] enchantments2 = {Constants.sharpness, Constants.fire_aspect};
		int[] levels2 = {5, 2};
		supermeleekit.addEnchantedItem(Constants.diamond_sword, enchantments2, levels2);
		
		ItemList superdefensekit = new ItemList();
		// Each armour piece gets its own one-element enchantment and level pair, applied by the
		// four calls below in helmet, chestplate, leggings, boots order.
		int[] enchantments31 = {Constants.respiration};
		int[] levels31 = {1};
		int[] enchantments32 = {Constants.protection};
		int[] levels32 = {2};
		int[] enchantments33 = {Constants.projectile_protection};
		int[] levels33 = {2};
		int[] enchantments34 = {Constants.feather_falling};
		int[] levels34 = {3};
		superdefensekit.addEnchantedItem(Constants.diamond_helmet, enchantments31, levels31);
		superdefensekit.addEnchantedItem(Constants.diamond_chestplate, enchantments32, levels32);
		superdefensekit.addEnchantedItem(Constants.diamond_leggings, enchantments33, levels33);
		superdefensekit.addEnchantedItem(Constants.diamond_boots, enchantments34, levels34);
		
		ItemList positivepotionkit = new ItemList();
		// On ItemList.addItem the extra int comes third, after the count; KitList.addItem below
		// puts a float third and this int fourth, so the argument order differs between the two
		// classes.
		positivepotionkit.addItem(Constants.potion, 1, 0x2001);
		positivepotionkit.addItem(Constants.potion, 1, 0x2002);
		positivepotionkit.addItem(Constants.potion, 1, 0x2003);
		positivepotionkit.addItem(Constants.potion, 1, 0x2005);
		positivepotionkit.addItem(Constants.potion, 1, 0x2009);
		
		ItemList negativepotionkit = new ItemList();
		negativepotionkit.addItem(Constants.potion, 1, 0x4004);
		negativepotionkit.addItem(Constants.potion, 1, 0x4008);
		negativepotionkit.addItem(Constants.potion, 1, 0x400a);
		negativepotionkit.addItem(Constants.potion, 1, 0x400c);
		
		// Full armour sets of four single pieces each; a set is later added to a tier as one
		// entry.
		ItemList fullleather = new ItemList();
		fullleather.addItem(Constants.leather_boots, 1);
		fullleather.addItem(Constants.leather_pants, 1);
		fullleather.addItem(Constants.leather_tunic, 1);
		fullleather.addItem(Constants.leather_cap, 1);
		
		ItemList fullchain = new ItemList();
		fullchain.addItem(Constants.chain_boots, 1);
		fullchain.addItem(Constants.chain_leggings, 1);
		fullchain.addItem(Constants.chain_chestplate, 1);
		fullchain.addItem(Constants.chain_helmet, 1);
		
		ItemList fulliron = new ItemList();
		fulliron.addItem(Constants.iron_boots, 1);
		fulliron.addItem(Constants.iron_leggings, 1);
		fulliron.addItem(Constants.iron_chestplate, 1);
		fulliron.addItem(Constants.iron_helmet, 1);
		
		ItemList fulldiamond = new ItemList();
		fulldiamond.addItem(Constants.diamond_boots, 1);
		fulldiamond.addItem(Constants.diamond_leggings, 1);
		fulldiamond.addItem(Constants.diamond_chestplate, 1);
		fulldiamond.addItem(Constants.diamond_helmet, 1);
		
		// Each tier starts from a new KitList so entries from the previous tier do not carry over;
		// its kits list is what the ItemListGenerator receives.
		KitList items = new KitList();
		items.addItem(Constants.wooden_sword, 1, 0.2f);
		items.addItem(Constants.stone_sword, 1, 0.1f);
		items.addItem(Constants.iron_sword, 1, 0.05f);
		items.addGaussianItem(Constants.stick, 2, 1, 0.4f);
		items.addGaussianItem(Constants.string, 1, 1, 0.4f);
		items.addGaussianItem(Constants.cookie, 2, 1, 0.3f);
		items.addGaussianItem(Constants.bowl, 3, 2, 0.3f);
		items.addGaussianItem(Constants.raw_fish, 1, 1, 0.25f);
		generator.CenterTier[0] = new ItemListGenerator(items.kits);

		// Reassigning items to a new KitList, rather than adding to the old one, is what keeps
		// each tier's entries separate.
		items = new KitList();
		items.addItem(Constants.wooden_sword, 1, 0.1f);
		items.addItem(Constants.stone_sword, 1, 0.2f);
		items.addItem(Constants.stone_axe, 1, 0.1f);
		items.addItem(Constants.fishing_rod, 1, 0.2f);
		items.addItem(Constants.leather_boots, 1, 0.1f);
		items.addItem(Constants.leather_cap, 1, 0.08f);
		items.addItem(Constants.leather_pants, 1, 0.03f);
		items.addItem(Constants.leather_tunic, 1, 0.01f);
		items.addItem(Constants.map, 1, 0.1f);
		items.addGaussianItem(Constants.raw_beef, 2, 1, 0.1f);
		items.addGaussianItem(Constants.raw_porkchop, 2, 1, 0.1f);
		items.addGaussianItem(Constants.red_apple, 2, 1, 0.2f);
		items.addGaussianItem(Constants.melon_slice, 2, 1, 0.2f);
		// addItems takes a whole kit's item list with one float, so the bow and its arrows form a
		// single entry with a single value rather than two; bowkit is reused this way by five
		// tiers.
		items.addItems(bowkit.items, 0.1f);
		generator.CenterTier[1] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(Constants.wooden_sword, 1, 0.05f);
		items.addItem(Constants.stone_sword, 1, 0.3f);
		items.addItem(Constants.stone_axe, 1, 0.2f);
		items.addItem(Constants.iron_axe, 1, 0.1f);
		items.addItem(Constants.leather_boots, 1, 0.2f);
		items.addItem(Constants.leather_cap, 1, 0.1f);
		items.addItem(Constants.leather_pants, 1, 0.05f);
		items.addItem(Constants.leather_tunic, 1, 0.02f);
		items.addItem(Constants.chain_boots, 1, 0.1f);
		items.addItem(Constants.chain_helmet, 1, 0.05f);
		items.addItem(Constants.chain_leggings, 1, 0.02f);
		items.addItem(Constants.chain_chestplate, 1, 0.01f);
		items.addItem(Constants.compass, 1, 0.1f);
		items.addItem(Constants.map, 1, 0.2f);
		items.addItem(Constants.stone_button, 1, 0.05f);
		items.addGaussianItem(Constants.coal, 2, 1, 0.25f);
		items.addGaussianItem(Constants.bone, 4, 2, 0.1f);
		items.addGaussianItem(Constants.bread, 2, 1, 0.2f);
		items.addGaussianItem(Constants.cooked_chicken, 2, 1, 0.2f);
		// The same bowkit entry appears here with 0.2 instead of the 0.1 used in center tier 1.
		items.addItems(bowkit.items, 0.2f);
		generator.CenterTier[2] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(Constants.wooden_sword, 1, 0.3f);
		items.addItem(Constants.fishing_rod, 1, 0.1f);
		items.addGaussianItem(Constants.stick, 2, 1, 0.3f);
		items.addGaussianItem(Constants.string, 1, 1, 0.3f);
		items.addGaussianItem(Constants.rotten_flesh, 2, 1, 0.3f);
		items.addGaussianItem(Constants.bowl, 3, 2, 0.3f);
		items.addGaussianItem(Constants.wheat, 3, 2, 0.3f);
		items.addGaussianItem(Constants.raw_fish, 1, 1, 0.25f);
		// Chest tiers 0 to 5 follow, each built the same way as the center tiers.
		generator.ChestTier[0] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(Constants.stone_sword, 1, 0.3f);
		items.addItem(Constants.wooden_sword, 1, 0.4f);
		items.addItem(Constants.chain_boots, 1, 0.1f);
		items.addItem(Constants.chain_helmet, 1, 0.05f);
		items.addItem(Constants.chain_leggings, 1, 0.02f);
		items.addItem(Constants.chain_chestplate, 1, 0.01f);
		items.addItem(Constants.compass, 1, 0.1f);
		items.addItem(Constants.map, 1, 0.2f);
		items.addItem(Constants.cake, 1, 0.3f);
		items.addGaussianItem(Constants.bone, 4, 2, 0.1f);
		items.addGaussianItem(Constants.torch, 8, 4, 0.2f);
		items.addGaussianItem(Constants.iron_ingot, 3, 1, 0.2f);
		items.addGaussianItem(Constants.raw_beef, 2, 3, 0.2f);
		items.addGaussianItem(Constants.cooked_chicken, 1, 4, 0.2f);
		items.addGaussianItem(Constants.melon_slice, 1, 1, 0.3f);
		items.addItems(bowkit.items, 0.2f);
		// The whole leather set enters as one entry with the value 0.03, separate from any single
		// leather pieces.
		items.addItems(fullleather.items, 0.03f);
		generator.ChestTier[1] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(Constants.iron_sword, 1, 0.3f);
		items.addItem(Constants.stone_sword, 1, 0.3f);
		items.addItem(Constants.iron_boots, 1, 0.1f);
		items.addItem(Constants.iron_helmet, 1, 0.05f);
		items.addItem(Constants.iron_leggings, 1, 0.02f);
		items.addItem(Constants.iron_chestplate, 1, 0.01f);
		items.addItem(Constants.map, 1, 0.3f);
		items.addItem(Constants.boat, 1, 0.1f);
		items.addGaussianItem(Constants.torch, 8, 4, 0.2f);
		items.addItem(Constants.stone_button, 1, 0.1f);
		items.addGaussianItem(Constants.emerald, 1, 2, 0.1f);
		items.addGaussianItem(Constants.cooked_porkchop, 2, 2, 0.1f);
		items.addGaussianItem(Constants.steak, 1, 1, 0.1f);
		items.addGaussianItem(Constants.diamond, 3, 1, 0.2f);
		items.addGaussianItem(Constants.ender_pearl, 2, 1, 0.15f);
		// Potions use the four-argument KitList.addItem, with the float before the int value; each
		// call is its own entry, even when the item is the same.
		items.addItem(Constants.potion, 1, 0.03f, 0x2002);
		items.addItem(Constants.potion, 1, 0.02f, 0x2001);
		items.addItem(Constants.potion, 1, 0.02f, 0x2009);
		items.addItem(Constants.potion, 1, 0.01f, 0x2005);
		items.addItem(Constants.potion, 1, 0.01f, 0x2029);
		items.addItem(Constants.potion, 1, 0.01f, 0x2021);
		items.addItems(bowkit.items, 0.25f);
		items.addItems(fullchain.items, 0.02f);
		generator.ChestTier[2] = new ItemListGenerator(items.kits);
		
		items = new KitList();
		items.addItem(Constants.iron_sword, 1, 0.4f);
		items.addItem(Constants.stone_sword, 1, 0.2f);
		items.addItem(Constants.diamond_boots, 1, 0.1f);
		items.addItem(Constants.diamond_helmet, 1, 0.05f);
		items.addItem(Constants.diamond_leggings, 1, 0.02f);
		items.addItem(Constants.diamond_chestplate, 1, 0.01f);
		items.addItem(Constants.boat, 1, 0.2f);
		items.addItem(Constants.map, 1, 0.4f);
		items.addItem(Constants.stone_button, 1, 0.2f);
		items.addGaussianItem(Constants.emerald, 3, 2, 0.15f);
		items.addGaussianItem(Constants.cooked_porkchop, 2, 2, 0.2f);
		items.addGaussianItem(Constants.steak, 1, 1, 0.2f);
		items.addGaussianItem(Constants.ender_pearl, 2, 1, 0.3f);
		items.addGaussianItem(Constants.cobweb, 4, 3, 0.3f);
		items.addItem(Constants.potion, 1, 0.02f, 0x4004);
		items.addItem(Constants.potion, 1, 0.02f, 0x4008);
		items.addItem(Constants.potion, 1, 0.02f, 0x2029);
		items.addItem(Constants.potion, 1, 0.01f, 0x400c);
		items.addItem(Constants.potion, 1, 0.01f, 0x400a);
		items.addItem(Constants.potion, 1, 0.01f, 0x4024);
		items.addItem(Constants.potion, 1, 0.01f, 0x200e);
		items.addItems(bowkit.items, 0.3f);
		// fulliron is also added to tier 4, each time as one entry with the value 0.01.
		items.addItems(fulliron.items, 0.01f);
		generator.ChestTier[3] = new ItemListGenerator(items.kits);
		
		// Tier 4 mixes single diamond pieces with the full iron set as a kit entry.
		items = new KitList();
		items.addItem(Constants.diamond_sword, 1, 0.3f);
		items.addItem(Constants.diamond_boots, 1, 0.1f);
		items.addItem(Constants.diamond_helmet, 1, 0.05f);
		items.addItem(Constants.diamond_leggings, 1, 0.02f);
		items.addItem(Constants.diamond_chestplate, 1, 0.01f);
		items.addItems(fulliron.items, 0.01f);
		items.addItem(Constants.bow, 1, 0.4f);
		items.addGaussianItem(Constants.emerald, 3, 3, 0.2f);
		items.addGaussianItem(Constants.ender_pearl, 3, 3, 0.1f);
		items.addGaussianItem(Constants.golden_apple, 1, 3, 0.01f);
		items.addItem(Constants.potion, 1, 0.02f, 0x2025);
		items.addItem(Constants.potion, 1, 0.02f, 0x400a);
		items.addItem(Constants.potion, 1, 0.02f, 0x2021);
		items.addItem(Constants.potion, 1, 0.01f, 0x4024);
		items.addItem(Constants.potion, 1, 0.01f, 0x402c);
		items.addItem(Constants.potion, 1, 0.01f, 0x400a);
		items.addItem(Constants.potion, 1, 0.01f, 0x2022);
		items.addItem(Constants.potion, 1, 0.05f, 0x4008);
		items.addItem(Constants.potion, 1, 0.05f, 0x4024);
		items.addItem(Constants.potion, 1, 0.05f, 0x400c);
		items.addItem(Constants.potion, 1, 0.02f, 0x200e);
		generator.ChestTier[4] = new ItemListGenerator(items.kits);

		// Tier 5 holds only whole kits: five entries, each an ItemList built at the top, so every
		// item in a kit shares that kit's single value.
		items = new KitList();
		items.addItems(superdefensekit.items, 0.2f);
		items.addItems(superbowkit.items, 0.1f);
		items.addItems(supermeleekit.items, 0.1f);
		items.addItems(positivepotionkit.items, 0.05f);
		items.addItems(negativepotionkit.items, 0.03f);
		// This is the last slot written; after it all three center and six chest tiers are set,
		// the same slots the file path assigns.
		generator.ChestTier[5] = new ItemListGenerator(items.kits);
	}
}
