// Stand-in for CraftBukkit's CraftScheduler (the server side of org.bukkit.scheduler.BukkitScheduler), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks wait for server ticks: a task scheduled at tick T with delay d runs in the first tick
 * numbered at least T+d (and after T); due tasks run in the order they were scheduled. Async tasks
 * get their own thread and run after delay x 50 ms. Safe to call from any thread.
 */
public class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> syncTasks = new ArrayList<>();
    private final List<Task> asyncTasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    StandInScheduler(StandInServer server) { this.server = server; }

    final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        final boolean sync;
        long nextRun;
        volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long nextRun, long period, boolean sync) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
            this.sync = sync;
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public Plugin getOwner() { return owner; }

        @Override
        public boolean isSync() { return sync; }

        @Override
        public void cancel() { cancelTask(id); }

        void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                server.log("WARNING", "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", t);
            }
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return scheduleSync(plugin, task, delay, -1);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) { return scheduleSyncDelayedTask(plugin, task, 0); }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 or below repeats every tick here. CraftBukkit turns 0 into 1 but makes a
        // negative period run the task once.
        return scheduleSync(plugin, task, delay, Math.max(1, period));
    }

    private synchronized int scheduleSync(Plugin plugin, Runnable task, long delay, long period) {
        if (plugin == null || task == null) throw new IllegalArgumentException("Plugin and task cannot be null");
        // A disabled plugin gets -1 here. CraftBukkit throws IllegalPluginAccessException for sync
        // and async tasks alike.
        if (!plugin.isEnabled()) return -1;
        Task t = new Task(nextId++, plugin, task, currentTick + Math.max(0, delay), period, true);
        syncTasks.add(t);
        return t.id;
    }

    @Override
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        if (plugin == null || task == null) throw new IllegalArgumentException("Plugin and task cannot be null");
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(nextId++, plugin, task, 0, -1, false);
        asyncTasks.add(t);
        Thread thread = new Thread(() -> {
            try {
                // The delay is wall-clock time, independent of tick(). In CraftBukkit an async
                // task waits for that many server ticks and then runs on a thread pool.
                Thread.sleep(Math.max(0, delay) * 50L);
            } catch (InterruptedException e) {
                t.cancelled = true;
            }
            synchronized (this) {
                asyncTasks.remove(t);
                if (t.cancelled) return;
            }
            t.run();
        }, plugin.getName() + " async task #" + t.id);
        thread.setDaemon(true);
        thread.start();
        return t;
    }

    /** Cancels the task if it has not started (a running repeating task stops repeating). */
    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task t : syncTasks) {
            if (t.id == taskId) t.cancelled = true;
        }
        for (Task t : asyncTasks) {
            if (t.id == taskId) t.cancelled = true;
        }
        syncTasks.removeIf(t -> t.cancelled);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : syncTasks) {
            if (t.owner == plugin) t.cancelled = true;
        }
        for (Task t : asyncTasks) {
            if (t.owner == plugin) t.cancelled = true;
        }
        syncTasks.removeIf(t -> t.cancelled);
    }

    /** Runs one server tick: the sync tasks due now, in scheduling order. Tasks scheduled meanwhile wait. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : syncTasks) {
                if (t.nextRun <= currentTick) due.add(t);
            }
            due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            t.run();
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) {
                    t.nextRun = currentTick + t.period;
                } else {
                    t.cancelled = true;
                    syncTasks.remove(t);
                }
            }
        }
    }

    synchronized long getCurrentTick() { return currentTick; }
}
