/*
 * Runnable for the idle thread that calls releaseReference on its cache; the cache is held weakly,
 * so scheduling never keeps that cache reachable.
 */
package com.mellavex.util.cache;

import java.lang.ref.WeakReference;

class SingleObjectCache_timer implements Runnable{

	private WeakReference ref;
	
	public SingleObjectCache_timer(SingleObjectCache cache){
		this.ref=new WeakReference(cache);
	}
	public void run() {
		SingleObjectCache cache = (SingleObjectCache) ref.get();
		if(cache!=null){
			cache.releaseReference();
		}
	}

}
