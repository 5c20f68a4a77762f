/*
 * Test Runnable that logs a start line, sleeps, then logs an end line.
 */
package com.mellavex.thread;

 class Task implements Runnable{
 
	 
	 private long waitMillis;
	 private String taskCaption;
	 public Task(String taskCaption, long second) {
		 this.taskCaption = taskCaption;
		 // Seconds become milliseconds, with 5000 for zero or less: Task("task1", 2) sleeps 2000
		 // ms and prints as task1-2000.
		 waitMillis = second<=0?5000:second*1000;
	 }
	 
	 public void run() {
		 TestSchedule.log.info("run  -  start {}",taskCaption);
		 try {
			 Thread.sleep(waitMillis);
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 }
		 TestSchedule.log.info("run  -  end   {}",taskCaption);
	 }
	 
	 public String toString(){
		 return taskCaption+"-"+waitMillis;
	 }

}
