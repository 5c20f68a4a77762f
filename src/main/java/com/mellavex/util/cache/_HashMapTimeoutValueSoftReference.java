/*
 * Soft reference that makeSoftReference stores in an entry's value field. The collector clears it
 * only under memory pressure and then puts it on the queue. getHashMapTimeoutValue leads back to
 * the entry.
 */
package com.mellavex.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class _HashMapTimeoutValueSoftReference extends SoftReference {

	/**
	 * This points back to the entry; the entry's value field in turn holds this reference.
	 */
	private HashMapTimeoutValue hashMapTimeoutValue;

	/**
	 * 对值的软引用，同时记住所属的HashMapTimeoutValue，便于值被GC回收后从队列中找到对应项。
	 * 
	 * @param hashMapTimeoutValue
	 *            所属的缓存项
	 * @param value
	 *            被引用的值
	 * @param queue
	 *            引用队列
	 */
	public _HashMapTimeoutValueSoftReference(HashMapTimeoutValue hashMapTimeoutValue,
			Object value, ReferenceQueue queue) {
		super(value, queue);
		this.hashMapTimeoutValue = hashMapTimeoutValue;
	}

	public HashMapTimeoutValue getHashMapTimeoutValue() {
		return hashMapTimeoutValue;
	}

}
