/*
 * Lets a task report a type string, as LimitTask does in TestLimitThreadPool.
 */
package com.mellavex.thread;

public interface TaskInThreadPool {
	
	String getType();

}
