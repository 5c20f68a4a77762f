/*
 * Wraps one cached value together with its key, an optional owner, a timeout and its creation and
 * last-read times, and computes when the entry should be dropped. On expiry the value field can be
 * swapped for a weak or soft reference to the same object, after which getValue returns the
 * referent. Equality, hash code and text come from the key alone.
 */
package com.mellavex.util.cachelarge;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

/**
 * 存储到HashMapTimeout之中的值封装
 *   添加owner属性
 *
 */
class HashMapTimeoutValue implements Serializable {
	private static final long serialVersionUID = 3986860184312758143L;
	private boolean hasMakeReference;
	/**
	 * 超时时间，即多少时间未访问，则该对象会被清除
	 */
	private long timeout;
	/**
	 * Zero until the first read or keep, which makes getNeedDropAtTime count from createTime.
	 */
	private long lastAccessTime;
	private long createTime=System.currentTimeMillis();
	protected Object value;
	private Object key;
	/**
	 * 对象的所有者，用于按所有者清除对象
	 */
	private Object owner;
	public HashMapTimeoutValue(Object key,Object value,long timeout,Object owner){
		this.timeout=timeout;
		lastAccessTime=0;
		this.value=value;
		this.key=key;
		this.owner=owner;
	}
	/**
	 * 返回该对象超时的时间（此前大于则代表该对象已经超时）
	 * @return
	 */
	public synchronized long getNeedDropAtTime(boolean renewWhenAccess){
		long too=timeout;
		if (too > 0) {
			long ct = createTime;
			long lt = lastAccessTime;
			// 如果最后访问时间>0并且需要更新访问时间，则使用最后访问时间，否则使用创建时间，加上超时时间即为需要删除的时间点
			long removeat = (renewWhenAccess && lt > 0) ? lt : ct;
			removeat += too;
			return removeat;
		}
		return Long.MAX_VALUE;
	}

	/**
	 * 取得超时时间
	 * @return
	 */
	public final long getTimeout() {
		return timeout;
	}
	public final Object getOwner(){
		return owner;
	}
	public final Object getKey(){
		return key;
	}
	/**
	 * 最后访问时间
	 * @return
	 */
	public final synchronized long getLastAccessTime(){
		return lastAccessTime;
	}
	public final synchronized void setLastAccessTime(){
		lastAccessTime=System.currentTimeMillis();
	}
	/**
	 * 取得创建时间
	 * @return
	 */
	public final long getCreateTime() {
		return createTime;
	}
	public synchronized Object getValue(){
		setLastAccessTime();
		// After conversion, value holds the Reference, so the object is unwrapped here; the result
		// is null once the collector has cleared it.
		if (hasMakeReference) {
			// 如果是引用，则返回引用的对象
			return ((Reference) value).get();
		} else {
			return value;
		}
	}
	public Object getInstantValue() {
		return value;
	}
	/**
	 * 将数据对象丢弃
	 */
	public synchronized void drop(){
		value=null;
	}

	/**
	 * 将数据对象转换成WeakReference引用
	 */
	public synchronized void makeWeakReference(
			ReferenceQueue queue
			){
		// The flag makes conversion one-way and limits it to once. The reference is given this
		// wrapper so that checkRemove can find the key when the reference is enqueued.
		if( hasMakeReference )return;
		hasMakeReference=true;
		value=new _HashMapTimeoutValueWeakReference(this,value,queue);
	}
	/**
	 * 将数据对象转换成SoftReference引用
	 */
	public synchronized void makeSoftReference(
			ReferenceQueue queue
			){
		if( hasMakeReference )return;
		hasMakeReference=true;
		value=new _HashMapTimeoutValueSoftReference(this,value,queue);
	}
	public synchronized boolean isHasMakeReference(){
		return hasMakeReference;
	}
	/**
	 * 如果子类要扩展key的比较，则子类需要自行扩展
	 */
	public boolean equals(Object obj){
		return key.equals(obj);
	}
	public int hashCode(){
		return key.hashCode();
	}
	public String toString(){
		return key.toString();
	}

	public void removeValueObjMemCache() {

		this.value = null;
	}
}
