// Stand-in for CraftBukkit's scoreboards (the server side of org.bukkit.scoreboard), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/** A scoreboard: objectives by name, each with scores by player name. */
public class StandInScoreboard implements Scoreboard {
    private final Map<String, StandInObjective> objectives = new LinkedHashMap<>();

    /** The server's scoreboards: one main scoreboard, and new ones on request. */
    public static class Manager implements ScoreboardManager {
        private final StandInScoreboard main = new StandInScoreboard();

        @Override
        public Scoreboard getMainScoreboard() { return main; }

        @Override
        public Scoreboard getNewScoreboard() { return new StandInScoreboard(); }
    }

    @Override
    public synchronized Objective registerNewObjective(String name, String criteria) {
        if (name == null || criteria == null) throw new IllegalArgumentException("Name and criteria cannot be null");
        if (name.length() > 16) throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        StandInObjective o = new StandInObjective(name, criteria);
        objectives.put(name, o);
        return o;
    }

    @Override
    public synchronized Objective getObjective(String name) { return objectives.get(name); }

    @Override
    public synchronized Set<Objective> getObjectives() { return new LinkedHashSet<>(objectives.values()); }

    private class StandInObjective implements Objective {
        private final String name;
        private final String criteria;
        private String displayName;
        private final Map<String, Integer> scores = new LinkedHashMap<>();

        StandInObjective(String name, String criteria) {
            this.name = name;
            this.criteria = criteria;
            this.displayName = name;
        }

        @Override
        public String getName() { return name; }

        @Override
        public String getCriteria() { return criteria; }

        @Override
        public String getDisplayName() { return displayName; }

        @Override
        public void setDisplayName(String displayName) {
            if (displayName == null) throw new IllegalArgumentException("Display name cannot be null");
            if (displayName.length() > 32) throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
            this.displayName = displayName;
        }

        @Override
        public Scoreboard getScoreboard() { return StandInScoreboard.this; }

        @Override
        public Score getScore(OfflinePlayer player) {
            if (player == null) throw new IllegalArgumentException("Player cannot be null");
            return new StandInScore(this, player);
        }

        @Override
        public void unregister() {
            synchronized (StandInScoreboard.this) {
                objectives.remove(name);
            }
        }
    }

    private class StandInScore implements Score {
        private final StandInObjective objective;
        private final OfflinePlayer player;

        StandInScore(StandInObjective objective, OfflinePlayer player) {
            this.objective = objective;
            this.player = player;
        }

        @Override
        public OfflinePlayer getPlayer() { return player; }

        @Override
        public Objective getObjective() { return objective; }

        /**
         * A score here can still be read and set after its objective has been unregistered, while
         * CraftBukkit's scores throw IllegalStateException once their objective is unregistered.
         */
        @Override
        public int getScore() {
            synchronized (StandInScoreboard.this) {
                Integer s = objective.scores.get(player.getName());
                return s == null ? 0 : s;
            }
        }

        @Override
        public void setScore(int score) {
            synchronized (StandInScoreboard.this) {
                objective.scores.put(player.getName(), score);
            }
        }
    }
}
