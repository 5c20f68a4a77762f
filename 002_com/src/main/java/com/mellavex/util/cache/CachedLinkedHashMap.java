/*
 * Extends the cache-backed map with a LinkedHashSet of keys that fixes the iteration order for
 * keySet and entrySet. Keys already in the cache when the wrapper is built are ordered by creation
 * time, oldest first; later keys are appended in the order put first sees them. put, remove and
 * clear update both the key set and the cache under the write lock. Keys that leave the cache on
 * their own, for example by expiring, stay in the set until trimLinkedKeys drops them at the next
 * keySet or entrySet call.
 */
package com.mellavex.util.cache;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * 基于Cache的有序的HashMap
 * 顺序是通过对象的创建时间进行排序的
 * 创建时间越晚,顺序越靠前
 *
 */
public class CachedLinkedHashMap<K, V> extends CachedHashMap<K, V>{
    
    public V put(K key, V value,int timeInLiveSecond,int timeInIdleSecond) {
        writeLock.lock();
        try{
          Element element = createElement( key, value, timeInLiveSecond,
                  timeInIdleSecond);
          getCache().put(element);
          // Adding a key that is already in the set keeps its earlier position, so putting the
          // same key again does not move it to the end.
          linkedKeys.add(key);
          return value;
        }finally{
            writeLock.unlock();
        }
    }

    private LinkedHashSet<K> linkedKeys;
    /**
     * Oldest creation time sorts first, as insertion order. A key no longer in the cache counts as
     * created at time 0, so it sorts first.
     */
    private Comparator<K> elementComparetor = new Comparator<K>(){
        public int compare(K k1, K k2) {
            Element element1 = getCache().get(k1);
            Element element2 = getCache().get(k2);
            long t1 = element1 == null ? 0 : element1.getCreationTime();
            long t2 = element2 == null ? 0 : element2.getCreationTime();
            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
        }};
    
    /**
     * The comparator field is initialized after super returns and before this body runs, so it is
     * ready for the sort below.
     */
    public CachedLinkedHashMap(Cache cache){
        super(cache);
        linkedKeys = new LinkedHashSet<K>();
        if(cache.getSize() > 0) {
            List keys = cache.getKeys();
            //加入linkedKeys前先进行排序
            Collections.sort(keys, elementComparetor);
            linkedKeys.addAll(keys);
        }
    }
    
    public void clear() {
        writeLock.lock();
        try{
            // Unlike the parent's clear, no flush follows here, even when autoFlush is set.
            linkedKeys.clear();
            getCache().removeAll();
        }finally{
            writeLock.unlock();
        }
    }

    /**
     * Trims stale keys first so the set's size matches the cache; the write lock is needed because
     * trimming changes linkedKeys.
     */
    public synchronized Set<java.util.Map.Entry<K, V>> entrySet() {
        writeLock.lock();
        try{
            trimLinkedKeys();
            return new LinkedEntrySet<java.util.Map.Entry<K, V>>();
        }finally{
            writeLock.unlock();
        }
    }

    public synchronized Set<K> keySet() {
        writeLock.lock();
        try{
            trimLinkedKeys();
            // LinkedHashSet copy, so the returned set keeps the order held in linkedKeys.
            return new LinkedHashSet<K>(linkedKeys);
        }finally{
            writeLock.unlock();
        }
    }

    public V put(K key, V value) {
        writeLock.lock();
        try{
            linkedKeys.add(key);
            return super.unsafePut(key, value);
        }finally{
            writeLock.unlock();
        }
    }

    public V remove(Object key) {
        writeLock.lock();
        try{
            linkedKeys.remove(key);
            Element element = getCache().removeAndReturnElement(key);
            return element == null ? null : (V) element.getObjectValue();
        }finally{
            writeLock.unlock();
        }
    }
    
    /**
     * 如果linkeKeys里面的数量与cache数量相同,什么都不做
     * 否则将linkedKeys里面的无效key删除
     */
    private void trimLinkedKeys(){
        // Equal sizes are taken to mean no key is stale. Example: with 5 cache entries and 7
        // linked keys, each of the 7 keys is checked and the 2 no longer in the cache are removed.
        if(getCache().getSize() == linkedKeys.size()){
            return ;
        }else{
            Iterator<K> it = linkedKeys.iterator();
            while(it.hasNext()){
                K key = it.next();
                if(!getCache().isKeyInCache(key)){
                    it.remove();
                }
            }
        }
    }
    
    private class LinkedEntrySet<E> extends AbstractSet<E>{
        @Override
        public Iterator<E> iterator() {
            return new LinkedEntrySetIterator<E>();
        }
        
        @Override
        public int size() {
            // Counts linkedKeys, which can include keys that expired since the last trim.
            return linkedKeys.size();
        }
    }
    
    private class LinkedEntrySetIterator<E> implements Iterator<E> {
        private K key;
        /**
         * Iterates linkedKeys itself, not a copy, so putting a new key or removing one through the
         * map during iteration makes the next step throw ConcurrentModificationException.
         */
        private Iterator<K> it = linkedKeys.iterator();
        
        public boolean hasNext() {
            return it.hasNext();
        }

        public E next() {
            key = it.next();
            Element element = getCache().get(key);
            if(element == null)
                element = new Element(key, null);
            return (E)new CacheEntry(element);
        }

        /**
         * 从map中删除当前key
         */
        public void remove() {
            // Removes through the iterator first, so the map's own linkedKeys.remove finds nothing
            // left to remove and the iterator stays valid.
            it.remove();
            CachedLinkedHashMap.this.remove(key);
        }
        
    }
    
    
}
