/*
 * Wraps a plain Runnable as a LargeObjectTimerTask: run delegates to it, getRunnable hands it
 * back, and toString reports the Runnable's own text.
 */
package com.mellavex.util.cachelarge;

/**
 * LargeCacheIdleThread.reg登记的Runnable，unreg按getRunnable找回；toString即Runnable的，用于计时器日志。
 */
class LargeObjectIdleTimerTaskWraper extends LargeObjectTimerTask {
	private final Runnable r;

	LargeObjectIdleTimerTaskWraper(Runnable r) {
		this.r = r;
	}

	public Runnable getRunnable() {
		return r;
	}

	public void run() {
		r.run();
	}

	public String toString() {
		return r.toString();
	}
}
