/*
 * Timer task that makes a SingleObjectCache demote its strong value; it holds the cache weakly, so
 * a pending timer does not keep the cache alive.
 */
package com.mellavex.util.cache;

import com.eldalio.thread.TimerTask;

import java.lang.ref.WeakReference;

class SingleObjectCache_timer extends TimerTask {

    private WeakReference ref;

    public SingleObjectCache_timer(SingleObjectCache cache) {
        ref = new WeakReference(cache);
    }

    public void run() {
        SingleObjectCache cache = (SingleObjectCache) ref.get();
        if (cache != null) {
            cache.releaseReference();
        }
    }
}
