// Stand-in server's scheduler (the implementation of the Bukkit API type BukkitScheduler), for running pThrone without a Minecraft server.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Timers run when the server ticks: a task with delay d runs on the d-th tick from now (at least
 * the next one), then every period ticks. Asynchronous tasks run at once on the calling thread.
 */
public class StandInScheduler implements BukkitScheduler {

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public StandInScheduler(StandInServer server) {
        this.server = server;
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // A negative period repeats every tick here; on a Bukkit server a period below zero makes
        // the task run only once.
        Task task = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Task task = new Task(nextId++, plugin, runnable, currentTick, 0);
        run(task);
        return task;
    }

    /** One server tick: runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.nextRun += task.period;
                run(task);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Cancels every task of the plugin (when it is disabled). */
    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks) {
            if (task.owner == plugin) {
                task.cancelled = true;
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    private void run(Task task) {
        try {
            task.runnable.run();
        } catch (Throwable t) {
            server.error("Task #" + task.id + " for " + task.owner.getName() + " generated an exception", t);
        }
    }

    /** A scheduled task; public so that reflection and tests can see it. */
    public static final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private long nextRun;
        private final long period;
        private boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
