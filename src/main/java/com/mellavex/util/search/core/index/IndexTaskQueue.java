/*
 * FIFO queue of index tasks: producers enqueue, and flushQueue drains everything in enqueue order
 * for one write pass.
 */
package com.mellavex.util.search.core.index;

import java.util.List;

/**
 * 索引任务队列
 */
public interface IndexTaskQueue {

	/**
	 * 将任务加入队列末尾
	 */
	public void enqueue(IndexTask task);

	/**
	 * 取出并返回队列中全部的任务，保持入队顺序，队列随后为空
	 */
	public List flushQueue();

	public int getSize();

	public List getQueuedEntries();

	/**
	 * 清空队列，未执行的任务被丢弃
	 */
	public void reset();
}
