/*
 * Adapts an ehcache Cache to java.util.Map and guards single-key and bulk calls with one
 * read/write lock per wrapper instance: queries take the read lock and mutations take the write
 * lock. Values that implement TimeoutObj are stored with their own live and idle times, other
 * values get the cache defaults, and the four-argument put sets the times explicitly. Writes go
 * only to the cache; clear and putAll also flush it, and only when autoFlush is set. The entry set
 * view takes no lock itself, and its iterator walks a key list captured when the iterator is
 * created.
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

public class CachedHashMap<K, V> implements Map<K, V>{
    
    private static final Logger log = LoggerFactory.getLogger(CachedHashMap.class);
    
    /**
     * Exposed through getReadLock and getWriteLock so callers can hold the lock across several
     * calls, such as while iterating entrySet or keySet.
     */
    protected final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    protected final ReentrantReadWriteLock.ReadLock readLock = rwl.readLock();
    protected final ReentrantReadWriteLock.WriteLock writeLock = rwl.writeLock();
    
    private final Cache cache;
    private boolean autoFlush;  //保存过后是否自动写入文件
    
    public boolean autoFlush(){
        return autoFlush;
    }
    
    public void setAutoFlush(boolean f){
        this.autoFlush=f;
    }
    
    public void flush(){
        cache.flush();
    }
    
    /**
     * Called after bulk changes only; put and remove do not call it, so with autoFlush set,
     * single-key writes are not flushed here.
     */
    protected void executeFlush(){
        if(autoFlush){
            cache.flush();
        }
    }
    
    public ReentrantReadWriteLock.ReadLock getReadLock(){
        return readLock;
    }
    
    public ReentrantReadWriteLock.WriteLock getWriteLock(){
        return writeLock;
    }
    
	public CachedHashMap(Cache cache){
		this.cache = cache;
	}
	
	public void clear() {
		writeLock.lock();
		try{
		    cache.removeAll();
		    executeFlush();   //若设置了autoFlush,将数据写入文件
		}finally{
            writeLock.unlock();
        }
	}
	
	public boolean containsKey(Object key) {
	    readLock.lock();
	    try{
	        return cache.isKeyInCache(key);
	    }finally{
	        readLock.unlock();
	    }
	}

	public boolean containsValue(Object value) {
	    readLock.lock();
	    try{
	        return cache.isValueInCache(value);
	    }finally{
	        readLock.unlock();
	    }	}


	/**
	 * 该值需要使用synchronized
	 */
	public Set<java.util.Map.Entry<K, V>> entrySet() {
	     return new EntrySet<java.util.Map.Entry<K, V>>();
	}

	public V get(Object key) {
	    readLock.lock();
	    try{
	        Element element = cache.get(key);      
	        // A missing or expired key yields null, the same result as a key stored with a null
	        // value.
	        return element == null ? null : (V) element.getObjectValue();
	    }finally{
	        readLock.unlock();
	    }
	}

	/**
	 * 获取cache
	 *
	 * @return Cache
	 */
	public Cache getCache() {
	    readLock.lock();
	    try{
	        return cache;
	    }finally{
	        readLock.unlock();
	    }
	}

	public boolean isEmpty() {
		// Delegates to size(), which takes the read lock.
		if(size()==0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 该值需要使用synchronized
	 */
	public Set<K> keySet() {
		readLock.lock();
		try{
		    List keys = cache.getKeys();
	        // Copies the cache's key list into a new set, so later changes to the map do not show
	        // in the returned set, and removing from the set does not touch the cache.
	        return new HashSet(keys);
	    }finally{
	        readLock.unlock();
	    }
	}
	
	/**
	 * 向cache中d加入一个有时间限制的对象
	 * @param key Object
	 * @param value Object
	 * @param timeInLiveSecond int 以秒为单位
	 * @param timeInIdleSecond int 以秒为单位
	 * @return Object
	 */
	public V put(K key, V value,int timeInLiveSecond,int timeInIdleSecond) {
	    writeLock.lock();
	    try{
	        // With both times 0 the element is eternal; otherwise the given times apply to this
	        // element only and override the cache defaults.
	        Element element = createElement( key, value, timeInLiveSecond,
                 timeInIdleSecond);
	        getCache().put(element);
	        return value;
	    }finally{
	        writeLock.unlock();
	    }
	}

	/**
	 * 向cache中加入一个永久的对象
	 * 加入对象是一个扩展为TimeoutObject的对象
	 * 会使用对象本身的有效时间来加入
	 * @param key Object
	 * @param value Object
	 * @return Object
	 */
	public V put(K key, V value) {
	    writeLock.lock();
	    try{
	        return unsafePut(key,value);
	    }finally{
	        writeLock.unlock();
	    }
	}
	/**
	 * 向cache中加入一个永久的对象
	 * 加入对象是一个扩展为TimeoutObject的对象
	 * 会使用对象本身的有效时间来加入
	 * 没有直接写入文件
	 * @param key Object
	 * @param value Object
	 * @return Object
	 */
	protected V unsafePut(K key, V value) {
        // TimeoutObj values carry their own lifetimes and go through createElement like the
        // four-argument put; no lock is taken here, so callers must already hold the write lock.
        if(value instanceof TimeoutObj){
            TimeoutObj timeout = (TimeoutObj)value;
            int liveTime = timeout.getTimeToLive();
            int idleTime = timeout.getTimeToIdle();
            Element element =createElement( key, value, liveTime,
                    idleTime);
            cache.put(element);
        }
        else
            cache.put(new Element(key, value));
        return value;
    }
	
	protected Element createElement(K key, V value, int timeInLiveSecond,
	        int timeInIdleSecond) {
	    // Element takes the idle time before the live time. Example: live 60 and idle 0 give a
	    // non-eternal element that expires 60 s after creation; live 0 and idle 0 give an eternal
	    // element.
	    return new Element(key, value, Boolean.valueOf((timeInIdleSecond == 0) && (timeInLiveSecond == 0)), 
                Integer.valueOf(timeInIdleSecond), Integer.valueOf(timeInLiveSecond));
	}
	/**
	 * 拷贝所有内容进cache
	 * @param map Map
	 */
	public void putAll(Map<? extends K, ? extends V> map) {
	    writeLock.lock();
	    try{
	        // The whole copy runs under one write lock and is flushed once at the end, so readers
	        // of this wrapper never see a half-copied map.
	        Set<? extends K> keySet = map.keySet();
	        Iterator<? extends K> it = keySet.iterator();
	        while(it.hasNext()){
	            K key = it.next();
	            unsafePut(key , map.get(key));
	        }
	        executeFlush();
		}finally{
	        writeLock.unlock();
	    }
	}
	
	public V remove(Object key){
	    writeLock.lock();
	    try{
	        // Removes the element and returns its previous value in one cache call; the result is
	        // null when the key was absent.
	        Element element =  cache.removeAndReturnElement(key);
	        return element!=null? (V)element.getObjectValue(): null;
	    }finally{
	        writeLock.unlock();
	    }
	}
	
	public int size() {
	    readLock.lock();
	    try{
	        return cache.getSize();
	    }finally{
	        readLock.unlock();
	    }
	}

	public Collection<V> values() {
		readLock.lock();
		try{
		    // Keys whose element expired or was removed between getKeys and get are skipped, so
		    // the list can be shorter than the size reported by getSize.
		    List list = new ArrayList(cache.getSize());
	        List keys = cache.getKeys();              
	        for(Object key:keys){
	            Element element = cache.get(key);
	            if(element != null)
	                list.add(element.getObjectValue());
	        }
	        return list;
	    }finally{
	        readLock.unlock();
	    }
	}
	
	/**
	 * Live view backed by the map: size reflects the cache at call time, while each iterator works
	 * from its own key snapshot.
	 */
	private class EntrySet<E> extends AbstractSet<E>{
	    @Override
	    public Iterator<E> iterator() {
	        return new EntrySetIterator<E>();
	    }
	    
	    @Override
	    public int size() {
	        return CachedHashMap.this.size();
	    }
	}

    /**
     * Entry over one Element: getValue returns the value captured when the entry was made, and
     * setValue writes through to the map.
     */
    protected class CacheEntry implements java.util.Map.Entry<K, V>{
        private Element element;
        
        public CacheEntry(Element element){
            this.element = element;
        }
        
        public K getKey() {
            return (K) element.getObjectKey();
        }

        public V getValue() {
            return (V) element.getObjectValue();
        }

        public V setValue(V value) {
            return CachedHashMap.this.put(getKey() , value);
        }
        
    }
    
    private class EntrySetIterator<E> implements Iterator<E> {
        private K key;
        private int index = -1;  //当前位置,next时先自增
        /**
         * Keys are read once when the iterator is created, so entries added later are not visited.
         */
        private List keys = cache.getKeys();
        
        public boolean hasNext() {
            if(index + 1 < keys.size())
                return true;
            return false;
        }

        public E next() {
            key = (K) keys.get(++index);
            Element element = cache.get(key);
            // A key that expired after the snapshot still yields an entry, with a null value.
            if(element == null)
                element = new Element(key, null);
            return (E)new CacheEntry(element);
        }

        /**
         * 从map中删除当前key
         */
        public void remove() {
            // Removes the key last returned by next, through the map's locked remove.
            CachedHashMap.this.remove(key);
        }
        
    }

	

}
