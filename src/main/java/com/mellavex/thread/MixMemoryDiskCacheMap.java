/*
 * Keeps an insertion-ordered index from each key to a flag telling whether its value lives in an
 * in-memory HashMap (true) or in the map handed to the constructor (false). put sends a value to
 * the given map when it is Serializable, or is a LocaleTask whose task object is, and to memory
 * otherwise. get and remove read the flag to pick one store. size, containsKey and the views walk
 * only the index, so entries written straight into the given map are not seen by them, and entry
 * values are read through get each time.
 */
package com.mellavex.thread;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 内存与磁盘混合的缓存map，可序列化的值存入磁盘存储，其余的值存在内存中
 */
public class MixMemoryDiskCacheMap<K, V> implements Map<K, V> {
	// contains all key for memory and disk,the value is true if it is in memory.
	private final Map<K, Boolean> keys = new LinkedHashMap<K, Boolean>();
	/**
	 * Holds every value put here that fails the serializable check, null included, since null is
	 * not an instance of Serializable.
	 */
	private final Map<K, V> memoryStore = new HashMap<K, V>();
	private final Map<K, V> diskStroe;

	/**
	 * The given map is kept as is, and clear() empties it completely, including entries that did
	 * not come through this map.
	 */
	public MixMemoryDiskCacheMap(Map<K, V> diskStore) {
		this.diskStroe = diskStore;
	}
/**
 * 缓存对象的大小，返回的是实际缓存的数量，即keys集合的大小，不是memorystore+diskStroe林林总总之和
 * @return
 * @see java.util.Map#size()
 */
	public int size() {
		return keys.size();
	}

	public boolean isEmpty() {
		return keys.isEmpty();
	}

	public boolean containsKey(Object key) {
		return keys.containsKey(key);
	}

	public boolean containsValue(Object value) {
		// 只有可序列化的值才会存放在磁盘存储中
		if (memoryStore.containsValue(value)||(isSerializabled(value)&&diskStroe.containsValue(value))) {
			return true;
		} else {
			return false;
		}
	}

	public V get(Object key) {
		Boolean isMemory = keys.get(key);
		if (isMemory == null) {
			return null;
		}
		return isMemory ? memoryStore.get(key) : diskStroe.get(key);
	}

	public V put(K key, V value) {
		// Example: put(k, "a") stores "a" in the given map with flag false; a later put(k, new
		// Object()) removes "a" from it, returns "a" and stores the new value in memory with flag
		// true.
		boolean serializabled = isSerializabled(value);
		Boolean wasMemory = keys.put(key, !serializabled);
		V old = null;
		if (wasMemory != null) {
			old = wasMemory ? memoryStore.remove(key) : diskStroe.remove(key);
		}
		if (serializabled) {
			diskStroe.put(key, value);
		} else {
			memoryStore.put(key, value);
		}
		return old;
	}

	/**
	 * 判断对象是否可缓存到磁盘，任务对象按其包装的任务对象判断
	 * @param obj
	 * @return
	 */
	private boolean isSerializabled(Object obj) {
		// Unwraps nested LocaleTask objects until a non-task object is reached; the wrapper's own
		// type is never checked.
		if(obj instanceof LocaleTask){
			LocaleTask task = (LocaleTask)obj;
			return isSerializabled(task.getTaskObj()) ;
		}else{
			return obj instanceof Serializable;
		}
	}

	public V remove(Object key) {
		Boolean isMemory = keys.remove(key);
		if (isMemory == null) {
			return null;
		}

		return isMemory ? memoryStore.remove(key) : diskStroe.remove(key);
	}

	public void putAll(Map<? extends K, ? extends V> t) {
		K k;
		Set<? extends K> keySet = t.keySet();
		for (Iterator<? extends K> it = keySet.iterator(); it.hasNext();) {
			k = it.next();
			// Each entry goes through put, so each value is routed to its store separately and
			// displaced values are dropped.
			put(k, t.get(k));
		}
	}

	public void clear() {
		memoryStore.clear();
		diskStroe.clear();
		keys.clear();
	}

	public Set<K> keySet() {
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				// Built on the entry iterator so that removal through the key set also clears the
				// value from its store.
				final Iterator<Entry<K, V>> it = entrySet().iterator();
				return new Iterator<K>() {
					public boolean hasNext() {
						return it.hasNext();
					}

					public K next() {
						return it.next().getKey();
					}

					public void remove() {
						it.remove();
					}
				};
			}

			@Override
			public int size() {
				return keys.size();
			}

			@Override
			public boolean contains(Object o) {
				return keys.containsKey(o);
			}
		};
	}

	/**
	 * 注意，此方法的返回是以keys大小为标准返回，不是林林总总的diskstore和memorystore所有数据；
	 * 所以，V存在null值，和所有key的值
	 */
	public Collection<V> values() {
		// Returns a snapshot in key insertion order, not a live view; a key that is put again
		// keeps its first position in the LinkedHashMap.
		Collection<V> values = new ArrayList<V>(keys.size());
		Set<K> keySet = keys.keySet();
		for (Iterator<K> it = keySet.iterator(); it.hasNext();) {
			values.add(this.get(it.next()));
		}
		return values;
	}

	public Set<Entry<K, V>> entrySet() {
		return new ThreadPoolTaskCacheEntrySet<Entry<K, V>>();
	}

	private class ThreadPoolTaskCacheEntrySet<E> extends AbstractSet<E> {

		@Override
		public Iterator<E> iterator() {
			return new ThreadPoolTaskCacheIterator<E>();
		}

		@Override
		public int size() {
			return MixMemoryDiskCacheMap.this.size();
		}

	}

	private class ThreadPoolTaskCacheIterator<E> implements Iterator<E> {
		Iterator<K> it = keys.keySet().iterator();

		private K key;

		public boolean hasNext() {
			return it.hasNext();
		}

		@SuppressWarnings("unchecked")
		public E next() {
			key = it.next();
			return (E) new ThreadPoolTaskCacheEntry<K, V>(key);
		}

		public void remove() {
			// The flag must be read before it.remove(), since afterwards the index no longer holds
			// the key.
			Boolean isMemory = keys.get(key);
			it.remove();
			// the key is already gone from keys, so remove the value from its store directly
			if (isMemory != null) {
				if (isMemory) {
					memoryStore.remove(key);
				} else {
					diskStroe.remove(key);
				}
			}
		}

	}

	private class ThreadPoolTaskCacheEntry<EK, EV> implements Entry<EK, EV> {
		EK key;

		public ThreadPoolTaskCacheEntry(EK key) {
			this.key = key;
		}

		public EK getKey() {
			return key;
		}

		@SuppressWarnings("unchecked")
		public EV getValue() {
			// Looked up on each call, so a later put for this key shows here; replacing the value
			// of an existing key is not a structural change to the LinkedHashMap and does not
			// break an ongoing iteration.
			return (EV) MixMemoryDiskCacheMap.this.get(this.key);
		}

		@SuppressWarnings("unchecked")
		public EV setValue(EV value) {
			// put moves the new value to the store that matches its own serializability.
			return (EV) MixMemoryDiskCacheMap.this.put((K) key, (V) value);
		}

	}
}
