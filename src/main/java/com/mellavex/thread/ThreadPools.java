package com.mellavex.thread;

import java.io.File;
import java.util.Map;

/**
 * 线程池工厂
 */
public class ThreadPools {
	/**
	 * 创建一个等待任务保存在内存中的线程池
	 * @param poolName 线程池名称，也是其线程名的前缀
	 * @param corePoolSize 线程数量
	 */
	public static ThreadPool newMemoryThreadPool(String poolName, int corePoolSize) {
		return new ThreadPoolImpl(poolName, corePoolSize, new MixMemoryDiskCacheMap<String, LocaleTask<?>>(
				new java.util.HashMap<String, LocaleTask<?>>()));
	}

	/**
	 * 创建一个线程池，等待执行的任务中可序列化的保存到磁盘上（临时目录下以cacheName命名的目录），其余的保存在内存中
	 * @param poolName 线程池名称
	 * @param cacheName 磁盘缓存的名称
	 * @param corePoolSize 线程数量
	 */
	public static ThreadPool newDiskCacheThreadPool(String poolName, String cacheName, int corePoolSize) {
		File dir = new File(System.getProperty("java.io.tmpdir"), cacheName);
		Map<String, LocaleTask<?>> diskStore = new DiskStoreMap<String, LocaleTask<?>>(dir);
		return new ThreadPoolImpl(poolName, corePoolSize, new MixMemoryDiskCacheMap<String, LocaleTask<?>>(diskStore));
	}
}
