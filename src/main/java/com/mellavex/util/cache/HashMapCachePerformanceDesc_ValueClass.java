/*
 * Accumulates statistics for the Ehcache elements whose values share one class: how many there
 * are, how many are on disk, and histograms of age, idle time and hit count. Each call to
 * record(Element, Cache) bumps the counters and places each of the three measures in the first
 * bucket whose threshold it reaches. The getters hand out the bucket arrays themselves, so callers
 * see any later recordings.
 */
package com.mellavex.util.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * 用来记录缓存项按对象类型的统计数字
 *
 */
public class HashMapCachePerformanceDesc_ValueClass {
    /**
     * Each row is {lower bound in milliseconds, count}, ordered from the largest bound down to 0;
     * an age of 700000 ms first meets 600000 and is counted in the third row.
     */
    int[][] counts_live = {
            {3600000, 0},// 存活一小时
            {1800000, 0},// 存活半小时
            {600000, 0},// 存活10分钟
            {300000, 0},// 存活5分钟
            {60000, 0},// 存活1分钟
            {0, 0}
    };
    int[][] counts_access = {
            {3600000, 0},// 距最后访问时间在1小时以上
            {1800000, 0},// 距最后访问时间在半小时以上
            {600000, 0},// 距最后访问时间在10分钟以上
            {300000, 0},// 距最后访问时间在5分钟以上
            {60000, 0},// 距最后访问时间在1分钟以上
            {0, 0}
    };
    /**
     * Bounds here are hit counts, not times: an element with 7 hits lands in the {5, 0} row, one
     * with 0 hits in the last row.
     */
    int[][] counts_hit = {
            {100, 0},// 命中次数在100次以上
            {10, 0},// 命中次数在10次以上
            {5, 0},// 命中次数在5次以上
            {2, 0},// 命中次数在2次以上
            {1, 0},// 命中次数在1次以上
            {0, 0}
    };
    int count;// 此类型对象个数
    int persistCount;// 此类型对象中已持久化到磁盘的对象个数
    private Class cls;// 对象类型

    /**
     * 构造方法
     *
     * @param cls
     */
    public HashMapCachePerformanceDesc_ValueClass(Class cls) {
        this.cls = cls;
    }

    /**
     * 记录一个缓存项的统计数字
     *
     * @param element
     * @param cache
     */
    protected void record(Element element, Cache cache) {
        count++;// 计数
        // Disk presence is asked of the cache by key at the moment of recording.
        if (cache.isElementOnDisk(element.getKey())) {
            persistCount++;
        }
        record(counts_live, System.currentTimeMillis() - element.getCreationTime());
        record(counts_access, System.currentTimeMillis() - element.getLastAccessTime());
        record(counts_hit, element.getHitCount());
    }

    /**
     * 记录一个缓存项的统计数字
     *
     * @param counts
     * @param value
     */
    protected void record(int[][] counts, long value) {
        // Stops at the first row whose bound the value reaches, so rows must stay in descending
        // order; a negative value matches no row and is not counted.
        for (int i = 0; i < counts.length; i++) {
            int[] bucket = counts[i];
            if (value >= bucket[0]) {
                bucket[1]++;
                return;
            }
        }
    }

    /**
     * 取对象类型
     *
     * @return
     */
    public final synchronized Class getCls() {
        return cls;
    }

    /**
     * 取存活时间的统计结果
     *
     * @return
     */
    public final synchronized int[][] getCounts_live() {
        return counts_live;
    }

    /**
     * 取最后访问时间的统计结果
     *
     * @return
     */
    public final synchronized int[][] getCounts_access() {
        return counts_access;
    }

    /**
     * 取命中次数的统计结果
     *
     * @return
     */
    public final synchronized int[][] getCounts_hit() {
        return counts_hit;
    }

    /**
     * 取对象数量
     *
     * @return
     */
    public final int getCount() {
        return count;
    }

    /**
     * 取磁盘缓存对象量
     *
     * @return
     */
    public final int getPersistCount() {
        return persistCount;
    }


}
