/*
 * A process-wide object store built lazily as a singleton over the cache named
 * ObjectDepositaryCache. Objects are deposited under a random or caller-given key with a hold time
 * and read back by key. closeInstance clears the singleton so the next getInstance builds a new
 * one.
 */
package com.mellavex.util.cache;

import com.mellavex.util.UNID;

public class ObjectDepositary extends CachedHashMap<String, Object> {

    /**
     * 参数未使用，缓存取自 CacheManager 中名为 ObjectDepositaryCache 的缓存
     *
     * @param initialCapacity   初始容量
     * @param defaultTimeout    缺省的超时时间
     * @param renewWhenAccess   访问时是否续期
     */
    public ObjectDepositary(int initialCapacity, long defaultTimeout, boolean renewWhenAccess) {
        super(CacheManager.getCache("ObjectDepositaryCache"));
    }

    private static ObjectDepositary _instance = null;//singleton

    /**
     *
     * @return  ObjectDepositary
     */
    public static ObjectDepositary getInstance() {
        synchronized (ObjectDepositary.class) {
            if (_instance == null) {
                _instance = new ObjectDepositary(100, 5 * 60, true);
            }
            return _instance;
        }
    }

    /**
     * 往寄存器存入值
     *
     * @param t   寄存的对象
     * @param maxHoldTime   可超时的时间
     * @return  guid - 返回该存入对象的唯一guid/id
     */
    public String leave(Object t, int maxHoldTime, Object owner) {
        String key = UNID.randomID();
        // The owner argument is not passed on to the store.
        put(key, t, 0, maxHoldTime);
        return key;
    }

    public String leaveWithId(String id, Object t, int maxHoldTime, Object owner) {
        // Locking this makes the existence check and put one step against other leaveWithId calls,
        // so two calls with the same id cannot both succeed; leave does not take this lock.
        synchronized (this) {
            if(containsKey(id)) {
                throw new RuntimeException("key already exists :" + id);
            }
            put(id, t, 0, maxHoldTime);
        }
        return id;
    }

    /**
     * 根据ID 返还对象值，并不从寄存器中删除
     *
     * @param id   对象ID
     * @return
     */
    public Object get(Object id, boolean throwIfNotExists) {
        Object r = get(id);
        // With throwIfNotExists false, a missing id just yields null.
        if (r == null && throwIfNotExists) {
            throw new RuntimeException("key not exists ："+id);
        }
        return r;
    }

    /**
     * 关闭,释放内存
     */
    public static final void closeInstance() {
        synchronized (ObjectDepositary.class) {
            _instance = null;
        }
    }
}
