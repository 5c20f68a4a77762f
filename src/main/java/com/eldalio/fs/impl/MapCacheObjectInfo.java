/*
 * Wraps one cached value with its key, the time it was last read, and the number of reads since
 * its count was last cleared. The constructor stamps the current time and sets zero hits. Two
 * comparators sort entries in ascending order, one by hit count and one by last view time.
 */
package com.eldalio.fs.impl;

import java.util.Comparator;

/**
 * Map缓存对象
 * 包括缓存对象，最近查询时间，接触次数
 * 
 */
final class MapCacheObjectInfo {
  
  /**
   * Guarded by the entry's monitor through the synchronized accessors.
   */
  private int hitcount;
  private volatile long lastviewtime;
  private Object key;
  private Object value;
  
  /**
   * 排序比较模式
   */
  public static Comparator comparatorHit = 
      new Comparator() {
        public int compare (Object o1, Object o2) {
          MapCacheObjectInfo i1 = (MapCacheObjectInfo) o1;
          MapCacheObjectInfo i2 = (MapCacheObjectInfo) o2;
          return (i1.getHitCount() - i2.getHitCount());
        }
      };
  
  public static Comparator comparatorTime = 
      new Comparator() {
        public int compare(Object o1, Object o2) {
          MapCacheObjectInfo i1 = (MapCacheObjectInfo) o1;
          MapCacheObjectInfo i2 = (MapCacheObjectInfo) o2;
          // The long difference is reduced to its sign rather than cast to int.
          long l = i1.lastviewtime - i2.lastviewtime;
          return (l > 0 ? 1 : (l == 0 ? 0 : -1));
        }
      };
  
  public MapCacheObjectInfo(Object key, Object value) {
    this.key = key;
    this.value = value;
    setLastViewTime();
    clearHitCount();
  }
  
  public Object getKey() {
    return key;
  }
  
  public Object getValue() {
    return value;
  }
  
  public void setLastViewTime() {
    this.lastviewtime = System.currentTimeMillis();
  }
  
  public void setLastViewTime(long lastviewtime) {
    this.lastviewtime = lastviewtime;
  }
  
  public long getLastViewTime() {
    return lastviewtime;
  }
  
  public synchronized int getHitCount() {
    return hitcount;
  }
  
  public synchronized void incHitCount() {
    hitcount++;
  }
  
  public synchronized void clearHitCount() {
    hitcount = 0;
  }
}
