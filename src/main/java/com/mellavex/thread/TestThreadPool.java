/*
 * Creates a memory pool with size argument 3 and gives it two never-ending tasks, a status logger
 * and a Callable that logs every five seconds, then a hundred Task1 jobs. How the pool copes is
 * left to be read from the log.
 */
package com.mellavex.thread;

import java.util.List;
import java.util.concurrent.Callable;

import junit.framework.TestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试自带的ThreadPool是否是有问题的
 */
public class TestThreadPool extends TestCase{
	private ThreadPool threadPool = null;
	
	public static Logger log = LoggerFactory.getLogger(TestThreadPool.class);
	public void setUp() throws Exception {
		super.setUp();
		threadPool = ThreadPools.newMemoryThreadPool("testpoll",3);
		// ListenerTask and ll are field initializers, so they already exist when setUp runs and
		// submits them.
		threadPool.execute(ListenerTask);
		threadPool.execute(ll);
	}
	
	/**
	 * 监视任务，每隔10秒输出线程池中各线程的运行情况
	 */
	private Runnable ListenerTask = new Runnable(){
		public void run(){
			while(true){
				try{
					log.info("call begin...");
					Thread.sleep(10000);
					List<PooledThread> threads = threadPool.listThreads();
					for(PooledThread thread:threads){
						log.info("lasttime:{},taskcount:{},taskdesc:{}",thread.getLastRunnedTime(),thread.getRunnedTaskCount(),thread.getRunningTaskDescription());
					}
					log.info("call end...");
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * 一个用callable实现的常驻任务，每隔5秒输出一次日志
	 */
	public Callable ll = new Callable(){

		public Object call() throws Exception {

			while (true) {
				log.info("deamon Thread begin call ...");
				// An InterruptedException here leaves call and ends the loop.
				Thread.sleep(5000);
				log.info("deamon Thread end call ...");
			}
		}
	};
	/**
	 * 测试线程池可用的任务数量，用3条线程的线程池执行100条任务
	 */

	public void test1() throws InterruptedException{

		for(int i=0;i<100;i++){
			threadPool.execute(new Task1(i));
		}
		Thread.sleep(99999999999l);
	}

	protected void tearDown() throws Exception {
		threadPool.shutdown(true);
		super.tearDown();
	}
}
