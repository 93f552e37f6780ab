// Stand-in for the Bukkit API's org.bukkit.scoreboard.Scoreboard, written for HGMGS; not Bukkit's code.
package org.bukkit.scoreboard;

import java.util.Set;

/** Named objectives, each holding a score per player name. */
public interface Scoreboard {
    /** Throws IllegalArgumentException when the name is taken. */
    Objective registerNewObjective(String name, String criteria);

    /** The objective with this name, or null. */
    Objective getObjective(String name);

    Set<Objective> getObjectives();
}
