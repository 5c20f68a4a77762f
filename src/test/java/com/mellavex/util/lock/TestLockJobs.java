package com.mellavex.util.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Tree locks held by one thread and requested by another (TreeLockerImpl through TreeLocker).
 */
public class TestLockJobs {
	/** Lock a tree node in one thread; another waits for it and gets it after unlock */
	@Test
	public void testLockAcrossThreads() throws Exception {
		final TreeLocker locker = new TreeLockerImpl();
		final CountDownLatch locked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			Future<?> holder = pool.submit(new java.util.concurrent.Callable<Object>() {
				public Object call() throws Exception {
					LockOwner owner = new LockOwner("holder");
					assertTrue(locker.lock("/db/t1", owner, 1000, true));
					locked.countDown();
					release.await(5, TimeUnit.SECONDS);
					locker.unLock("/db/t1", owner);
					return null;
				}
			});
			assertTrue(locked.await(5, TimeUnit.SECONDS));
			Future<Boolean> waiter = pool.submit(new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					// the parent path conflicts with the held child path
					return Boolean.valueOf(locker.lock("/db", new LockOwner("waiter"), 5000, true));
				}
			});
			Thread.sleep(100);
			assertFalse(waiter.isDone());
			assertTrue(locker.isLocked("/db", true));
			assertFalse(locker.isLocked("/db", false));
			release.countDown();
			assertTrue(waiter.get(5, TimeUnit.SECONDS).booleanValue());
			holder.get(5, TimeUnit.SECONDS);
			assertEquals("waiter", ((LockOwner) locker.getLockOwner("/db", false).get(0)).getAddress());
		}
		finally {
			pool.shutdownNow();
		}
	}

	/** a lock held by another owner: timeout gives false, or ConnterException naming path and holder */
	@Test
	public void testLockHeldByAnother() throws Exception {
		TreeLocker locker = new TreeLockerImpl();
		LockOwner a = new LockOwner("A");
		LockOwner b = new LockOwner("B");
		assertTrue(locker.lock(new String[] { "/x/1", "/x/2" }, a, 100, true));
		assertFalse(locker.lock("/x/2/c", b, 50, false));
		try {
			locker.lock(new String[] { "/y", "/x" }, b, 50, true);
			fail();
		}
		catch (ConnterException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("/x") && e.getMessage().contains("@A"));
		}
		try {
			locker.unLock("/x/1", b);
			fail();
		}
		catch (ConnterException e) {
			// only the holder may unlock
		}
		// interrupted while waiting: the failure is thrown and the interrupt is kept
		Thread.currentThread().interrupt();
		try {
			locker.lock("/x/1", b, 5000, true);
			fail();
		}
		catch (ConnterException e) {
			assertTrue(Thread.interrupted());
		}
		locker.releaseLockByAddress("A");
		assertTrue(locker.lock("/x", b, 100, true));
	}
}
