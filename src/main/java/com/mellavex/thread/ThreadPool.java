package com.mellavex.thread;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Pool contract. execute accepts a Callable or a Runnable and returns this package's Future, which
 * can later be passed to removeTask or findThreadByRunningObj. Queued or running tasks are looked
 * up either by a key string or by a TaskFilter together with a class. limitMaxThreadSize caps the
 * number of tasks per type name, and listeners receive beforeExecute and afterExecute with the
 * task object and this pool.
 */
public interface ThreadPool
{
	/**
	 * 返回线程池中线程的数量
	 * @return
	 */
	int getPoolSize();
	
	/**
	 * 返回正在运行任务的线程总数
	 * @return
	 */
	int getActiveCount();
	
	/**
	 * 返回已完成的任务数量
	 * @return
	 */
	long getCompletedTaskCount();
	
	/**
	 * 返回空闲的线程数量
	 * @return
	 */
	int getIdleThreadCount();
	
	/**
	 * 返回线程池中核心线程的数量
	 * @return
	 */
	int getCorePoolSize();
	
	/**
	 * 返回因线程池对象等待而阻塞线程的最大数
	 * @return
	 */
	int getMaxWaitCount();


	/**
	 * 关闭线程池
	 * @param interrupt
	 */
	public void shutdown(boolean interrupt);
	
	/**
	 * 向线程池中添加一个可回调的Callable对象
	 * @param task
	 */
	public <T> Future<T> execute(Callable<T> task);
	
	/**
	 * 向线程池中添加一个可运行的Runnable对象
	 * @param task
	 */
	public Future execute(Runnable task);
	
	/**
	 * 从任务队列中移除指定的任务
	 * @param task
	 */
	public boolean removeTask(Future task);
	
	

	
	/**
	 * 返回系统正在后台运行的线程列表
	 * @return
	 */
	public List<PooledThread> listThreads();
	
	
	/**
	 * 判断指定的任务对象是否可以启动
	 * @param taskObj
	 * @return
	 */
	public boolean canStart(Object taskObj);

	/**
	 * 设置核心线程的数量
	 * @param coreSize
	 */
	public void setCorePoolSize(int coreSize);
	
	/**
	 * 根据任务对应的对象的唯一性来获得正在执行、等待执行的任务对象
	 * @param keyCode
	 * @return
	 */
	public <T> T getTask(String keyCode, Class<T> taskClass);

	
	/**
	 * 根据任务对应的对象的特征来获得正在执行、等待执行的任务对象
	 * @param task
	 * @return
	 */
	public <T>  T getTask( TaskFilter<T> task, Class<T> taskClass);
	
	/**
	 * 获得所有的任务的集合
	 * @param task
	 * @return
	 */
	public <T> List<T> listTasks(TaskFilter<T> task, Class<T> taskClass);
	
	/**
	 * 等待执行的队列大小
	 * @return
	 */
	public int getWaitTaskSize();
	
	/**
	 * 根据任务对应的对象的唯一性来获得正在执行、等待执行的任务线程
	 * @param key
	 * @return
	 */
	Future getFuture(String key);

	
	/**
	 * 根据任务对应的对象的特征来获得正在执行、等待执行的任务线程
	 * @param filter
	 * @param taskClass
	 * @return
	 */
	Future getFuture(TaskFilter filter, Class<?> taskClass);
	
	/**
	 * 根据任务对应的对象的特征来获得正在执行、等待执行的任务线程
	 * @param filter
	 * @param taskClass
	 * @return
	 */
	List<Future> listFutures(TaskFilter filter, Class<?> taskClass);
	
	/*
	 * 添加监听器
	 */
	public void addListener(PooledThreadListener listener);
	
	/**
	 * 删除监听器。
	 * @param listener
	 */
	public void removeListener(PooledThreadListener listener);
	
	/**
	 * 获得正在运行的任务 thead
	 * @param rs
	 * @return
	 */
	PooledThread findThreadByRunningObj(Future rs);
	
	/**
	 * 限制指定类型的任务数量
	 *@param type
	 *@param maxSize
	 */
	public void limitMaxThreadSize(String type, int maxSize);
	
	/**
	 * 获得指定对象的线程限制数量
	 *@param type
	 *@return 
	 */
	public int getMaxThreadSizeLimit(String type);
	
}
