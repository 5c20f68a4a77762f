/*
 * Limits type A to 1 and type B to 2 on a disk-cache pool, then submits ten five-second tasks of
 * each type and logs the start and end of each, so the overlap per type can be read from the log.
 */
package com.mellavex.thread;

import com.mellavex.test.TestBase;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestLimitThreadPool extends TestBase {
	private static Logger log = LoggerFactory.getLogger(TestLimitThreadPool.class);

	@Test
	public void test(){
		String typeA = "A";
		String typeB = "B";
		ThreadPool pool = ThreadPools.newDiskCacheThreadPool("test","test",10);
		pool.limitMaxThreadSize(typeA, 1);
		pool.limitMaxThreadSize(typeB, 2);
		// Tasks are submitted alternately A then B, so both types are waiting from the start.
		for(int i=0;i<10;i++){
			pool.execute(new LimitTask("A-"+i+"",typeA));
			pool.execute(new LimitTask("B-"+i+"",typeB));
		}
		try {
			Thread.sleep(99999999999999999l);
			System.out.println(pool);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * getType returns "A" or "B", the same strings given to limitMaxThreadSize.
	 */
	private static class LimitTask implements Runnable,TaskInThreadPool{
		private static final long serialVersionUID = -6325662510321536165L;

		private String id;
		private final String type;
		
		
		
		public LimitTask(String id, String type) {
			this.id = id;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				log.info("start run task-{}",id);
				Thread.sleep(5000);
				log.info("end run task-{}",id);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}

		public String toString(){
			return new StringBuilder("LimitTask [").append(id).append("]").toString();
		}
		@Override
		public String getType() {
			return type;
		}

	}
	
}
