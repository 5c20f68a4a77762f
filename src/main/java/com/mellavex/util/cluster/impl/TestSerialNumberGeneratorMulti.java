/*
 * Checks that AtomicLong increments are not lost under contention. 200 runnables each increment
 * one shared counter 1000 times through groboutils' multi-threaded runner.
 */
package com.mellavex.util.cluster.impl;

import java.util.concurrent.atomic.AtomicLong;

import junit.framework.TestCase;

import net.sourceforge.groboutils.junit.v1.MultiThreadedTestRunner;
import net.sourceforge.groboutils.junit.v1.TestRunnable;

public class TestSerialNumberGeneratorMulti extends TestCase {
	private AtomicLong gen = new AtomicLong(1);

	public void test() throws Throwable {
		int times = 1000;
		int threads = 200;
		TestRunnable[] runnables = new TestRunnable[threads];
		for (int i = 0; i < threads; i++) {
			runnables[i] = new TestRunnable() {

				@Override
				public void runTest() throws Throwable {
					for (int i = 0; i < times; i++) {
						gen.getAndIncrement();
					}
				}
			};
		}

		MultiThreadedTestRunner testRunner = new MultiThreadedTestRunner(runnables);
		testRunner.runTestRunnables();
		// The counter starts at 1, so after 200 × 1000 = 200000 increments the next
		// getAndIncrement returns 200001.
		assertEquals(times * threads + 1, gen.getAndIncrement());
	}
}
