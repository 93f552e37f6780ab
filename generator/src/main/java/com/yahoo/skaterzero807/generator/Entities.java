/*
 * Builds NBT tags for mobs, XP orbs and tile entities such as signs, chests, dispensers and
 * spawners. Each tag is appended to the world's entities or tileentities list, and setEntity or
 * setTileEntity records a 1-based index for it at its block coordinates. The index is taken from
 * the list size before appending, so it stays in step with the list only while every addition goes
 * through these methods one at a time. placePiston writes only blocks and builds no tag.
 */
package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.DoubleTag;
import com.mojang.nbt.FloatTag;
import com.mojang.nbt.ListTag;

public class Entities {
	
	public static void placeWolf(World world, int x, int y, int z) {
		// The index is taken before the tag is appended, so it is the new tag's list position plus
		// one. With three entities already listed, the wolf gets index 4 and lands at position 3.
		int index = 1 + world.entities.size();
		world.setEntity(x, y, z, (short)index);
		
		CompoundTag wolfTags = new CompoundTag();
		
		// NamedTag for ID of Wolf
		wolfTags.putString("id","Wolf");
		
		// Position
		ListTag<DoubleTag> pos = new ListTag<>();
		// The wolf's position is the block coordinates as given, with no offset, unlike placeXP.
		pos.add(new DoubleTag("", x));
		pos.add(new DoubleTag("", y));
		pos.add(new DoubleTag("", z));
		wolfTags.put("Pos", pos);
		
		ListTag<DoubleTag> mot = new ListTag<>();
		mot.add(new DoubleTag("", 0.0));
		mot.add(new DoubleTag("", 0.0));
		mot.add(new DoubleTag("", 0.0));
		wolfTags.put("Motion", mot);
		
		ListTag<FloatTag> rot = new ListTag<>();
		rot.add(new FloatTag("", 0));
		rot.add(new FloatTag("", 0));
		wolfTags.put("Rotation", rot);
		
		wolfTags.putFloat("FallDistance", 0);
		
		wolfTags.putShort("Fire", (short) -20);
		wolfTags.putShort("Air", (short) 200);
		wolfTags.putByte("OnGround", (byte) 1);
		
		
		wolfTags.putShort("AttackTime", (short) 2);
		wolfTags.putShort("DeathTime", (short) 0);
		wolfTags.putShort("Health", (short) 20);
		wolfTags.putShort("HurtTime", (short) 2);
		
		wolfTags.putString("Owner","");
		wolfTags.putByte("Sitting", (byte) 0);
		wolfTags.putByte("Angry", (byte) 0);
		
		world.entities.add(wolfTags);
	}
	
	public static void placeXP(World world, int x, int y, int z, int amount) {
		int index = 1 + world.entities.size();
		world.setEntity(x, y, z, (short)index);
		
		CompoundTag xptags = new CompoundTag();
		
		// NamedTag for ID of XP Orb
		xptags.putString("id","XPOrb");
		
		ListTag<DoubleTag> pos = new ListTag<>();
		// The orb is shifted by -0.5 on x and z and by +0.1 on y, so block (10, 64, 3) gives
		// position (9.5, 64.1, 2.5).
		pos.add(new DoubleTag("", x-0.5));
		pos.add(new DoubleTag("", y + 0.1));
		pos.add(new DoubleTag("", z-0.5));
		xptags.put("Pos", pos);
		
		ListTag<DoubleTag> mot = new ListTag<>();
		mot.add(new DoubleTag("", 0.0));
		mot.add(new DoubleTag("", 0.0));
		mot.add(new DoubleTag("", 0.0));
		xptags.put("Motion", mot);
		
		ListTag<FloatTag> rot = new ListTag<>();
		rot.add(new FloatTag("", 0));
		rot.add(new FloatTag("", 0));
		xptags.put("Rotation", rot);
		
		xptags.putFloat("FallDistance", 0);
		
		xptags.putShort("Fire", (short) -1);
		xptags.putShort("Air", (short) 300);
		xptags.putByte("OnGround", (byte) 1);
		
		xptags.putShort("Health", (short) 5);
		xptags.putShort("Age", (short) -24000);
		// amount is cast to short, so it is stored unchanged only while it fits in a short.
		xptags.putShort("Value", (short) amount);
		
		world.entities.add(xptags);
	}
	
	public static void placeSign(World world, int x, int y, int z, String text, byte dir, boolean signpost) {
		// Tile entities are indexed against their own list, separate from the entity list used by
		// placeWolf and placeXP.
		int index = 1 + world.tileentities.size();
		world.setTileEntity(x, y, z, (short)index);
		if (signpost) {
			world.set(x, y, z, Constants.sign_post, dir);
		} else {
			world.set(x, y, z, Constants.wall_sign, dir);
		}
		
		// The text is split on newlines and fitted to exactly four lines: extra lines are dropped
		// and missing ones become empty strings, so "A\nB" yields {"A", "B", "", ""}.
		String[] lines = text.split("[\n]");
		String[] newarray = {"", "", "", ""};
		System.arraycopy(lines, 0, newarray, 0, Math.min(lines.length, 4));
		lines = newarray;
		
		CompoundTag signTag = new CompoundTag();
		
		// NamedTag for ID of Sign
		signTag.putString("id","Sign");
		
		// Block position
		signTag.putInt("x", x);
		signTag.putInt("y", y);
		signTag.putInt("z", z);
		
		signTag.putString("Text1", lines[0]);
		signTag.putString("Text2", lines[1]);
		signTag.putString("Text3", lines[2]);
		signTag.putString("Text4", lines[3]);
		
		world.tileentities.add(signTag);
	}
	
	public static void placeChest(World world, int x, int y, int z, byte dir, ListTag<CompoundTag> items) {
		int index = 1 + world.tileentities.size();
		world.setTileEntity(x, y, z, (short)index);
		
		CompoundTag chestTag = new CompoundTag();
		
		// NamedTag for ID of Chest
		chestTag.putString("id","Chest");
		
		// Block position
		chestTag.putInt("x", x);
		chestTag.putInt("y", y);
		chestTag.putInt("z", z);
		
		chestTag.put("Items", items);
		
		world.tileentities.add(chestTag);
		world.set(x, y, z, Constants.chest, dir);	
	}
	
	public static void placeDispenser(World world, int x, int y, int z, byte dir, ListTag<CompoundTag> items) {
		int index = 1 + world.tileentities.size();
		world.setTileEntity(x, y, z, (short)index);
		
		// The tag id is "Trap", while the block written at the end is Constants.dispenser.
		CompoundTag disTag = new CompoundTag();
		
		// NamedTag for ID of Dispenser
		disTag.putString("id","Trap");
		
		// Block position
		disTag.putInt("x", x);
		disTag.putInt("y", y);
		disTag.putInt("z", z);
		
		disTag.put("Items", items);
		
		world.tileentities.add(disTag);
		world.set(x, y, z, Constants.dispenser, dir);
	}
	
	public static void placePiston(World world, int x, int y, int z, byte dir, boolean sticky, boolean extended) {
		byte stickybyte = sticky ? (byte) 0x01 : (byte) 0x00;
		byte extbyte = extended ? (byte) 0x01 : (byte) 0x00;
		
		// Bit 3 of each data value holds a flag and the low bits hold dir. The base takes the
		// extended flag and the extension takes the sticky flag, so dir 2 with both flags set
		// gives 10 for each. dir must stay below 8 or it overlaps the flag.
		int basedata = (extbyte << 3) | dir;
		int extdata = (stickybyte << 3) | dir;
		
		byte basetype = sticky ? Constants.sticky_piston : Constants.piston;
		
		world.set(x, y, z, basetype, basedata);
		
		// The extension goes on the neighbouring block in the facing direction. A dir that matches
		// none of the six face constants places no extension.
		if (extended) {
			// place extension block
			switch(dir) {
			case(Constants.face_down):
				world.set(x, y-1, z, Constants.piston_extension, extdata);
				break;
			case(Constants.face_up):
				world.set(x, y+1, z, Constants.piston_extension, extdata);
				break;
			case(Constants.face_N):
				world.set(x, y, z-1, Constants.piston_extension, extdata);
				break;
			case(Constants.face_S):
				world.set(x, y, z+1, Constants.piston_extension, extdata);
				break;
			case(Constants.face_W):
				world.set(x-1, y, z, Constants.piston_extension, extdata);
				break;
			case(Constants.face_E):
				world.set(x+1, y, z, Constants.piston_extension, extdata);
				break;
			}
		}
	}
	
	public static void placeSpawner(World world, int x, int y, int z, String mobId) {
		int index = 1 + world.tileentities.size();
		world.setTileEntity(x, y, z, (short)index);
		
		CompoundTag spawnerTag = new CompoundTag();
		
		// NamedTag for ID of Mob Spawner
		spawnerTag.putString("id","MobSpawner");
		
		// Block position
		spawnerTag.putInt("x", x);
		spawnerTag.putInt("y", y);
		spawnerTag.putInt("z", z);
		
		spawnerTag.putString("EntityId", mobId);
		
		world.tileentities.add(spawnerTag);
		// The spawner block is written without a data value, after its tag has been appended.
		world.set(x, y, z, Constants.monster_spawner);	
	}
}
