/*
 * A timer task that reaches its HashMapTimeout only through a weak reference, so a scheduled task
 * does not keep the map alive. Each run calls checkRemove, or cancels the task once the map has
 * been collected.
 */
package com.mellavex.util.cachelarge;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 包装了LargeObjectTimerTask，不会阻止HashMapTimeout释放， 当HashMapTimeout释放后，
 * 该类并不立即释放，所以需要定时清除。
 *
 */
final class HashMapTimeout_TimerTask extends LargeObjectTimerTask{
	/**
	 * 包含的HashMapTimeout引用，为了不影响HashMapTimeout的释放，
	 * 采用弱引用引用HashMapTimeout实例
	 */
	private Reference hashmapref;
	public HashMapTimeout_TimerTask(HashMapTimeout hashmap){
		//弱引用
		hashmapref=new WeakReference(hashmap);
	}
	/**
	 * 当弱引用的HashMapTimeout释放后，需要清除自己
	 */
	public void run(){
		HashMapTimeout hashmap=(HashMapTimeout)hashmapref.get();
		if( hashmap==null ){//HashMapTimeout已经释放了
			this.cancel();
		}else{//尚未释放，则扫描
			hashmap.checkRemove();
		}
	}
}
