// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitTask, written for HGMGS; not Bukkit's code.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled task. */
public interface BukkitTask {
    int getTaskId();

    Plugin getOwner();

    boolean isSync();

    void cancel();
}
