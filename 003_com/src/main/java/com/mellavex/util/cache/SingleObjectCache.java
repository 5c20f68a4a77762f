/*
 * Lazily builds one value through an ObjectFactory and holds it strongly for holdTime ms, then
 * demotes it to a weak or soft reference so the collector may reclaim it. A get after reclamation
 * builds a fresh value. Each start of the strong phase schedules a SingleObjectCache_timer on the
 * shared IdleThread, and the timer calls releaseReference when it fires. With renewWhenAccess, a
 * recent access postpones demotion, and a get served from the reference restores the strong hold.
 * obj, ref and the timer are transient, so a deserialized cache starts empty and rebuilds from the
 * factory.
 */
package com.mellavex.util.cache;

import com.eldalio.thread.IdleThread;
import com.eldalio.util.ObjectFactory;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 此类提供单个值的缓存结构。与HashMapTimeout不同的是，本类的缓存对象只保留一个。同时，HashMapTimeout的缓存对象由<br>
 * 调用者来确定，而SingleObjectCache 的缓存对象由本类内部确定。<p>
 * 
 * 对象被创建之后，holdTime毫秒后释放强引用，转成弱引用或软引用（由isWeakReference决定）。<br>
 * 
 * 当再次调用get()获取缓存对象时，如果之前的强引用已经释放，则从弱引用中取，如果弱引用已经被GC回收，则内部再次重新获取一个缓存对象。
 * 
 */
public class SingleObjectCache implements Serializable {

    private transient Object obj;
    private transient Reference ref;
    private ObjectFactory objfct;
    private long holdTime;// ms
    private boolean isWeakReference;

    /**
     * 标识每次调用get方法时，是否重新计算过期时间。与holdTime共同决定对象引用的存活时间。<br>
     * 
     * 此值默认为true
     */
    private boolean renewWhenAccess = true;

    /**
     * 上一次访问的时间
     */
    private long lastAccessTime;

    public SingleObjectCache(ObjectFactory objfct, long holdTime,
            boolean isWeakReference) {
        this.objfct = objfct;
        this.holdTime = holdTime;
        this.isWeakReference = isWeakReference;
    }

    public synchronized Object get() {
        // The access time is recorded even on a direct hit, and the timer is not restarted there;
        // releaseReference compares this time against holdTime instead.
        lastAccessTime = System.currentTimeMillis();
        Object r = obj;
        if (r != null) {
            return r;
        }
        if (ref != null) {
            r = ref.get();
            if (r != null) {
                // Without renewal, the value stays only weakly or softly held and is returned as
                // is.
                if (renewWhenAccess) {
                    obj = r;
                    startTimer();
                }
                return r;
            }
        }

        // Reached when nothing was held or the reference was cleared by the collector.
        r = createObject();
        obj = r;
        startTimer();

        return r;
    }

    private Object createObject() {
        return objfct.createObject();
    }

    /**
     * Unlike get, this never creates a value, never touches lastAccessTime and never restores the
     * strong hold; it returns null when nothing is held.
     */
    public synchronized Object peek() {
        Object r = obj;
        if (r != null) {
            return r;
        }
        if (ref != null) {
            r = ref.get();
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private transient SingleObjectCache_timer timerTask;

    private void startTimer() {
        // Any pending timer is cancelled first, so at most one timer is scheduled at a time.
        releaseExistsTimer();
        // A holdTime of zero or less schedules nothing, so the strong reference lasts until
        // release.
        if (holdTime > 0) {
            timerTask = new SingleObjectCache_timer(this);
            IdleThread.getDefault().schedule(timerTask, holdTime);
        }
    }

    private void releaseExistsTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public synchronized void release() {
        obj = null;
        ref = null;
        releaseExistsTimer();
    }

    synchronized void releaseReference() {
        if (obj != null) {
            // Example: holdTime 1000, created at t=0, read at t=600. The timer fires at 1000, and
            // 1000-600 < 1000, so it reschedules. It fires again at 2000, where 1400 >= 1000, so
            // the value is demoted.
            if (renewWhenAccess
                    && System.currentTimeMillis() - lastAccessTime < holdTime) {
                // 期间有过访问，继续持有强引用并重新计时
                startTimer();
                return;
            }

            if (isWeakReference) {
                ref = new WeakReference(obj);
            } else {
                ref = new SoftReference(obj);
            }
            obj = null;
        }
    }

    public synchronized long getLastAccessTime() {
        return lastAccessTime;
    }

    public synchronized void setRenewWhenAccess(boolean renewWhenAccess) {
        this.renewWhenAccess = renewWhenAccess;
    }

    public boolean isRenewWhenAccess() {
        return renewWhenAccess;
    }
}
