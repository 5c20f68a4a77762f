/*
 * Static helpers that build ehcache configurations, create caches from them and register each new
 * cache with the process-wide ehcache singleton returned by getEhCacheManager. Memory and disk
 * configurations both use LRU eviction and give time-to-live and time-to-idle the same idleTime.
 * The create calls turn a configuration into a registered Cache, and the CachedHashMap factories
 * wrap that Cache as a Map. Lookups by name and the statistics snapshot in getCacheState read from
 * the same singleton, so a cache is visible to them only after createCache has added it.
 */
package com.mellavex.util.cache;

import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

/**
 * cache管理器
 *
 */
public final class CacheManager {
	/**
	 * Builds the Cache and adds it to the singleton manager before returning it, so later
	 * getCache(name) calls find it.
	 */
	public static Cache createCache(CacheConfiguration config){
	    Cache cache =new Cache(config);
        getEhCacheManager().addCache(cache);
        return cache;
	}
	
	/**
	 * Disk-backed configuration: entries beyond maxElementsInMemory on the heap spill to disk, up
	 * to maxElementsInDisk there.
	 */
	public static final CacheConfiguration createDiskConfig(String cacheName,long maxElementsInMemory,long maxElementsInDisk,int idleTime){
	    CacheConfiguration cacheConfig = new  CacheConfiguration();
	    cacheConfig.setName(cacheName);
	    cacheConfig.setMemoryStoreEvictionPolicyFromObject(MemoryStoreEvictionPolicy.LRU); //内存满的策略：移除最近最少使用的
	    cacheConfig.setMaxEntriesLocalHeap(maxElementsInMemory);
	    cacheConfig.setMaxEntriesLocalDisk(maxElementsInDisk);

	    cacheConfig.setEternal(false);
	    // Both limits take idleTime, so with idleTime 300 an entry expires 300 s after creation
	    // even when read constantly, or sooner after 300 s without access.
	    cacheConfig.setTimeToLiveSeconds(idleTime);
	    cacheConfig.setTimeToIdleSeconds(idleTime);
	    cacheConfig.setOverflowToDisk(true);
        // A background thread purges expired entries from the disk store every 120 seconds.
        cacheConfig.setDiskExpiryThreadIntervalSeconds(120);
        return cacheConfig;
	}
	
	public static Cache createMemoryCache(String name,long maxElementsInMemory, long maxMemory, int idleTime){
	    CacheConfiguration cfg = createMemoryConfig(name,maxElementsInMemory, idleTime);
        // maxMemory is a byte count for the heap store, applied in addition to the entry cap.
        cfg.setMaxBytesLocalHeap(Long.valueOf(maxMemory));
        return createCache(cfg);
	}     
	
    public static Cache createMemoryCache(String name,long maxElementsInMemory, String maxMemory, int idleTime){
        CacheConfiguration cfg = createMemoryConfig(name,maxElementsInMemory, idleTime);
        // This overload takes the heap limit as ehcache size text, such as "10M", instead of a
        // byte count.
        cfg.setMaxBytesLocalHeap(maxMemory);
        return createCache(cfg);
    }
	
    public static CachedHashMap<?, ?> createMemoryCachedMap(String name,long maxElementsInMemory, long maxMemory, int idleTime){
        // Raw CachedHashMap over a newly created and registered memory cache; the wildcard return
        // type leaves key and value types to the caller.
        return new CachedHashMap(createMemoryCache(name, maxElementsInMemory, maxMemory, idleTime));
    } 
    
    public static CachedHashMap<?, ?> createMemoryCachedMap(String name,long maxElementsInMemory, String maxMemory, int idleTime){
        return new CachedHashMap(createMemoryCache(name, maxElementsInMemory, maxMemory, idleTime));
    } 
	
    //创建一个基于内存的cache配置
    public static final CacheConfiguration createMemoryConfig(String cacheName,long maxElementsInMemory,int idleTime){
        CacheConfiguration cacheConfig = new  CacheConfiguration();
        cacheConfig.setName(cacheName);
        cacheConfig.setMemoryStoreEvictionPolicyFromObject(MemoryStoreEvictionPolicy.LRU); //内存满的策略：移除最近最少使用的
        cacheConfig.setEternal(false);
        cacheConfig.setTimeToLiveSeconds(idleTime);
        cacheConfig.setTimeToIdleSeconds(idleTime);
        cacheConfig.setOverflowToDisk(false);
        return cacheConfig;
    }

	public static Cache getCache(String name){
		return getEhCacheManager().getCache(name);
	}
	
	/**
	 * Resolves each registered name back to its Cache; a null name array yields an empty list
	 * rather than null.
	 */
	public static List<Cache> getAllCaches(){
	    List<Cache> caches = new ArrayList<Cache>();
	    String[] cacheNames = getEhCacheManager().getCacheNames();
	    if(cacheNames==null){
	        return caches;
	    }
	    
	    for(int i=0;i<cacheNames.length;i++){
	        caches.add(getCache(cacheNames[i]));
	    }
	    
	    return caches;
	}
	
	
	/**
	 * Builds a fresh statistics snapshot over every cache registered at the time of the call.
	 */
	public static HashMapCacheState getCacheState(){
	    return new HashMapCacheState(getAllCaches());
	}
	/**
	 * 获取基于文件的Cache
	 * @param name
	 * @param maxElementsInMemory
	 * @param maxElementsInDisk
	 * @param idleTime
	 * @return
	 */
	public static Cache getDiskCache(String name, 
			long maxElementsInMemory, long maxElementsInDisk,int idleTime){
	    
	    // Despite the get prefix, each call creates and registers a new disk cache rather than
	    // looking one up.
	    return createCache(createDiskConfig(name, maxElementsInMemory, maxElementsInDisk, idleTime));
	}
	

	
	public static net.sf.ehcache.CacheManager getEhCacheManager(){
		return net.sf.ehcache.CacheManager.getInstance();
	}
	
	/**
	 * 根据缓存区配置名得到缓存区,并包装为CachedHashMap
	 */
	public static CachedHashMap getMapCache(String name) {
		// Wraps an already registered cache; each call returns a new wrapper with its own locks,
		// so two wrappers over the same cache do not exclude each other.
		return new CachedHashMap(getCache(name));
	}
}
