/*
 * Checks sponsoring: listing the shipped and configured sponsor items, taking the cost item from
 * the sponsor's inventory, the cooldown per sponsor with its shorter hg.vip form, sponsoring from
 * the Sponsoring inventory, and each refusal. Tests that need a running game use game(), which
 * starts arena Default with alice and bob as tributes and waits 300 ticks for the start message.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SponsorTest {

	// alice and bob are tributes in a running game in arena Default; carol and dave are online, outside it.
	private StandIn game() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 2);
		s.run("connect alice", "connect bob", "connect carol", "connect dave", "as alice hg join", "as bob hg join", "hg start Default");
		String out = s.tick(300);
		assertTrue(out, out.contains("[bob] Let the games begin!"));
		return s;
	}

	@Test
	public void listsTheShippedItems() throws Exception {
		StandIn s = new StandIn();
		String out = s.run("connect carol", "as carol hg sponsor");
		for (String line : new String[] {"APPLE (2)   ", "IRON_INGOT (1)", "BREAD (2)", "ARROW (8)   ", "GOLD_INGOT (1)", "IRON_SWORD (1)   ", "DIAMOND (1)"}) {
			assertTrue(out, out.contains(line));
		}
		s.stop();
	}

	@Test
	public void loadsItemsByIdAndWarnsOfLinesItCannotRead() throws Exception {
		StandIn s = new StandIn();
		// Lines read item, amount, cost item, cost amount. Only the first line, given by numeric
		// IDs, is valid, so the list shows DIAMOND (1) and IRON_INGOT (2) and no APPLE at all.
		s.set("config.yml", "sponsoritems", Arrays.asList("264, 1, 265, 2", "APPLE, 2", "NOTHING, 1, DIAMOND, 1", "APPLE, 1, NOTHING, 1", "APPLE, x, DIAMOND, 1"));
		// The config is read at start, so the server restarts before the list is asked for. The
		// stop output is appended so that every warning printed up to shutdown is searched.
		String out = s.restart() + s.run("connect carol", "as carol hg sponsor") + s.stop();
		assertTrue(out, out.contains("DIAMOND (1)   ") && out.contains("IRON_INGOT (2)"));
		assertTrue(out, out.contains("[WARNING] [HGMGS] Error parsing line: APPLE, 2. Usage:"));
		assertTrue(out, out.contains("[WARNING] [HGMGS] Error parsing sponsor item: NOTHING"));
		assertTrue(out, out.contains("[WARNING] [HGMGS] Error parsing cost item: NOTHING"));
		assertTrue(out, out.contains("[WARNING] [HGMGS] Error parsing sponsor item amounts for line: APPLE, x, DIAMOND, 1"));
		assertFalse(out, out.contains("APPLE ("));
	}

	@Test
	public void sponsorsByCommandThenMakesTheSponsorWait() throws Exception {
		StandIn s = game();
		s.run("give carol IRON_INGOT 3");
		String out = s.run("as carol hg sponsor bob APPLE 2", "inv bob", "inv carol");
		assertTrue(out, out.contains("[bob] carol sponsored you!") && out.contains("[carol] You sponsored bob."));
		// The two apples cost one IRON_INGOT, which leaves carol 2 of her 3.
		assertTrue(out, out.contains("Inventory of bob:\n  slot 0: APPLE x 2") && out.contains("slot 0: IRON_INGOT x 2"));
		out = s.run("as carol hg sponsor bob BREAD 2");
		assertTrue(out, out.contains("[carol] You can sponsor again in 10:00."));
		// 40 ticks take the 10:00 cooldown down to 09:58, so 20 ticks count as one second. The
		// refused sponsorship gives bob no bread.
		s.tick(40);
		out = s.run("as carol hg sponsor bob BREAD 2", "inv bob");
		assertTrue(out, out.contains("[carol] You can sponsor again in 09:58.") && !out.contains("BREAD x"));
		// What does not fit into a full inventory drops at the tribute's feet.
		out = s.run("give bob STONE 2240", "give dave DIAMOND 1", "as dave hg sponsor bob IRON_SWORD");
		assertTrue(out, out.contains("[bob] dave sponsored you!") && out.contains("IRON_SWORD x 1 dropped in world at 20 64 10"));
		s.stop();
	}

	@Test
	public void sponsorsByInventoryClick() throws Exception {
		StandIn s = game();
		s.run("give dave DIAMOND 1");
		String out = s.run("as dave hg sponsor bob");
		assertTrue(out, out.contains("[dave] opened inventory \"Sponsoring bob\"") && out.contains("IRON_SWORD x 1 (lore Cost: DIAMOND (1))"));
		int at = out.indexOf("IRON_SWORD x 1");
		// Reads the slot number printed just before the IRON_SWORD line, between the word slot and
		// the colon.
		String slot = out.substring(out.lastIndexOf("slot ", at) + 5, out.lastIndexOf(":", at));
		// Neither the slot after the sword nor a click outside (-999) may sponsor anything or
		// throw.
		out = s.run("slot dave " + (Integer.parseInt(slot) + 1), "slot dave -999");
		assertFalse(out, out.contains("sponsored") || out.contains("Exception"));
		out = s.run("slot dave " + slot, "inv bob", "inv dave");
		assertTrue(out, out.contains("[bob] dave sponsored you!") && out.contains("[dave] You sponsored bob."));
		assertTrue(out, out.contains("slot 0: IRON_SWORD x 1") && out.contains("Inventory of dave: (empty)"));
		s.stop();
	}

	@Test
	public void vipCooldownRunsOutWhileAnotherTimerRuns() throws Exception {
		StandIn s = game();
		s.run("perm carol hg.vip", "give carol DIAMOND 2", "give dave DIAMOND 2", "as carol hg sponsor bob IRON_SWORD", "as dave hg sponsor bob IRON_SWORD");
		String out = s.run("as carol hg sponsor bob IRON_SWORD");
		// carol, who has hg.vip, waits 05:00 instead of 10:00.
		assertTrue(out, out.contains("[carol] You can sponsor again in 05:00."));
		// 6020 ticks are 301 seconds. carol's five minutes are over, and dave has 600 − 301 = 299
		// seconds, shown as 04:59, still to wait.
		out = s.tick(6020);
		assertFalse(out, out.contains("Exception"));
		out = s.run("as carol hg sponsor bob IRON_SWORD", "as dave hg sponsor bob IRON_SWORD");
		assertTrue(out, out.contains("[carol] You sponsored bob.") && out.contains("[dave] You can sponsor again in 04:59."));
		s.stop();
	}

	@Test
	public void refusesWhatCannotBeSponsored() throws Exception {
		StandIn s = new StandIn();
		s.arena("Default", 2);
		// alice has joined, but no game is running, so she cannot be sponsored yet.
		String out = s.run("connect alice", "connect bob", "connect carol", "connect dave", "as alice hg join", "as carol hg sponsor alice APPLE 2");
		assertTrue(out, out.contains("[carol] alice is not a tribute in a running game."));
		s.run("as bob hg join");
		s.tick(300);
		s.run("give carol IRON_INGOT 1");
		out = s.run("hg sponsor");
		assertTrue(out, out.contains("Only players can use this command."));
		// Each command must print its refusal and give no sponsorship. APPLE with no amount does
		// not match the APPLE (2) entry, and carol holds iron, not the diamond the sword costs.
		String[][] cases = {
			{"as alice hg sponsor bob APPLE 2", "[alice] You are already in a game."},
			{"as carol hg sponsor nobody APPLE 2", "[carol] Player not found."},
			{"as carol hg sponsor dave APPLE 2", "[carol] dave is not a tribute in a running game."},
			{"as carol hg sponsor bob APPLE 2 3", "[carol] Wrong number of arguments."},
			{"as carol hg sponsor bob NOTHING", "[carol] No such item."},
			{"as carol hg sponsor bob APPLE", "[carol] That item cannot be sponsored."},
			{"as carol hg sponsor bob IRON_SWORD", "[carol] You need 1 DIAMOND to sponsor that."},
		};
		for (String[] c : cases) {
			out = s.run(c[0]);
			assertTrue(out, out.contains(c[1]) && !out.contains("sponsored you"));
		}
		// Once hg.sponsor is denied she is refused, and her IRON_INGOT is not taken.
		out = s.run("perm carol -hg.sponsor", "as carol hg sponsor bob APPLE 2", "inv carol");
		assertTrue(out, out.contains("[carol] You may not sponsor tributes.") && out.contains("IRON_INGOT x 1"));
		s.stop();
	}
}
