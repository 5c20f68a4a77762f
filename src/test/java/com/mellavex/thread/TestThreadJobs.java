/*
 * Tests of ThreadPool from ThreadPools, of MixMemoryDiskCacheMap and of both IdleThread classes.
 * The pool tests submit Runnables or Callables with execute and wait on the returned Future with a
 * timeout. They check listener events, counters, cancellation, per-type limits and the locale a
 * task sees, and each pool is shut down in finally. The IdleThread tests schedule by delay, by
 * Date and by cron expression, then check the registry behind getFuture, getTask, getAllRunnables,
 * cancel and clear. Where a result can show up after the future completes, the checks poll until a
 * deadline.
 */
package com.mellavex.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.i18n.LocaleContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Thread pools (ThreadPools), locale-carrying tasks and schedules (IdleThread).
 */
public class TestThreadJobs {
	/** Run tasks in a pool and collect their results; listeners see every task */
	@Test
	public void testPoolRunsTasks() throws Exception {
		ThreadPool pool = ThreadPools.newMemoryThreadPool("t-mem", 2);
		try {
			final List<String> events = Collections.synchronizedList(new ArrayList<String>());
			// The listener is called from pool threads, hence the synchronized list.
			pool.addListener(new PooledThreadListener() {
				public void beforeExecute(Object r, ThreadPool t) {
					events.add("before");
				}

				public void afterExecute(Object r, ThreadPool t, Throwable ex) {
					events.add(ex == null ? "after" : "failed");
				}
			});
			List<Future<Integer>> futures = new ArrayList<Future<Integer>>();
			for (int i = 0; i < 5; i++) {
				final int n = i;
				futures.add(pool.execute(new Callable<Integer>() {
					public Integer call() {
						return Integer.valueOf(n * n);
					}
				}));
			}
			// Each get has a timeout, so a stalled pool fails the test instead of hanging it.
			for (int i = 0; i < 5; i++)
				assertEquals(i * i, futures.get(i).get(5, TimeUnit.SECONDS).intValue());
			// A Runnable that throws: its future must report ExecutionException with the original
			// exception as cause.
			Future<?> bad = pool.execute(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
			try {
				bad.get(5, TimeUnit.SECONDS);
				fail();
			}
			catch (ExecutionException e) {
				assertEquals("boom", e.getCause().getMessage());
			}
			long end = System.currentTimeMillis() + 5000;
			// Six tasks each give a "before" and an "after" or "failed" event, so 12 in all,
			// polled for up to 5 s.
			while (events.size() < 12 && System.currentTimeMillis() < end)
				Thread.sleep(10);
			assertEquals(6, Collections.frequency(events, "before"));
			assertEquals(1, Collections.frequency(events, "failed"));
			assertEquals(2, pool.getPoolSize());
			// The failed task counts as completed too, so all six count.
			assertEquals(6, pool.getCompletedTaskCount());
		}
		finally {
			pool.shutdown(true);
		}
	}

	/** Cancel a running task (interrupted) and a waiting one (never runs) */
	@Test
	public void testCancel() throws Exception {
		// One thread, so the second task has to wait in the queue.
		ThreadPool pool = ThreadPools.newMemoryThreadPool("t-cancel", 1);
		try {
			final CountDownLatch started = new CountDownLatch(1);
			final CountDownLatch interrupted = new CountDownLatch(1);
			Future<?> running = pool.execute(new Runnable() {
				public void run() {
					started.countDown();
					try {
						// A 30 s sleep, so the task can only end early through interruption.
						Thread.sleep(30000);
					}
					catch (InterruptedException e) {
						interrupted.countDown();
					}
				}
			});
			final AtomicInteger ran = new AtomicInteger();
			Future<?> waiting = pool.execute(new Runnable() {
				public void run() {
					ran.incrementAndGet();
				}
			});
			assertTrue(started.await(5, TimeUnit.SECONDS));
			assertEquals(1, pool.getWaitTaskSize());
			// cancel(false) on a queued task takes it off the wait queue, so the queue size drops
			// to 0 and the task never runs.
			assertTrue(waiting.cancel(false));
			assertEquals(0, pool.getWaitTaskSize());
			// cancel(true) interrupts the pool thread, and the latch confirms the task saw it.
			assertTrue(running.cancel(true));
			assertTrue(interrupted.await(5, TimeUnit.SECONDS));
			assertTrue(running.isCancelled());
			try {
				running.get();
				fail();
			}
			catch (CancellationException e) {
				// cancelled
			}
			// the thread is free again for later tasks
			assertEquals("ok", pool.execute(new Callable<String>() {
				public String call() {
					return "ok";
				}
			}).get(5, TimeUnit.SECONDS));
			assertEquals(0, ran.get());
		}
		finally {
			pool.shutdown(true);
		}
	}

	/**
	 * A task with a type, which the pool reads through getType to apply per-type limits. It is
	 * Serializable so that a disk-cache pool can store it while it waits.
	 */
	static class TypedTask implements Runnable, TaskInThreadPool, Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The counters are static, so they add up over every TypedTask in the JVM and nothing here
		 * resets them.
		 */
		static final AtomicInteger runningA = new AtomicInteger();

		static final AtomicInteger maxA = new AtomicInteger();

		static final AtomicInteger done = new AtomicInteger();

		private final String type;

		TypedTask(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public void run() {
			if ("A".equals(type)) {
				int n = runningA.incrementAndGet();
				// The lock makes the read-compare-set of the peak one step. Without it, two
				// threads could interleave and a smaller count could overwrite a larger one.
				synchronized (maxA) {
					if (n > maxA.get())
						maxA.set(n);
				}
			}
			try {
				// The 50 ms sleep keeps the tasks overlapping, so a limit that did not hold would
				// push maxA above 1.
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				// ends early
			}
			if ("A".equals(type))
				runningA.decrementAndGet();
			done.incrementAndGet();
		}
	}

	/** A type limited to one running task at a time; waiting tasks kept on disk */
	@Test
	public void testTypeLimitWithDiskQueue() throws Exception {
		ThreadPool pool = ThreadPools.newDiskCacheThreadPool("t-disk", "mellavex-test-pool", 4);
		try {
			// At most one type-A task may run at a time. Type B has no limit of its own.
			pool.limitMaxThreadSize("A", 1);
			assertEquals(1, pool.getMaxThreadSizeLimit("A"));
			for (int i = 0; i < 4; i++) {
				pool.execute(new TypedTask("A"));
				pool.execute(new TypedTask("B"));
			}
			long end = System.currentTimeMillis() + 10000;
			while (TypedTask.done.get() < 8 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals(8, TypedTask.done.get());
			// Four threads are available, yet the peak count of running A tasks must stay at 1.
			assertEquals(1, TypedTask.maxA.get());
			// With every task finished, a new A task must be allowed to start.
			assertTrue(pool.canStart(new TypedTask("A")));
		}
		finally {
			pool.shutdown(true);
		}
	}

	/** A task runs with the locale of the thread that submitted it */
	@Test
	public void testLocaleCarryingTask() throws Exception {
		Locale old = LocaleContext.getLocaleContext().getLocale();
		ThreadPool pool = ThreadPools.newMemoryThreadPool("t-locale", 1);
		try {
			// The locale is taken when the task is submitted. f1 must see US even though this
			// thread switches to GERMANY before f1 may run.
			LocaleContext.getLocaleContext().setLocale(Locale.US);
			Future<Locale> f1 = pool.execute(new Callable<Locale>() {
				public Locale call() {
					return LocaleContext.getLocaleContext().getLocale();
				}
			});
			LocaleContext.getLocaleContext().setLocale(Locale.GERMANY);
			Future<Locale> f2 = pool.execute(new Callable<Locale>() {
				public Locale call() {
					return LocaleContext.getLocaleContext().getLocale();
				}
			});
			assertEquals(Locale.US, f1.get(5, TimeUnit.SECONDS));
			assertEquals(Locale.GERMANY, f2.get(5, TimeUnit.SECONDS));
		}
		finally {
			// Restores this thread's locale so that later tests are not affected.
			LocaleContext.getLocaleContext().setLocale(old);
			pool.shutdown(true);
		}
	}

	/** the waiting-task map keeps one value per key in the store that fits it, and reports the one replaced */
	@Test
	public void testMixMemoryDiskCacheMap() {
		Map<String, Object> disk = new HashMap<String, Object>();
		// The disk store is a plain HashMap, so the test can see what lands in it.
		MixMemoryDiskCacheMap<String, Object> map = new MixMemoryDiskCacheMap<String, Object>(disk);
		Object plain = new Object();
		assertNull(map.put("k", "v1"));
		// put returns the value it replaced, as Map.put does. The old value must also be gone from
		// the map, as the containsValue checks below confirm.
		assertEquals("v1", map.put("k", plain));
		assertFalse(map.containsValue("v1"));
		assertSame(plain, map.put("k", "v2"));
		assertFalse(map.containsValue(plain));
		map.put("j", "v3");
		// setValue through entrySet writes into the map. With these values nothing reaches the
		// disk map, as checked below.
		for (Map.Entry<String, Object> e : map.entrySet())
			e.setValue(plain);
		assertEquals(2, map.size());
		assertTrue(disk.isEmpty());
		// Removing through the keySet iterator removes from the map itself, so taking out both
		// keys empties it.
		Iterator<String> it = map.keySet().iterator();
		it.next();
		it.remove();
		it.next();
		it.remove();
		assertTrue(map.isEmpty());
		assertFalse(map.containsValue(plain));
	}

	/** Periodic, one-shot and cron schedules on an IdleThread; cancel stops a schedule; bad cron refused */
	@Test
	public void testIdleThreadSchedules() throws Exception {
		IdleThread idle = new IdleThread("t-idle", true, 2);
		try {
			final AtomicInteger periodic = new AtomicInteger();
			Runnable r = new Runnable() {
				public void run() {
					periodic.incrementAndGet();
				}
			};
			// Reruns r every 50 ms. The registry is keyed by the runnable, so getFuture(r) finds
			// the schedule.
			java.util.concurrent.ScheduledFuture<?> periodicFuture = idle.schedule(r, 50L);
			assertTrue(idle.getFuture(r) != null);
			final CountDownLatch once = new CountDownLatch(1);
			idle.schedule(new Runnable() {
				public void run() {
					once.countDown();
				}
			}, new java.util.Date(System.currentTimeMillis() + 100));
			final CountDownLatch cron = new CountDownLatch(1);
			idle.schedule(new Runnable() {
				public void run() {
					cron.countDown();
				}
			}, "* * * * * ?");
			assertTrue(once.await(5, TimeUnit.SECONDS));
			assertTrue(cron.await(5, TimeUnit.SECONDS));
			long end = System.currentTimeMillis() + 5000;
			// At a 50 ms period, three runs need about 150 ms, and the loop gives up at 5 s.
			while (periodic.get() < 3 && System.currentTimeMillis() < end)
				Thread.sleep(10);
			assertTrue(periodic.get() >= 3);
			// the returned future's cancel also drops the task from the registry
			assertTrue(periodicFuture.cancel(true));
			assertNull(idle.getFuture(r));
			int n = periodic.get();
			Thread.sleep(200);
			// Allows one more run, which may already have been under way when cancel was called.
			assertTrue(periodic.get() <= n + 1);
			// cancelling by the runnable drops it from the registry as well
			idle.schedule(r, 50L);
			assertTrue(idle.cancel(r));
			assertNull(idle.getFuture(r));
			try {
				// An invalid cron expression is refused when scheduling, with
				// IllegalArgumentException.
				idle.schedule(r, "not a cron");
				fail();
			}
			catch (IllegalArgumentException e) {
				// invalid expression
			}
		}
		finally {
			idle.stop();
		}
		// After stop, isRunning must report false.
		assertFalse(idle.isRunning());
	}

	/** Clear() cancels a pending schedule, so a caller waiting on it is released */
	@Test
	public void testIdleThreadClearCancelsPending() throws Exception {
		IdleThread idle = new IdleThread("t-clear", true, 1);
		try {
			Runnable r = new Runnable() {
				public void run() {
				}
			};
			// Set one hour ahead, so the task cannot run during the test.
			java.util.concurrent.ScheduledFuture<?> f = idle.schedule(r, new java.util.Date(System.currentTimeMillis() + 3600000));
			assertSame(r, idle.getTask(f));
			// clear returns the number of schedules it removed, here 1.
			assertEquals(1, idle.clear());
			assertTrue(f.isDone());
			try {
				// get must throw CancellationException rather than wait for the hour.
				f.get(1, TimeUnit.SECONDS);
				fail();
			}
			catch (CancellationException e) {
				// cancelled by clear
			}
		}
		finally {
			idle.stop();
		}
	}

	/** Both IdleThreads drop a one-shot schedule from their registry once it has run; a fixed-rate one stays */
	@Test
	public void testSchedulingIdleThreadDropsFinishedOneShot() throws Exception {
		// The IdleThread of com.mellavex.scheduling, checked side by side with this package's
		// class.
		com.mellavex.scheduling.IdleThread idle = new com.mellavex.scheduling.IdleThread("t-once", true, 1);
		IdleThread idle2 = new IdleThread("t-once2", true, 1);
		try {
			Runnable periodic = new Runnable() {
				public void run() {
				}
			};
			// A one-hour period keeps this entry registered for the whole test.
			idle.schedule(periodic, 3600000L);
			idle2.schedule(periodic, 3600000L);
			for (int i = 0; i < 3; i++) {
				// A count of 2: one countdown comes from each scheduler.
				final CountDownLatch ran = new CountDownLatch(2);
				Runnable once = new Runnable() {
					public void run() {
						ran.countDown();
					}
				};
				idle.schedule(once, new java.util.Date());
				idle2.schedule(once, new java.util.Date());
				assertTrue(ran.await(5, TimeUnit.SECONDS));
			}
			long end = System.currentTimeMillis() + 5000;
			// Polls until the finished one-shots have left both registries and only the two
			// periodic entries remain.
			while (idle.getAllRunnables().size() + idle2.getAllRunnables().size() > 2 && System.currentTimeMillis() < end)
				Thread.sleep(10);
			assertEquals(Collections.singletonList(periodic), new ArrayList<Runnable>(idle.getAllRunnables()));
			assertEquals(Collections.singletonList(periodic), new ArrayList<Runnable>(idle2.getAllRunnables()));
		}
		finally {
			idle.stop();
			idle2.stop();
		}
	}
}
