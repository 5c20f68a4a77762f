/*
 * Logs a snapshot of an IdleThread each time it runs: for every scheduled future, the task behind
 * it and that future's state, then the number of futures and the executor queue size.
 */
package com.mellavex.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class ObserThreadTask implements Runnable {
	
	IdleThread idle;
	
	public String toString(){
		return "ObserThreadTask";
	}
	
	public ObserThreadTask(IdleThread idle) {
		this.idle = idle;
	}

	public void run() {
		ScheduledFuture[] futures = idle.getFutures();
		for (ScheduledFuture future : futures) {
			Runnable task = idle.getTask(future);
			// Skips its own entry, since TestSchedule schedules this task on the same IdleThread
			// it watches.
			if (task != this) {
				TestSchedule.log.info("view - task:{},Future:{}", task,toString(future));
			}
		}
		BlockingQueue<Runnable> queue = idle.getScheduledExecutor().getQueue();
		TestSchedule.log.info("view - idle queue:{},threadpool:{}",futures.length,queue.size());
	}
	
	public String toString(ScheduledFuture future){
		StringBuilder str = new StringBuilder();
		str.append("isDone:").append(future.isDone()); 
		// Remaining delay in milliseconds; zero or negative once it has elapsed.
		str.append(", Delay:").append(future.getDelay(TimeUnit.MILLISECONDS));
		str.append(", isCancelled:").append(future.isCancelled());
		str.append(", hash:").append(future.hashCode());
		return str.toString();
	}
}
