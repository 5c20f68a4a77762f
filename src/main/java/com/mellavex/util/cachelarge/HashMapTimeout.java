/*
 * Keeps a key-to-value map in which each value is wrapped in a HashMapTimeoutValue that carries
 * its own timeout, while a repeating task on the shared LargeCacheIdleThread expires old entries.
 * put wraps the value, lowers nextExecuteTime to the earliest drop time seen so far and starts the
 * task if none is running. On each tick the task calls checkRemove, which drains the reference
 * queue and then drops expired entries or turns them into weak or soft references, as
 * timeout_action says. The task stops when the map is empty or nothing can still change, and the
 * next put starts a new one. Most public methods lock on this instance.
 */
package com.mellavex.util.cachelarge;

import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 具备超时删除特征的HASHMAP，使用通常的HasMap进行存储，
 * 但为每个对象添加了超时时间设置，
 * 在超时时间一旦到达，会进行清除。 <br/>
 *
 * 这里的清除机制使用了守护Timer进行定时检查，在创建本类的对象实例时，
 * 必须以此为前提，否则可能产生致命异常。 <br/>
 *
 * 本类的特征： <br/>
 *  使用线程方式实现消除超时的数据。 <br/>
 *  超时后可丢弃数据，或转换为软引用、弱引用。 <br/>
 *
 */
public class HashMapTimeout implements Map, Cloneable,Serializable {
	private static final long serialVersionUID = 5815724907465652452L;
	/**
	 * 当超时发生后，<b>丢弃</b>[timeout_action]set this value
	 */
	public static final int TIMEOUT_ACTION_DROP=1;
	/**
	 * 当超时发生后，<b>若引用尚在存在，则放入弱引用</b>[timeout_action]set this value
	 */
	public static final int TIMEOUT_ACTION_WEAKREFERENCE=2;
	/**
	 * 当超时发生后，<b>若引用尚在存在，则放入软引用</b>[timeout_action]set this value
	 */
	public static final int TIMEOUT_ACTION_SOFTREFERENCE=3;
	/**
	 * Period in milliseconds between timer runs. It is read only by startThreadCheck, so changing
	 * it does not affect a task that is already scheduled.
	 */
	private long checkTimeoutTimer_interval=15000;
	/**
	 * 存储对象
	 */
	protected HashMap map;
	/**
	 * 定时器任务
	 */
	private transient HashMapTimeout_TimerTask thread_of_checkRemove;

	/**
	 * Timeout in milliseconds used by put(key, value). Zero or less means such entries never
	 * expire, because getNeedDropAtTime then returns Long.MAX_VALUE.
	 */
	private long defaultTimeout=0;
	private int timeout_action=TIMEOUT_ACTION_DROP;
	/**
	 * When true, the drop time counts from the last read or keep instead of from the creation
	 * time.
	 */
	private boolean renewWhenAccess=true;
	/**
	 * 使用的ReferenceQueue
	 */
	private transient ReferenceQueue referenceQueue;
	/**
	 * Earliest drop time known to be pending; checkRemove skips its expiry scan while this is
	 * still in the future. put lowers it, and checkRemove sets it to Long.MAX_VALUE only when no
	 * entry has a finite future drop time.
	 */
	private long nextExecuteTime=Long.MAX_VALUE;
	private static final Logger log = LoggerFactory
			.getLogger(HashMapTimeout.class);

	//--------------------------------------------------------------------------
	public HashMapTimeout(int initialCapacity,
			long defaultTimeout,
			boolean renewWhenAccess,
			long checkTimeoutTimer_interval){
		this.map=new HashMap(initialCapacity);
		this.defaultTimeout=defaultTimeout;
		this.renewWhenAccess=renewWhenAccess;
		this.checkTimeoutTimer_interval=checkTimeoutTimer_interval;
	}
	/**
	 * 创建对象，每获取一次数据后自动刷新数据
	 * @param initialCapacity 初试容量
	 */
	public HashMapTimeout(int initialCapacity) {
		// Entries expire 10000 ms after their last read, and the check runs every 15000 ms.
		this(initialCapacity,10000,
				true,15000);
	}
	/**
	 * 创建一个对象，容量32
	 */
	public HashMapTimeout(){
		this(32);
	}
	//--------------------------------------------------------------------------
	/**
	 * 释放时间间隔
	 * @return
	 */
	public synchronized long getTimerInterval(){
		return checkTimeoutTimer_interval;
	}
	public synchronized void setTimerInterval(long v){
		this.checkTimeoutTimer_interval=v;
	}
	/**
	 * 默认的超是时间
	 * @return
	 */
	public synchronized long getDefaultTimeout(){
		return defaultTimeout;
	}
	public synchronized void setDefaultTimeout(long defaultTimeout){
		this.defaultTimeout=defaultTimeout;
	}
	/**
	 * 是否每次访问后更新超时时间
	 * @return
	 */
	public synchronized boolean isRenewWhenAccess(){
		return renewWhenAccess;
	}
	public synchronized void setRenewWhenAccess(boolean renewWhenAccess){
		this.renewWhenAccess=renewWhenAccess;
	}
	public synchronized int getTimeoutAction(){
		return timeout_action;
	}
	public synchronized void setTimeoutAction(int timeoutAction){
		this.timeout_action=timeoutAction;
	}
	//--------------------------------------------------------------------------

	public synchronized void clear(){
		//使用迭代方式清除，因为可能需要使用其他处理措施
		Iterator it=map.entrySet().iterator();
		while( it.hasNext() ){
			Map.Entry e=(Map.Entry)it.next();
			HashMapTimeoutValue s=(HashMapTimeoutValue)e.getValue();
			// Dropping nulls the value inside the wrapper before the map is emptied.
			s.drop();
		}
		map.clear();
	}

	/**
	 * 清除数据容器中owner对象占用的空间。
	 * 清除owner与指定owner相同或相等（Object.equals）的对象。
	 * @param owner
	 */
	public synchronized void clear(Object owner){
		//使用迭代方式清除，因为可能需要使用其他处理措施
		Iterator it=map.entrySet().iterator();
		while( it.hasNext() ){
			Map.Entry e=(Map.Entry)it.next();
			HashMapTimeoutValue s=(HashMapTimeoutValue)e.getValue();
			// A null owner matches only entries stored without an owner; any other owner matches
			// by identity or equals. Removal goes through the iterator so the loop can continue.
			if (s.getOwner()==owner
					||(owner!=null
							&& owner.equals(s.getOwner()))){
				s.drop();
				it.remove();
			}
		}
	}

	/**
	 * 克隆对象，仅仅clone,不复制数据之间的关系。
	 * @return
	 */
	public synchronized Object clone(){
		try{
			// super.clone copies every field, settings and nextExecuteTime included. HashMap.clone
			// is shallow, so both maps hold the same wrapper objects. The copied task reference is
			// cleared so the copy schedules its own task.
			HashMapTimeout r=(HashMapTimeout)super.clone();
			r.map=(HashMap)map.clone();
			r.thread_of_checkRemove=null;
			if( r.size()>0 )r.startThreadCheck();
			return r;
		}catch(CloneNotSupportedException ex){
			return null;
		}
	}

	public synchronized boolean containsKey(Object key){
		return map.containsKey(key);
	}

	public synchronized boolean containsValue(Object value){
		throw new UnsupportedOperationException("containsValue");
	}

	public synchronized Set entrySet(){
		throw new UnsupportedOperationException("entrySet");
	}

	public synchronized boolean equals(Object o){
		return map.equals(o);
	}

	/**
	 * 保持缓存，不让被删除。
	 * @param key
	 */
	public void keep(Object key){
		Object r;
		synchronized (this) {
			r = map.get(key);
		}
		// if r instanceof HashMapTimeoutValue, 设置最后访问时间。以防被移除
		if (r instanceof HashMapTimeoutValue) {
			HashMapTimeoutValue tv = (HashMapTimeoutValue) r;
			tv.setLastAccessTime();
		}
	}

	public Object get(Object key){
		Object r;
		synchronized (this) {
			r = map.get(key);
		}
		// if r instanceof HashMapTimeoutValue
		if(r instanceof HashMapTimeoutValue){
			HashMapTimeoutValue tv=(HashMapTimeoutValue)r;
			// getValue also records the access time. For a converted entry it returns the
			// referent, which is null once the collector has cleared it.
			r=tv.getValue();
			// 如果r==null 可能是value被删除引起的,将其从HashMapTimeout里面删除。
			if(r==null&&tv.isHasMakeReference()){
				synchronized (this) {
					// Removes the entry only if the key still maps to this same wrapper, so a
					// value put again in the meantime is kept. The caller still gets null.
					if(map.get(key)==tv){
						map.remove(key);
						log.debug(I18N.getString("com.mellavex.util.cachelarge.hashmaptimeout.get.remove",
								"[[HashMapTimeout_{0}]]获取{1}对应的缓存时，引用对应的对象已为空，清理移除{1}",
								StrFunc.formatDateTime(System.currentTimeMillis(),
										"yyyy-MM-dd HH:mm:ss.SSS"),
								StrFunc.object2str(key)));
					}
				}
			}
		}
		return r;
	}
	public Object get(Object id,boolean throwIfNotExists){
		Object r=get(id);
		// Because put rejects null values, null here means the key is absent or its value was
		// dropped or reclaimed.
		if( r==null && throwIfNotExists ){
			throw new RuntimeException("key not exists ："+id);
		}
		return r;
	}
	public synchronized int hashCode() {
		return map.hashCode();
	}

	public synchronized boolean isEmpty(){
		return map.isEmpty();
	}

	public synchronized Set keySet() {
		// Returns the inner map's live key view rather than a copy.
		return map.keySet();
	}

	/**
	 * 生成一个新的value wraper对象
	 * @param key
	 * @param value
	 * @param timeout
	 * @param owner
	 * @return
	 */
	protected HashMapTimeoutValue createValueWraper(
			Object key,Object value,long timeout,Object owner){
		return new HashMapTimeoutValue(key, value,timeout,owner);
	}
	public synchronized Object put(Object key, Object value) {
		return put(key,value,defaultTimeout,null);
	}
	public synchronized Object put(Object key, Object value,long timeout) {
		return put(key,value,timeout,null);
	}
	public synchronized Object put(Object key, Object value,
			long timeout,Object owner) {
		// Rejecting nulls lets get use null to mean a missing value.
		if( key==null || value==null ){
			throw new NullPointerException();
		}
		HashMapTimeoutValue wraper=
				createValueWraper(key, value, timeout,owner);
		//计算该对象应该何时超时，以应该进行库中自动移除
		long needDropAtTime=wraper.getNeedDropAtTime(renewWhenAccess);
		// Example: with nextExecuteTime at Long.MAX_VALUE and a new entry due at 20000, the expiry
		// scan in checkRemove runs on the first tick at or after 20000.
		if( nextExecuteTime>needDropAtTime ) nextExecuteTime=needDropAtTime;
		// HashMap.put returns the replaced wrapper, which is dropped and then returned as is.
		// Callers get the previous wrapper object or null, not the previous raw value.
		Object result=removeHashMapTimeoutValue(map.put(key, wraper));
		log.debug(I18N.getString("com.mellavex.util.cachelarge.hashmaptimeout.put",
				"[HashMapTimeout_{0}]添加缓存:{1}",
				StrFunc.formatDateTime(System.currentTimeMillis(),
						"yyyy-MM-dd HH:mm:ss.SSS"), StrFunc.object2str(key)));
		// Does nothing if a task is already scheduled.
		startThreadCheck();
		return result;
	}
	public synchronized void putAll(Map m) {
		throw new UnsupportedOperationException("putAll");
	}

	public synchronized Object remove(Object key) {
		Object r=map.remove(key);
		log.debug(I18N.getString(
				"com.mellavex.util.cachelarge.hashmaptimeout.remove.removekey",
				"[[HashMapTimeout_{0}]]删除缓存：{1}",
				StrFunc.formatDateTime(System.currentTimeMillis(),
						"yyyy-MM-dd HH:mm:ss.SSS"), StrFunc.object2str(key)));
		// As with put, the result is the removed wrapper with its value already dropped, or null
		// when the key was absent.
		return removeHashMapTimeoutValue(r);
	}

	private Object removeHashMapTimeoutValue(Object r) {
		if (r instanceof HashMapTimeoutValue) {
			HashMapTimeoutValue v =
					(HashMapTimeoutValue) r;
			v.drop();
		}
		return r;
	}

	public synchronized int size(){
		return map.size();
	}

	public synchronized String toString(){
		return map.toString();
	}

	public synchronized Collection	values(){
		throw new UnsupportedOperationException("values");
	}
	/**
	 * 对容器中的对象进行检查，假如已经超时，则按超时动作进行处理
	 */
	protected void checkRemove(){
		synchronized(this){
			// The timer stops as soon as the map is empty; a later put starts a new one.
			if( map.size()<=0 ){//假如已经没有对象了
				stopThreadCheck();
				return;
			}
		}
		long lastElementDropTime=Long.MAX_VALUE;
		boolean hasWeakORSoftReferenceElement=false;
		long now=System.currentTimeMillis();
		synchronized(this){
			if( referenceQueue!=null ){//表明已经有放入SoftReference或是WeakReference了
				//被放入了referenceQueue中，说明需要执行remove
				Reference ref;
				// The collector enqueues each reference it clears. Its wrapper is found through
				// the reference subclass, and the entry is removed only if the key still maps to
				// that wrapper.
				while( (ref=referenceQueue.poll())!=null ){
					Object key=null;
					if(ref instanceof _HashMapTimeoutValueSoftReference){
						HashMapTimeoutValue tv = ((_HashMapTimeoutValueSoftReference) ref)
								.getHashMapTimeoutValue();
						key = tv.getKey();
						// A value put again for the key after the reference was reclaimed stays.
						if (map.get(key) == tv)
							map.remove(key);
						log.debug(I18N
								.getString(
										"com.mellavex.util.cachelarge.hashmaptimeout.checkremove.removetosoftref",
										"[HashMapTimeout_{0}]]定时检查删除时，删除软引用对应缓存：{1}",
										StrFunc.formatDateTime(
												System.currentTimeMillis(),
												"yyyy-MM-dd HH:mm:ss.SSS"),
										StrFunc.object2str(key)));
						continue;
					}
					if( ref instanceof _HashMapTimeoutValueWeakReference){
						HashMapTimeoutValue tv = ((_HashMapTimeoutValueWeakReference)ref).getHashMapTimeoutValue();
						key = tv.getKey();
						if (map.get(key) == tv)
							map.remove(key);
						log
								.debug(I18N
										.getString(
												"com.mellavex.util.cachelarge.hashmaptimeout.checkremove.removetoweakref",
												"[HashMapTimeout_{0}]定时检查删除时，删除弱引用对应缓存：{1}",
												StrFunc
														.formatDateTime(
																System
																		.currentTimeMillis(),
																"yyyy-MM-dd HH:mm:ss.SSS"),
												StrFunc.object2str(key)));
						continue;
					}
				}
				if( map.size()<=0 ){//假如已经没有对象了
					stopThreadCheck();
					return;
				}
			}
			// The queue drain above runs on every tick, while the expiry scan waits until the
			// earliest known drop time has passed.
			if( nextExecuteTime>now )return;//尚未到达第一个的超时时间
			//执行清除工作
			Iterator it=map.entrySet().iterator();
			HashMapTimeoutValue s;
			while( it.hasNext() ){
				Map.Entry e=(Map.Entry)it.next();
				s=(HashMapTimeoutValue)e.getValue();
				// Entries that were already converted are not expired again. They leave only
				// through the reference queue or get, and they keep the timer alive.
				if( s.isHasMakeReference() ){
					//曾经有削弱过引用强度，则认为存在软引用或弱引用SoftReferenc
					hasWeakORSoftReferenceElement=true;
					continue;
				}
				long needDropAtTime=s.getNeedDropAtTime(renewWhenAccess);
				if( needDropAtTime<now ){//已经超时
					// An unknown timeout_action leaves expired entries untouched.
					switch(timeout_action){
					case TIMEOUT_ACTION_DROP://丢弃
						it.remove();
						s.drop();
						break;
					case TIMEOUT_ACTION_WEAKREFERENCE://若兑像仍为有效则进行弱引用
						s.makeWeakReference(getReferenceQueue());
						hasWeakORSoftReferenceElement=true;
						break;
					case TIMEOUT_ACTION_SOFTREFERENCE://若兑像仍为有效则进行软引用
						s.makeSoftReference(getReferenceQueue());
						hasWeakORSoftReferenceElement=true;
						break;
					default:
						break;
					}
				}else if( lastElementDropTime>needDropAtTime ){
					lastElementDropTime=needDropAtTime;//取最小值
				}
			}
			if( map.size()<=0 ){//假如已经没有对象了
				stopThreadCheck();
			}else if( lastElementDropTime==Long.MAX_VALUE ){
				if(!hasWeakORSoftReferenceElement){
					stopThreadCheck();//不会再有需要处理的对象
				}
				//存在需要处理的对象，但其需要处理的值不确定。
				nextExecuteTime=lastElementDropTime;
			}
		}
	}

	/**
	 * 获取 referenceQueue，不存在时创建
	 * @return
	 */
	private ReferenceQueue getReferenceQueue(){
		// Created lazily; it is called only from checkRemove, under the instance lock.
		ReferenceQueue r=referenceQueue;
		if( r==null ){
			r=new ReferenceQueue();
			referenceQueue=r;
		}
		return r;
	}
	protected boolean checkRemoveValue(long now,
			HashMapTimeoutValue s, Object key){
		// Applies the same test that checkRemove applies inline: true once the entry's drop time
		// is earlier than now.
		return s.getNeedDropAtTime(renewWhenAccess)<now;
	}
	/**
	 * 释放资源的线程
	 */
	protected void startThreadCheck(){
		// Each map has at most one task. The first run comes one interval after scheduling and
		// then every interval on the shared idle timer, and the task holds this map only weakly.
		if( thread_of_checkRemove!=null )return;//已经执行了
		thread_of_checkRemove=new HashMapTimeout_TimerTask(this);
		//放入空闲线程进行定时检查，这种模式减少内存占用介质
		LargeCacheIdleThread.getDefault().scheduleAtFixedRate(
				thread_of_checkRemove, checkTimeoutTimer_interval,
				checkTimeoutTimer_interval);
	}
	protected void stopThreadCheck(){
		if( thread_of_checkRemove!=null ){
			thread_of_checkRemove.cancel();
			// Clearing the field lets startThreadCheck schedule a fresh task later.
			thread_of_checkRemove=null;
		}
	}
	public synchronized boolean isTimerStart(){
		return thread_of_checkRemove!=null;
	}

	private void readObject(java.io.ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The task and the reference queue are transient and come back null, so a map read back
		// with entries restarts its own timer.
		if( size()>0 )startThreadCheck();
	}
}
