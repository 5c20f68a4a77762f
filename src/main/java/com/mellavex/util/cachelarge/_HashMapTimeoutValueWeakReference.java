/*
 * Weak reference to a cached value that also carries its owning HashMapTimeoutValue, so once the
 * collector clears and enqueues it, the map entry it belongs to can be found.
 */
package com.mellavex.util.cachelarge;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * 超时HashMap中，值对象用弱引用存储时，key需要弱引用指向对应的值对象。
 */
final class _HashMapTimeoutValueWeakReference extends WeakReference {
    private HashMapTimeoutValue hashMapTimeoutValue;
    public _HashMapTimeoutValueWeakReference(HashMapTimeoutValue hashMapTimeoutValue, Object value, ReferenceQueue queue) {
        super(value, queue);
        this.hashMapTimeoutValue=hashMapTimeoutValue;
    }
    
    public HashMapTimeoutValue getHashMapTimeoutValue(){
        return this.hashMapTimeoutValue;
    }
}
