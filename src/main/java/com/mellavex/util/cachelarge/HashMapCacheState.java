/*
 * Takes a snapshot of a HashMapCache when constructed. Its size and check counters go into a
 * property map, and each wrapper is counted by value class into
 * HashMapCachePerformanceDesc_ValueClass records. getCalcValueClassDesc returns those records as
 * an array.
 */
package com.mellavex.util.cachelarge;

import com.mellavex.util.StringMap;

import java.util.HashMap;
import java.util.List;

/**
 * 缓存的统计
 *
 */
public class HashMapCacheState {
    private StringMap properties = new StringMap();
    private HashMap classesCount;

    /**
     * 构造方法
     *
     * @param cache
     */
    public HashMapCacheState(HashMapCache cache) {
        properties.setValue("size", cache.size());
        properties.setValue("Times_checkwholeMap", cache
                .getTimes_checkwholeMap());
        properties.setValue("TotalTime_checkremove", cache
                .getTotalTime_checkremove());
        int totalPersisted = 0;
        classesCount = new HashMap();
        // Asking for wrappers means counting neither reloads values from disk nor raises their hit
        // counts; the list is built under the cache's lock, but wrappers may change while being
        // counted.
        List values = cache.list(null, null, true);
        for (int i = 0; values != null && i < values.size(); i++) {
            HashMapCacheValue v = (HashMapCacheValue) values.get(i);
            if (v.havePersist())
                totalPersisted++;

            addClassValue(v);// 记录对象类型
        }

        // This total covers all value classes together.
        properties.setValue("persistCount", totalPersisted);
    }

    /**
     * 记录对象类型
     *
     * @param v
     */
    private void addClassValue(HashMapCacheValue v) {
        // The class recorded by the wrapper is used, so a LargeCacheDeposit is grouped by the
        // class it reports.
        Class cls = v.getValueClass();// 取对象类型
        HashMapCachePerformanceDesc_ValueClass cnt = (HashMapCachePerformanceDesc_ValueClass) classesCount
                .get(cls);
        if (cnt == null) {
            cnt = new HashMapCachePerformanceDesc_ValueClass(cls);
            classesCount.put(cls, cnt);
        }
        cnt.record(v);// 记录该对象信息
    }

    /**
     * 取各对象类型的统计体
     *
     * @return
     */
    public HashMapCachePerformanceDesc_ValueClass[] getCalcValueClassDesc() {
        return (HashMapCachePerformanceDesc_ValueClass[]) classesCount.values()
                .toArray(
                        new HashMapCachePerformanceDesc_ValueClass[classesCount
                                .size()]);
    }

}
