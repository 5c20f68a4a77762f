/*
 * Periodic task for a HashMapTimeout that hands each tick to the map's checkRemove. It holds the
 * map weakly and cancels itself once the map has been collected.
 */
package com.mellavex.util.cache;

import com.eldalio.thread.TimerTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 用于处理Timeout过期的异步策略
 */
final class HashMapTimeout_TimerTask extends TimerTask {

	private Reference hashmapref;

	public HashMapTimeout_TimerTask(HashMapTimeout hashmap) {
		hashmapref = new WeakReference(hashmap);
	}

	public void run() {
		HashMapTimeout hashmap = (HashMapTimeout) hashmapref.get();
		if (hashmap == null) {
			// With the map gone there is nothing left to check, so the task removes itself from
			// the scheduler.
			cancel();
		} else {
			hashmap.checkRemove();
		}
	}
}
