package com.mellavex.thread;

/**
 * The listener interface for receiving pooledThread events.
 * The class that is interested in processing a pooledThread
 * event implements this interface, and the object created
 * with that class is registered with a thread pool using the
 * pool's addListener<code> method. When
 * the pooledThread event occurs, that object's appropriate
 * method is invoked.
 */
public interface PooledThreadListener
{

	/**
	 * Before execute.
	 *
	 * @param r the r
	 * @param t the t
	 */
	void beforeExecute(Object r, ThreadPool t);

	/**
	 * After execute.
	 *
	 * @param r the r
	 * @param t the t
	 * @param ex the ex
	 */
	void afterExecute(Object r, ThreadPool t, Throwable ex);

}
