package com.eldalio.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The com.eldalio.thread timer (same design as the cachelarge one): one-shot, fixed-rate and
 * cancelled tasks.
 */
public class TestIdleTimer {

	@Test
	public void testScheduleAndCancel() throws Exception {
		final AtomicInteger once = new AtomicInteger();
		final AtomicInteger rate = new AtomicInteger();
		TimerTask one = new TimerTask() {
			public void run() {
				once.incrementAndGet();
			}
		};
		TimerTask fixed = new TimerTask() {
			public void run() {
				rate.incrementAndGet();
			}
		};
		IdleThread idle = IdleThread.getDefault();
		idle.schedule(one, 10);
		idle.scheduleAtFixedRate(fixed, new Date(), 20);
		for (int i = 0; i < 300 && (once.get() == 0 || rate.get() < 3); i++) {
			Thread.sleep(10);
		}
		assertEquals(1, once.get());
		assertTrue(rate.get() >= 3);
		assertTrue(fixed.cancel());
		int n = rate.get();
		Thread.sleep(100);
		assertTrue(rate.get() <= n + 1);
		// the one-shot task has run, so cancelling it finds nothing pending
		assertEquals(false, one.cancel());
		for (TimerTask t : idle.getAllTimerTasks()) {
			assertTrue(t != one);
		}
	}
}
