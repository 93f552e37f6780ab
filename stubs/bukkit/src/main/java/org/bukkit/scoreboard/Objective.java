// Stand-in for the Bukkit API's org.bukkit.scoreboard.Objective, written for HGMGS; not Bukkit's code.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

/** One objective of a scoreboard. */
public interface Objective {
    String getName();

    String getCriteria();

    String getDisplayName();

    void setDisplayName(String displayName);

    Scoreboard getScoreboard();

    /** The score of the player (by name); 0 until set. */
    Score getScore(OfflinePlayer player);

    /** Removes the objective from its scoreboard. */
    void unregister();
}
