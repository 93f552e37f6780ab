/*
 * Plays whole games through a StandIn, moving time on with tick(n) and checking what players are
 * told, where they stand, their inventories and the start lever's block data. The tests cover
 * timed phases, an arena built with the setup wizard, kill, leave and win commands with
 * spectators, and stopping and idle autostart. The static has helper is shared with
 * ArenaCommandTest.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GameTest {

	/**
	 * Each fragment is asserted on its own, so a failure names the missing fragment and prints the
	 * whole output.
	 */
	static void has(String out, String... parts) {
		for (String p : parts) {
			assertTrue(p + " in:\n" + out, out.contains(p));
		}
	}

	// Two tributes, countdown then lever, grace period, deathmatch warning and teleport, end game warning then stopped with no winner.
	@Test
	public void gameRunsOnItsTimers() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 2);
		// Short timers make every phase fit in a few dozen ticks; each tick count below is meant
		// to carry the game past the next phase.
		s.set("config.yml", "countdowntime", 1, "graceperiod", 1, "deathmatchwarn", 1, "deathmatchtime", 4, "endgamewarn", 1, "endgametime", 6);
		s.run("hg reload Default", "connect alice", "connect bob", "give alice DIAMOND 3", "tp bob 200 64 200");
		// Joining empties alice's inventory and moves bob from 200 64 200 to a spawn; an attack
		// before the lever is cancelled, and the lever shows data 0.
		String out = s.run("as alice hg join", "as bob hg join", "inv alice", "who bob", "attack alice bob", "block world 0 63 0");
		has(out, "Inventory of alice: (empty)", "bob: at world 20 64 10", "You cannot attack during the grace period", "The damage to bob was cancelled", "data 0");
		// After the countdown the lever shows data 8 (the powered bit), grace ends and damage goes
		// through; bob is sent far away so the deathmatch teleport can be seen.
		out = s.tick(44) + s.run("block world 0 63 0", "attack alice bob", "tp bob 200 64 200");
		has(out, "[alice] 1", "[bob] Let the games begin!", "LEVER at world 0 63 0, data 8", "[bob] The grace period is over!", "bob takes 4 damage");
		out = s.tick(40) + s.run("who bob", "who alice");
		has(out, "[alice] The deathmatch begins soon!", "[bob] The deathmatch has begun!", "alice: at world 10 64 10");
		// Bob's deathmatch x may be 2 or 4; (?s) lets .* cross line breaks.
		assertTrue(out, out.matches("(?s).*bob: at world [24] 64 2,.*"));
		out = s.tick(40) + s.run("who alice", "inv alice");
		// With no winner the game still ends, and alice is back at 0 64 0 with her three diamonds.
		has(out, "[bob] The game ends soon!", "The game in arena Default has ended with no winner", "alice: at world 0 64 0", "DIAMOND x 3");
		assertFalse(out, out.contains("has won"));
		s.stop();
	}

	// The README's first example: a new arena, its spawns, deathmatch spawns and lever set with the setup wizard, played to its deathmatch with no reload.
	@Test
	public void newArenaSetUpByTheWizardPlaysToItsDeathmatch() throws Exception {
		StandIn s = new StandIn();
		// Each "chat alice x" records the spot alice stands on, "done" closes that stage, and the
		// last chat while looking at the lever sets it; the game then runs 300 ticks past its
		// countdown.
		String out = s.run("hg create Default world WorldGenerator default 100 100 2", "connect alice", "connect bob", "op alice",
				"setblock world 0 64 0 LEVER", "as alice hg setup", "tp alice 5 64 0", "chat alice x", "tp alice -5 64 0", "chat alice x",
				"tp alice 2 64 2", "chat alice x", "tp alice -2 64 -2", "chat alice done", "look alice 0 64 0", "chat alice x",
				"as alice hg join", "as bob hg join", "as bob hg timeleft") + s.tick(300) + s.run("who bob", "tp bob 200 64 200");
		// The default timers show 10:00 to deathmatch and 13:00 to game over; bob starts on the
		// spawn at -5 64 0.
		has(out, "Deathmatch: 10:00", "Gameover: 13:00", "[bob] Let the games begin!", "bob: at world -5 64 0");
		// 12000 ticks at 20 per second are the 10 minutes to the deathmatch.
		out = s.tick(12000) + s.run("who bob");
		has(out, "[bob] The deathmatch has begun!");
		// Either sign is accepted on each axis for the deathmatch spawn.
		assertTrue(out, out.matches("(?s).*bob: at world -?2 64 -?2,.*"));
		s.stop();
	}

	// A death: kill commands, death message, lightning, state back a tick later, spectating two ticks later; a quit; the winner; spectators given back.
	@Test
	public void deathQuitAndWinner() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 3);
		// onLeaveGame is global; onKill and onWin are per arena, and onKill has one line for
		// hg.vip holders.
		s.set("config.yml", "countdowntime", 1, "commands.onLeaveGame", Arrays.asList("say left <player>"));
		s.set("arenas.yml", "arenas.Default.commands.onKill", Arrays.asList("hg.vip; say vip kill <player>", "say kill <player> <world>"),
				"arenas.Default.commands.onWin", Arrays.asList("say win <player>"));
		s.run("hg reload Default", "connect alice", "connect bob", "connect carol", "perm alice hg.vip", "give carol DIAMOND 2",
				"as alice hg join", "as bob hg join", "as carol hg join");
		s.tick(30);
		// Bob lacks hg.vip, so only the plain kill line runs; carol's inventory is empty at the
		// moment of death.
		String out = s.run("die carol bob", "inv carol");
		has(out, "Server ran: say kill bob world", "carol was killed by bob in arena Default", "Lightning strikes world at 30 -100 10", "Inventory of carol: (empty)");
		// One tick later carol has her diamonds back; one more and she is a flying spectator with
		// an empty inventory again.
		out = s.tick(1) + s.run("inv carol");
		has(out, "DIAMOND x 2");
		out = s.tick(1) + s.run("who carol", "inv carol");
		has(out, "You are now spectating", "flying true", "Inventory of carol: (empty)");
		// Bob quitting leaves alice alone, so she wins and carol stops spectating; the leave
		// command must run once only.
		out = s.run("quit bob");
		has(out, "Server ran: say left bob", "alice has won the Hunger Games in arena Default", "Server ran: say win alice", "[carol] You are no longer spectating");
		assertTrue(out, out.indexOf("say left bob") == out.lastIndexOf("say left bob"));
		// Two ticks later carol has her diamonds back and no longer flies.
		out = s.tick(2) + s.run("inv carol", "who carol");
		has(out, "DIAMOND x 2", "flying false");
		// Alice holds hg.vip, so killing carol runs the vip kill line and not the plain one.
		out = s.run("as alice hg join", "as carol hg join", "hg start", "tick 30", "die carol alice", "tick 2", "who carol");
		has(out, "Server ran: say vip kill alice", "alice has won", "flying false");
		assertFalse(out, out.contains("say kill alice"));
		s.stop();
	}

	// Stop during the countdown: the lever stays off; idle autostart; start needs two tributes; a world path with a folder.
	@Test
	public void stopIdleStartAndWorldPath() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 3);
		// With idle autostart after 2, a lone wait starts the countdown without any start command.
		s.set("config.yml", "countdowntime", 2, "autostartidle", true, "idlestarttime", 2);
		// The first start, with only alice in, must be refused; the second, after bob joins,
		// succeeds.
		String out = s.run("hg reload Default", "connect alice", "connect bob", "as alice hg join", "hg start", "as bob hg join", "as alice hg timeleft", "hg start");
		has(out, "needs at least two players", "Deathmatch: 10:00", "Gameover: 13:00", "Started the game in arena Default");
		assertFalse(out, out.contains("[alice] /hg <subcommand>"));
		// Stopping mid-countdown sends players out; 60 ticks later the lever is still off and no
		// game began.
		out = s.run("hg stop") + s.tick(60) + s.run("block world 0 63 0");
		has(out, "Stopped game", "[alice] You left arena Default", "data 0");
		assertFalse(out, out.contains("Let the games begin"));
		// 20 ticks are not yet enough for the idle start, so no countdown number shows.
		out = s.run("as alice hg join", "as bob hg join") + s.tick(20);
		assertFalse(out, out.contains("[alice] 2"));
		out = s.tick(70);
		has(out, "[alice] 2", "[bob] Let the games begin!");
		// The countdown number 2 must appear once only.
		assertTrue(out, out.indexOf("[alice] 2") == out.lastIndexOf("[alice] 2"));
		// For a world path with folders, the level is named by its last part, far.
		has(s.run("hg create Far worlds/far WorldGenerator default 100 100 2"), "Preparing level \"far\"");
		s.stop();
	}
}
