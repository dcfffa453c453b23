// Stand-in for the server's Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(Runnable task, long firstTick, long period) {}

	private final List<Task> tasks = new ArrayList<>();
	private final List<Runnable> once = new ArrayList<>();
	private long tick;

	/** The task first runs delay ticks on, at the earliest on the next tick, then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + delay, period));
		return tasks.size();
	}

	/** The task runs once, on the next tick, after the repeating tasks. */
	public void runTask(JavaPlugin plugin, Runnable task) { once.add(task); }

	/** One server tick; the server runs 20 a second. */
	public void tick() {
		for (Task task : tasks) {
			if (tick >= task.firstTick() && (tick - task.firstTick()) % task.period() == 0) {
				task.task().run();
			}
		}
		while (!once.isEmpty()) {
			once.remove(0).run();
		}
		tick++;
	}
}
