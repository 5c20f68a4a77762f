/*
 * Wraps a HashMap so that entries expire: each value is stored in a HashMapTimeoutValue with its
 * timeout and owner, and a timer task given this map is scheduled at a fixed rate on IdleThread,
 * with checkRemove doing the sweep. An expired entry is dropped or turned into a weak or soft
 * reference according to timeout_action, and references cleared by the GC are collected from a
 * ReferenceQueue and removed. The timer is started by put, clone and deserialization and stopped
 * when the map is empty or nothing is left to watch. containsValue, entrySet, putAll and values
 * throw UnsupportedOperationException.
 */
package com.mellavex.util.cache;

import com.eldalio.thread.IdleThread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 对 - HashMap 进行扩展，实现可以自动释放过期项目的HashMap。
 * 
 * <p>
 * 可以对过期项目进行删除动作（drop项目）和重置项目为弱引用或软引用（使其很快的被GC回收）几种方式。
 * <p>
 * 被GC回收的项目通过ReferenceQueue得到通知。
 * <p>
 * 并且提供get(key,true)未取到对象时系统抛出的异常的机制。
 */
 
public class HashMapTimeout implements Map,Cloneable,Serializable {
	
	/** 超时行为 ：删除项目 */
	public final static int TIMEOUT_ACTION_DROP=1;
	/** 超时行为 ：改为弱引用 */
	public final static int TIMEOUT_ACTION_WEAKREFERENCE=2;
	/** 超时行为 ：改为软引用 */
	public final static int TIMEOUT_ACTION_SOFTREFERENCE=3;
	
	/** 计时器多长时间检查一次*/
	private long checkTimeoutTimer_interval=1000*15;
	
	/** 被管理的map*/
	protected HashMap map;
	
	/**是否线程被启用了*/
	private transient HashMapTimeout_TimerTask thread_of_checkRemove;
	
	/**默认超时时间*/
	private long defaultTimeout=0;
	
	/**超时动作*/
	private int timeout_action=TIMEOUT_ACTION_DROP;
	
	/**超时时间是否只在存在时间内计算。若为true则get时后将重新计算超时时间，否则超过指定的超时时间则自动超时了。*/
	private boolean renewWhenAccess=true;

	/**
	 * Created on first use when an entry becomes a weak or soft reference; transient, so it is
	 * null after deserialization.
	 */
	private transient ReferenceQueue referenceQueue;

	/**
	 * put lowers it to the earliest drop time, and checkRemove skips its sweep while this time is
	 * still in the future.
	 */
	private long nextExecuteTime=Long.MAX_VALUE;
	
	public HashMapTimeout(int initialCapacity, long defaultTimeout,
			boolean renewWhenAccess, long checkTimeoutTimer_interval) {
		map=new HashMap(initialCapacity);
		this.defaultTimeout=defaultTimeout;
		this.renewWhenAccess=renewWhenAccess;
		this.checkTimeoutTimer_interval=checkTimeoutTimer_interval;
	}

	public HashMapTimeout(int initialCapacity) {
		// Defaults to a 10 s timeout, renewal on access and a check every 15 s.
		this(initialCapacity,10*1000,true,1000*15);
	}

	public HashMapTimeout() {
		this(32);
	}
	public synchronized long getTimerInterval() {
		return checkTimeoutTimer_interval;
	}

	public synchronized void setTimerInterval(long v) {
		this.checkTimeoutTimer_interval = v;
	}

	public synchronized long getDefaultTimeout() {
		return defaultTimeout;
	}

	public synchronized void setDefaultTimeout(long defaultTimeout) {
		this.defaultTimeout = defaultTimeout;
	}

	public synchronized boolean isRenewWhenAccess() {
		return renewWhenAccess;
	}

	public synchronized void setRenewWhenAccess(boolean renewWhenAccess) {
		this.renewWhenAccess = renewWhenAccess;
	}

	public synchronized int getTimeoutAction() {
		return timeout_action;
	}

	public synchronized void setTimeoutAction(int timeoutAction) {
		this.timeout_action = timeoutAction;
	}

	public synchronized void clear() {
		for(Iterator it=map.entrySet().iterator();it.hasNext();){
			Map.Entry e=(Map.Entry)it.next();
			HashMapTimeoutValue s=(HashMapTimeoutValue)e.getValue();
			s.drop();
		}
		map.clear();
	}

	/**
	 * A null owner matches only entries whose owner is null; otherwise the owner matches by
	 * identity or equals.
	 */
	public synchronized void clear(Object owner) {
		for(Iterator it=map.entrySet().iterator();it.hasNext();){
			Map.Entry e=(Map.Entry)it.next();
			HashMapTimeoutValue s=(HashMapTimeoutValue)e.getValue();
			if(s.getOwner()==owner || owner!=null &&owner.equals(s.getOwner())){
				s.drop();
				it.remove();
			}
		}
	}

	/**
	 * The map copy is shallow, so both caches share the same wrapper objects; the clone gets its
	 * own timer when it has entries.
	 */
	public synchronized Object clone() {
		try{
			HashMapTimeout r=(HashMapTimeout)super.clone();
			r.map=(HashMap)map.clone();
			r.thread_of_checkRemove=null;
			if(r.size()>0) r.startThreadCheck();
			return r;
		}catch(CloneNotSupportedException ex){
			return null;
		}
	}
	public synchronized boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	/** unsupport */
	public synchronized boolean containsValue(Object value) {
		throw new UnsupportedOperationException("containsValue");
	}

	/** unsupport */
	public synchronized Set entrySet() {
		throw new UnsupportedOperationException("entrySet");
	}

	public synchronized boolean equals(Object o) {
		return map.equals(o);
	}

	/**
	 * Only the lookup holds the lock; unwrapping happens outside it. A null value from a wrapper
	 * that became a reference means the GC cleared it, and the entry is removed only if the key
	 * still maps to that wrapper, so a newer put is kept.
	 */
	public Object get(Object key) {
		Object r;
		synchronized(this){
			r = map.get(key);
		}
		if(r instanceof HashMapTimeoutValue){
			HashMapTimeoutValue tv=(HashMapTimeoutValue)r;
			r=tv.getValue();
			if(r==null && tv.isHasMakeReference()){
				//值已被GC回收，从map中移除
				synchronized(this){
					if(map.get(key)==tv)
						map.remove(key);				
				}
			}			
		}
		return r;
	}

	/**
	 * 对get进行封装，如果id对应的key不存在则抛出异常。
	 * @param id
	 * @param throwIfNotExists
	 */
	public Object get(Object id,boolean throwIfNotExists) {
		// A null result covers both a missing key and a value cleared by the GC.
		Object r = get(id);
		if(r==null && throwIfNotExists){
			throw new RuntimeException("key not exists ："+id);
		}
		return r;
	}
	public synchronized int hashCode() {
		return map.hashCode();
	}
	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}
	/**
	 * Returns the backing map's key view, so later changes to the cache show through it.
	 */
	public synchronized Set keySet() {
		return map.keySet();
	}
	public synchronized Object put(Object key, Object value) {
		return put(key,value,defaultTimeout,null);
	}
	
	/**
	 * 以指定的timeout（毫秒单位），将对象放入HashMapCache之中	*/
	public synchronized Object put(Object key, Object value,long timeout) {
		return put(key,value,timeout,null);
	}
	
	/**
	 * @param owner 由哪个对象owner而生成的
	 */
	public synchronized Object put(Object key, Object value,long timeout,Object owner) {
		// The previous wrapper for the key, if any, is dropped and its unwrapped value returned;
		// the timer is started if it is not running.
		if(key==null || value==null) throw new NullPointerException();
		HashMapTimeoutValue wraper=createValueWraper( key, value,timeout,owner);
		long needDropAtTime=wraper.getNeedDropAtTime(renewWhenAccess);
		if(nextExecuteTime>needDropAtTime){
			nextExecuteTime=needDropAtTime;
		}
		Object result = removeHashMapTimeoutValue(map.put(key, wraper)); //key可能已存在
		startThreadCheck();
		return result;
	}
	
	/**
	 * 创建一个HashMapTimeoutValue，由后期将此放入map之中	*/
	protected HashMapTimeoutValue createValueWraper(Object key,Object value,long timeout,Object owner){
		return new HashMapTimeoutValue( key, value,timeout,owner);
	}
	

	/** unsupport */
	public synchronized void putAll(Map m) {
		throw new UnsupportedOperationException("putAll");
	}
	
	/**
	 * Returns the unwrapped value after dropping its wrapper, or null when the key is absent.
	 */
	public synchronized Object remove(Object key) {
		Object r=map.remove(key);
		return removeHashMapTimeoutValue(r);		
	}

	private Object removeHashMapTimeoutValue(Object r) {
		if(r instanceof HashMapTimeoutValue){
			HashMapTimeoutValue v=(HashMapTimeoutValue)r;
			r=v.getValue();
			v.drop();
		}
		return r;
	}

	public synchronized int size() {
		return map.size();
	}
	
	public synchronized String toString() {
		return map.toString();
	}

	/** unsupport */
	public synchronized Collection values() {
		throw new UnsupportedOperationException("values");
	}
	
	/** A value put again for the key after the reference was reclaimed stays. */
	private void removeIfSame(HashMapTimeoutValue tv){
		if(map.get(tv.getKey())==tv)
			map.remove(tv.getKey());
	}

	/** 此方法对效率进行了优化。*/
	protected void checkRemove() {
		synchronized(this){
			if(map.size()<=0){
				stopThreadCheck();
				return;				
			}			
		}
		long lastElementDropTime=Long.MAX_VALUE;
		boolean hasWeakORSoftReferenceElement=false;
		
		long now=System.currentTimeMillis();
		synchronized(this){
			//首先检查弱引用
			if(referenceQueue!=null){
				Reference ref;
				while((ref=referenceQueue.poll())!=null){
					if(ref instanceof _HashMapTimeoutValueSoftReference){
						removeIfSame(((_HashMapTimeoutValueSoftReference)ref).getHashMapTimeoutValue());
					}else if(ref instanceof _HashMapTimeoutValueWeakReference){
						removeIfSame(((_HashMapTimeoutValueWeakReference)ref).getHashMapTimeoutValue());						
					}
				}
				if(map.size()<=0){
					stopThreadCheck();
					return;				
				}				
			}
			if(nextExecuteTime>now) return;
			for(Iterator it=map.entrySet().iterator();it.hasNext();){
				Map.Entry e=(Map.Entry)it.next();
				HashMapTimeoutValue s=(HashMapTimeoutValue)e.getValue();
				if(s.isHasMakeReference()){ //短路出来
					hasWeakORSoftReferenceElement=true;
					continue;
				}
				
				long needDropAtTime=s.getNeedDropAtTime(renewWhenAccess);
				if(needDropAtTime<now){
					switch(timeout_action){
						case TIMEOUT_ACTION_DROP:
							it.remove();
							s.drop();
							break;
						case TIMEOUT_ACTION_WEAKREFERENCE:
							s.makeWeakReference(getReferenceQueue());
							hasWeakORSoftReferenceElement=true;
							break;
						case TIMEOUT_ACTION_SOFTREFERENCE:
							s.makeSoftReference(getReferenceQueue());
							hasWeakORSoftReferenceElement=true;
							break;
					}
				}else{
					if(lastElementDropTime>needDropAtTime){
						lastElementDropTime=needDropAtTime;
					}
				}
			}
			// The timer stops when the map is empty, or when no deadline remains and no reference
			// is waiting for the GC.
			if(map.size()<=0){
				stopThreadCheck();
			}else if(lastElementDropTime==Long.MAX_VALUE){
				if(!hasWeakORSoftReferenceElement){
					stopThreadCheck();
				}
				nextExecuteTime=lastElementDropTime;
			}
		}
	}

	private ReferenceQueue getReferenceQueue() {
		ReferenceQueue r=referenceQueue;
		if(r==null){
			r=new ReferenceQueue();
			referenceQueue=r;
		}
		return r;
	}

	/**
	 * 也可以使用此方法在覆盖checkRemove中对某些项目时否过期进行检测。
	 * @param now
	 * @param s checkRemove枚举到的
	 * @param key 
	 */
	protected boolean checkRemoveValue(long now, HashMapTimeoutValue s,Object key) {
		// The comparison is strict: an entry due exactly at now is not yet expired.
		return s.getNeedDropAtTime(renewWhenAccess)<now;
	}

	/**
	 * Calling it while a task exists does nothing; the first run comes one interval after
	 * scheduling.
	 */
	protected void startThreadCheck() {
		if(thread_of_checkRemove!=null) return;
		thread_of_checkRemove=new HashMapTimeout_TimerTask(this);					
		IdleThread.getDefault().scheduleAtFixedRate(thread_of_checkRemove,checkTimeoutTimer_interval,checkTimeoutTimer_interval);		
	}

	protected void stopThreadCheck() {
		if(thread_of_checkRemove!=null){
			thread_of_checkRemove.cancel();
			thread_of_checkRemove=null;
		}
	}

	public synchronized boolean isTimerStart(){
		return thread_of_checkRemove!=null;
	}

	/**
	 * The timer field is transient and so null after reading; the timer restarts only when entries
	 * were read.
	 */
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
		in.defaultReadObject();
		if(size()>0) startThreadCheck();
	}
	

}
