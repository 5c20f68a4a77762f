/*
 * Accumulates statistics for the cache wrappers of one value class: entry count, persisted count,
 * the largest persisted file with its key, and histograms of age, idle time and hit count.
 * record(HashMapCacheValue) updates all of these for one wrapper, placing each measure in the
 * first bucket whose lower bound it reaches. The getters return the arrays themselves, so later
 * recordings show through them.
 */
package com.mellavex.util.cachelarge;

/**
 * 用来记录缓存项按对象类型的统计数字
 *
 */
public class HashMapCachePerformanceDesc_ValueClass {
    /**
     * Rows are {lower bound in milliseconds, count} in descending order; an age of 400000 ms first
     * meets 300000 and is counted in the fourth row.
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
     * Hit counts come from the wrapper's getValue calls; 12 hits land in the {10, 0} row, 0 hits
     * in the last.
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
    /**
     * Starts at 0, so a key is set only by a file larger than zero bytes; on equal sizes the first
     * key seen is kept.
     */
    long maxPersistFileSize;// 此类型对象中，持久化到磁盘的最大文件字节数
    Object maxPersistFileSizeKey;// 此类型对象中，持久化到磁盘的最大文件字节数的键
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
     * @param v
     */
    protected void record(HashMapCacheValue v) {
        count++;// 计数
        // havePersist is also true when only valueReleased is set, so persistCount can include
        // wrappers with no handler and no file size.
        if (v.havePersist()) {// 如果存在磁盘对象
            persistCount++;// 累计

            PersistHandler persistHandler = v.getPersistHandler();
            if(persistHandler!=null) {
                long persistFileSize = persistHandler.getPersistFileSize();
                if(persistFileSize > maxPersistFileSize) {
                    maxPersistFileSize = persistFileSize;
                    maxPersistFileSizeKey = v.getKey();
                }
            }
        }
        record(counts_live, System.currentTimeMillis() - v.getCreateTime());
        record(counts_access, System.currentTimeMillis() - v
                .getLastAccessTime());
        record(counts_hit, v.getHitcount());
    }

    /**
     * 记录一个缓存项的统计数字
     *
     * @param counts
     * @param value
     */
    protected void record(int[][] counts, long value) {
        // Stops at the first row whose bound the value reaches, so rows must stay in descending
        // order; a negative value is not counted.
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
     * 取持久化到磁盘的最大文件字节数的键
     *
     * @return
     */
    public final synchronized Object getMaxPersistFileSizeKey() {
        return maxPersistFileSizeKey;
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

    /**
     * 取持久化到磁盘的最大文件字节数
     *
     * @return
     */
    public final long getMaxPersistFileSize() {
        return maxPersistFileSize;
    }

}
