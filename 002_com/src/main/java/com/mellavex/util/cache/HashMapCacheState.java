/*
 * Builds per-value-class statistics over a list of caches when constructed: every key of every
 * cache is looked up, and each non-null value is counted into the descriptor for its runtime
 * class.
 */
package com.mellavex.util.cache;

import com.mellavex.util.StringMap;

import java.util.HashMap;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public class HashMapCacheState {
    
	private StringMap properties = new StringMap();
	private HashMap classesCount = new HashMap();

	public HashMapCacheState(List<Cache> caches) {
		for(int i=0;i<caches.size();i++){
		    Cache cache = caches.get(i);
		    List keys = cache.getKeys();
		    for (int j = 0; j < keys.size(); j++) {
		        // getQuiet reads without updating access time or hit count, so taking statistics
		        // does not change the figures being measured.
		        Element elem = cache.getQuiet(keys.get(j));
		        if(elem!=null){
		            addClassValue(elem,cache);
		        }
		    }
		}

	}

	private void addClassValue(Element v, Cache cache) {
		Object objectValue = v.getObjectValue();
		if(objectValue==null) //cache 中添加元素是可以为null 的
		    return;
		Class cls = objectValue.getClass();
		HashMapCachePerformanceDesc_ValueClass cnt = (HashMapCachePerformanceDesc_ValueClass) classesCount
				.get(cls);
		if (cnt == null) {
			cnt = new HashMapCachePerformanceDesc_ValueClass(cls);
			classesCount.put(cls, cnt);
		}
		cnt.record(v,cache);
	}

	public HashMapCachePerformanceDesc_ValueClass[] getCalcValueClassDesc() {
		// The order follows the HashMap's own order and is not sorted.
		return (HashMapCachePerformanceDesc_ValueClass[]) classesCount.values()
				.toArray(
						new HashMapCachePerformanceDesc_ValueClass[classesCount
								.size()]);
	}
}
