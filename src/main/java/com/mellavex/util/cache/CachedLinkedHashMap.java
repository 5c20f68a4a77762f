/*
 * Adds insertion order to the cache-backed map by keeping a LinkedHashSet of keys alongside the
 * cache. That set is updated under the same write lock on put and remove. Keys the cache drops by
 * expiry or eviction stay in the set until keySet or entrySet trims it. A cache that already holds
 * entries is seeded in creation-time order, oldest first.
 */
package com.mellavex.util.cache;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * 增加了有序的特征,如LinkedHashMap一样,这个MAP 中的元素是有序的,遍历这个MAP时,就保持着元素添加时的 顺序
 * 
 */
public class CachedLinkedHashMap<K, V> extends CachedHashMap<K, V> {
  
  public V put(K key, V value, int timeInLiveSecond, int timeInIdleSecond) {
    try {
      writeLock.lock();
      Element element = createElement(key, value, timeInLiveSecond,
          timeInIdleSecond);
      getCache().put(element);
      linkedKeys.add(key);
      return value;
    } finally {
      writeLock.unlock();
    }
  }
  
  /**
   * Adding a key that is already present keeps its first position, so a re-put does not move it to
   * the end.
   */
  private LinkedHashSet<K> linkedKeys = new LinkedHashSet<K>();
  private Comparator<K> elementComparetor = new Comparator<K>() {

    public int compare(K k1, K k2) {
      Element element1 = getCache().get(k1);
      Element element2 = getCache().get(k2);
      long t1 = element1 == null ? 0 : element1.getCreationTime();
      long t2 = element2 == null ? 0 : element2.getCreationTime();
      // Oldest first, as insertion order. Keys no longer in the cache count as created at time 0.
      return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
  };

  public CachedLinkedHashMap(Cache cache) {
    super(cache);
    // Only a non-empty cache needs seeding. Its keys are sorted by element creation time first, so
    // older entries come first.
    if (cache.getSize() > 0) {
      List keys = cache.getKeys();
      Collections.sort(keys, elementComparetor);
      linkedKeys.addAll(keys);
    }
  }

  @Override
  public void clear() {
    try {
      writeLock.lock();
      linkedKeys.clear();
      getCache().removeAll();
    } finally {
      writeLock.unlock();
    }
  }

  @Override
  public synchronized Set<Map.Entry<K, V>> entrySet() {
    try {
      // The write lock is needed even though this reads, because trimLinkedKeys removes keys from
      // the shared set.
      writeLock.lock();
      trimLinkedKeys();
      // The returned set is a live view over linkedKeys, so later puts and removes show up in it.
      return new LinkedEntrySet<Map.Entry<K, V>>();
    } finally {
      writeLock.unlock();

    }
  }

  @Override
  public synchronized Set<K> keySet() {
    try {
      writeLock.lock();
      trimLinkedKeys();
      // Returns a copy, so callers get the trimmed order without access to linkedKeys itself.
      return new LinkedHashSet<K>(linkedKeys);
    } finally {
      writeLock.unlock();
    }
  }

  @Override
  public V put(K key, V value) {
    try {
      writeLock.lock();
      // The key is recorded before storing. unsafePut is used because the write lock is already
      // held.
      linkedKeys.add(key);
      return super.unsafePut(key, value);
    } finally {
      writeLock.unlock();
    }
  }

    
  @Override
  public V remove(Object key) {
    try {
      writeLock.lock();
      linkedKeys.remove(key);
      Element element = getCache().removeAndReturnElement(key);
      return element == null ? null : (V) element.getObjectValue();
    } finally {
      writeLock.unlock();
    }
  }

  private void trimLinkedKeys() {
    // Trims only when the counts differ. For example, 3 tracked keys against a cache size of 2
    // walks the set and drops keys the cache no longer holds.
    if (getCache().getSize() != linkedKeys.size()) {
      Iterator<K> it = linkedKeys.iterator();
      while (it.hasNext()) {
        K key = it.next();
        if (!getCache().isKeyInCache(key)) {
          it.remove();
        }
      }
    }
  }

  private class LinkedEntrySet<E> extends AbstractSet<E> {

    public Iterator<E> iterator() {
      return new LinkedEntrySetIterator<E>();
    }

    public int size() {
      return linkedKeys.size();
    }
  }

  private class LinkedEntrySetIterator<E> implements Iterator<E> {
    private K key;
    private Iterator<K> it;

    public LinkedEntrySetIterator() {
      it = linkedKeys.iterator();
    }

    public boolean hasNext() {
      return it.hasNext();
    }

    public E next() {
      key = it.next();
      Element element = getCache().get(key);
      if (element == null)
        element = new Element(key, null);
      return (E) new CacheEntry(element);
    }

    public void remove() {
      // The iterator removes first, so linkedKeys changes through the iterator and the iterator
      // stays usable. The map remove that follows finds the key already gone from the set and only
      // clears it from the cache.
      it.remove();
      CachedLinkedHashMap.this.remove(key);
    }
  }
}
