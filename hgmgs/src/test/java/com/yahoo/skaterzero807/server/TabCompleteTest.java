/*
 * Checks tab completion of hg: subcommands, arena names offered in upper case, sponsor items in
 * name order, online players for the console, and no suggestions once the words go deeper than the
 * command tree.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TabCompleteTest {

	@Test
	public void completesCommandsArenasSponsorItemsAndPlayers() throws Exception {
		StandIn s = new StandIn();
		s.run("hg create Default world WorldGenerator default 100 100 2", "hg create Other world WorldGenerator default 100 100 2",
				"connect alice", "connect bob");
		String out = s.run("tab alice hg j", "tab alice hg join ", "tab alice hg join o", "tab alice hg sponsor bob ", "tab console hg tp ",
				"tab alice hg rules x ", "tab alice hg join Default x ");
		assertTrue(out, out.contains("\"hg j\": join\n"));
		assertTrue(out, out.contains("\"hg join \": DEFAULT, OTHER\n"));
		assertTrue(out, out.contains("\"hg join o\": OTHER\n"));
		// Only the four sponsored items are offered, not the IRON_INGOT, GOLD_INGOT or DIAMOND
		// that the shipped list also shows.
		assertTrue(out, out.contains("\"hg sponsor bob \": APPLE, ARROW, BREAD, IRON_SWORD\n"));
		assertTrue(out, out.contains("\"hg tp \": alice, bob\n"));
		// More words than the command tree is deep.
		assertTrue(out, out.contains("\"hg join Default x \": (none)\n") && !out.contains("Exception"));
		s.stop();
	}
}
