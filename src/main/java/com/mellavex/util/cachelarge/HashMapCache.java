/*
 * A timeout map whose entries can also be moved out of memory when they sit idle or free heap runs
 * low. Entries enter through put and are wrapped by createValueWraper, which also queues each new
 * wrapper in oldValues. checkRemove asks collectOldValues, under this object's lock, for entries
 * that have expired or should be persisted, then removes and drops or persists them outside that
 * lock. oldValues, timeLastCheckWholeMap and the statistics counters are shared between these
 * steps and guarded by this object's monitor.
 */
package com.mellavex.util.cachelarge;

import com.mellavex.util.UNID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HashMap实现的具有超时机制的缓存
 *
 */
public class HashMapCache extends HashMapTimeout {

    private static final long serialVersionUID = 6847010116909841484L;

    //待检查的对象,检查到需要删除或持久化时从中移除
    private HashMap oldValues = new HashMap();

    // 记录上次检查整个map的时间
    private long timeLastCheckWholeMap = 0;

    // 统计性能时使用
    private long totalTime_checkremove = 0; // 检查累计耗时(毫秒)

    // 总共检查了几次
    private long times_checkwholeMap = 0;
    /**
     * checkWholeMap检查间隔时间, 在checkRemove中, 时间未到,直接在老对象缓存中清理
     */
    private static final long TIMEINTERVAL_CHECK_WHOLEMAP = 15000;

    /**
     * 构造方法
     *
     * @param initialCapacity
     * @param defaultTimeout
     * @param renewWhenAccess
     * @param checkTimeoutTimer_interval
     */
    public HashMapCache(int initialCapacity, long defaultTimeout,
                        boolean renewWhenAccess, long checkTimeoutTimer_interval) {
        super(initialCapacity, defaultTimeout, renewWhenAccess,
                checkTimeoutTimer_interval);
    }

    public HashMapCache(int initialCapacity) {
        super(initialCapacity);
    }

    public HashMapCache() {
        super();
    }

    /**
     * 创建生成GUID
     *
     * @param tt
     * @return
     */
    protected String createGUID(Object tt) {
        // The object is ignored; each key is a fresh random id.
        return UNID.randomID();
    }

    

    /**
     * 往寄存器存入值
     *
     * @param t            寄存的对象
     * @param maxHoldTime  可超时的时间
     * @param owner        拥有者
     * @return guid - 返回该存入对象的唯一guid/id
     */
    public String leave(Object t, long maxHoldTime, Object owner) {
        String key = createGUID(t);
        // No duplicate check is made here; uniqueness rests on the random key.
        put(key, t, maxHoldTime, owner);
        return key;
    }

    /**
     * 往寄存器存入值
     *
     * @param id           对象ID
     * @param t            寄存的对象
     * @param maxHoldTime  可超时的时间
     * @param owner        拥有者
     * @return
     */
    public synchronized String leaveWithId(String id, Object t,
                                           long maxHoldTime, Object owner) {
        // Being synchronized, the check and the put cannot interleave with another leaveWithId; a
        // duplicate id throws instead of overwriting.
        if (containsKey(id)) {
            throw new RuntimeException("key already exists :" + id);
        }
        put(id, t, maxHoldTime, owner);
        return id;
    }


    /**
     * 检查并处理那些过期的元素
     */
    @Override
    protected void checkRemove() {
        synchronized (this) {
            // With an empty map, stopThreadCheck is called and no work is done.
            if (map.size() <= 0) {
                stopThreadCheck();
                return;
            }
        }
        long start = System.currentTimeMillis();
        Runtime rt = Runtime.getRuntime();

        // Counts heap not yet allocated plus free space inside it: with max 1000 MB, total 800 MB
        // and free 100 MB, (1000 - 800 + 100) / 1000 = 0.3.
        double totalfreemempercent =
                (double) (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / rt.maxMemory();

        ArrayList values = collectOldValues(totalfreemempercent);

        long now = System.currentTimeMillis();
        if (values != null)
            for (int i = 0; i < values.size(); i++) {
                HashMapCacheValue s = (HashMapCacheValue) values.get(i);

                // Each candidate is checked for expiry again, since the list also holds entries
                // chosen only for persistence and time has passed since collection.
                if (checkRemoveValue(now, s, s.getKey())) {//检查删除
                    remove(s.getKey());
                    s.drop();
                    continue;
                }

                // The wrapper's lock keeps the support check, decision and persist together
                // against concurrent getValue or drop, which lock the same wrapper.
                synchronized (s) {
                    if (s.supportPersist()) {
                        if (needPersistIt(now, s, totalfreemempercent)) {
                            s.persist(this);
                            if (s.havePersist()) {
                            }
                            // After persisting candidates at indexes 0, 5, 10 and so on, the
                            // thread pauses 10 ms so a long batch yields to other threads.
                            if (i % 5 == 0)
                                try {
                                    Thread.sleep(10);//给别的线程让时间
                                } catch (InterruptedException e) {
                                }
                        }
                    }
                }

            }

        synchronized (this) {
            if (map.size() <= 0)//老数据也遍历处理完,如果还是为0,则终止检查线程
                stopThreadCheck();
            //统计性能时使用
            totalTime_checkremove +=
                    System.currentTimeMillis() - start;
        }
    }

    /**
     * Returns the entries due now for removal or persistence, or null if none, and takes them out
     * of oldValues. A full scan of map that refills oldValues runs at most every 15 s, or every
     * 500 ms once free memory is below 40%; otherwise only the queued entries are examined.
     */
    private ArrayList collectOldValues(double totalfreemempercent) {
        ArrayList values = null;
        long now = System.currentTimeMillis();
        synchronized (this) {
            if ((now - timeLastCheckWholeMap >= TIMEINTERVAL_CHECK_WHOLEMAP) ||
                    ((totalfreemempercent < 0.4) && ((now - timeLastCheckWholeMap) >= 500))) {
                timeLastCheckWholeMap = now;
                times_checkwholeMap++;

                // The full scan judges entries 15 s ahead, so it also queues those that will
                // become due before the next scan; an entry expiring in 10 s is queued now and
                // handed back once actually due.
                long future = now + TIMEINTERVAL_CHECK_WHOLEMAP;
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry e = (Map.Entry) it.next();
                    HashMapCacheValue s = (HashMapCacheValue) e.getValue();
                    if (checkRemoveValue(future, s, e.getKey())) {
                        oldValues.put(e.getKey(), s);
                    } else if (s.supportPersist()) {
                        if (needPersistIt(future, s, totalfreemempercent)) {
                            oldValues.put(e.getKey(), s);
                        }
                    }
                }

                // Refreshed because the scan may be long, so the second pass judges by current
                // time.
                now = System.currentTimeMillis();
            }

            Iterator it = oldValues.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                HashMapCacheValue s = (HashMapCacheValue) e.getValue();

                // Expired entries are only handed back; checkRemove removes them from map after
                // checking again.
                if (checkRemoveValue(now, s, s.getKey())) {//检查删除
                    //注意,在此情形下不做map.remove(s.getKey());
                    if (values == null)
                        values = new ArrayList(oldValues.size() / 5 + 5);
                    values.add(s);
                    it.remove();
                    continue;
                }

                // Entries due for neither removal nor persistence stay queued for a later call.
                if (s.supportPersist()) {
                    if (needPersistIt(now, s, totalfreemempercent)) {
                        if (values == null)
                            values = new ArrayList(oldValues.size() / 5 + 5);
                        values.add(s);
                        it.remove();
                    }
                }
            }
        }

        return values;
    }


    public int getPersistedCount() {
        int r = 0;
        synchronized (this) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                HashMapCacheValue s = (HashMapCacheValue) e.getValue();
                // Counts wrappers whose value is on disk or released, under the map lock.
                if (s.havePersist()) r++;
            }
        }

        return r;
    }

    @Override
    protected HashMapTimeoutValue createValueWraper(Object key, Object value,
                                                    long timeout, Object owner) {
        // Null key or value is refused; queuing the wrapper in oldValues lets collectOldValues
        // examine a new entry before any full scan.
        if (value == null || key == null)
            throw new NullPointerException();

        HashMapCacheValue r =
                new HashMapCacheValue(key, value,
                        timeout, owner);

        oldValues.put(key, r);

        return r;
    }

    protected boolean needPersistIt(long now, HashMapCacheValue s,
                                    double totalfreemempercent) {
        // A persisted entry is not picked again. Below 30% free memory any other entry is picked
        // at once; otherwise its idle time since the later of last access and creation must exceed
        // 30 s below 50% free, else 180 s. At 45% free an entry idle 40 s is picked; at 60% free
        // it waits past 180 s.
        if (s.havePersist()) return false;

        if (totalfreemempercent < 0.3) return true;

        long t =
                now -
                        Math.max(s.getLastAccessTime(),
                                s.getCreateTime());
        if (totalfreemempercent < 0.5) {
            return (t > 30 * 1000);
        } else {
            return (t > 180 * 1000);
        }
    }

    public PersistHandler createPersistHandler() {
        // Each call yields a new handler, so each persisted value has its own.
        return new PersistHandler();
    }

    protected boolean needOverwritePersistFile(
            HashMapTimeoutValue s) {
        // With false, a value that already has a handler keeps its earlier file and is not written
        // again.
        return false;
    }

    public final synchronized long getTotalTime_checkremove() {
        return totalTime_checkremove;
    }

    public final synchronized long getTimes_checkwholeMap() {
        return times_checkwholeMap;
    }


    /**
     * 删除缓存中对象在内存的引用
     *
     * @param id
     */
    public void removeMemCache(Object id) {
        Object r = null;
        synchronized (this) {
            // Only the lookup holds the map lock; the wrapper guards its own state after that.
            r = map.get(id);
        }
        if (r == null) return;
        if (r instanceof HashMapCacheValue) {
            HashMapCacheValue cv = (HashMapCacheValue) r;
            // Only a persisted value is released from memory; other entries and unknown ids are
            // left as they are.
            if (cv.havePersist()) {
                cv.removeValueObjMemCache();
            }
        }
    }

    /**
     * 以列表形式返回当前容器
     *
     * @param cls          为null表示不按类型过滤
     * @param owner        为null表示不按拥有者过滤
     * @param returnWraper 是否返回包装对象
     * @return
     */
    public List list(Class cls, Object owner, boolean returnWraper) {
        ArrayList r = null;
        synchronized (this) {
            int initSize = (owner == null && cls == null) ? (map.size() / 2 + 10) : map.size();
            r = new ArrayList(initSize);
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry e = (Map.Entry) iter.next();
                HashMapCacheValue s = (HashMapCacheValue) e.getValue();
                // The class filter also matches subclasses of the recorded value class.
                if ((cls != null) && (!cls.isAssignableFrom(s.getValueClass()))) {
                    continue;
                }
                // An owner matches by identity or by equals.
                if ((owner != null) &&
                        ((owner != s.getOwner()) &&
                                (!owner.equals(s.getOwner())))) continue;
                r.add(s);
            }
        }
        // Unwrapping runs outside the map lock and walks backwards so remove(i) does not shift
        // entries not yet visited; each getValue may reload from disk and counts as a hit.
        if (!returnWraper) {
            int i = r.size() - 1;
            for (; i >= 0; i--) {
                HashMapCacheValue s = (HashMapCacheValue) r.get(i);
                Object value = s.getValue();
                if (value != null) {
                    r.set(i, value);
                    continue;
                }
                r.remove(i);//value已经为空,表示老对象已经不存在,就不要统计在内了
            }
        }

        return r;
    }

    /**
     * 获取缓存管理状态描述
     *
     * @return
     */
    public HashMapCacheState getStateDesc() {
        // Each call builds a new snapshot.
        return new HashMapCacheState(this);
    }

}
