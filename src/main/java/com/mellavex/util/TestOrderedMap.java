/*
 * Exercises OrderedMap and OrderedSet through JUnit 4, checking that both keep entries in
 * insertion order while acting as a map or a set. One map and one set are built once for the whole
 * class and shared as static fields. Tests that reuse them clear them first, because JUnit does
 * not fix the order in which test methods run; other tests assign a new map instead. Assertions
 * cover null and empty-string keys, boxed keys of different numeric types, lookup by position and
 * handling of duplicates.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestOrderedMap {

	/**
	 * Shared across tests: testClear, testKeySet, testRemoveObject and testValues call clear on
	 * it, while the other map tests assign a new instance, so a later test may see whichever
	 * instance an earlier test left here.
	 */
	private static OrderedMap om = null;
	/**
	 * Shared set; each set test clears it first, and testAdd replaces it with one built from a
	 * HashSet.
	 */
	private static OrderedSet os = null;

	/**
	 * Runs once before any test, so both fields are non-null even for tests that only clear them.
	 */
	@BeforeClass
	public static void setUp() {
		om = new OrderedMap();
		os = new OrderedSet();
	}

	/**
	 * Drops the map reference after all tests have run; System.gc is only a request to the JVM.
	 */
	@AfterClass
	public static void tearDown() {
		om = null;
		System.gc();
	}

	@Test
	public void testClear() {
		// Clearing a map that may already be empty must leave it empty, which covers the
		// zero-entry case.
		om.clear();
		assertEquals(true, om.isEmpty());
		om.put("1", "danjd");
		assertEquals(false, om.isEmpty());
		om.clear();
		assertEquals(true, om.isEmpty());
		// Keys and values mixing Chinese text and punctuation show that clear does not depend on
		// what the keys contain.
		om.put("汉字", "这是一边文章");
		om.put("489", "fald4g");
		om.put("34#", "df#*%@~————");
		om.put("~！@#￥）*￥%#", "这就是打火机发布的感觉的的设计开发三顿饭就可");
		assertEquals(false, om.isEmpty());
		om.clear();
		assertEquals(true, om.isEmpty());
	}

	@Test
	public void testKeySet() {
		om.clear();
		assertEquals("[]", om.keySet().toString());
		// Keys of several types go in, including the empty string and null, and toArray must
		// return them in put order, so index n holds the n-th key put.
		om.put("", "");
		om.put(null, "");
		om.put('a', "");
		// A null value does not change the position of its key.
		om.put(6789.457766, null);
		om.put(4567, 25753);
		om.put("womem", 67878546879L);
		om.put("#*_|$&%\\\r\n", 25.753);
		om.put("暂时是稳定的", 25.753f);
		om.put(3126735905356L, "一些信息存在这里");
		Object[] o9 = om.keySet().toArray();

		// Only the first eight of the nine keys are checked, and each index matches the order of
		// the put calls above.
		assertEquals("", o9[0]);
		assertEquals(null, o9[1]);
		assertEquals('a', o9[2]);
		assertEquals(6789.457766, o9[3]);
		assertEquals(4567, o9[4]);
		assertEquals("womem", o9[5]);
		assertEquals("#*_|$&%\\\r\n", o9[6]);
		assertEquals("暂时是稳定的", o9[7]);
	}

	private void atestIndexOf() {
		om = new OrderedMap(10);
		assertEquals(-1, om.indexOf(""));
		assertEquals(-1, om.indexOf(null));
		om.put("", "su");
		om.put(null, "数学");
		om.put(4623, "");
		om.put(8695.67889, "@//com.cn");
		om.put("////\r\r\\#_$", "13456");
		om.put("天下无贼", null);
		om.put(0d, "a;sd");
		assertEquals(0, om.indexOf(""));
		assertEquals(1, om.indexOf(null));
		assertEquals(2, om.indexOf(Integer.valueOf(4623)));
		assertEquals(3, om.indexOf(8695.67889));
		assertEquals(4, om.indexOf("////\r\r\\#_$"));
		assertEquals(5, om.indexOf("天下无贼"));
		assertEquals(-1, om.indexOf("蜘蛛丝哦哈就可"));
		assertEquals(-1, om.indexOf(0f));
		assertEquals(6, om.indexOf(0d));
		assertEquals(-1, om.indexOf(Integer.valueOf(0)));
		om.clear();

		for (int i = 0; i < 100000; i++) {
			om.put("#!" + i, "数学");
		}
		long l = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			assertEquals(i, om.indexOf("#!" + i));
		}
		System.out.println("TestOrderedMap的testIndexOf()方法,效率测试共用时："
				+ (System.currentTimeMillis() - l) / 1000 + "s");
	}

	@Test
	public void testPutObjectObject() {
		om = new OrderedMap(10);

		// put returns the previous value for the key, or null when there was none, so a null
		// return cannot tell a new key from one already mapped to null.
		assertEquals(null, om.put(null, null));
		assertEquals(null, om.get(null));

		assertEquals(null, om.put(null, ""));
		assertEquals("", om.get(null));

		// The third put for the null key returns the empty string stored by the second put, so
		// null acts as an ordinary key whose value is replaced rather than added again.
		assertEquals("", om.put(null, "速度和反击三分"));
		assertEquals("速度和反击三分", om.get(null));

		assertEquals(null, om.put("", null));
		assertEquals(null, om.get(""));

		assertEquals(null, om.put("人文加", null));
		assertEquals(null, om.get("人文加"));

		assertEquals(null, om.put("", ""));
		assertEquals("", om.get(""));

		assertEquals("", om.put("", "诗圣杜甫"));
		assertEquals("诗圣杜甫", om.get(""));

		assertEquals(null, om.put("1", "诗圣杜甫"));
		assertEquals("诗圣杜甫", om.get("1"));

		assertEquals("诗圣杜甫", om.put("1", 1234456578678689L));
		assertEquals(1234456578678689L, om.get("1"));

		assertEquals(null, om.put(1234456578678689L, 4578769));
		assertEquals(4578769, om.get(1234456578678689L));

		// Keys are matched by equals, so Float 0f, Double 0d and Integer 0 are three different
		// keys and only get(0f) finds the value.
		assertEquals(null, om.put(0f, 0d));
		assertEquals(null, om.get(0d));
		assertEquals(0d, om.get(0f));
		assertEquals(null, om.get(Integer.valueOf(0)));

		// Integer 0 then gets its own entry and leaves the Float key untouched.
		assertEquals(null, om.put(0, 0d));
		assertEquals(0d, om.get(Integer.valueOf(0)));

		assertEquals(null, om.put('A', 34545d));
		assertEquals(34545d, om.get(Character.valueOf('A')));

		assertEquals(34545d, om.put('A', '就'));
		assertEquals('就', om.get(Character.valueOf('A')));
	}

	@Test
	public void testPutAllMap() {
		om = new OrderedMap();
		// A LinkedHashMap, so putAll sees the keys in the order they are put here.
		Map map = new LinkedHashMap();
		om.putAll(map);
		assertEquals(true, om.isEmpty());
		map.put("3", "这是结束语句");
		map.put("2", "这是中间语句");
		map.put("1", "这是个好的开头");
		om.putAll(map);
		assertEquals(false, om.isEmpty());

		Object[] o3 = om.keySet().toArray();
		assertEquals(3, o3.length);
		assertEquals("3", o3[0]);
		assertEquals("这是结束语句", om.get(o3[0]));
		assertEquals("2", o3[1]);
		assertEquals("这是中间语句", om.get(o3[1]));
		assertEquals("1", o3[2]);
		assertEquals("这是个好的开头", om.get(o3[2]));

		om.put("4", "考试写这个问题");
		om.put("5", "最后发现答案是错误的");
		om.put("6", "看你还敢抄");
		// After three more keys are added, putting the map into itself must leave six entries in
		// the same order, so re-putting existing keys neither duplicates them nor moves them.
		om.putAll(om);
		o3 = om.keySet().toArray();
		assertEquals(6, o3.length);

		assertEquals("3", o3[0]);
		assertEquals("3", o3[0]);
		assertEquals("这是结束语句", om.get(o3[0]));
		assertEquals("2", o3[1]);
		assertEquals("这是中间语句", om.get(o3[1]));
		assertEquals("1", o3[2]);
		assertEquals("这是个好的开头", om.get(o3[2]));
		assertEquals("4", o3[3]);
		assertEquals("考试写这个问题", om.get(o3[3]));
		assertEquals("5", o3[4]);
		assertEquals("最后发现答案是错误的", om.get(o3[4]));
		assertEquals("6", o3[5]);
		assertEquals("看你还敢抄", om.get(o3[5]));

		try {
			om.putAll(null);
		} catch (Exception e) {
			fail("这里抛出了NullPointerException");
		}
	}

	@Test
	public void testGetInt() {
		om = new OrderedMap();

		// The int argument selects the positional get rather than the key lookup, so on an empty
		// map get(1) throws IndexOutOfBoundsException and fail is only reached when no exception
		// is thrown.
		try {
			assertEquals("", om.get(1));
			fail("这里应该抛出异常，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException", e.getClass()
					.getName());
		}

		om.put("1", "给你讲个故事");
		om.put("congqian", "you座山");
		om.put("2", "山里youzuomiao");
		om.put("miao里有个老和尚", "jianggushi");

		// Positions follow insertion order, so index 0 holds the value of the first key put.
		assertEquals("给你讲个故事", om.get(0));
		assertEquals("you座山", om.get(1));
		assertEquals("山里youzuomiao", om.get(2));
		assertEquals("jianggushi", om.get(3));

		try {
			// A negative index and Integer.MAX_VALUE must both fail with the same exception type,
			// which is checked by class name.
			assertEquals("jianggushi", om.get(-3));
			fail("这里应该抛出异常，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException", e.getClass()
					.getName());
		}

		try {
			assertEquals("jianggushi", om.get(Integer.MAX_VALUE));
			fail("这里应该抛出异常，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException", e.getClass()
					.getName());
		}

	}

	@Test
	public void testGetKey() {
		om = new OrderedMap();

		try {
			// getKey works like the positional get but returns the key stored at a position, and
			// an empty map rejects index 1.
			assertEquals("", om.getKey(1));
			fail("这里应该抛出异常，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException", e.getClass()
					.getName());
		}

		om.put("1", "给你讲个故事");
		om.put("congqian", "you座山");
		om.put("2", "山里youzuomiao");
		om.put("miao里有个老和尚", "jianggushi");

		assertEquals("1", om.getKey(0));
		assertEquals("congqian", om.getKey(1));
		assertEquals("2", om.getKey(2));
		assertEquals("miao里有个老和尚", om.getKey(3));

		try {
			assertEquals("jianggushi", om.getKey(-3));
			fail("这里应该抛出异常，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException", e.getClass()
					.getName());
		}

		try {
			assertEquals("jianggushi", om.getKey(Integer.MAX_VALUE));
			fail("这里应该抛出异常，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException", e.getClass()
					.getName());
		}
	}

	@Test
	public void testRemoveObject() {
		om.clear();

		// Removing from an empty map returns null for null, empty and ordinary keys rather than
		// throwing.
		assertEquals(null, om.remove(null));
		assertEquals(null, om.remove(""));
		assertEquals(null, om.remove("aolo"));

		om.put(null, null);
		om.put("", "轻轻的我来了");
		om.put("aolo", "samplecorp示例公司");
		// remove returns the removed value, so removing the null key mapped to null returns null;
		// the isEmpty check below shows that this entry was still removed.
		assertEquals(null, om.remove(null));
		assertEquals("轻轻的我来了", om.remove(""));
		assertEquals(null, om.get(""));
		assertEquals("samplecorp示例公司", om.remove("aolo"));
		assertEquals(null, om.get("aolo"));
		assertEquals(true, om.isEmpty());
		om.clear();

		for (int i = 0; i < 100000; i++) {
			om.put(i, i);
		}
		long l = System.currentTimeMillis();
		for (int i = 0; i < 10000000; i++) {
			om.remove(Integer.valueOf(i));
		}

		// The elapsed time is reported in whole seconds because of integer division, so a run
		// under one second prints 0s.
		System.out.println("TestOrderedMap的测试方法testRemoveObject()的效率测试共花费："
				+ (System.currentTimeMillis() - l) / 1000 + "s");
	}

	@Test
	public void testValues() {
		om.clear();
		assertEquals(null, om.values());
		om.put(1, "我从山中来");
		assertEquals("[我从山中来]", om.values().toString());

		om.put(2, "daizhuolanhua");
		assertEquals("[我从山中来, daizhuolanhua]", om.values().toString());
		om.put(3, "");
		assertEquals("[我从山中来, daizhuolanhua, ]", om.values().toString());
		om.put(4, null);
		assertEquals("[我从山中来, daizhuolanhua, , null]", om.values().toString());
		// Replacing the value for key 2 keeps it in second position, and the same value under the
		// new key 5 is listed again, so values keeps duplicates in key order.
		om.put(2, 5892346);
		assertEquals("[我从山中来, 5892346, , null]", om.values().toString());
		om.put(5, "我从山中来");
		assertEquals("[我从山中来, 5892346, , null, 我从山中来]", om.values()
				.toString());

	}

	@Test
	public void testIterator() {
		os.clear();
		// An iterator over the cleared set reports no elements.
		Iterator it = os.iterator();
		assertEquals(false, it.hasNext());
		os.add("231");
		os.add("山无棱是扩大覆盖");
		// The repeated string is stored once, while 0d, 0 and 0f stay three distinct elements
		// because equals compares the boxed types; the iterator returns elements in the order they
		// were first added.
		os.add("山无棱是扩大覆盖");
		os.add(645723178);
		os.add(0d);
		os.add(0);
		os.add(0f);
		os.add(7889.78324d);
		os.add('E');
		os.add(7923346864234685L);

		it = os.iterator();
		assertEquals("231", it.next());
		assertEquals("山无棱是扩大覆盖", it.next());
		assertEquals(645723178, it.next());
		assertEquals(0d, it.next());
		assertEquals(0, it.next());
		assertEquals(0f, it.next());
		assertEquals(7889.78324d, it.next());
		assertEquals('E', it.next());
		assertEquals(7923346864234685L, it.next());
	}

	@Test
	public void testSize() {
		os.clear();
		assertEquals(0, os.size());

		os.add("267");
		os.add("sjka");
		os.add(3489.98354d);
		os.add("这是我山东黄金速度快");

		assertEquals(4, os.size());
	}

	@Test
	public void testAdd() {
		os.clear();

		// add returns true only when the element was absent; null counts as an element, and adding
		// the empty string or "267" a second time returns false.
		assertEquals(true, os.add("267"));
		assertEquals(true, os.add(""));
		assertEquals(true, os.add(null));
		assertEquals(false, os.add(""));
		assertEquals(false, os.add("267"));

		Set set = new HashSet();
		os = new OrderedSet(set);
		set.add(0);
		set.add("撒谎集散地");
		set.add(4534.678909665d);
		assertEquals(true, os.add(Integer.valueOf(0)));
		assertEquals(true, os.add("撒谎集散地"));
		assertEquals(true, os.add(null));

	}
}
