/*
 * A timed cache entry. It holds a key, a value, an owner and timing data, and it computes when it
 * is due for removal. makeWeakReference or makeSoftReference replaces the value field, once only,
 * with a reference object registered on a queue. That reference points back to this entry, so a
 * cleared value can be traced to its entry. equals and hashCode delegate to the key, so the entry
 * compares and hashes like its key.
 */
package com.mellavex.util.cache;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

class HashMapTimeoutValue implements Serializable {

	// 是否已经创建了引用对象。
	private boolean hasMakeReference;

	// 超时时间，单位毫秒
	private long timeout;

	// 创建时间
	private long createTime;

	// 最后一次访问时间
	private long lastAccessTime;

	// 真正的值，如果已创建软引用，则该值值软引用对象。
	protected Object value;

	private Object key;

	private Object owner;

	public HashMapTimeoutValue(Object key, Object value, long timeout, Object owner) {
		createTime = System.currentTimeMillis();
		this.timeout = timeout;
		// Zero means never accessed; getNeedDropAtTime then falls back to the creation time.
		lastAccessTime = 0;
		this.value = value;
		this.key = key;
		this.owner = owner;
	}

	/**
	 * 返回该对象需要被清除的时间<br>
	 * 
	 * 如果超时时间大于0，则返回对象存在于组件中的最后时间。<br>
	 * 
	 * 如果超时时间小于等于0，则返回Long.MAX_VALUE，表示永不过期。
	 * 
	 * @param renewWhenAccess
	 *            是否访问一次就重新计算生命期。
	 * @return long<br>
	 *         如果超时时间大于0，则返回对象存在于组件中的最后时间。<br>
	 *         如果超时时间小于等于0，则返回Long.MAX_VALUE，表示永不过期。
	 */
	public synchronized long getNeedDropAtTime(boolean renewWhenAccess) {
		long too = timeout;
		if (too > 0) {
			long ct = createTime;
			long lt = lastAccessTime;
			// Example: timeout 5000, created at 1000, last read at 3000. With renewal this returns
			// 8000, and without it 6000. If the entry was never read, it returns 6000 either way.
			long removeat = (renewWhenAccess && lt > 0) ? lt : ct;
			removeat += too;
			return removeat;
		} else {
			return Long.MAX_VALUE;
		}
	}

	/**
	 * 得到生命周期超时，单位为毫秒
	 */
	public final long getTimeout() {
		return timeout;
	}

	/**
	 * 返回拥有者
	 */
	public final Object getOwner() {
		return owner;
	}

	public final Object getKey() {
		return key;
	}

	public final synchronized long getLastAccessTime() {
		return lastAccessTime;
	}

	public final synchronized void setLastAccessTime() {
		lastAccessTime = System.currentTimeMillis();
	}

	public final long getCreateTime() {
		return createTime;
	}

	public synchronized Object getValue() {
		// Every read, including one that finds a cleared reference, counts as an access and pushes
		// back the renewed drop time.
		setLastAccessTime();
		if (hasMakeReference) {
			// Returns null once the collector has cleared the referent.
			return ((Reference) value).get();
		} else
			return value;
	}

	public synchronized void drop() {
		value = null;
	}

	/**
	 * 创建为弱引用对象
	 * 
	 * @param queue
	 *            用于判断对象是否被GC回收的队列
	 */
	public synchronized void makeWeakReference(ReferenceQueue queue) {
		if (hasMakeReference)
			return;
		// The flag is set before wrapping, and the check above makes a second call a no-op, so a
		// reference is never wrapped in another reference.
		hasMakeReference = true;
		value = new _HashMapTimeoutValueWeakReference(this, value, queue);
	}

	/**
	 * 创建软引用对象
	 * 
	 * @param queue
	 *            用于判断对象是否被GC回收的队列
	 */
	public synchronized void makeSoftReference(ReferenceQueue queue) {
		if (hasMakeReference)
			return;
		hasMakeReference = true;
		value = new _HashMapTimeoutValueSoftReference(this, value, queue);
	}

	public synchronized boolean isHasMakeReference() {
		return hasMakeReference;
	}

	public boolean equals(Object obj) {
		// The argument is compared to the key directly, so an entry equals its own key object.
		return key.equals(obj);
	}

	public int hashCode() {
		return key.hashCode();
	}

	public String toString() {
		return key.toString();
	}
}
