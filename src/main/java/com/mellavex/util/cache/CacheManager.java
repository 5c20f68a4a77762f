/*
 * Builds Ehcache configurations and caches, and registers each created cache in one shared Ehcache
 * manager. getEhCacheManager looks that manager up by UTIL_CACHE_NAME and otherwise builds it from
 * an XML resource on the classpath. Disk configurations keep overflow on with an LRU in-memory
 * policy, while memory configurations turn overflow off. Every create path ends in createCache,
 * which adds the cache to that manager. The map helpers wrap a created or looked-up cache in
 * CachedHashMap, and getCacheState hands all registered caches to HashMapCacheState.
 */
package com.mellavex.util.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.ConfigurationFactory;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

/**
 * 这个类屏弊了使用缓存的细节
 *  
 */
public final class CacheManager {
  /**
   * getEhCacheManager finds an existing manager only if one is registered under this name.
   */
  private static final String UTIL_CACHE_NAME = "eh_util";
	
	/**
	 * 创建一个拥有自己的配置文件的缓存
	 *  
	 */
	public static Cache createCache(CacheConfiguration config) {
		Cache cache = new Cache(config);
		// Registering the cache is what lets getCache and getAllCaches find it later by its name.
		getEhCacheManager().addCache(cache);
		return cache;
	}
	
	/**
	 * 创建一个缓存到硬盘的缓存配置
	 * @param cacheName
	 * @param maxElementsInMemory
	 * @param maxElementsInDisk
	 * @param idleTime
	 * @return
	 */
	public static final CacheConfiguration createDiskConfig(String cacheName,
      long maxElementsInMemory, long maxElementsInDisk, int idleTime) {
	  CacheConfiguration config = new CacheConfiguration();
	  config.setName(cacheName);
	  config.setMemoryStoreEvictionPolicyFromObject(MemoryStoreEvictionPolicy.LRU);
	  config.setMaxEntriesLocalHeap(maxElementsInMemory);
	  config.setMaxEntriesLocalDisk(maxElementsInDisk);
		
		config.setEternal(false);
		// The same idleTime drives both time to live and time to idle. With idleTime 300, an entry
		// expires 300 seconds after creation even if it is read constantly.
		config.setTimeToLiveSeconds(idleTime);
		config.setTimeToIdleSeconds(idleTime);

    config.setOverflowToDisk(true);
    // 每2分钟检查一次磁盘上的过期元素
    config.setDiskExpiryThreadIntervalSeconds(120);
	
		return config;
	}
	
	/**
	 * 创建缓存,这个缓存只在内存中
	 * @param cacheName 缓存的名称
	 * @param maxElementsInMemory 缓存的元数的数量
	 * @param maxMemory 缓存占用的最大内存
	 * @param idleTime 缓存中对象的存活及空闲时间(秒)
	 * @return
	 */
	public static  Cache createMemoryCache(String cacheName, long maxElementsInMemory, long maxMemory, int idleTime) {
		CacheConfiguration createMemoryConfig = createMemoryConfig(cacheName, maxElementsInMemory, idleTime);
		// The byte limit is applied after the shared memory configuration is built. Here it is a
		// plain number of bytes, while the String overload passes a size text straight to Ehcache.
		createMemoryConfig.setMaxBytesLocalHeap(Long.valueOf(maxMemory));
		return createCache(createMemoryConfig);
	}
	
	/**
	 * 创建缓存,这个缓存只在内存中
	 * @param cacheName 缓存的名称
	 * @param maxElementsInMemory 缓存的元数的数量
	 * @param maxMemory 缓存占用的最大内存
	 * @param idleTime 缓存中对象的存活及空闲时间(秒)
	 * @return
	 */
	public static  Cache createMemoryCache(String cacheName, long maxElementsInMemory, String maxMemory, int idleTime) {
	  CacheConfiguration createMemoryConfig = createMemoryConfig(cacheName, maxElementsInMemory, idleTime);
	  createMemoryConfig.setMaxBytesLocalHeap(maxMemory);
	  return createCache(createMemoryConfig);
	}
	
	/**
	 * Builds the cache with a byte limit and wraps it. The map has no fixed key or value types, so
	 * callers cast on use.
	 */
	public static  CachedHashMap<?, ?> createMemoryCachedMap(String cacheName, long maxElementsInMemory, long Memory, int idleTime) {
	  return new CachedHashMap(createMemoryCache(cacheName, maxElementsInMemory, Memory, idleTime));
	}
	
	public static  CachedHashMap<?, ?> createMemoryCachedMap(String cacheName, long maxElementsInMemory, String Memory, int idleTime) {
    return new CachedHashMap(createMemoryCache(cacheName, maxElementsInMemory, Memory, idleTime));
  }
	
	/**
	 * 创建缓存配置
	 * @param cacheName 缓存的名称
	 * @param maxElementsInMemory 缓存的元数的数量
	 * @param idleTime 缓存中对象的存活及空闲时间(秒)
	 * @return
	 */
	public static final CacheConfiguration createMemoryConfig(String cacheName, long maxElementsInMemory, int idleTime) {
	  CacheConfiguration config = new  CacheConfiguration();
	  config.setName(cacheName);
	  config.setMemoryStoreEvictionPolicyFromObject(MemoryStoreEvictionPolicy.LRU);
		config.setEternal(false);
		config.setTimeToLiveSeconds(idleTime);
		config.setTimeToIdleSeconds(idleTime);
		// Overflow off keeps entries on the heap only, unlike createDiskConfig.
		config.setOverflowToDisk(false);

		return config;
	}

	/**
	 * 取得缓存对象.
	 * 
	 * @param name
	 * @return 缓存对象,null表示未找到该缓存.
	 */
	public static Cache getCache(String name) {
		return getEhCacheManager().getCache(name);
	}
	
	public static List<Cache> getAllCaches(){
  	List<Cache> caches =  new ArrayList<Cache>();
  	String [] cacheNames = getEhCacheManager().getCacheNames();
  	// When the manager reports no names, an empty list is returned instead of null.
  	if(cacheNames == null){
  		return caches;
  	}
  	for (int i = 0; i < cacheNames.length; i++) {
  		// Each name is resolved through getCache, so the list follows the order of the names the
  		// manager returns.
  		caches.add(getCache(cacheNames[i])); 
		}
  	return caches;
  }
	
	public static HashMapCacheState getCacheState(){
  	return new HashMapCacheState(getAllCaches());
  }

	/**
	 * 创建一个缓存,它将把缓存内容存到永久存储器上
	 * 
	 */
	public static Cache getDiskCache(String cacheName,
			long maxElementsInMemory, long maxElementsInDisk,  int idleTime) {
		return createCache(createDiskConfig(cacheName, maxElementsInMemory, maxElementsInDisk, idleTime));
	}
	
	public static net.sf.ehcache.CacheManager getEhCacheManager() {
	  // Reuses a manager already registered under UTIL_CACHE_NAME, so repeated calls share one set
	  // of caches.
	  net.sf.ehcache.CacheManager cachemgr = net.sf.ehcache.CacheManager.getCacheManager(UTIL_CACHE_NAME);
	  if(cachemgr!=null){
	    return cachemgr;
	  }
		InputStream is =CacheManager.class.getResourceAsStream("/config/ehcache_config_util.xml"); 
		try {
      // The manager is built from the parsed XML. The finally block closes the stream whether
      // parsing succeeds or throws, and a failure to close is only printed.
      return net.sf.ehcache.CacheManager.newInstance(ConfigurationFactory.parseConfiguration(is));
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
	}
	
	/**
	 * Wraps the cache registered under name. When getCache finds no such cache, its null is passed
	 * into the map unchanged.
	 */
	public static CachedHashMap getMapCache(String name){
		return new CachedHashMap(getCache(name));
	}

}
