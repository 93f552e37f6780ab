package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TabCompleteTest {

	@Test
	public void completesCommandsArenasSponsorItemsAndPlayers() throws Exception {
		StandIn s = new StandIn();
		s.run("hg create Default world WorldGenerator default 100 100 2", "hg create Other world WorldGenerator default 100 100 2",
				"connect alice", "connect bob");
		String out = s.run("tab alice hg j", "tab alice hg join ", "tab alice hg join o", "tab alice hg sponsor bob ", "tab console hg tp ");
		assertTrue(out, out.contains("\"hg j\": join\n"));
		assertTrue(out, out.contains("\"hg join \": DEFAULT, OTHER\n"));
		assertTrue(out, out.contains("\"hg join o\": OTHER\n"));
		assertTrue(out, out.contains("\"hg sponsor bob \": APPLE, ARROW, BREAD, IRON_SWORD\n"));
		assertTrue(out, out.contains("\"hg tp \": alice, bob\n"));
		s.stop();
	}
}
