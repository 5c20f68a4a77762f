/*
 * Manual tests of IdleThread scheduling and cancellation. Each test uses a fresh IdleThread that
 * also runs an ObserThreadTask logging the scheduler's state, and results are read from the log
 * rather than asserted. The logger here is shared with Task and ObserThreadTask.
 */
package com.mellavex.thread;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;

import junit.framework.TestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestSchedule extends TestCase{
	final static Logger log = LoggerFactory.getLogger(TestSchedule.class);
	
	/**
	 * 创建一个调度器，并初始化一个守望任务
	 * @return
	 */
	private IdleThread createIdleThread(){
		IdleThread idle = new IdleThread();
		
		ObserThreadTask ott = new ObserThreadTask(idle);
		idle.schedule(ott, 10000);
		return idle;
	}
	
	public static void sleeping(int second){
		try {
			// Seconds are multiplied as int; the largest call here, 300, gives 300000 ms.
			Thread.sleep(second*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 测试普通的任务计划，在某个时间执行一次
	 */
	public void testFuture(){
		IdleThread idle = createIdleThread();
		//20s后执行一次任务
		Runnable task = new Task("task0",1);
		idle.schedule(task, new Date(System.currentTimeMillis()+20000l));
		sleeping(2);
		
		//在任务10s后开始执行一个周期为1分钟的任务
		task = new Task("task1",2);
		idle.scheduleAtFixedRate(task, 10000l, 60000l);
		sleeping(2);
		
		//在任务60s后开始执行一个周期为1分钟的任务
		task = new Task("task2",2);
		idle.scheduleAtFixedRate(task, 60000l, 60000l);
		sleeping(300);
		
		idle.stop();
	}
	
	/**
	 * 测试任务计划的取消过程，需要手动观测，看守望程序的信息
	 */
	public void testCancel(){
		IdleThread idle = createIdleThread();
		ScheduledFuture[] futures = new ScheduledFuture[6];
		for(int i=0;i<futures.length;i++){
			Runnable task = new Task("task_"+i,1);
			futures[i] = idle.schedule(task, 25000);
			sleeping(2);
		}
		
		sleeping(30);
		log.info("取消任务....");
		// Cancels from the last future to the first with 30 seconds between them, so each step
		// shows in the observer's output; cancel(false) does not interrupt a task that is already
		// running.
		for(int i=futures.length-1;i>-1;i--){
			log.info("正在取消任务{}....",i);
			log.info("cancel task:"+i);
			futures[i].cancel(false); 
			sleeping(30);
		}
		
		idle.stop();
	}
	
	/**
	 * Runs testCancel outside JUnit.
	 */
	public static void main(String[] args){
		TestSchedule ss = new TestSchedule();
		ss.testCancel();
	}
}
