/*
 * Presents an Ehcache cache as a java.util.Map, storing keys and values as cache elements. Each
 * map operation goes to the cache under a read or write lock that this object owns. Reads take the
 * read lock and writes the write lock, and both locks are exposed so callers can hold one across
 * several calls. Values that implement TimeoutObj carry their own live and idle times into the
 * element, while other values use the cache defaults. When autoFlush is on, clear and putAll flush
 * the cache after writing. Entry views read keys when iteration starts and look values up lazily,
 * so entries that expire meanwhile show a null value.
 */
package com.mellavex.util.cache;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedHashMap<K, V> implements Map<K, V> {
	private static final Logger log = LoggerFactory
			.getLogger(CachedHashMap.class);
	/**
	 * The lock only orders calls made through this map and through the exposed lock getters. Other
	 * code reaching the same cache directly is not ordered by it.
	 */
	protected final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	protected final ReentrantReadWriteLock.ReadLock readLock = rwl.readLock();
	protected final ReentrantReadWriteLock.WriteLock writeLock = rwl.writeLock();
	private final Cache cache;
	/**
	 * Off by default. Only clear and putAll check it, through executeFlush.
	 */
	private boolean autoFlush;
	
	/**
	 * 是否自动刷新磁盘最新内容
	 * @return
	 */
	public boolean autoFlush(){
		return this.autoFlush;
	}
	/**
	 * 设置是否自动刷新磁盘最新内容
	 * @param b
	 */
	public void setAutoFlush(boolean b){
		this.autoFlush = b;
	}
	
	/**
	 * 手动刷新磁盘
	 */
	public void flush(){
		this.cache.flush();
	}
	
	protected void executeFlush(){
		if(this.autoFlush){
			this.cache.flush();
		}
	}
	

	public ReentrantReadWriteLock.ReadLock getReadLock() {
		return readLock;
	}

	public ReentrantReadWriteLock.WriteLock getWriteLock() {
		return writeLock;
	}

	public CachedHashMap(Cache cache) {
		this.cache = cache;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#clear()
	 */
	public void clear() {
		try {
			writeLock.lock();
			cache.removeAll();
			executeFlush();
		} finally {
			writeLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		try {
			readLock.lock();
			return cache.isKeyInCache(key);
		} finally {
			readLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		try {
			readLock.lock();
			return cache.isValueInCache(value);
		} finally {
			readLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#entrySet()
	 */
	public Set<Map.Entry<K, V>> entrySet() {
		return new EntrySet<Map.Entry<K, V>>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public V get(Object key) {
		try {
			readLock.lock();
			Element element = cache.get(key);
			// A missing or expired key yields null, the same result as a key stored with a null
			// value.
			return element == null ? null : (V) element.getObjectValue();
		} finally {
			readLock.unlock();
		}
	}

	public Cache getCache() {
		try {
			readLock.lock();
			return cache;
		} finally {
			readLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		// Relies on size, so it takes the read lock once through that call.
		return size() == 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#keySet()
	 */
	public Set<K> keySet() {
		try {
			readLock.lock();
			List keys = cache.getKeys();
			// Copies the keys, so the returned set does not change when the cache does, and
			// removing from it leaves the cache untouched.
			return new HashSet<K>(keys);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Stores with explicit live and idle seconds. getCache takes the read lock while the write
	 * lock is held, which a ReentrantReadWriteLock allows for the same thread. Returns the value
	 * given, not the one replaced.
	 */
	public V put(K key, V value, int timeInLiveSecond, int timeInIdleSecond) {
		try {
			writeLock.lock();
			Element element = createElement(key, value, timeInLiveSecond,
					timeInIdleSecond);
			getCache().put(element);
			return value;
		} finally {
			writeLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public V put(K key, V value) {
		try {
			writeLock.lock();
			return unsafePut(key, value);
		} finally {
			writeLock.unlock();
		}
	}

	protected V unsafePut(K key, V value) {
		// A TimeoutObj chooses its own expiry. For example, live 60 and idle 0 gives an element
		// that is not eternal, lives 60 seconds and has no idle limit.
		if (value instanceof TimeoutObj) {
			TimeoutObj timeout = (TimeoutObj) value;
			int liveTime = timeout.getTimeToLive();
			int idleTime = timeout.getTimeToIdle();
			Element element = createElement(key, value, liveTime, idleTime);
			cache.put(element);
		} else {
			// Other values take the cache's configured live and idle times.
			cache.put(new Element(key, value));
		}
		return value;
	}

	protected Element createElement(K key, V value, int liveTime, int idleTime) {
		// Ehcache's constructor takes idle before live, hence the argument order. An element is
		// eternal only when both times are 0.
		return new Element(key, value, Boolean.valueOf(idleTime == 0 && liveTime == 0),
				Integer.valueOf(idleTime), Integer.valueOf(liveTime));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map<? extends K, ? extends V> t) {
		try {
			writeLock.lock();
			Set<? extends K> keySet = t.keySet();
			// Each value is read back from t by key and stored without relocking, since the write
			// lock is already held for the whole batch.
			for (K key : keySet) {
				unsafePut(key, t.get(key));
			}
			executeFlush();
		} finally {
			writeLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	public V remove(Object key) {
		try {
			writeLock.lock();
			// Removing and fetching in one step lets the old value be returned. An absent key
			// gives null.
			Element element = cache.removeAndReturnElement(key);
			return element != null ? (V) element.getObjectValue() : null;
		} finally {
			writeLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#size()
	 */
	public int size() {
		try {
			readLock.lock();
			return cache.getSize();
		} finally {
			readLock.unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Map#values()
	 */
	public Collection<V> values() {
		try {
			readLock.lock();
			// The list is presized from getSize. Keys whose element is gone by the time it is
			// fetched are skipped, so the list may be shorter than that size.
			List list = new ArrayList<V>(cache.getSize());
			List keys = cache.getKeys();
			for (Object key : keys) {
				Element element = cache.get(key);
				if (element != null) {
					list.add(element.getObjectValue());
				}
			}
			return list;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Entry view over one element. setValue writes through put, so it returns the new value rather
	 * than the old one.
	 */
	protected class CacheEntry implements Map.Entry<K, V> {
		private Element element;

		public CacheEntry(Element element) {
			this.element = element;
		}

		public K getKey() {
			return (K) element.getObjectKey();
		}

		public V getValue() {
			return (V) element.getObjectValue();
		}

		public V setValue(V value) {
			return CachedHashMap.this.put(this.getKey(), value);
		}
	}

	/**
	 * Live view whose size comes from the cache and whose iterator walks a key list taken when the
	 * iterator is created.
	 */
	private class EntrySet<E> extends AbstractSet<E> {

		public Iterator<E> iterator() {
			return new EntrySetIterator();
		}

		public int size() {
			return CachedHashMap.this.size();
		}
	}

	private class EntrySetIterator<E> implements Iterator<E> {
		private K key;
		// 指向上一次返回的元素,初始在第一个元素之前
		private int index = -1;
		/**
		 * The keys are snapshotted once when the iterator is built, so keys added later are not
		 * visited.
		 */
		private List keys;

		public EntrySetIterator() {
			keys = cache.getKeys();
		}

		public boolean hasNext() {
			return index + 1 < keys.size();
		}

		public E next() {
			key = (K) keys.get(++index);
			Element element = cache.get(key);
			if (element == null)
				element = new Element(key, null);
			return (E) new CacheEntry(element);
		}

		public void remove() {
			// Removes the key last returned by next through the map, which takes the write lock.
			CachedHashMap.this.remove(key);
		}

	}
}
