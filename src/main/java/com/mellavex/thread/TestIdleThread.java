/*
 * Manual tests of IdleThread scheduling that print to standard output and sleep while the
 * scheduled work runs.
 */
package com.mellavex.thread;

import junit.framework.TestCase;

/**
 * 测试定时器线程	
 */
public class TestIdleThread  extends TestCase{
	private IdleThread idleThread = null;
	protected void setUp() throws Exception {
		super.setUp();
	}
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * 测试runable的正确性
	 */
	public void t2est1() throws Exception{
		IdleThread idle = new IdleThread();
		Runnable1 r1 = new Runnable1();
		idle.schedule(r1,1000);
		Thread.sleep(4000);
		
		Runnable2 r2 = new Runnable2();
		idle.schedule(r2,1000);
		Thread.sleep(4000);
		
		System.out.println("unreg(r1)");
		Thread.sleep(4000);
		
		System.out.println("unreg(r2)");
		
		Thread.sleep(1000);
		System.out.println("running："+idle.isRunning());
		
		// isRunning is printed before and after stop so the two lines can be compared.
		idle.stop();
		
		Thread.sleep(1000);
		System.out.println("running："+idle.isRunning());
	}
	
	/**
	 * 测试调度效果
	 * @throws Exception
	 */
	public void test2() throws Exception{
		IdleThread idle = IdleThread.getDefault();
		
		Runnable1 r1 = new Runnable1();
		idle.schedulePerDay(r1,17,20);
		
		// The one-minute sleep keeps the test alive so any output from r1 in that window can
		// appear.
		Thread.sleep(60000);
	}
}
