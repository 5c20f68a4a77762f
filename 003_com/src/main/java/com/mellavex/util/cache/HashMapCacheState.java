/*
 * Builds a snapshot of a cache when constructed: size, scan count and total checkRemove time go
 * into a StringMap, then each wrapper from the cache is counted as persisted or not and grouped by
 * value class into HashMapCachePerformanceDesc_ValueClass records. getCalcValueClassDesc returns
 * those records as an array.
 */
package com.mellavex.util.cache;

import com.eldalio.util.StringMap;

import java.util.HashMap;
import java.util.List;

/**
 * 当前Cache使用情况
 * 
 */

public class HashMapCacheState {
	
	private StringMap properties=new StringMap();
	
	private HashMap classesCount;

	public HashMapCacheState(HashMapCache cache) {
		properties.setValue("size", cache.size());
		properties.setValue("Times_checkwholeMap", cache.getTimes_checkwholeMap());
		properties.setValue("TotalTime_checkremove", cache.getTotalTime_checkremove());
		int total_persisted=0;
		classesCount=new HashMap();
		// With no filters and returnWraper true, every wrapper is returned without reading
		// persisted values back; since size was read by a separate call, it can differ from this
		// list's length if the cache changed in between.
		List values = cache.list(null,null,true);
		for(int i=0;values!=null && i < values.size();i++){
			HashMapCacheValue v=(HashMapCacheValue)values.get(i);
			if(v.havePersist()) total_persisted++;
			addClassValue(v);
		}
		properties.setValue("persistCount", total_persisted);
	}

	private void addClassValue(HashMapCacheValue v) {
		Class cls=v.getValueClass();
		// Keyed by value class; the first entry of a class creates its record.
		HashMapCachePerformanceDesc_ValueClass cnt = (HashMapCachePerformanceDesc_ValueClass)classesCount.get(cls);
		if(cnt==null){
			cnt=new HashMapCachePerformanceDesc_ValueClass(cls);
			classesCount.put(cls,cnt);
		}
		cnt.record(v);
	}
	
	public HashMapCachePerformanceDesc_ValueClass[] getCalcValueClassDesc(){
		return (HashMapCachePerformanceDesc_ValueClass[])
		(HashMapCachePerformanceDesc_ValueClass[])classesCount.values().toArray(new HashMapCachePerformanceDesc_ValueClass[classesCount.size()]);    
	}

}
