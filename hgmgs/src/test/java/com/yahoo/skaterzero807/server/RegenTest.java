/*
 * Tests hg regen, which runs the generator jar on a thread of its own to write an arena world at
 * the given path and then reloads it. The first test reads the written region files with
 * RegionFile and NbtIo and plays a game on the new spawns and lever; the others check that joining
 * waits for the generation, that autoregen runs after a win, and that missing generator, settings
 * or schematics each give an error while the queue goes on. awaitRefresh ties the generator thread
 * to the tick loop by ticking until the world is prepared again.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.NbtIo;
import com.yahoo.skaterzero807.writer.RegionFile;

public class RegenTest {

	@Test
	public void regenWritesAMapWhoseSpawnsAndLeverTheNextGameUses() throws Exception {
		StandIn s = new StandIn();
		String world = create(s, 3);
		// The generator prints its stages to System.out.
		ByteArrayOutputStream generator = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The previous System.out is put back in finally, so a failing regen still leaves output
		// going to its usual place for later tests.
		System.setOut(new PrintStream(generator, true));
		try {
			s.run("hg regen A1");
			awaitRefresh(s);
		} finally {
			System.setOut(stdout);
		}
		String stages = generator.toString();
		for (String stage : new String[] { "Generating Arena", "Generating Super Chest", "Generating Chests", "Generating Structures", "DONE" }) {
			assertTrue(stages, stages.contains(stage));
		}
		assertFalse(stages, stages.contains("not found"));
		// center2 to center24 schematics must have been placed in the data folder.
		for (int n = 2; n <= 24; n++) {
			assertTrue("center" + n, s.data("generators/schematics/center" + n + ".schematic").isFile());
		}
		int filledSections = 0;
		for (File f : new File(world, "region").listFiles()) {
			RegionFile region = new RegionFile(f);
			for (int i = 0; i < 1024; i++) {
				// Entry i maps to x = i % 32 and z = i / 32, the same order RegionFile uses (x +
				// 32 * z); null means the chunk was never written.
				DataInputStream in = region.getChunkDataInputStream(i % 32, i / 32);
				if (in == null) {
					continue;
				}
				ListTag<?> sections = NbtIo.read(in).getCompound("Level").getList("Sections");
				for (int k = 0; k < sections.size(); k++) {
					// A section counts once when any block id is nonzero; the break stops at its
					// first such block.
					for (byte b : ((CompoundTag) sections.get(k)).getByteArray("Blocks")) {
						if (b != 0) {
							filledSections++;
							break;
						}
					}
				}
			}
		}
		assertTrue("sections with blocks: " + filledSections, filledSections > 0);
		YamlConfiguration arenas = YamlConfiguration.loadConfiguration(s.data("arenas.yml"));
		// The lever is looked up in world arena1, the level named by the arena folder.
		String lever = "arena1 " + arenas.getInt("arenas.A1.lever.x") + " " + arenas.getInt("arenas.A1.lever.y") + " " + arenas.getInt("arenas.A1.lever.z");
		String out = s.run("block " + lever);
		// Data 5 is the lever's placed state; after the game starts the test expects 13, that is 5
		// with the powered bit 8 added.
		assertTrue(out, out.contains("LEVER") && out.contains("data 5"));
		assertEquals(3, arenas.getConfigurationSection("arenas.A1.spawns").getKeys(false).size());
		out = s.run("connect alice", "connect bob", "connect carol", "as alice hg join A1", "as bob hg join A1", "as carol hg join A1", "who alice", "who carol");
		// Spawns are handed out in join order, so alice stands on spawn 1 and carol on spawn 3.
		assertTrue(out, out.contains("alice: at arena1 " + fmt(arenas, 1, "x") + " " + fmt(arenas, 1, "y") + " " + fmt(arenas, 1, "z") + ","));
		assertTrue(out, out.contains("carol: at arena1 " + fmt(arenas, 3, "x") + " " + fmt(arenas, 3, "y") + " " + fmt(arenas, 3, "z") + ","));
		out = s.tick(260) + s.run("block " + lever);
		assertTrue(out, out.contains("Let the games begin!") && out.contains("LEVER") && out.contains("data 13"));
		s.stop();
	}

	@Test
	public void startWaitsForTheRegeneration() throws Exception {
		StandIn s = new StandIn();
		create(s, 2);
		// Joining while the world is being generated is told so rather than starting a countdown.
		String out = s.run("connect alice", "connect bob", "hg regen A1", "as alice hg join A1", "as bob hg join A1") + s.tick(1);
		assertTrue(out, out.contains("[alice] Arena A1 is being generated"));
		out = awaitRefresh(s) + s.tick(40);
		int ready = out.indexOf("Preparing level \"arena1\"");
		// The countdown's first number must come after the reloaded world is prepared.
		assertTrue(out, ready >= 0 && out.indexOf("[alice] 10") > ready);
		s.stop();
	}

	@Test
	public void autoregenRegeneratesAfterTheGame() throws Exception {
		StandIn s = new StandIn();
		create(s, 2);
		s.set("arenas.yml", "arenas.A1.autoregen", true);
		s.run("hg reload A1", "hg regen A1");
		awaitRefresh(s);
		s.run("connect alice", "connect bob", "as alice hg join A1", "as bob hg join A1");
		// After alice wins, autoregen must unload arena1 later than the win message.
		String out = s.tick(30) + s.run("die bob alice") + awaitRefresh(s);
		assertTrue(out, out.contains("alice has won") && out.indexOf("Unloaded world \"arena1\"") > out.indexOf("alice has won"));
		s.stop();
	}

	@Test
	public void missingGeneratorSettingsOrSchematicsGiveAnErrorAndTheQueueGoesOn() throws Exception {
		StandIn s = new StandIn();
		// A1 names a missing generator jar, A2 a missing settings file and A3, after the reload, a
		// missing schematics folder.
		s.run("hg create A1 " + new File(s.dir, "arena1").getAbsolutePath() + " Nope default 64 64 2");
		s.run("hg create A2 " + new File(s.dir, "arena2").getAbsolutePath() + " WorldGenerator nope 64 64 2");
		s.run("hg create A3 " + new File(s.dir, "arena3").getAbsolutePath() + " WorldGenerator default 64 64 2");
		s.set("arenas.yml", "arenas.A3.schematicsfolder", "nope");
		s.run("hg reload A3");
		// All three are queued at once; the 70 ticks let each reach its error, and no world is
		// ever unloaded.
		String out = s.run("hg regen A1", "hg regen A2", "hg regen A3") + s.tick(70);
		assertTrue(out, out.contains("Could not find generator \"Nope.jar\" in data folder."));
		assertTrue(out, out.contains("Could not find settings file \"nope.yml\" in data folder."));
		assertTrue(out, out.contains("Could not find schematics folder \"nope\" in data folder."));
		assertTrue(out, !out.contains("Unloaded world"));
		s.stop();
	}

	// Arena A1 of that many players in a world of its own, under the server's folder (the generator writes to the path as given).
	private String create(StandIn s, int players) {
		// The path is made absolute because the generator writes to it as given.
		String world = new File(s.dir, "arena1").getAbsolutePath();
		s.run("hg create A1 " + world + " WorldGenerator default 64 64 " + players);
		return world;
	}

	// Ticks until the regenerated world is loaded again (Arena.refresh), generation running on its own thread meanwhile.
	private String awaitRefresh(StandIn s) throws InterruptedException {
		String out = "";
		// Allows up to 60 s of wall time, ticking once every 5 ms and keeping all output so a
		// failure can print it.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			out += s.tick(1);
			if (out.contains("Preparing level \"arena1\"")) {
				return out;
			}
		}
		fail("no refresh within 60 s: " + out);
		return out;
	}

	private String fmt(YamlConfiguration arenas, int spawn, String axis) {
		double d = arenas.getDouble("arenas.A1.spawns." + spawn + "." + axis);
		// Whole values are printed without a fraction to match the "who" output, for example 12.0
		// as "12", while 12.5 stays "12.5".
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
