/*
 * Drives the arena commands through a StandIn, which takes scripted lines such as "connect", "as
 * <player> <command>", "perm" and "tick" and returns everything printed. Each test builds its own
 * StandIn, writes settings with set, applies them with "hg reload", runs steps and checks the text
 * with GameTest.has, then calls stop. The has checks only prove that a fragment appears somewhere,
 * so ordering and once-only claims need extra indexOf or contains asserts.
 */
package com.yahoo.skaterzero807.server;

import static com.yahoo.skaterzero807.server.GameTest.has;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArenaCommandTest {

	// join and its refusals, leave, list, arenas, vote.
	@Test
	public void joinLeaveListVote() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 3);
		s.run("hg createvip Vip world WorldGenerator default 100 100 2", "connect alice", "connect bob", "connect carol", "connect dave");
		// Alice votes before joining, joins three times (the third names the VIP-only arena Vip),
		// votes while voting is off and leaves twice; the expected lines cover the refusals in
		// that order.
		String out = s.run("as alice hg vote", "as alice hg join", "as alice hg join", "as alice hg join Vip", "as alice hg vote", "as alice hg leave", "as alice hg leave");
		has(out, "[alice] You are not in a game", "[alice] You joined arena Default", "[alice] You are already in a game", "[alice] That arena is for VIPs only",
				"[alice] Voting is not enabled in arena Default", "[alice] You left arena Default");
		// Voting is turned on but autostart is off, so only the votes can start the game.
		s.set("config.yml", "votetostart", true, "minplayers", 2, "autostart", false);
		out = s.run("hg reload Default", "as alice hg join", "as bob hg join", "as alice hg vote");
		has(out, "[alice] You voted to start", "[bob] alice voted to start the game");
		// Equal first and last index proves the confirmation was printed once, and no usage line
		// proves vote was taken as a subcommand.
		assertTrue(out, out.indexOf("You voted") == out.lastIndexOf("You voted") && !out.contains("[alice] /hg <subcommand>"));
		out = s.run("as alice hg vote", "as carol hg join", "as bob hg list", "hg arenas");
		// The needed count follows the arena's player count: 1 / 2 with two players, then 1 / 3
		// once carol makes the arena full.
		has(out, "[alice] You already voted", "[alice] Votes: 1 / 2", "[bob] Default: 3 / 3", "[bob] Votes: 1 / 3", "[bob]   3. carol", " - Vip (0/2) - VIP", " - Default (3/3)");
		// Dave is refused as full; bob's and carol's votes make 3 of 3, one tick starts the
		// countdown (alice sees 10), and dave's retry meets a running game.
		out = s.run("as dave hg join", "as bob hg vote", "as carol hg vote", "tick 1", "as dave hg join");
		has(out, "[dave] Arena Default is full", "[alice] 10", "[dave] A game is already in progress in arena Default");
		s.stop();
	}

	// forcejoin fills only the free slots; arenas open rank by rank as players come and go; autojoin at login.
	@Test
	public void forcejoinOpenArenasAutojoin() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 4);
		s.arena("Second", 2);
		// Second gets rank 1 and autojoin, so logins try to join it; the expected lines show alice
		// refused as closed and bob let in.
		s.set("arenas.yml", "arenas.Second.rank", 1, "arenas.Second.autojoin", true);
		String out = s.run("hg reload Second", "connect alice", "connect bob");
		has(out, "[alice] Arena Second is closed", "[bob] You joined arena Second");
		// After bob quits and a tick passes, alice still finds Second closed, yet bob's reconnect
		// joins it again.
		out = s.run("quit bob") + s.tick(1) + s.run("as alice hg join Second");
		has(out, "[alice] Arena Second is closed");
		has(s.run("connect bob"), "[bob] You joined arena Second");
		s.set("arenas.yml", "arenas.Second.autojoin", false, "arenas.Second.autostart", false);
		// Only players holding hg.forcejoined are moved; bob already holds one of Second's two
		// slots, so alice takes the last one and carol and dave are told it is full.
		out = s.run("hg reload Second", "connect carol", "connect dave", "perm alice hg.forcejoined", "perm carol hg.forcejoined", "perm dave hg.forcejoined", "hg forcejoin Second");
		has(out, "[alice] You were put into arena Second", "[carol] Arena Second is full", "[dave] Arena Second is full");
		assertFalse(out, out.contains("[carol] You were put") || out.contains("[dave] You were put"));
		// Naming a player moves only that player: dave is refused by the full Second and put into
		// Default.
		out = s.run("hg forcejoin dave Second", "hg forcejoin dave Default");
		has(out, "[dave] Arena Second is full", "[dave] You were put into arena Default");
		assertFalse(out, out.contains("into arena Second"));
		s.stop();
	}

	// setfirstlogin and the first login teleport; login commands, plain and by permission.
	@Test
	public void firstLoginAndCommands() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 2);
		// A line starting with a permission and a semicolon belongs to holders of that permission;
		// bob, who holds hg.vip, gets the vip line and, per the assertFalse below, not the plain
		// one.
		s.set("config.yml", "commands.onLogin", java.util.Arrays.asList("say hi <player> in <world>", "hg.vip; say vip <player>"));
		// Alice, as op, marks 33 70 -5 as the first-login spawn, so bob, connecting afterwards,
		// must appear there.
		String out = s.run("hg reload Default", "connect alice", "op alice", "tp alice 33 70 -5", "as alice hg setfirstlogin", "perm bob hg.vip", "connect bob", "who bob");
		has(out, "Server ran: say hi alice in world", "First login spawn set", "Server ran: say vip bob", "bob: at world 33 70 -5");
		assertFalse(out, out.contains("say hi bob"));
		s.stop();
	}
}
