package com.mellavex.thread;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation must be serializable, with its fields serializable
 * or transient.
 */
public interface PooledThread extends Serializable
{
	/**
	 * 是否正在运行
	 * @return
	 */
	public boolean isRunning();
	/**
	 * 返回正在运行的任务描述
	 * @return
	 */
	public String getRunningTaskDescription();
	/**
	 * 返回线程是否活动
	 * @return
	 */
	public boolean isAlive();
	
	/**
	 * 返回线程上次运行的时间
	 * return long
	 */
	public long getLastRunnedTime();

	/**
	 * 返回线程运行的任务总数。
	 * @return long
	 */
	public long getRunnedTaskCount();
	
	/**
	 * 返回任务对象
	 * @return
	 */
	public Object getTaskObj();
}
