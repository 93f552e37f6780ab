/*
 * Broadcasts each configured deathmatch warning line to every tribute and spectator of one arena,
 * turning &-prefixed color codes into section-sign codes; spectators also see the arena name
 * prefixed in aqua.
 */
package com.yahoo.skaterzero807.server;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ReaperWarning implements Runnable {
	private Arena arena;

	ReaperWarning(Arena arena) {
		this.arena = arena;
	}

	public void run() {
		for (String message : arena.config.getStringList("onDeathmatchWarningMessages")) {
			for (Player p : arena.tributes) {
				p.sendMessage(message.replaceAll(
						"(&([a-f0-9]))", "§$2"));
			}
			for (Player p : arena.spectators) {
				p.sendMessage(ChatColor.AQUA
						+ arena.config.name
						+ ": "
						+ message.replaceAll(
								"(&([a-f0-9]))", "§$2"));
			}
		}
	}
}
