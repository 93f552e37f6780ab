package com.yahoo.skaterzero807.server;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public class LobbyUpdater implements Runnable {
	private HGMGS plugin;

	LobbyUpdater(HGMGS plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		for (Arena arena : this.plugin.arenas.values()) {

			// Check the arena for a sign. If there is one, update it.
			if (arena.config.infosign!=null) {
				Block b = arena.config.infosign.getWorld().getBlockAt(arena.config.infosign);

				// The block may no longer be a sign, and the cast below needs one.
				if (b.getType()==Material.WALL_SIGN || b.getType()==Material.SIGN_POST) {
					Sign sign = (Sign) b.getState();
					ChatColor c = ChatColor.RESET;

					// Green only while the arena is open and no game is running.
					if (!arena.gameinprogress && arena.open) c=ChatColor.GREEN; else c=ChatColor.RED;

					// Line 0 - game name
					sign.setLine(0, c+arena.config.name);
					// Line 1 - player count: "5/24"
					sign.setLine(1, arena.tributes.size()+"/"+arena.config.numplayers);
					if(arena.gameinprogress) {
						// Line 2 - time until deathmatch
						if(arena.config.usedeathmatch) {
							int totalsecs = (int) (arena.config.deathmatchtime - arena.secsincestart);
							int mins = totalsecs/60;
							// For example, 125 seconds left gives 2 and 5, shown as "02:05".
							int secs = totalsecs-(60*mins);
							sign.setLine(2, ChatColor.YELLOW+"DM: "+String.format("%02d:%02d", mins, secs));
						}

						// Line 3 - time until end
						if(arena.config.useendgame) {
							int totalsecs = (int) (arena.config.endgametime - arena.secsincestart);
							int mins = totalsecs/60;
							int secs = totalsecs-(60*mins);
							sign.setLine(3, ChatColor.RED+"End: "+String.format("%02d:%02d", mins, secs));
						}
					} else {
						// game is not in progress:  blank lines 2 and 3.
						sign.setLine(2,"");
						// Cleared first so in-game text does not stay when voting or the idle
						// timer is off.
						sign.setLine(3,"");

						// if voting is enabled, make line 2 show the votes cast and the votes needed.
						if (arena.config.votetostart) {
							if (arena.tributes.size() >= arena.config.minplayers) {
								// Needed votes round up: 0.5 of 5 tributes is 2.5, shown as 3.
								sign.setLine(2, ChatColor.AQUA+"Votes: "+arena.voted.size()+" / "+(int)Math.ceil(arena.config.minvotepercent*arena.tributes.size()));
							} else {
								sign.setLine(2, ChatColor.AQUA+"Votes: "+arena.voted.size()+" / "+arena.config.minplayers);
							}
						}

						// if the lobby timer is in place, make line 3 show the countdown.
						if (arena.config.autostartidle && arena.tributes.size() > 1) {
							int totalsecs = arena.config.idlestarttime - arena.idletime;
							int mins = totalsecs/60;
							int secs = totalsecs-(60*mins);
							sign.setLine(3, ChatColor.AQUA+"Start: "+String.format("%02d:%02d.", mins, secs));
						}
					}

					// setLine changes do not show on the block until update() is called.
					sign.update();
				}
			}
		}
	}
}
