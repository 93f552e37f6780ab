// Stand-in for the Bukkit API's org.bukkit.scoreboard.Score, written for HGMGS; not Bukkit's code.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

/** A player's score for one objective. */
public interface Score {
    OfflinePlayer getPlayer();

    Objective getObjective();

    int getScore();

    void setScore(int score);
}
