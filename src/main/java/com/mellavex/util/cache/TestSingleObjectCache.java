/*
 * Checks SingleObjectCache against a factory that builds the string "12" from a char array. Within
 * the cache lifetime get() must return the very same instance. After the lifetime passes and a GC
 * runs, or after release(), it must return a new, equal one. With a lifetime of 0 the value
 * survives GCs and long sleeps. test_gc checks that once the cache itself is dropped, both it and
 * its value can be collected. The checks depend on Thread.sleep timing and on System.gc actually
 * collecting.
 */
package com.mellavex.util.cache;

import com.mellavex.util.ObjectFactoryDefaultImpl;

import java.lang.ref.WeakReference;

import junit.framework.TestCase;

public class TestSingleObjectCache extends TestCase {
	/**
	 * 基本的缓存获取与释放
	 * @see SingleObjectCache#get()
	 * @see SingleObjectCache#release()
	 * 
	 * @throws InterruptedException
	 */
	public void test_basic() throws InterruptedException {
		// The sleeps below, 10 inside and 100 past, treat 50 as a lifetime in milliseconds.
		SingleObjectCache cache = new SingleObjectCache(new ObjectFactoryDefaultImpl(String.class, new char[]{'1','2'}), 50, true);
		assertEquals("12", cache.get());
		
		{
			Object tmp = cache.get();
			assertTrue(tmp == cache.get());
			// 在缓存有效期内, 多次调用, 返回结果必是同一对象.
			Thread.sleep(10); // 增加时间单位以增大单元测试强度
			assertTrue(tmp == cache.get());
			// Keeping tmp as a strong reference would pin the object; the weak reference lets GC
			// reclaim it, and re-reading wr still gives a valid comparison if it survived.
			WeakReference wr = new WeakReference(tmp); // 使用弱引用, 使能被gc到
			tmp = null;
			
			Thread.sleep(100); // 等待缓存失效
			System.gc();
			Thread.sleep(40); // 等待GC结束
			tmp = wr.get();
			assertTrue(tmp != cache.get());
		}
		
		// 再次获取新的对象.
		Object tmp = cache.get();
		assertEquals("12", cache.get());
		
		assertTrue(tmp == cache.get());
		// release() drops the cached value, so the next get() must build a new "12".
		cache.release();
		assertTrue(tmp != cache.get());
		assertEquals("12", cache.get());
		assertEquals(cache.get(), cache.get());
		tmp = cache.get();
		// Each get() comes about 20 ms after the previous one, under 50, so across all seven
		// rounds the value is expected to stay cached even though the total time passes 50.
		System.gc(); // 释放缓存
		Thread.sleep(20);
		// 可能会偶然因为GC在前90毫秒内被调用, 导致缓存释放. 这就需要多次尝试判断是否缓存被释放
		assertTrue(tmp == cache.get());
		System.gc();
		Thread.sleep(20);
		assertTrue(tmp == cache.get());
		System.gc();Thread.sleep(20);
		assertTrue(tmp == cache.get());
		System.gc();Thread.sleep(20);
		assertTrue(tmp == cache.get());
		System.gc();Thread.sleep(20);
		assertTrue(tmp == cache.get());
		System.gc();Thread.sleep(20);
		assertTrue(tmp == cache.get());
		System.gc();Thread.sleep(20);
		assertTrue(tmp == cache.get());
		
		// test no timeout
		cache = new SingleObjectCache(new ObjectFactoryDefaultImpl(String.class, new char[]{'1','2'}), 0, true);
		tmp = cache.get();
		assertEquals("12", cache.get());
		assertEquals(cache.get(), cache.get());
		System.gc(); // 释放缓存
		Thread.sleep(20);
		assertTrue(tmp == cache.get());
		System.gc(); // 释放缓存
		Thread.sleep(200);
		assertTrue(tmp == cache.get());
	}
	
	/**
	 * 测试GC, 
	 * 
	 * @throws InterruptedException
	 */
	public void test_gc() throws InterruptedException {
		// With false as the third argument, the cache and its value are expected to be collectable
		// together.
		SingleObjectCache cache = new SingleObjectCache(new ObjectFactoryDefaultImpl(String.class, new char[]{'1','2'}), 50, false);
		assertEquals("12", cache.get());
		WeakReference wr1 = new WeakReference(cache);
		WeakReference wr2 = new WeakReference(cache.get());
		cache = null;
		System.gc();
		Thread.sleep(80); // 等待GC完成
		
		// Both checks hold only if the JVM honours System.gc within the 80 ms wait.
		assertEquals(null, wr1.get());
		assertEquals(null, wr2.get()); // 当缓存对象(SingleObjectCache对象)被gc, 缓存内容也必须同时gc
	}
}
