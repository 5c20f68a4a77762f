/*
 * Thread-safe FIFO of pending index tasks. Producers enqueue, and a consumer drains the whole
 * queue at once with flushQueue. Every method locks the same instance, so a flush and an enqueue
 * never interleave.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.IndexTaskQueue;

import java.util.LinkedList;
import java.util.List;

/**
 * 内存索引操作队列
 */
public class InMemoryIndexTaskQueue implements IndexTaskQueue {

	private LinkedList queue = new LinkedList();

	public synchronized int getSize() {
		return queue.size();
	}

	public synchronized List getQueuedEntries() {
		int size = getSize();
		LinkedList result = new LinkedList();
		for (int i = 0; i < size; i++) {
			result.add(i, queue.get(i));
		}
		return result;
	}

	public synchronized void enqueue(IndexTask task) {
		queue.add(task);
	}

	public synchronized List flushQueue() {
		List result = getQueuedEntries();
		// Every element is in result, so this empties the queue and the next enqueue starts a
		// fresh batch.
		queue.removeAll(result);
		return result;
	}

	public synchronized void reset() {
		queue = new LinkedList();
	}

}
