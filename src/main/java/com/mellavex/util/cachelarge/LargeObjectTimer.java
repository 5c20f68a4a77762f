/*
 * A Timer that keeps its tasks in a LargeObjectTaskQueue and runs them on a
 * LargeObjectTimerThread. The constructor supplies the queue that newThread later casts back. The
 * scheduling flag lives on the thread returned by getTimerThread, so newTasksMayBeScheduled and
 * stopNewTasks both read and write that thread's field.
 */
package com.mellavex.util.cachelarge;

import java.util.Arrays;

import com.eldalio.thread.TaskQueue;
import com.eldalio.thread.Timer;

/**
 * 与com.eldalio.thread.Timer相同的计时器，任务放在LargeObjectTaskQueue中，由LargeObjectTimerThread执行，
 * 因此只能安排LargeObjectTimerTask。
 */
public class LargeObjectTimer extends Timer {
	public LargeObjectTimer(String name, boolean isDaemon) {
		super(new LargeObjectTaskQueue(), name, isDaemon);
	}

	protected Thread newThread(TaskQueue queue) {
		return new LargeObjectTimerThread((LargeObjectTaskQueue) queue);
	}

	protected boolean newTasksMayBeScheduled() {
		return ((LargeObjectTimerThread) getTimerThread()).newTasksMayBeScheduled;
	}

	/**
	 * Once this clears the thread's flag, newTasksMayBeScheduled reports false.
	 */
	protected void stopNewTasks() {
		((LargeObjectTimerThread) getTimerThread()).newTasksMayBeScheduled = false;
	}

	public LargeObjectTimerTask[] getAllTimerTasks() {
		Object[] tasks = super.getAllTimerTasks();
		// copyOf with a target array class turns the Object[] snapshot into a
		// LargeObjectTimerTask[]; an element of any other type would raise ArrayStoreException.
		return Arrays.copyOf(tasks, tasks.length, LargeObjectTimerTask[].class);
	}
}
