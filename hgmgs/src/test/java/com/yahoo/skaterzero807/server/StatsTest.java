/*
 * Checks game statistics. playedGame plays arena Default to its end with bob killing alice. hg
 * rank and the info sign's inventory must then show the recorded wins, losses, games and kills,
 * and rank and games must answer without an exception when no stat logger loads.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatsTest {

	// Two tributes play a game; bob kills alice and wins.
	private StandIn playedGame() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 2);
		s.run("connect alice", "connect bob", "as alice hg join", "as bob hg join", "hg start");
		s.tick(300);
		s.run("die alice bob");
		s.tick(5);
		return s;
	}

	@Test
	public void gameIsRecordedAndRankShowsIt() throws Exception {
		StandIn s = playedGame();
		String out = s.run("hg rank bob");
		// The columns read wins, losses, games, kills, matching the info inventory: bob has 1 0 1
		// 1 and alice 0 1 1 0.
		assertTrue(out, out.contains("0. 1   0   1   1   bob"));
		out = s.run("as bob hg rank alice");
		assertTrue(out, out.contains("[bob] 0. 0   1   1   0   alice"));
	}

	@Test
	public void infoInventoryShowsEachTributesStats() throws Exception {
		StandIn s = playedGame();
		s.run("as bob hg join", "setblock world 5 64 5 WALL_SIGN");
		s.set("arenas.yml", "arenas.Default.infosign.x", 5, "arenas.Default.infosign.y", 64, "arenas.Default.infosign.z", 5, "arenas.Default.infosign.world", "world");
		String out = s.run("hg reload Default", "connect carol", "click carol 5 64 5");
		assertTrue(out, out.contains("Arena: Default") && out.contains("Wins: 1") && out.contains("Losses: 0")
				&& out.contains("Games: 1") && out.contains("Kills: 1"));
	}

	@Test
	public void rankAndGamesAnswerWithoutLoggerOrPlayer() throws Exception {
		StandIn s = new StandIn();
		String out = s.run("hg rank nobody");
		assertTrue(out, out.contains("Player not found"));
		// A JAR that is not there, and one without the StatLogger class.
		for (String jar : new String[] {"Missing", "generators/WorldGenerator"}) {
			// statloggerJAR is read at start, so each value needs a restart.
			s.set("config.yml", "statloggerJAR", jar);
			s.restart();
			for (String command : new String[] {"hg rank", "hg games"}) {
				out = s.run(command);
				assertTrue(out, out.contains("Statistics are not enabled"));
				assertFalse(out, out.contains("Exception"));
			}
		}
	}
}
