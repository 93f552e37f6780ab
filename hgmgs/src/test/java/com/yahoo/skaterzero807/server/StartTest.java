/*
 * Starts the plugin and checks that it writes its four data files, answers hg, names Default when
 * joining before that arena exists, and prints disabling text on stop.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void enablesAndAnswersHg() throws Exception {
		StandIn s = new StandIn();
		for (String f : new String[] {"config.yml", "system.yml", "arenas.yml", "EN_US.yml"}) {
			assertTrue(f, s.data(f).isFile());
		}
		assertTrue(s.run("hg").contains("Hunger Games Map Generator Server"));
		String out = s.run("connect alice");
		assertTrue(out, out.contains("[alice]"));
		out = s.run("as alice hg join");
		assertTrue(out, out.contains("[alice]") && out.contains("Default"));
		s.arena("Default", 2);
		out = s.run("as alice hg join");
		// Once StandIn.arena has created Default, the join no longer says the arena does not
		// exist.
		assertTrue(out, out.contains("[alice]") && !out.contains("does not exist"));
		assertTrue(s.stop().toLowerCase().contains("disabl"));
	}
}
