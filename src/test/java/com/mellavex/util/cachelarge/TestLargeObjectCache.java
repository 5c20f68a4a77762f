package com.mellavex.util.cachelarge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The large-object cache: entries dropped after their idle timeout by the LargeCacheIdleThread
 * timer, the depositary, and the timer itself.
 */
public class TestLargeObjectCache {

	private static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 300 && !c.call(); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void testIdleTimeout() throws Exception {
		final HashMapTimeout map = new HashMapTimeout(16, 300, true, 50);
		map.put("a", "1");
		map.put("b", "2", 100000);
		assertTrue(map.isTimerStart());
		// keep renews "a" while it is in use
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			map.keep("a");
		}
		assertEquals("1", map.get("a"));
		Thread.sleep(700);
		assertNull(map.get("a"));
		assertFalse(map.containsKey("a"));
		assertEquals("2", map.get("b"));
		map.remove("b");
		waitFor(() -> !map.isTimerStart());
		assertFalse(map.isTimerStart());
	}

	@Test
	public void testDepositary() throws Exception {
		LargeObjectDepositary dep = LargeObjectDepositary.getInstance();
		Object o = new Object();
		String id = dep.leave(o, 200, "me");
		assertSame(o, dep.get(id, true));
		dep.leaveWithId("k1", "v", 60000, "me");
		try {
			dep.leaveWithId("k1", "w", 60000, "me");
			fail();
		} catch (RuntimeException e) {
			// the id is taken
		}
		Thread.sleep(3200);
		try {
			dep.get(id, true);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains(id));
		}
		assertEquals("v", dep.get("k1"));
		LargeObjectDepositary.closeInstance();
	}

	@Test
	public void testIdleThreadTimer() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		Runnable r = new Runnable() {
			public void run() {
				runs.incrementAndGet();
			}
		};
		LargeCacheIdleThread t = LargeCacheIdleThread.getDefault();
		assertTrue(t.isRunning());
		t.reg(r, 20);
		waitFor(() -> runs.get() >= 3);
		assertTrue(runs.get() >= 3);
		t.unreg(r);
		int n = runs.get();
		Thread.sleep(100);
		assertTrue(runs.get() <= n + 1);

		LargeCacheIdleThread own = new LargeCacheIdleThread();
		own.stop();
		waitFor(() -> !own.isRunning());
		assertFalse(own.isRunning());
		try {
			own.reg(r, 10);
			fail();
		} catch (IllegalStateException e) {
			// a cancelled timer takes no tasks
		}
	}

	/** A value that the persist handler cannot write stays readable */
	@Test
	public void testPersistFailureKeepsValue() throws Exception {
		HashMapCache cache = new HashMapCache();
		HashMapCacheValue v = new HashMapCacheValue("k", "plain string", 60000, null);
		// a String is no LargeObjectIO, so the handler refuses to write it
		v.persist(cache);
		assertEquals("plain string", v.getValue());
		assertNull(v.getPersistHandler());
	}
}
