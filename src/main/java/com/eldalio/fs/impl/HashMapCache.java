/*
 * Keeps key/value pairs in a size-limited map, wrapping each value in a MapCacheObjectInfo that
 * records its last read time and hit count. Each put first runs delete(). Once the map holds
 * maxsize entries, delete() drops entries not read within keeptime, then keeps only the keepsize
 * entries with the most hits and resets their counts. get counts every lookup and every hit so
 * getHiteRate can report their ratio. Map access is guarded by the map's own monitor, and the two
 * counters by the cache instance's monitor.
 */
package com.eldalio.fs.impl;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 缓存数据类，包含最近查询时间，接触次数。
 * 当达到最大记录数时，根据最近查询时间删除已过期的缓存数据。
 * 再根据接触次数删除最近不常用的缓存数据。
 */
public class HashMapCache {

  /**
   * Raw map from key to MapCacheObjectInfo; every read and write goes through synchronized (map).
   */
  private HashMap map;
  private volatile int maxsize;
  /**
   * Number of entries left after a trimming pass, clamped to at most floor(maxsize * percent).
   */
  private volatile int keepsize;
  /**
   * Idle time in milliseconds after which delete() drops an unread entry.
   */
  private volatile long keeptime;
  /**
   * Counts every get call while maxsize is positive; hitecount counts only the calls that found an
   * entry.
   */
  private long totalhitcount;
  private long hitecount;
  private static final double percent = 0.6;
  private static final int max = 100000;
  
  /**
   * 设置最大缓存1000条记录。
   * 最多保留600条记录。
   * 缓存最大超过10分钟。
   * <p>
   * 清空过期数据时，
   * 首先删除最近不查询的数据。
   * 再按照查询次数由少到多排序，保留查询次数最多的600条记录。
   * 次数相同时，不做保证。
   */
  public HashMapCache() {
    // Yields maxsize 1000, keepsize floor(1000 * 0.6) = 600 and keeptime 600000 ms.
    this(1000, (int) Math.floor(1000 * percent), 10 * 60 * 1000);
  }
  
  public HashMapCache(int maxsize, int keepsize, long keeptime) {
    map = new HashMap(maxsize);
    totalhitcount = 0;
    hitecount = 0;
    // maxsize must be set before keepsize, because initKeepSize caps against the current maxsize.
    initMaxSize(maxsize);
    initKeepSize(keepsize);
    initKeepTime(keeptime);
  }
  
  private void initMaxSize(int maxsize) {
    if (maxsize < 0) {
      maxsize = 0;
    }
    // Clamps to the range 0 to max, so 200000 becomes 100000.
    if (maxsize > max) {
      maxsize = max;
    }
    this.maxsize = maxsize;
  }
  
  private void initKeepSize(int keepsize) {
    if (keepsize < 0) {
      this.keepsize = 0;
    }
    else {
      // For maxsize 1000 the cap is 600, so a requested 800 is stored as 600 while 400 stays 400.
      int size = (int) Math.floor(this.maxsize * percent);
      this.keepsize = 
          (keepsize > size ? size : keepsize);
    }
  }
  
  private void initKeepTime(long keeptime) {
    this.keeptime = (keeptime < 0 ? 0 : keeptime);
  }
  
  public Object put(Object key, Object value) {
    
    // A non-positive maxsize disables the cache: nothing is stored and null is returned.
    if (maxsize <= 0) {
      return null;
    }
    
    // Trimming runs before insertion, so the map can reach maxsize entries, and a full map is
    // trimmed on the next put.
    delete();
    MapCacheObjectInfo info = 
        new MapCacheObjectInfo(key, value);
    synchronized (map) {
      info = (MapCacheObjectInfo) map.put(key, info);
    }
    // Returns the value previously stored under the key, or null.
    if (info != null) {
      return info.getValue();
    }
    return null;
  }
  
  public Object get(Object key) {
    if (maxsize <= 0) {
      return null;
    }
    MapCacheObjectInfo info;
    synchronized (map) {
      info = (MapCacheObjectInfo) map.get(key);
    }
    
    // Counted even on a miss, so the rate is hits over all lookups.
    incTotalHiteCount();
    if (info != null) {
      incHiteCount();
      // Refreshing the hit count and view time here protects the entry in both passes of delete().
      info.incHitCount();
      info.setLastViewTime();
      return info.getValue();
    }
    return null;
  }
  
  private synchronized void incTotalHiteCount() {
    totalhitcount++;
  }
  
  private synchronized void incHiteCount() {
    hitecount++;
  }
  
  public boolean containKey(Object key) {
    synchronized (map) {
      return map.containsKey(key);
    }
  }
  
  public Object remove(Object key) {
    MapCacheObjectInfo info;
    synchronized (map) {
      info = (MapCacheObjectInfo) map.remove(key);
    }
    if (info != null) {
      return info.getValue();
    }
    return null;
  }
  
  public void clear() {
    synchronized (map) {
      map.clear();
    }
  }
  
  public int size() {
    synchronized (map) {
      return map.size();
    }
  }
  
  public boolean isEmpty() {
    return size() == 0;
  }
  
  public void setMaxSize(int maxsize) {
    initMaxSize(maxsize);
    // Re-applies the current keepsize so it stays within the new cap; the map is then emptied.
    initKeepSize(keepsize);
    clear();
  }
  
  public int getMaxSize() {
    return maxsize;
  }
  
  private void setKeepSize(int keepsize) {
    initKeepSize(keepsize);
  }
  
  public int getKeepSize() {
    return keepsize;
  }
  
  public void setKeepTime(long keeptime) {
    initKeepTime(keeptime);
  }
  
  public long getKeepTime() {
    return keeptime;
  }
  
  private synchronized long getTotalHitCount() {
    return totalhitcount;
  }
  
  private synchronized long getHitCount() {
    return hitecount;
  }
  
  public double getHiteRate() {
    long tcount = getTotalHitCount();
    // Example: 3 hits out of 4 lookups gives 0.75; with no lookups it returns 0 instead of
    // dividing by zero.
    return 
        tcount == 0 ? 0 : 
        ((double) getHitCount()) / tcount;
  }
  
  private void delete() {
    if (maxsize <= 0) {
      clear();
      return;
    }
    
    int size = size();
    // Nothing is trimmed until the map holds at least maxsize entries.
    if (size < maxsize) {
      return;
    }
    
    // With nothing to keep, the whole map is emptied.
    if (keepsize <= 0) {
      clear();
      return;
    }
    
    // Entries last read before this moment have been idle longer than keeptime.
    long time = System.currentTimeMillis() - keeptime;
    MapCacheObjectInfo info;
    synchronized (map) {
      size = size();
      MapCacheObjectInfo[] infos = new MapCacheObjectInfo[size];
      // Copying the values into an array lets the loop remove entries from the map without
      // iterating the map itself.
      map.values().toArray(infos);
      for (int i = 0; i < size; i++) {
        info = infos[i];
        long lastviewtime = info.getLastViewTime();
        if (lastviewtime < time) {
          map.remove(info.getKey());
        }
      }
      
      size = size();
      infos = new MapCacheObjectInfo[size];
      map.values().toArray(infos);
      //按访问次数由少到多排序。
      Arrays.sort(infos, MapCacheObjectInfo.comparatorHit);
      //保留访问次数最多的keepsize个。
      int r = size - keepsize;
      // Example: if 900 entries remain after expiry and keepsize is 600, r is 300 and the 300
      // least-hit entries are removed. If fewer than keepsize remain, r is negative and nothing is
      // removed.
      for (int i=0; i<size; i++) {
        info = infos[i];
        if (i < r) {
          map.remove(info.getKey());
        }
        else {
          // Survivors restart from zero hits, so the next pass ranks them by new activity only.
          info.clearHitCount();
        }
      }
    }
  }
}
