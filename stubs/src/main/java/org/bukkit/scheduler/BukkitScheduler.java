package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit API: repeating tasks, run by the ticks of the stand-in server. */
public class BukkitScheduler {
	private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
	private final Map<Integer, long[]> nextAndPeriod = new LinkedHashMap<>();
	private long currentTick;
	private int lastId;

	/** Runs the task first after delay ticks (0 is the next tick), then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, task);
		nextAndPeriod.put(lastId, new long[] {currentTick + Math.max(delay, 1), Math.max(period, 1)});
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
		nextAndPeriod.remove(taskId);
	}

	/** Runs each task that is due; one that throws is reported and stays scheduled. */
	public void tick() {
		currentTick++;
		for (Integer id : nextAndPeriod.keySet().toArray(new Integer[0])) {
			long[] times = nextAndPeriod.get(id);
			if (times != null && times[0] <= currentTick) {
				times[0] += times[1];
				try {
					tasks.get(id).run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
