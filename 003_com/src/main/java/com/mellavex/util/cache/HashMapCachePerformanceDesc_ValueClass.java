/*
 * Gathers per-value-class statistics for one cache snapshot: entry count, persisted count, the
 * largest persisted file size and its key, and histograms of age, idle time and hit count. Each
 * histogram is a list of {threshold, count} pairs in falling order ending with threshold 0, and
 * record adds one to the first bucket whose threshold the value reaches.
 */
package com.mellavex.util.cache;

/**
 * 用于统计不同valueClass对象的详细使用情况
 * 
 */

public class HashMapCachePerformanceDesc_ValueClass {
//分别统计：
//项目总数
//持久化项目数
//持久化的最大文件
//持久化的最大文件大小
//项目已存活了多少毫秒
//项目最近访问的时间
//项目最近命中次数
	
	int count;
	int persistCount;
	long maxPersistFileSize;
	Object maxPersistFileSizeKey;
	/**
	 * An entry alive 420000 ms fails the 1 h, 30 min and 10 min thresholds and is counted in the 5
	 * min bucket; a hit count of 3 lands in the {2,0} bucket of counts_hit.
	 */
	int[][] counts_live= new int[][]{{60*60*1000,0},{30*60*1000,0},{10*60*1000,0},{5*60*1000,0},{60*1000,0},{0,0}};
	int[][] counts_access=new int[][]{{60*60*1000,0},{30*60*1000,0},{10*60*1000,0},{5*60*1000,0},{60*1000,0},{0,0}};;
	int[][] counts_hit= new int[][]{{100,0},{10,0},{5,0},{2,0},{1,0},{0,0}};
	private Class cls;
	
	public HashMapCachePerformanceDesc_ValueClass(Class cls){
		this.cls=cls;
	}

	/**
	 * Each call counts one entry; the largest file is tracked only for persisted entries with a
	 * handler, and the strict comparison keeps the first key on ties.
	 */
	protected void record(HashMapCacheValue v){		
		count++;
		if(v.havePersist()){
			persistCount++;
			PersistHandler persistHandler=v.getPersistHandler();
			if(persistHandler!=null){
				long persistFileSize=persistHandler.getPersistFileSize();
				if(persistFileSize>maxPersistFileSize){
					maxPersistFileSize=persistFileSize;
					maxPersistFileSizeKey=v.getKey();
				}				
			}
		}
		record(counts_live,System.currentTimeMillis()-v.getCreateTime());
		record(counts_access,System.currentTimeMillis()-v.getLastAccessTime());
		record(counts_hit,v.getHitcount());
	}


	/**
	 * Since the last threshold is 0, only a negative value goes uncounted.
	 */
	protected void record(int[][] counts,long value) {
		for(int i=0;i<counts.length;i++){
			int[] cll=counts[i];
			if((value)>=cll[0]){
				cll[1]++;
				return;
			}						
		}
	}

	public final synchronized Class getCls() {
		return cls;
	}

	public final synchronized Object getMaxPersistFileSizeKey() {
		return maxPersistFileSizeKey;
	}

	/**
	 * The getters return the live arrays, not copies.
	 */
	public final synchronized int[][] getCounts_live() {
		return counts_live;
	}

	public final synchronized int[][] getCounts_access() {
		return counts_access;
	}

	public final synchronized int[][] getCounts_hit() {
		return counts_hit;
	}

	public final int getCount() {
		return count;
	}

	public final int getPersistCount() {
		return persistCount;
	}

	public final long getMaxPersistFileSize() {
		return maxPersistFileSize;
	}
}
