/*
 * A named timer with one shared instance from getDefault, which runs background work such as the
 * HashMapTimeout checks. The reg methods wrap a Runnable in a LargeObjectIdleTimerTaskWraper. They
 * first cancel any task already registered for the same Runnable, compared by identity, so a
 * Runnable registered only through them has at most one live registration.
 */
package com.mellavex.util.cachelarge;

import java.util.Calendar;
import java.util.Date;

/**
 * 空闲线程，用于完成HashMapCache.IO，减小资源占用。
 */
public  class LargeCacheIdleThread extends LargeObjectTimer{
	private static final LargeCacheIdleThread defaultIdle=
			new LargeCacheIdleThread();
	public final static LargeCacheIdleThread getDefault(){
		return defaultIdle;
	}
	/**
	 * 创建当前计时器的一个实例。
	 */
	public LargeCacheIdleThread(){
		super("EsenSoft IdleThread",true);
	}
	/**
	 * 停止空闲线程
	 */
	public final void stop(){
		this.cancel();
	}
	/**
	 * 是否处于运行状态
	 * @return
	 */
	public final boolean isRunning(){
		return this.getTimerThread().isAlive();
	}
	/**
	 * 注册任务，隔时运行
	 *  先注销同一个Runnable，然后再注册。
	 * @param r Runnable对像
	 * @param interval 时间间隙（毫秒为单位）
	 */
	public final LargeObjectTimerTask reg(Runnable r,long interval){
		unreg(r);//首先将已经注册的同一个对象进行注销
		LargeObjectIdleTimerTaskWraper timertask=
			new LargeObjectIdleTimerTaskWraper(r);
		//登记计划，循环执行
		this.schedule(timertask,interval,interval);
		return timertask;
	}

	public LargeObjectTimerTask reg(Runnable r, Date firstTime, long period) {
		unreg(r);// 首先将已经注册的同一个对象进行注销
		LargeObjectIdleTimerTaskWraper timertask = new LargeObjectIdleTimerTaskWraper(r);
		// 登记计划，循环执行
		this.scheduleAtFixedRate(timertask, firstTime, period);
		return timertask;
	}

	/**
	 * 注册任务，每日运行
	 * @param r Runnable对像
	 * @param hour 小时(24)
	 * @param minute 分钟
	 */
	public LargeObjectTimerTask reg_PerDay(Runnable r, int hour, int minute) {
		// One day in milliseconds. Example: asking for 03:00 at 10:00 finds today's 03:00 long
		// past, so the first run moves to 03:00 tomorrow. A time within the last 10 seconds still
		// counts as today, and the milliseconds are kept from the current time.
		long period = 86400000;//一天只执行一次
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		long runTime = c.getTimeInMillis();
		
		if (runTime + 10000 < System.currentTimeMillis()) {// 假设执行时间比当前时间提前10秒，则第一次从明天开始执行
			runTime += period;// 第一次执行时间从明天开始
		}
		return this.reg(r, new Date(runTime), period);
	}

	/**
	 * 注销已经注册的任务
	 * @param r 已经注册的Runnable对像
	 */
	public final void unreg(Runnable r){
		//先取得已经注册的个数
		LargeObjectTimerTask[] tasks=this.getAllTimerTasks();
		int len=tasks!=null?tasks.length:0;
		for( int i=0;i<len;i++ ){
			//扫描所有已经注册的任务对象，查找同一个Runnable对像
			LargeObjectTimerTask t=tasks[i];
			//将Runnable对像进行比较
			if( t instanceof LargeObjectIdleTimerTaskWraper &&
					((LargeObjectIdleTimerTaskWraper)t).getRunnable()==r ){
				//找到后，进行注销
				t.cancel();
				// Only the first matching task is cancelled.
				break;
			}
		}
	}
}
