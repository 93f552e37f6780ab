// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler, written for HGMGS; not Bukkit's code.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks later. Sync tasks run on the server thread during ticks (a delay below 1 means the
 * next tick); async tasks run on their own thread after their delay (50 ms a tick).
 */
public interface BukkitScheduler {
    /** Returns the task id, or -1 when the plugin is not enabled. */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

    /** Runs after the delay, then every period ticks until cancelled. */
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);
}
