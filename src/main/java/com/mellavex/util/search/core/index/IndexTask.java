package com.mellavex.util.search.core.index;

/**
 * 索引任务，由索引任务线程从队列中取出后执行
 */
public interface IndexTask {

	/**
	 * 返回任务的描述，用于日志输出
	 * 
	 * @return 描述文字
	 */
	public String getDescription();
}
