/*
 * Accumulates, for one value class, how many cache entries hold it, how many of them are on disk,
 * and three histograms: entry age, time since last access, and hit count. Each histogram row pairs
 * a threshold with a counter, and rows run from the largest threshold down to 0.
 */
package com.mellavex.util.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public class HashMapCachePerformanceDesc_ValueClass {

  int count;
  int persistCount; //存放在文件系统中的数量
  int[][] counts_live = new int[][]{//按存活时长分段记录的数量
            {1000*60*60,0}, //一个小时
            {1000*60*30,0}, //半个小时
            { 10 * 60 *1000,0}, //10分钟
             {5 * 60 *1000,0}, //5分钟
             {60000,0},
             {0,0}};
  
  
  int[][] counts_access = new int[][]{ //按距最近访问的时长分段记录的数量
          {1000*60*60,0}, //一个小时
          {1000*60*30,0}, //半个小时
          { 10 * 60 *1000,0}, //10分钟
           {5 * 60 *1000,0}, //5分钟
           {60*1000,0}, 
           {0,0}};
  
  int[][] counts_hit = new int[][]{ //按命中次数分段记录的数量
          {100,0},
          {10,0},
          { 5 ,0},
           {2,0},
           {1,0}, 
           {0,0}};

  private Class cls;
  public HashMapCachePerformanceDesc_ValueClass(Class cls) {
    this.cls = cls;
  }

  protected void record(Element element,Cache cache){
      count++;
      if(cache.isElementOnDisk(element.getKey())){
          persistCount++;
      }
      // Ages are in milliseconds, matching the thresholds in counts_live and counts_access.
      record(counts_live,System.currentTimeMillis()-element.getCreationTime());
      record(counts_access,System.currentTimeMillis()-element.getLastAccessTime());
      record(counts_hit,element.getHitCount());
                  
  }
  
  protected void record(int[][] counts,long value){
      for(int i=0;i<counts.length;i++){
          int[] dt = counts[i];
          // The first row whose threshold the value reaches gets the count. Example: an age of
          // 420000 ms passes the hour, half-hour and ten-minute rows and lands in the 300000 row;
          // 3 hits land in the row for 2.
          if(value>=dt[0]){
              dt[1]++;
              return;
          }
      }
  }

  public final synchronized Class getCls() {
    return cls;
  }

  public final synchronized int[][] getCounts_live() {
    return counts_live;
  }

  public final synchronized int[][] getCounts_access() {
    return counts_access;
  }

  public final synchronized int[][] getCounts_hit() {
      return counts_hit;
    }
  
  public final int getCount(){
      return count;
  }
  
  public final int getPersistCount(){
      return persistCount;
  }
}
