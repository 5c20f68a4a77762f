/*
 * Test Callable that sleeps between 2 and 20 seconds depending on its number, then returns null.
 */
package com.mellavex.thread;

import java.util.concurrent.Callable;

class Task1 implements Callable {
	private int i;
	
	public Task1(int i) {
		this.i = i;
	}

	public Object call() {
		try {
			// Example: i=13 gives ((13%10)+1)*2000 = 8000 ms.
			int millis = ((i%10)+1)*2000;
			TestThreadPool.log.info("running the task-{},sleeping:{} millis",i,millis);
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	public String toString(){
		return "this is the task {"+i+"}";
	}
}
