package com.mellavex.thread;

/**
 * 系统正在运行的任务过滤接口
 * @param <T>
 */
public interface TaskFilter<T> {
	/**
	 * Return true when the task matches. The pool's getTask, getFuture and listing methods take
	 * this filter.
	 */
	public boolean doFilter(T task);
}
