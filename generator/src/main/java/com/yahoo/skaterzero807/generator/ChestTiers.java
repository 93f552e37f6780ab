package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.NbtIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ChestTiers {
	
	public static void GenerateChestTiers(WorldGenerator generator, File chestitemsfile) {
		// The "ChestItems" compound holds item lists named Center0..Center2 and Tier0..Tier5
		if (!chestitemsfile.exists()) {
			generator.out.println("WARNING: could not locate chest items file \"" + chestitemsfile.getAbsolutePath() + "\". Using defaults.");
			useDefaults(generator);
			return;
		}
		CompoundTag settings = new CompoundTag();
		try {
			settings = NbtIo.readCompressed(new FileInputStream(chestitemsfile));
		} catch (IOException e) {
			generator.out.println("WARNING: could not locate chest items file \"" + chestitemsfile.getAbsolutePath() + "\". Using defaults.");
			useDefaults(generator);
			return;
		}
		CompoundTag allchestitems = settings.getCompound("ChestItems");
		for (int i = 0; i < 3; i++) {
			@SuppressWarnings("unchecked")
			ListTag<CompoundTag> chestitems = (ListTag<CompoundTag>)allchestitems.getList("Center" + i);
			generator.CenterTier[i] = new ItemListGenerator(chestitems);
		}
		for (int i = 0; i < 6; i++) {
			@SuppressWarnings("unchecked")
			ListTag<CompoundTag> chestitems = (ListTag<CompoundTag>)allchestitems.getList("Tier" + i);
			generator.ChestTier[i] = new ItemListGenerator(chestitems);
		}
	}

	private static void useDefaults(WorldGenerator generator) {
		// Preload kits
		ItemList bowkit = new ItemList();
		bowkit.addItem(261, 1);
		bowkit.addGaussianItem(262, 6, 4);
		
		ItemList superbowkit = new ItemList();
		int[] enchantments1 = {Constants.power};
		int[] levels1 = {5};
		superbowkit.addEnchantedItem(261, enchantments1, levels1);
		superbowkit.addGaussianItem(262, 20, 20);
		
		ItemList supermeleekit = new ItemList();
		int[] enchantments2 = {Constants.sharpness, Constants.fire_aspect};
		int[] levels2 = {5, 2};
		supermeleekit.addEnchantedItem(276, enchantments2, levels2);
		
		ItemList superdefensekit = new ItemList();
		int[] enchantments31 = {Constants.respiration};
		int[] levels31 = {1};
		int[] enchantments32 = {Constants.protection};
		int[] levels32 = {2};
		int[] enchantments33 = {Constants.projectile_protection};
		int[] levels33 = {2};
		int[] enchantments34 = {Constants.feather_falling};
		int[] levels34 = {3};
		superdefensekit.addEnchantedItem(310, enchantments31, levels31);
		superdefensekit.addEnchantedItem(311, enchantments32, levels32);
		superdefensekit.addEnchantedItem(312, enchantments33, levels33);
		superdefensekit.addEnchantedItem(313, enchantments34, levels34);
		
		ItemList positivepotionkit = new ItemList();
		positivepotionkit.addItem(373, 1, 0x2001);
		positivepotionkit.addItem(373, 1, 0x2002);
		positivepotionkit.addItem(373, 1, 0x2003);
		positivepotionkit.addItem(373, 1, 0x2005);
		positivepotionkit.addItem(373, 1, 0x2009);
		
		ItemList negativepotionkit = new ItemList();
		negativepotionkit.addItem(373, 1, 0x4004);
		negativepotionkit.addItem(373, 1, 0x4008);
		negativepotionkit.addItem(373, 1, 0x400a);
		negativepotionkit.addItem(373, 1, 0x400c);
		
		ItemList fullleather = new ItemList();
		fullleather.addItem(301, 1);
		fullleather.addItem(300, 1);
		fullleather.addItem(299, 1);
		fullleather.addItem(298, 1);
		
		ItemList fullchain = new ItemList();
		fullchain.addItem(305, 1);
		fullchain.addItem(304, 1);
		fullchain.addItem(303, 1);
		fullchain.addItem(302, 1);
		
		ItemList fulliron = new ItemList();
		fulliron.addItem(309, 1);
		fulliron.addItem(308, 1);
		fulliron.addItem(307, 1);
		fulliron.addItem(306, 1);
		
		ItemList fulldiamond = new ItemList();
		fulldiamond.addItem(313, 1);
		fulldiamond.addItem(312, 1);
		fulldiamond.addItem(311, 1);
		fulldiamond.addItem(310, 1);
		
		KitList items = new KitList();
		items.addItem(268, 1, 0.2f);
		items.addItem(272, 1, 0.1f);
		items.addItem(267, 1, 0.05f);
		items.addGaussianItem(280, 2, 1, 0.4f);
		items.addGaussianItem(287, 1, 1, 0.4f);
		items.addGaussianItem(357, 2, 1, 0.3f);
		items.addGaussianItem(281, 3, 2, 0.3f);
		items.addGaussianItem(349, 1, 1, 0.25f);
		generator.CenterTier[0] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(268, 1, 0.1f);
		items.addItem(272, 1, 0.2f);
		items.addItem(275, 1, 0.1f);
		items.addItem(346, 1, 0.2f);
		items.addItem(301, 1, 0.1f);
		items.addItem(298, 1, 0.08f);
		items.addItem(300, 1, 0.03f);
		items.addItem(299, 1, 0.01f);
		items.addItem(395, 1, 0.1f);
		items.addGaussianItem(363, 2, 1, 0.1f);
		items.addGaussianItem(319, 2, 1, 0.1f);
		items.addGaussianItem(260, 2, 1, 0.2f);
		items.addGaussianItem(360, 2, 1, 0.2f);
		items.addItems(bowkit.items, 0.1f);
		generator.CenterTier[1] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(268, 1, 0.05f);
		items.addItem(272, 1, 0.3f);
		items.addItem(275, 1, 0.2f);
		items.addItem(258, 1, 0.1f);
		items.addItem(301, 1, 0.2f);
		items.addItem(298, 1, 0.1f);
		items.addItem(300, 1, 0.05f);
		items.addItem(299, 1, 0.02f);
		items.addItem(305, 1, 0.1f);
		items.addItem(302, 1, 0.05f);
		items.addItem(304, 1, 0.02f);
		items.addItem(303, 1, 0.01f);
		items.addItem(345, 1, 0.1f);
		items.addItem(395, 1, 0.2f);
		items.addItem(77, 1, 0.05f);
		items.addGaussianItem(263, 2, 1, 0.25f);
		items.addGaussianItem(352, 4, 2, 0.1f);
		items.addGaussianItem(297, 2, 1, 0.2f);
		items.addGaussianItem(366, 2, 1, 0.2f);
		items.addItems(bowkit.items, 0.2f);
		generator.CenterTier[2] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(268, 1, 0.3f);
		items.addItem(346, 1, 0.1f);
		items.addGaussianItem(280, 2, 1, 0.3f);
		items.addGaussianItem(287, 1, 1, 0.3f);
		items.addGaussianItem(367, 2, 1, 0.3f);
		items.addGaussianItem(281, 3, 2, 0.3f);
		items.addGaussianItem(296, 3, 2, 0.3f);
		items.addGaussianItem(349, 1, 1, 0.25f);
		generator.ChestTier[0] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(272, 1, 0.3f);
		items.addItem(268, 1, 0.4f);
		items.addItem(305, 1, 0.1f);
		items.addItem(302, 1, 0.05f);
		items.addItem(304, 1, 0.02f);
		items.addItem(303, 1, 0.01f);
		items.addItem(345, 1, 0.1f);
		items.addItem(395, 1, 0.2f);
		items.addItem(354, 1, 0.3f);
		items.addGaussianItem(352, 4, 2, 0.1f);
		items.addGaussianItem(50, 8, 4, 0.2f);
		items.addGaussianItem(265, 3, 1, 0.2f);
		items.addGaussianItem(363, 2, 3, 0.2f);
		items.addGaussianItem(366, 1, 4, 0.2f);
		items.addGaussianItem(360, 1, 1, 0.3f);
		items.addItems(bowkit.items, 0.2f);
		items.addItems(fullleather.items, 0.03f);
		generator.ChestTier[1] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItem(267, 1, 0.3f);
		items.addItem(272, 1, 0.3f);
		items.addItem(309, 1, 0.1f);
		items.addItem(306, 1, 0.05f);
		items.addItem(308, 1, 0.02f);
		items.addItem(307, 1, 0.01f);
		items.addItem(395, 1, 0.3f);
		items.addItem(333, 1, 0.1f);
		items.addGaussianItem(50, 8, 4, 0.2f);
		items.addItem(77, 1, 0.1f);
		items.addGaussianItem(388, 1, 2, 0.1f);
		items.addGaussianItem(320, 2, 2, 0.1f);
		items.addGaussianItem(364, 1, 1, 0.1f);
		items.addGaussianItem(264, 3, 1, 0.2f);
		items.addGaussianItem(368, 2, 1, 0.15f);
		items.addItem(373, 1, 0.03f, 0x2002);
		items.addItem(373, 1, 0.02f, 0x2001);
		items.addItem(373, 1, 0.02f, 0x2009);
		items.addItem(373, 1, 0.01f, 0x2005);
		items.addItem(373, 1, 0.01f, 0x2029);
		items.addItem(373, 1, 0.01f, 0x2021);
		items.addItems(bowkit.items, 0.25f);
		items.addItems(fullchain.items, 0.02f);
		generator.ChestTier[2] = new ItemListGenerator(items.kits);
		
		items = new KitList();
		items.addItem(267, 1, 0.4f);
		items.addItem(272, 1, 0.2f);
		items.addItem(313, 1, 0.1f);
		items.addItem(310, 1, 0.05f);
		items.addItem(312, 1, 0.02f);
		items.addItem(311, 1, 0.01f);
		items.addItem(333, 1, 0.2f);
		items.addItem(395, 1, 0.4f);
		items.addItem(77, 1, 0.2f);
		items.addGaussianItem(388, 3, 2, 0.15f);
		items.addGaussianItem(320, 2, 2, 0.2f);
		items.addGaussianItem(364, 1, 1, 0.2f);
		items.addGaussianItem(368, 2, 1, 0.3f);
		items.addGaussianItem(30, 4, 3, 0.3f);
		items.addItem(373, 1, 0.02f, 0x4004);
		items.addItem(373, 1, 0.02f, 0x4008);
		items.addItem(373, 1, 0.02f, 0x2029);
		items.addItem(373, 1, 0.01f, 0x400c);
		items.addItem(373, 1, 0.01f, 0x400a);
		items.addItem(373, 1, 0.01f, 0x4024);
		items.addItem(373, 1, 0.01f, 0x200e);
		items.addItems(bowkit.items, 0.3f);
		items.addItems(fulliron.items, 0.01f);
		generator.ChestTier[3] = new ItemListGenerator(items.kits);
		
		items = new KitList();
		items.addItem(276, 1, 0.3f);
		items.addItem(313, 1, 0.1f);
		items.addItem(310, 1, 0.05f);
		items.addItem(312, 1, 0.02f);
		items.addItem(311, 1, 0.01f);
		items.addItems(fulliron.items, 0.01f);
		items.addItem(261, 1, 0.4f);
		items.addGaussianItem(388, 3, 3, 0.2f);
		items.addGaussianItem(368, 3, 3, 0.1f);
		items.addGaussianItem(322, 1, 3, 0.01f);
		items.addItem(373, 1, 0.02f, 0x2025);
		items.addItem(373, 1, 0.02f, 0x400a);
		items.addItem(373, 1, 0.02f, 0x2021);
		items.addItem(373, 1, 0.01f, 0x4024);
		items.addItem(373, 1, 0.01f, 0x402c);
		items.addItem(373, 1, 0.01f, 0x400a);
		items.addItem(373, 1, 0.01f, 0x2022);
		items.addItem(373, 1, 0.05f, 0x4008);
		items.addItem(373, 1, 0.05f, 0x4024);
		items.addItem(373, 1, 0.05f, 0x400c);
		items.addItem(373, 1, 0.02f, 0x200e);
		generator.ChestTier[4] = new ItemListGenerator(items.kits);

		items = new KitList();
		items.addItems(superdefensekit.items, 0.2f);
		items.addItems(superbowkit.items, 0.1f);
		items.addItems(supermeleekit.items, 0.1f);
		items.addItems(positivepotionkit.items, 0.05f);
		items.addItems(negativepotionkit.items, 0.03f);
		generator.ChestTier[5] = new ItemListGenerator(items.kits);
	}
}
