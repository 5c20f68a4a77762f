/*
 * Memoizes one value per key in a Guava LoadingCache whose values are softly referenced. getValue
 * asks the cache, which calls the subclass's initialize on a miss and makes concurrent callers of
 * the same key wait for that single load.
 */
package com.mellavex.util.concurrent;

import com.mellavex.exception.RuntimeException4I18N;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;

/**
 * <pre>
 *  一个包含有懒加载特性的缓存类
 * LazyMap首先从 内存中的cache里面寻找，如果没有找到会调用initialize方法来获取，initialize方法需要被子类实现。
 * 这个cache有以下特性：
 * 1. 此类的子类可以直接通过 getValue 方法获取值，如果第一次获取，就是调用 initialize 获取，后面重复获取，同样参数的值是从cache中获取。
 * 2. cache的value使用软引用，内存不足时可能被回收。
 * 3. 内部实现也保证了调用getValue的多线程安全，当两个线程同时获取 同一参数的值，只调用一次 initialize 方法，然后再分别返回。
 * </pre>
 *
 */
public abstract class LazyMap<K,V> {
	private LoadingCache <K,V>cache = CacheBuilder
									.newBuilder()
									.softValues()
									.build(new CacheLoader<K, V>() {
											@Override
											public V load(K key) throws Exception {
												// initialize must not return null, because Guava's
												// get then throws InvalidCacheLoadException instead
												// of caching anything.
												return initialize(key);
											}
										});

	public V getValue(K key) {
		try {
			return cache.get(key);
		} catch (ExecutionException e) {
			//初始化方法中抛出的受检异常被包装成ExecutionException
			throw new RuntimeException4I18N("com.mellavex.ecore.concurrent.lazymap.loadingerror", "加载键{0}对应值出现异常", new Object[] { key }, e);
		}
	}

	/**
	 * After this, or after the collector reclaims soft values, the next getValue runs initialize
	 * again.
	 */
	public void clear() {
		cache.invalidateAll();
	}

	protected abstract V initialize(K key);
}
