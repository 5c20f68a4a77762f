package com.eldalio.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldalio.exception.BusinessLogicException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The older com.eldalio.thread.ThreadPool: tasks run on pool threads, a task that cannot start yet
 * (TaskInThreadPool.canStart) lets later ones pass, limits and stop.
 */
public class TestOldThreadPoolJobs {
	static class GatedTask implements Runnable, TaskInThreadPool {
		final AtomicBoolean open = new AtomicBoolean();

		final CountDownLatch ran = new CountDownLatch(1);

		public boolean canStart() {
			return open.get();
		}

		public void run() {
			ran.countDown();
		}
	}

	/** Run tasks in the old pool; a gated task waits while later tasks run */
	@Test
	public void testTasksAndGate() throws Exception {
		ThreadPool pool = new ThreadPool();
		pool.setMaxThreadCount(2);
		try {
			GatedTask gated = new GatedTask();
			final CountDownLatch others = new CountDownLatch(3);
			pool.addTask(gated);
			for (int i = 0; i < 3; i++) {
				pool.addTask(new Runnable() {
					public void run() {
						others.countDown();
					}
				});
			}
			assertTrue(others.await(5, TimeUnit.SECONDS));
			assertEquals(1, pool.getWaitingTaskCount());
			assertTrue(pool.getThreadCount() <= 2);
			gated.open.set(true);
			pool.addTask(new Runnable() {
				public void run() {
				}
			});
			assertTrue(gated.ran.await(35, TimeUnit.SECONDS));
		}
		finally {
			pool.stop(true);
		}
		try {
			pool.addTask(new Runnable() {
				public void run() {
				}
			});
			fail();
		}
		catch (BusinessLogicException e) {
			// a stopped pool takes no more work
		}
	}
}
