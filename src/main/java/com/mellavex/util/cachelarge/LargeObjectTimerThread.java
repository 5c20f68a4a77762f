/*
 * Runs the loop of a timer. It waits on the task queue's monitor, takes the task with the earliest
 * nextExecutionTime, and either sleeps until that time or fires the task. Fired one-shot tasks
 * leave the queue and repeating ones are rescheduled before they run. Each task runs outside the
 * queue lock, so scheduling can go on in the meantime.
 */
package com.mellavex.util.cachelarge;

import com.mellavex.util.StrFunc;

class LargeObjectTimerThread extends Thread {
	/**
	 * Set to false when the loop ends. While it is true, an empty queue makes the thread wait
	 * instead of exit.
	 */
	boolean newTasksMayBeScheduled = true;
	/**
	 * 任务队列。
	 */
	private LargeObjectTaskQueue queue;

	LargeObjectTimerThread(LargeObjectTaskQueue queue) {
		this.queue = queue;
	}

	public void run() {
		try {
			mainLoop();
		} finally {
			// 出现异常，或是Timer.cancel后，执行清除动作
			synchronized (queue) {
				newTasksMayBeScheduled = false;
				queue.clear(); // 清除在Timer.cancel之后才放入的计划任务
			}
		}
	}

	private void mainLoop() {
		while (true) {
			try {
				LargeObjectTimerTask task;
				boolean taskFired;
				synchronized (queue) {
					// 等待存在可执行的任务，并且新的任务可以放入队列
					while (queue.isEmpty() && newTasksMayBeScheduled) {
						queue.wait();
					}
					if (queue.isEmpty()) {
						break;//没有可执行的任务，并且不可以新建任务，则线程退出
					}

					task = queue.getMin();//下一个任务
					long currentTime;
					long executionTime;
					synchronized (task.lock) {
						if (task.state == 3) {//该任务此前已经被取消，移除
							queue.removeMin();
							continue;
						}

						currentTime = System.currentTimeMillis();//当前时间
						executionTime = task.nextExecutionTime;//准备执行的时间
						//是否触发任务
						taskFired = (executionTime <= currentTime);
						if (taskFired) {// 已触发，计算下次执行时间
							if (task.period == 0) { // Non-repeating, remove
								queue.removeMin();
								task.state = 2;//已执行
							} else { // Repeating task, reschedule

								// A negative period counts from now, a positive one from the
								// planned time. Example: for a task due at 5000 and fired at 5030,
								// period -1000 gives 6030 and period 1000 gives 6000.
								queue.rescheduleMin(task.period < 0 ? currentTime
												- task.period
												: executionTime + task.period);
							}
						}
					}
					if (!taskFired) {//尚未执行，等待时间
						// The wait returns early on notify or interrupt, and the loop then reads
						// the queue head again.
						queue.wait(executionTime - currentTime);
					}
				}
				if (taskFired) { // 已经被触发
					runTask(task);
				}
			} catch (InterruptedException e) {
			}
		}
	}
	private void runTask(LargeObjectTimerTask task){
		// Any Throwable is caught and printed, so one failing task cannot end the thread. Runs
		// that take over 5000 ms are reported.
		try{
			long l = System.currentTimeMillis();
			task.run();
			long d = System.currentTimeMillis() - l;
			if (d > 5000) {
				System.out.println(StrFunc.formatNowDateTime() + " 后台运行："
						+ task + "耗时：" + d + "毫秒");
			}
		}catch(Throwable ex){
			//任务执行抛出异常，未捕获，则仅仅进行输出，避免影响其他任务的正常执行
			//，在输出时，有可能存在异常，所以再次嵌套try
			try{
				System.out.println(StrFunc.formatNowDateTime()+" 后台运行："+task+" 出现异常："
						+ex.getMessage());
				ex.printStackTrace();
			}catch(Throwable ex1){

			}
		}
	}
}
