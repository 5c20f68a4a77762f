/*
 * Builds a per-class snapshot of the given Ehcache caches when constructed. The constructor walks
 * every key of every cache, reads each element and groups it by the runtime class of its value
 * into HashMapCachePerformanceDesc_ValueClass records. getCalcValueClassDesc returns those records
 * as an array.
 */
package com.mellavex.util.cache;

import java.util.HashMap;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * 缓存的统计
 *
 */
public class HashMapCacheState {
    private HashMap classesCount = new HashMap();

    /**
     * 构造方法
     *
     * @param caches
     */
    public HashMapCacheState(List<Cache> caches) {
        for (int s = 0; s < caches.size(); s++) {
            Cache cache = caches.get(s);
            List<Object> keys = cache.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                // getQuiet reads without updating the access statistics being measured; null means
                // the key went away after getKeys.
                Element elem = cache.getQuiet(keys.get(i));
                if (elem != null) {
                    addClassValue(elem, cache);// 记录对象类型
                }

            }
        }
    }

    /**
     * 记录对象类型
     *
     * @param v
     * @param cache
     */
    private void addClassValue(Element v, Cache cache) {
        Object objectValue = v.getObjectValue();
        // Elements with a null value belong to no class group.
        if (objectValue == null) {
            return;
        }
        Class cls = objectValue.getClass();// 取对象类型
        HashMapCachePerformanceDesc_ValueClass cnt =
                (HashMapCachePerformanceDesc_ValueClass) classesCount.get(cls);
        if (cnt == null) {
            cnt = new HashMapCachePerformanceDesc_ValueClass(cls);
            classesCount.put(cls, cnt);
        }
        cnt.record(v, cache);// 记录该对象信息
    }

    /**
     * 取各对象类型的统计体
     *
     * @return
     */
    public HashMapCachePerformanceDesc_ValueClass[] getCalcValueClassDesc() {
        return (HashMapCachePerformanceDesc_ValueClass[]) classesCount.values()
                .toArray(new HashMapCachePerformanceDesc_ValueClass[classesCount.size()]);
    }

}
