/*
 * Background consumer for the index task queue. run waits up to intervalTime seconds, or until
 * notifyThread wakes it, then drains the queue and runs all drained tasks inside one withWriter
 * call. cancel sets a flag and wakes the thread so the loop returns. When pausing is on and the
 * linked rebuilding thread reports it is rebuilding, that cycle is skipped and the tasks stay
 * queued for a later cycle. The queue and the connection must be set before start.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.IndexTaskQueue;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexingThread extends Thread {

	private static final Logger log = LoggerFactory.getLogger(IndexingThread.class);

	private boolean cancel;

	private boolean isFlushing;

	/**
	 * In seconds; waitThread multiplies by 1000, so 60 waits up to 60000 ms, while 0 makes wait
	 * block until notified.
	 */
	private int intervalTime = 60;

	private IndexRebuildingThread rebuildingThread;

	private boolean shouldPause;

	private ILuceneConnection luceneConnection;

	private IndexTaskQueue queue;

	private PrintStream infowriter;

	public void run() {
		for (;;) {
			try {
				waitThread();
				// Checked right after waking, so a cancel during the wait returns without a final
				// flush.
				if (cancel) {
					// stop and return
					return;
				}
				if (shouldPause) {
					if (rebuildingThread != null && rebuildingThread.isRebuilding()) {
						// continue still runs the finally block, and the next wait starts a new
						// full interval.
						continue;
					}
				}
				isFlushing = true;
				flushQueue();
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop keeps running and waits again.
				log.error("Caught an InterruptedException flushing IndexTaskQueue", e);
			} finally {
				isFlushing = false;
			}
		}
	}

	public void flushQueue() {
		try {
			List indexTasks = queue.flushQueue();
			// An empty drain returns here before any writer is opened.
			if (indexTasks.size() == 0) {
				return;
			}
			log.debug(new StringBuilder("start flushing IndexTask. queue size = ").append(
					indexTasks.size()).toString());
			IndexTaskQueueOptimize.Optimize(indexTasks);
			executeTasksInSingleCommit(indexTasks);
		} catch (RuntimeException e) {
			// Logged instead of rethrown so run keeps looping; the drained tasks have already left
			// the queue.
			log.error("Error flushing index task queue ", e);
		}
	}

	/**
	 * Executes all the given tasks with a single index writer. A runtime
	 * exception in one task is logged and the remaining tasks still run.
	 */
	private void executeTasksInSingleCommit(final List indexTasks) {
		luceneConnection.withWriter(new ILuceneConnection.WriterAction() {
			public void perform(IndexWriter writer) throws IOException {
				for (Iterator it = indexTasks.iterator(); it.hasNext();) {
					IndexTask task = (IndexTask) it.next();

					long start = System.currentTimeMillis();
					log.debug(new StringBuilder("start perfroming index task ").append(
							task.getDescription()).toString());
					// Each task must also implement WriterAction. A failed cast throws
					// ClassCastException, which is caught here like any runtime error, so that
					// task is skipped.
					try {
						((ILuceneConnection.WriterAction) task).perform(writer);
					} catch (RuntimeException e) {
						/*
						 * log the error and continue with the next task.
						 */
						log.error(new StringBuilder("Error performing index task :").append(
								task.getDescription()).toString(), e);
					}
					log.debug(new StringBuilder("finish perfroming index task ").append(
							task.getDescription()).append(" time : ")
							.append(System.currentTimeMillis() - start).append("ms").toString());

				}
			}
		});
	}

	public boolean isFlushing() {
		return isFlushing;
	}

	public void setRebuildingThread(IndexRebuildingThread rebuildingThread) {
		this.rebuildingThread = rebuildingThread;
	}

	public void setShouldPauseRebuildingIndex(boolean shouldPause) {
		this.shouldPause = shouldPause;
	}

	/**
	 * Synchronized because wait requires holding the monitor; notifyThread locks the same object
	 * to wake it.
	 */
	public synchronized void waitThread() throws InterruptedException {
		// the param is milliseconds
		wait(intervalTime * 1000);
	}

	public synchronized void notifyThread() {
		notify();
	}

	public void cancel() {
		log.debug("cancel index task thread");
		cancel = true;
		notifyThread();
	}

	public void setIntervalTime(int seconds) {
		this.intervalTime = seconds;
	}

	public void setIndexTaskQueue(IndexTaskQueue queue) {
		this.queue = queue;
	}

	public void setILuceneConnection(ILuceneConnection luceneConnection) {
		this.luceneConnection = luceneConnection;
	}

	public void setInfoPrinter(PrintStream pw) {
		this.infowriter = pw;
	}

}
