/*
 * A cache entry wrapper that can release its value from memory and bring it back later. persist
 * first lets a LargeCacheDeposit value save itself, otherwise writes the value through a
 * PersistHandler from the owning HashMapCache and clears the in-memory reference. getValue reloads
 * from the handler when needed and counts hits, and drop discards the value and any handler. State
 * changes hold the wrapper's lock.
 */
package com.mellavex.util.cachelarge;

import java.io.Serializable;

/**
 * 缓存项
 *
 */
public final class HashMapCacheValue extends HashMapTimeoutValue {

    private static final long serialVersionUID = 3307178116451329192L;

    private PersistHandler persistHandler;// 存往磁盘的支持类
    private boolean droped = false;// 是否已丢弃
    /**
     * persist sets this true even when writing fails, so the entry is not tried again; getValue
     * sets it back to false.
     */
    private boolean valueReleased;// 是否持久化到磁盘
    /**
     * Once a persist attempt throws, supportPersist reports false from then on.
     */
    private boolean serializableException = false;

    private Class valueClass;// value 的类型
    private int hitcount;// 命中个数

    /**
     * Taken once when stored, so it still describes the value after it is released.
     */
    private String valueToString;

    /**
     * 构造方法
     *
     * @param key
     * @param value
     * @param timeout 有效时长
     */
    public HashMapCacheValue(Object key,
                             Object value, long timeout, Object owner) {
        super(key, value, timeout, owner);
        // A deposit may report the class it holds; if it reports null, the deposit's own class is
        // used.
        if (value instanceof LargeCacheDeposit) {
            valueClass = ((LargeCacheDeposit) value)
                    .getValueClass();
        }
        if (valueClass == null)
            valueClass = value.getClass();

        valueToString = value.toString();
    }

    /**
     * 持久化对象
     *
     * @param owner 拥有者容器
     */
    public synchronized void persist(HashMapCache owner) {
        if (value instanceof LargeCacheDeposit) {
            if (valueReleased) return;
            LargeCacheDeposit dp = ((LargeCacheDeposit) value);
            try {
                valueReleased = dp.persist(owner);
            } catch (Exception ex) {
                serializableException = true;
                ex.printStackTrace();
            }
            // When the deposit saved itself, the value reference is kept and no handler is made.
            if (valueReleased) return;
            //失败的话,做follow处理,其他方式持久化到磁盘了
        }

        valueReleased = true;//即使下面失败,下次也不要再处理了

        if (value == null) return;
        // A new handler is made only if none exists or the owner asks to overwrite; otherwise the
        // earlier file is reused and the value is just released.
        if (persistHandler == null ||
                owner.needOverwritePersistFile(this)) {
            removePersistHandler();
            persistHandler = owner.createPersistHandler();
            try {
                persistHandler.persist(value);
            } catch (Exception ex) {
                serializableException = true;
                ex.printStackTrace();
                removePersistHandler();
                return;
            }
        }

        // Reached only after a successful write or reuse of a file; on a failed write the value
        // stays in memory.
        value = null;
    }

    /**
     * 取类型
     *
     * @return
     */
    public final Class getValueClass() {
        return valueClass;
    }

    /**
     * @return 是否持久化到磁盘
     */
    public final synchronized boolean havePersist() {
        return ((persistHandler != null) ||
                (valueReleased)
        );
    }

    /**
     * 是否支持持久化
     *
     * @return
     */
    public final synchronized boolean supportPersist() {
        return (value instanceof Serializable) && (!serializableException)
                && (!droped);
    }

    /**
     * 取对象值
     */
    @Override
    public final synchronized Object getValue() {
        // Reloads only when released through a handler; the handler stays, so a later persist
        // reuses its file.
        if ((persistHandler != null) && value == null) {
            value = persistHandler.get();//从磁盘中取回，再次放入内存中
        }
        // Any read clears valueReleased and counts as a hit.
        valueReleased = false;
        hitcount++;

        return super.getValue();
    }

    /**
     * 丢弃对象值
     */
    @Override
    public final synchronized void drop() {
        // Repeated drops are ignored; a dropped wrapper also reports supportPersist false.
        if (droped) return;
        droped = true;
        removePersistHandler();

        if (value instanceof LargeCacheDeposit)
            ((LargeCacheDeposit) value).droping();
        value = null;
        super.drop();
    }

    public final synchronized boolean isDroped() {
        return droped;
    }

    public final synchronized boolean isValueReleased() {
        return valueReleased;
    }

    public final synchronized String getValueToString() {
        return valueToString;
    }

    private void removePersistHandler() {
        if (persistHandler != null) {
            persistHandler.drop();
            persistHandler = null;
        }
    }

    public final synchronized int getHitcount() {
        return hitcount;
    }

    public final synchronized PersistHandler getPersistHandler() {
        return persistHandler;
    }

}
