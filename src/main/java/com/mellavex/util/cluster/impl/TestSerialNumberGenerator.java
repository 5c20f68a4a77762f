/*
 * Checks that a shared AtomicLong loses no increments when three threads each increment it the
 * same number of times concurrently, by starting all three, waiting for them, and checking the
 * counter's final value.
 */
package com.mellavex.util.cluster.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import junit.framework.TestCase;

/**
 * 测试生成唯一流水号
 * 
 */
public class TestSerialNumberGenerator extends TestCase {
	AtomicLong gen;
	Map map=new HashMap();
	public void testMakeSerialNumber() {
		
		gen = new AtomicLong(1);
		
		long times = 10000;
		PrintThread p1 = new PrintThread();
		p1.start(times);
		PrintThread p2 = new PrintThread();
		p2.start(times);
		PrintThread p3 = new PrintThread();
		p3.start(times);
		// Waits for the three threads to finish by joining them.
		p1.join();
		p2.join();
		p3.join();
		
		// The counter starts at 1, so 3 × 10000 increments make the next value 30001.
		assertEquals(times * 3 + 1, gen.getAndIncrement());
		

	}
	public class PrintThread implements Runnable {
		long times;
		Thread thread;
		/**
		 * Must be called before join, which waits on the thread created here.
		 */
		public void start(long times) {
			this.times=times;
			thread = new Thread(this);
			thread.start();
		}

		private void join() {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Turns an interrupted wait into an unchecked exception so the test fails.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void run() {
			for (int i = 0; i < times; i++) {
				gen.getAndIncrement();
			}
		}
	}
}
