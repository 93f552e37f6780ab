/*
 * Drives spectator mode and the arena signs through a StandIn server. Each test builds an arena
 * with StandIn.arena, issues console lines such as connect, as, give and who, advances ticks, and
 * checks the printed text with GameTest.has. StandIn puts tribute spawn i at 10·i, 64, 10.
 */
package com.yahoo.skaterzero807.server;

import static com.yahoo.skaterzero807.server.GameTest.has;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SpectatorTest {

	// watch start/stop, tp by number and name, hidden from non-ops, flying, what a spectator may not do; the compass.
	@Test
	public void watchTpAndCompass() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 2);
		s.set("config.yml", "compassdistance", 50);
		s.run("hg reload Default", "connect alice", "connect bob", "connect dave", "connect erin", "op erin", "give dave DIAMOND 2");
		// dave asks before anyone has joined, so no game is in progress; alice asks after joining,
		// so she is refused as a player already in a game.
		String out = s.run("as dave hg watch", "as alice hg join", "as bob hg join", "as alice hg watch");
		has(out, "[dave] No game is in progress in arena Default", "[alice] You are already in a game");
		s.tick(20);
		// A spectator lands one block short in z of a spawn: spawn 1 at 10 64 10 gives 10 64 9,
		// and tp 2 gives 20 64 9. With only two tributes, tp 5 finds nobody.
		out = s.run("as dave hg watch start", "who dave", "inv dave", "as dave hg tp 2", "who dave", "as dave hg tp alice", "who dave", "as dave hg tp 5");
		has(out, "[dave] You are now spectating", "dave: at world 10 64 9,", "flying true", "hidden from alice bob\n", "Inventory of dave: (empty)",
				"dave: at world 20 64 9,", "[dave] Player not found");
		// watch start and tp must each be recognised, not answered with the /hg usage text just
		// before the next who line.
		assertFalse(out, out.contains("[dave] /hg <subcommand>\ndave:"));
		// Every action by the spectator is cancelled, while a zombie may still target alice
		// because she is a tribute.
		out = s.run("pickup dave STONE", "give dave STONE", "drop dave 0", "attack dave alice", "attack alice dave", "shoot dave alice", "click dave 0 63 0", "target dave", "target alice");
		has(out, "The pickup was cancelled", "The drop was cancelled", "The damage to alice was cancelled", "The damage to dave was cancelled",
				"The shot was cancelled", "The click was cancelled", "The targeting of dave was cancelled", "A zombie targets alice");
		// With compassdistance 50, alice's compass first points at bob at 20 64 10. Once bob is at
		// 100 64 100, about 127 blocks away, it points at 0 64 0 after the next 20 ticks.
		out = s.run("who alice", "tp bob 100 64 100") + s.tick(20) + s.run("who alice");
		has(out, "alice: at world 10 64 10, health 20, op false, flying false, allow flight false, open inventory none, compass world 20 64 10",
				"compass world 0 64 0");
		// hg watch with no argument ends spectating. dave returns to 0 64 0, visible and not
		// flying, with his two diamonds back.
		out = s.run("as dave hg watch", "who dave", "inv dave");
		assertFalse(out, out.contains("[dave] /hg <subcommand>"));
		has(out, "[dave] You are no longer spectating", "dave: at world 0 64 0,", "flying false", "hidden from none", "DIAMOND x 2");
		s.stop();
	}

	// Join sign, info sign written by LobbyUpdater, the arena inventory, a skull click in an arena not named Default.
	@Test
	public void signsAndArenaInventory() throws Exception {
		StandIn s = new StandIn();
		s.arena("Two", 2);
		s.set("arenas.yml", "arenas.Two.joinsign", java.util.Map.of("x", 5, "y", 64, "z", 5, "world", "world"),
				"arenas.Two.infosign", java.util.Map.of("x", 6, "y", 64, "z", 5, "world", "world"));
		// The sign blocks exist before the reload reads their places. 100 ticks rewrite the info
		// sign to 1/2; after bob joins and 100 more ticks, it shows 2/2 and a deathmatch countdown
		// starting at 09:5.
		String out = s.run("setblock world 5 64 5 WALL_SIGN", "setblock world 6 64 5 SIGN_POST", "hg reload Two", "connect alice", "connect bob", "connect dave",
				"click alice 5 64 5") + s.tick(100) + s.run("block world 6 64 5", "click bob 5 64 5", "tick 100", "block world 6 64 5");
		has(out, "[alice] You joined arena Two", "sign lines: \"Two\" | \"1/2\" | \"\" | \"\"", "[bob] You joined arena Two", "\"Two\" | \"2/2\" | \"DM: 09:5");
		// Slot -999 is a click outside the inventory and must do nothing. Slot 1 holds bob's
		// skull, and clicking it makes dave spectate next to bob's spawn, at 20 64 9.
		out = s.run("click dave 6 64 5", "slot dave -999", "slot dave 1", "who dave");
		has(out, "opened inventory \"Arena: Two\" (9 slots)", "slot 1: SKULL_ITEM:3 x 1 (name \"bob\"", "[dave] You are now spectating", "dave: at world 20 64 9,");
		assertFalse(out, out.contains("Exception"));
		// With no arena named Default.
		out = s.run("as dave hg watch stop", "who dave");
		has(out, "[dave] You are no longer spectating", "flying false");
		s.stop();
	}
}
