/*
 * Checks the chat-driven wizards for create, setsign, setup, setrank and sponsor add/remove. An
 * operator starts one with a command and answers each prompt with a chat line, and the test then
 * reads arenas.yml, system.yml or config.yml to see what was saved. server() gives an arena
 * Default for two players and alice as an operator.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class WizardTest {

	// The stand-in with arena Default for two, and alice online as an operator.
	private StandIn server() throws Exception {
		StandIn s = new StandIn();
		s.run("hg create Default world WorldGenerator default 100 100 2", "connect alice", "op alice");
		return s;
	}

	private YamlConfiguration yml(StandIn s, String name) {
		return YamlConfiguration.loadConfiguration(s.data(name));
	}

	@Test
	public void createWizardMakesArenaRegeneratedOnlyWhenAsked() throws Exception {
		StandIn s = server();
		// The name default clashes with the existing Default, so arena names are compared ignoring
		// case.
		String out = s.run("as alice hg create", "chat alice default");
		assertTrue(out, out.contains("Arena default already exists"));
		// Arena2 answers no at both yes/no prompts and gives 3 players. It is not regenerated, so
		// no world is unloaded within 25 ticks.
		s.run("chat alice Arena2", "chat alice skip", "chat alice n", "chat alice 3", "chat alice n");
		assertFalse(s.tick(25).contains("Unloaded world"));
		// Arena3 answers yes to regeneration and names generator WorldGenerator with settings
		// default. The answer 100, 120 gives width 120, and the final y is stored as vip.
		s.run("as alice hg create", "chat alice Arena3", "chat alice skip", "chat alice y", "chat alice WorldGenerator",
				"chat alice default", "chat alice 100", "chat alice 100, 120", "chat alice 4");
		out = s.run("chat alice y");
		assertTrue(out, out.contains("Arena created."));
		YamlConfiguration a = yml(s, "arenas.yml");
		// Arena2 was given no length, so it gets 300.
		assertEquals(3, a.getInt("arenas.Arena2.players"));
		assertEquals(300, a.getInt("arenas.Arena2.length"));
		// The regenerated arena gets its own world, world_ plus the arena name. It is listed in
		// system.yml and unloaded within 25 ticks.
		assertEquals("world_Arena3", a.getString("arenas.Arena3.worldPath"));
		assertEquals(120, a.getInt("arenas.Arena3.width"));
		assertTrue(a.getBoolean("arenas.Arena3.vip"));
		assertTrue(yml(s, "system.yml").getStringList("arenas").contains("Arena3"));
		out = s.tick(25);
		assertTrue(out, out.contains("Unloaded world \"world_Arena3\""));
		s.stop();
	}

	@Test
	public void signWizardSavesJoinAndInfoSign() throws Exception {
		StandIn s = server();
		String out = s.run("setblock world 5 64 5 WALL_SIGN", "setblock world 6 64 5 SIGN_POST", "as alice hg setsign",
				"look alice 7 64 5", "chat alice x");
		// There is no sign at 7 64 5, so the wizard refuses it. With no type argument it then
		// saves 5 64 5 as the join sign, and setsign Default info saves 6 64 5 as the info sign.
		assertTrue(out, out.contains("That is not a sign."));
		s.run("look alice 5 64 5", "chat alice x", "as alice hg setsign Default info", "look alice 6 64 5", "chat alice x");
		YamlConfiguration a = yml(s, "arenas.yml");
		assertEquals(5, a.getInt("arenas.Default.joinsign.x"));
		assertEquals(6, a.getInt("arenas.Default.infosign.x"));
		assertEquals("world", a.getString("arenas.Default.infosign.world"));
		s.stop();
	}

	@Test
	public void setupWizardSavesSpawnsDeathmatchSpawnsAndLever() throws Exception {
		StandIn s = server();
		// Four positions answer the setup: the first two become spawns and the last two deathmatch
		// spawns. So spawn 2 has x 2.0 and deathmatch spawn 2 has z 4.0, with two slots.
		s.run("as alice hg setup", "tp alice 1 64 1", "chat alice x", "tp alice 2 64 2", "chat alice x",
				"tp alice 3 64 3", "chat alice x", "tp alice 4 64 4", "chat alice done", "look alice 0 63 0");
		String out = s.run("chat alice x");
		// 0 63 0 holds no lever yet, so the wizard refuses until one is placed.
		assertTrue(out, out.contains("That is not a lever."));
		out = s.run("setblock world 0 63 0 LEVER", "chat alice x");
		assertTrue(out, out.contains("lever of arena Default saved"));
		YamlConfiguration a = yml(s, "arenas.yml");
		assertEquals(2.0, a.getDouble("arenas.Default.spawns.2.x"), 0);
		assertEquals(2, a.getInt("arenas.Default.deathmatch.slots"));
		assertEquals(4.0, a.getDouble("arenas.Default.deathmatch.spawns.2.z"), 0);
		assertEquals(63, a.getInt("arenas.Default.lever.y"));
		s.stop();
	}

	@Test
	public void rankWizardSavesRankAndPercentAsLoadConfigReadsThem() throws Exception {
		StandIn s = server();
		String out = s.run("as alice hg setrank", "chat alice abc");
		// abc is not a number, so the rank prompt is printed a second time.
		assertTrue(out, out.indexOf("Type the rank") != out.lastIndexOf("Type the rank"));
		s.run("chat alice 1", "chat alice 30");
		YamlConfiguration a = yml(s, "arenas.yml");
		assertEquals(1, a.getInt("arenas.Default.rank"));
		assertEquals(30, a.getInt("arenas.Default.arenafullpercent"));
		// Read back by a reload, then saved again by another wizard.
		s.run("hg reload Default", "as alice hg setsign", "setblock world 5 64 5 WALL_SIGN", "look alice 5 64 5", "chat alice x");
		a = yml(s, "arenas.yml");
		assertEquals(5, a.getInt("arenas.Default.joinsign.x"));
		assertEquals(30, a.getInt("arenas.Default.arenafullpercent"));
		assertEquals(1, a.getInt("arenas.Default.rank"));
		s.stop();
	}

	@Test
	public void sponsorWizardAddsAndRemovesItems() throws Exception {
		StandIn s = server();
		String out = s.run("as alice hg sponsor add", "chat alice notanitem");
		assertTrue(out, out.contains("notanitem is not an item"));
		// Item names match ignoring case, and amounts typed as 1.0 and 3.0 are saved as whole
		// numbers.
		s.run("chat alice diamond_sword", "chat alice 1.0", "chat alice EMERALD", "chat alice 3.0");
		assertTrue(yml(s, "config.yml").getStringList("sponsoritems").contains("DIAMOND_SWORD, 1, EMERALD, 3"));
		s.run("as alice hg sponsor remove", "chat alice apple");
		// Removing apple deletes the shipped APPLE, 2, IRON_INGOT, 1 line.
		assertFalse(yml(s, "config.yml").getStringList("sponsoritems").contains("APPLE, 2, IRON_INGOT, 1"));
		s.stop();
	}

	@Test
	public void wizardsNeedAPlayerWithPermissionAndEndOnExit() throws Exception {
		StandIn s = server();
		// The console may not start a wizard, and neither may bob, who is not an operator.
		String out = s.run("hg setup", "hg setrank", "hg create");
		assertFalse(out, out.contains("wizard"));
		assertTrue(out, out.contains("Only players can use this command."));
		s.run("connect bob");
		out = s.run("as bob hg setup", "as bob hg setrank", "as bob hg sponsor add", "as bob hg create");
		assertFalse(out, out.contains("wizard"));
		// exit ends the wizard, so the next line goes out as normal chat and the rank stays 0.
		out = s.run("as alice hg setrank", "chat alice exit", "chat alice hello");
		assertTrue(out, out.contains("<alice> hello"));
		assertEquals(0, yml(s, "arenas.yml").getInt("arenas.Default.rank"));
		s.stop();
	}
}
