/*
 * Narrows the inherited getMin so callers receive a LargeObjectTimerTask without casting
 * themselves.
 */
package com.mellavex.util.cachelarge;

import com.eldalio.thread.TaskQueue;

/**
 * LargeObjectTimer的任务队列：其中只有LargeObjectTimerTask。
 */
class LargeObjectTaskQueue extends TaskQueue {
	public LargeObjectTimerTask getMin() {
		return (LargeObjectTimerTask) super.getMin();
	}
}
