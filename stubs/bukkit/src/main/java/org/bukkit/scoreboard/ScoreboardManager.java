// Stand-in for the Bukkit API's org.bukkit.scoreboard.ScoreboardManager, written for HGMGS; not Bukkit's code.
package org.bukkit.scoreboard;

/** Gives the server's main scoreboard and new ones. */
public interface ScoreboardManager {
    Scoreboard getMainScoreboard();

    Scoreboard getNewScoreboard();
}
