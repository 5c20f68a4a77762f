package com.mellavex.util.cache;

import com.mellavex.util.i18n.I18N;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.CacheStats;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guava超时缓存。<p/>
 * 使用 Guava 超时缓存，超时的值转移到软引用缓存
 * @param <K>
 * @param <V>
 */
public class GuavaTimeoutCache<K, V extends Serializable> implements Cache<K, V> {

	private static final Logger LOG = LoggerFactory.getLogger(GuavaTimeoutCache.class);
	/**
	 * 默认超时时间：600秒
	 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 600;
	/**
	 * 软引用超时时间：4小时
	 */
	private static final int DEFAULT_EXPIRE_SECONDS = 4 * 3600;

	private final LoadingCache<K, V> strongReferenceCache;				// 强引用Guava缓存对象
	private final Cache<K, V> softReferenceCache;						// 软引用Guava缓存对象
	private final RemovalListener<K, V> removalListener;				// 删除缓存回调类

	/**
	 * 默认构造
	 */
	public GuavaTimeoutCache() {
		this(DEFAULT_TIMEOUT_SECONDS);
	}

	/**
	 * 构造
	 * @param removalListener
	 */
	public GuavaTimeoutCache(RemovalListener<K, V> removalListener) {
		this(DEFAULT_TIMEOUT_SECONDS, removalListener);
	}
	
	/**
	 * 构造
	 * @param timeoutSeconds 超时时间，秒
	 */
	public GuavaTimeoutCache(long timeoutSeconds) {
		this(timeoutSeconds, null);
	}

	/**
	 * 构造
	 * @param timeoutSeconds 超时时间，秒
	 * @param removalListener 删除监听事件
	 */
	public GuavaTimeoutCache(long timeoutSeconds, RemovalListener<K, V> removalListener) {
		// Assigned before the Guava caches are built, although TimeoutRemovalListener reads it
		// only when an entry is removed.
		this.removalListener = removalListener;
		RemovalListener<K, V> listener = new TimeoutRemovalListener();		// 删除监听对象
		// 构造 Guava 强引用缓存
		this.strongReferenceCache = CacheBuilder.newBuilder().expireAfterWrite(timeoutSeconds, TimeUnit.SECONDS)
				.recordStats().removalListener(listener).build(new SoftReferenceCacheLoader());

		// 使用软引用
		softReferenceCache = CacheBuilder.newBuilder().softValues().expireAfterWrite(DEFAULT_EXPIRE_SECONDS, TimeUnit.SECONDS).recordStats().build();
	}

	/*
	 * 内部记录超时实现
	 */
	private class TimeoutRemovalListener implements RemovalListener<K, V> {
		/**
		 * 记录删除缓存方法
		 * @param notification
		 */
		@Override
		public void onRemoval(RemovalNotification<K, V> notification) {
			if (notification.getCause() == RemovalCause.EXPIRED) {			// 删除原因：时间失效
				// Expired entries move to the soft cache instead of being dropped, and the user
				// listener is never told of the expiry.
				softReferenceCache.put(notification.getKey(), notification.getValue());		// 记录软引用缓存中
			} else if (removalListener != null) {							// 有删除回调
				removalListener.onRemoval(notification);			// 调用删除回调方法
			} 
		}
	}

	/*
	 * 缓存加载类
	 */
	private class SoftReferenceCacheLoader extends CacheLoader<K, V> {
		/**
		 * 加载方法
		 * @param key
		 * @return
		 * @throws Exception
		 */
		@Override
		public V load(K key) throws Exception {
			V value = null;
			value = softReferenceCache.getIfPresent(key);		// 从软引用缓存中获得值
			if (value != null) {
				// The soft copy stays where it is, so until it expires or is collected, size()
				// counts this key in both caches.
				return value;			// 读到的数据由 Guava 重新放入强引用缓存
			} else {
				// Guava wraps this unchecked exception when load runs inside get, so getIfPresent
				// checks both the exception and its cause.
				throw new ValueNotExistException();
			}
		}
	}

	/*
	 * 缓存加载类
	 * 调用 call 返回数据。如果 SoftReferenceCacheLoader 中没有取到值，则调用 valueLoader 中的 call 值
	 */
	private class SoftReferenceValueLoader extends SoftReferenceCacheLoader implements Callable<V> {

		private final K key;
		private final Callable<? extends V> valueLoader;

		private SoftReferenceValueLoader(K key, Callable<? extends V> valueLoader) {
			this.key = key;
			this.valueLoader = valueLoader;
		}

		@Override
		public V call() throws Exception {
			V value;
			try {
				// load is called directly here, so ValueNotExistException arrives unwrapped.
				value = load(key);
			} catch (ValueNotExistException e) {
				value = null;
			}
			if(value!=null){		// 返回缓存值
				return value;
			}
			return valueLoader.call();		// 通过回调获取值
		}
	}
	
	/**
	 * 从缓存中获取值，获取不到返回 null。 如果键不在强引用缓存中会尝试从软引用缓存加载
	 * @param key
	 * @return
	 */
	@Override
	public V getIfPresent(Object key) {
		try {
			K castKey = (K) key;
			return strongReferenceCache.get(castKey);
		} catch (ClassCastException e) {	//转型异常
			LOG.info(I18N.getString("com.mellavex.util.cache.guavatimeoutcache.keycasterror", "键：{0}转型出现异常", key), e);
		} catch (ExecutionException e) {	// 运行异常
			String message = I18N.getString("com.mellavex.util.cache.guavatimeoutcache.loadcacheerror", "加载键：{0}对应缓存出现异常", key);
			LOG.warn(message, e);
			throw new RuntimeException(message, e);
		} catch (RuntimeException e) {		// 值不存在时跳过，其他情况抛出异常
			if (!(e instanceof ValueNotExistException) && !(e.getCause() instanceof ValueNotExistException)) {
				throw e;
			}
		}
		return null;
	}

	/**
	 * 从缓存中获取值，获取不到返回通过 Callable 获取，并加入缓存
	 * @param key
	 * @param loader	缓存加载回调
	 * @return
	 * @throws ExecutionException
	 */
	@Override
	public V get(K key, Callable<? extends V> loader) throws ExecutionException {
		return strongReferenceCache.get(key, new SoftReferenceValueLoader(key, loader));
	}

	/**
	 * 获取多个值
	 * @param keys
	 * @return
	 */
	public ImmutableMap<K, V> getAllPresent(Iterable<?> keys) {
		// Each lookup may move a value from the soft cache back into the strong one.
		Map<K, V> allPresent = new LinkedHashMap<K, V>();			// 按传入顺序收集，重复的键只保留一个
		for (Object key : keys) {		// 遍历传入数据
			V value = getIfPresent(key);
			if (value != null) {
				allPresent.put((K) key, value);		// 构造缓存
			}
		}
		return ImmutableMap.copyOf(allPresent);					// 复制成不可变的Map
	}

	/**
	 * 将值放入缓存
	 * @param key
	 * @param value
	 */
	@Override
	public void put(K key, V value) {
		strongReferenceCache.put(key, value);
	}
	
	/**
	 * 批量将值放入缓存
	 * @param map
	 */
	public void putAll(Map<? extends K, ? extends V> map) {
		strongReferenceCache.putAll(map);
	}

	/**
	 * 失效一个键对应的缓存
	 * @param key
	 */
	@Override
	public synchronized void invalidate(Object key) {
		strongReferenceCache.invalidate(key);
		// Only the strong cache's removal reaches the user listener, as EXPLICIT; the soft copy is
		// dropped silently.
		softReferenceCache.invalidate(key);	// 软引用也失效
	}
	
	/**
	 * 失效多个键对应的缓存
	 * @param keys
	 */
	@Override
	public synchronized void invalidateAll(Iterable<?> keys) {
		strongReferenceCache.invalidateAll(keys);
		softReferenceCache.invalidateAll(keys);
	}

	/**
	 * 失效所有缓存
	 */
	@Override
	public synchronized void invalidateAll() {
		strongReferenceCache.invalidateAll();
		softReferenceCache.invalidateAll();
	}

	/**
	 * 获得缓存大小
	 * @return
	 */
	@Override
	public synchronized long size() {
		return strongReferenceCache.size() + softReferenceCache.size();
	}

	/**
	 * 缓存监控
	 * @return
	 */
	@Override
	public CacheStats stats() {
		// Both builders call recordStats, so the counters of both caches are combined.
		return strongReferenceCache.stats().plus(softReferenceCache.stats());
	}
	
	/**
	 * 缓存所有，不支持
	 * @return
	 */
	@Override
	public ConcurrentMap<K, V> asMap() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 清空缓存
	 */
	@Override
	public synchronized void cleanUp() {
		strongReferenceCache.cleanUp();
		softReferenceCache.cleanUp();
	}

	/*
	 * 值不存在异常
	 */
	private static class ValueNotExistException extends RuntimeException {
		private static final long serialVersionUID = -2703971813544999014L;
	}

}
