/*
 * Exercises OrderedList through JUnit 4 tests that construct lists in several ways and check the
 * sort order, how duplicates are refused, search results, cloning, and the positional mutators
 * that it rejects. Each test builds a fresh list in the shared static field before using it, so
 * the outcome does not depend on which order the tests run in. The expected indexes are fixed by
 * tracing each insertion by hand, so any change to the ordering or to the duplicate rule means
 * re-deriving them.
 */
package com.mellavex.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestOrderedList {
    
	/**
	 * Shared by every test method, but each one reassigns it before its first use, so no state
	 * carries over between tests.
	 */
	private static OrderedList list = null;

	@Test
	public void testClone(){
		try{
			// The cast makes the null resolve to the Comparator-taking constructor rather than to
			// another one-argument overload such as the List-taking one used below.
			list = new OrderedList((Comparator<?>) null);
			// Assert.fail throws an AssertionError, which is an Error rather than an Exception, so
			// the catch below cannot hide a missing exception; only the constructor's own
			// exception reaches the message check.
			Assert.fail("这里应该抛出异常，但却没有抛出");
		}catch(Exception e){
			Assert.assertEquals("Comparator不能为空！", e.getMessage());
		}
		
		list = new OrderedList();
		// Each construction path, including those with a custom comparator or a capacity, must
		// clone to an empty list that prints as "[]".
		Assert.assertEquals("[]", list.clone().toString());
		
		list = new OrderedList(new Comparator<String>(){
			public int compare(String arg0, String arg1) {
				return arg0.compareTo(arg1);
			}			
		});
		Assert.assertEquals("[]", list.clone().toString());
		
		list = new OrderedList(10,new Comparator<String>(){
			public int compare(String arg0, String arg1) {
				return arg0.compareTo(arg1);
			}			
		});
		Assert.assertEquals("[]", list.clone().toString());
		
		list = new OrderedList(10);
		Assert.assertEquals("[]", list.clone().toString());
		
		List<String> li = new ArrayList<String>();
		li.add("@com");
		li.add("湖北武汉");
		
		// The two seed strings are expected to keep the order they had in the source list.
		list = new OrderedList(li);
		Assert.assertEquals("[@com, 湖北武汉]", list.clone().toString());
		
		list.add("skdf");
		list.add("");
		list.add("风儿撒欢儿晒晒的是");
		list.add("18934");
		list.add("￥#￥&*（）%#￥￥%￥#%￥#%");
		// The clone is compared index by index across all seven elements: the two seeds plus the
		// five added strings.
		OrderedList olist = (OrderedList) list.clone();
		Assert.assertEquals(olist.get(0), list.get(0));
		Assert.assertEquals(olist.get(1), list.get(1));
		Assert.assertEquals(olist.get(2), list.get(2));
		Assert.assertEquals(olist.get(3), list.get(3));
		Assert.assertEquals(olist.get(4), list.get(4));
		Assert.assertEquals(olist.get(5), list.get(5));
		Assert.assertEquals(olist.get(6), list.get(6));
		// The expected text shows the sorted order after the five adds: the empty string first,
		// then digits, "@", Latin letters, the CJK strings and finally the full-width symbols.
		Assert.assertEquals("[, 18934, @com, skdf, 湖北武汉, 风儿撒欢儿晒晒的是, ￥#￥&*（）%#￥￥%￥#%￥#%]", 
				olist.toString());		
	}
	
	@Test
	public void testInsert(){
		list = new OrderedList();		
		// insert returns the index at which the element lands; the first element of an empty list
		// lands at 0, even when it is null.
		Assert.assertEquals(0, list.insert(null));
		Assert.assertEquals(null, list.get(0));
		Assert.assertEquals(1, list.insert(""));
		Assert.assertEquals("", list.get(1));
		Assert.assertEquals(2, list.insert("http://www_com"));
		Assert.assertEquals("http://www_com", list.get(2));
		Assert.assertEquals(3, list.insert(375467));
		Assert.assertEquals((Integer)375467, list.get(3));		
		
		// 测试插入重复的数据
		Assert.assertEquals(-1, list.insert(""));
		Assert.assertEquals(-1, list.insert(null));
		// A separately boxed Integer with the same value counts as a duplicate, so the check is by
		// value and not by reference.
		Assert.assertEquals(-1, list.insert(new Integer(375467)));
		// The double lands at 3, ahead of 375467, which moves to 4; every later expected index
		// assumes this shift.
		Assert.assertEquals(3, list.insert(0.0002));
		Assert.assertEquals((Double)0.0002, list.get(3));
		Assert.assertEquals(4, list.insert(3.67324f));
		Assert.assertEquals((Float)3.67324f, list.get(4));
		Assert.assertEquals(2, list.insert('a'));
		Assert.assertEquals(new Character('a'), list.get(2));
		// Eight elements are present at this point, so index 7 puts the long at the end.
		Assert.assertEquals(7, list.insert(2343567576878476587l));
		Assert.assertEquals((Long)2343567576878476587l, list.get(7));
		Assert.assertEquals(4, list.insert("汉口汉阳路"));
		Assert.assertEquals("汉口汉阳路", list.get(4));		
		
		// 测试插入重复的数据
		Assert.assertEquals(-1, list.insert(new Double(0.0002)));
		Assert.assertEquals(-1, list.insert(new Character('a')));
		// This string lands at 2, ahead of the character 'a', which moves to 3.
		Assert.assertEquals(2, list.insert("#&^_!@%$\\\r\n^*($^#@#!@"));
		Assert.assertEquals("#&^_!@%$\\\r\n^*($^#@#!@", list.get(2));
	}
	
	@Test
	public void testAddObject() {
		list = new OrderedList(10);
		
		// add reports false for a value equal to one already present, and null is handled the same
		// way.
		Assert.assertEquals(true, list.add(""));
		Assert.assertEquals(false, list.add(""));
		Assert.assertEquals(true, list.add(null));
		Assert.assertEquals(false, list.add(null));		
		Assert.assertEquals(true, list.add("Phase Comparator"));
		Assert.assertEquals(false, list.add("Phase Comparator"));
		Assert.assertEquals(true, list.add(24000));
		Assert.assertEquals(false, list.add(24000));
		Assert.assertEquals(true, list.add(4.34954));
		Assert.assertEquals(false, list.add(4.34954));
		Assert.assertEquals(true, list.add(38164.46f));
		Assert.assertEquals(false, list.add(38164.46f));
		Assert.assertEquals(true, list.add(894543467893548543L));
		Assert.assertEquals(false, list.add(894543467893548543L));
		Assert.assertEquals(true, list.add(Character.valueOf('宇')));
		Assert.assertEquals(false, list.add(Character.valueOf('宇')));
	}
	
	@Test
	public void testAddAllCollection() {
		list = new OrderedList();
		
		List lists = null;
		// Both a null collection and an empty one are expected to return false without failing.
		Assert.assertEquals(false, list.addAll(lists));
		lists = new ArrayList();
		Assert.assertEquals(false, list.addAll(lists));
		
		lists.add("人间仙境");
		lists.add("457832");
		lists.add("");
		lists.add(null);
		lists.add("");
		lists.add("457832");		
		
		// The result is true because at least one element is new, even though "" and "457832"
		// appear twice in the source.
		Assert.assertEquals(true, list.addAll(lists));
		// Adding the list to itself adds nothing new, so the result is false.
		Assert.assertEquals(false, list.addAll(list));
	}
	
	@Test
	public void testIndexOfObject() {
		list = new OrderedList();
		Assert.assertEquals(-1, list.indexOf(""));	
		Assert.assertEquals(-1, list.indexOf(null));
		list.add("");
		list.add(null);
		list.add(1589569354);
		list.add(0.0000000000000000000000000001d);
		list.add(0.0000000000000000000000000001f);
		// Looking up the float finds the double at 2, so the two tiny values compare as equal;
		// only one of them is stored.
		Assert.assertEquals(2, list.indexOf(0.0000000000000000000000000001f));
		list.add(766666666669l);
		Assert.assertEquals(3, list.indexOf(1589569354));
		list.add(Character.valueOf('哈'));
		list.add("siwodseortzhesjic");
		list.add("                     ");
		list.add("斐人的岁的富");
		Assert.assertEquals(3, list.indexOf("siwodseortzhesjic"));
		Assert.assertEquals(5, list.indexOf("斐人的岁的富"));
		list.add("\\\r\r\\$_$.ccom.\t\n");		
		
		Assert.assertEquals(1, list.indexOf(""));
		Assert.assertEquals(0, list.indexOf(null));
		// The final layout has ten elements: null, "", the blank run, the escape string, "siwod…",
		// '哈', "斐…", the tiny double, the int and the long.
		Assert.assertEquals(8, list.indexOf(1589569354));
		Assert.assertEquals(7, list.indexOf(0.0000000000000000000000000001d));
		Assert.assertEquals(7, list.indexOf(0.0000000000000000000000000001f));
		Assert.assertEquals(9, list.indexOf(766666666669l));
		Assert.assertEquals(5, list.indexOf(Character.valueOf('哈')));
		Assert.assertEquals(4, list.indexOf("siwodseortzhesjic"));
		Assert.assertEquals(2, list.indexOf("                     "));
		Assert.assertEquals(6, list.indexOf("斐人的岁的富"));
		Assert.assertEquals(3, list.indexOf("\\\r\r\\$_$.ccom.\t\n"));
		Assert.assertEquals(-6, list.indexOf("依然相信明天回很高"));
		// A missing value gives minus its insertion point minus one: a single space would sit
		// between "" at 1 and the blank run at 2, so the result is -(2)-1 = -3.
		Assert.assertEquals(-3, list.indexOf(" "));
		// This string is a prefix of the one at 3, so its insertion point is 3 and the result is
		// -4.
		Assert.assertEquals(-4, list.indexOf("\\\r\r"));
		
		list = new OrderedList(new Comparator<Integer>(){
			public int compare(Integer arg0, Integer arg1) {
				return arg0 - arg1;
			}
		});
		// About a million ordered Integers are added so that the timed loop below measures lookup
		// speed across a large list.
		int count = 999999;
		for (int i = 0; i < count; i++) {
			list.add(i);
		}
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			Assert.assertEquals(i, list.indexOf(i));
		}
		// The elapsed milliseconds are divided as whole numbers, so any run under one second
		// prints 0s.
		System.out.println("com.mellavex.util.TestOrderedList的testIndexOfObject()方法效率测试，共花费：" + 
				((System.currentTimeMillis() - startTime) / 1000) + "s");
	}
	
	@Test
	public void testLastIndexOfObject() {
		list = new OrderedList();
		Assert.assertEquals(-1, list.lastIndexOf(""));	
		Assert.assertEquals(-1, list.lastIndexOf(null));
		list.add("");
		list.add(null);
		list.add(1589569354);
		list.add(0.0000000000000000000000000001d);
		list.add(0.0000000000000000000000000001f);
		Assert.assertEquals(2, list.lastIndexOf(0.0000000000000000000000000001f));
		list.add(766666666669l);
		Assert.assertEquals(3, list.lastIndexOf(1589569354));
		list.add(Character.valueOf('哈'));
		list.add("siwodseortzhesjic");
		list.add("                     ");
		list.add("斐人的岁的富");
		Assert.assertEquals(3, list.lastIndexOf("siwodseortzhesjic"));
		Assert.assertEquals(5, list.lastIndexOf("斐人的岁的富"));
		list.add("\\\r\r\\$_$.ccom.\t\n");
		
		Assert.assertEquals(1, list.lastIndexOf(""));
		Assert.assertEquals(0, list.lastIndexOf(null));
		Assert.assertEquals(8, list.lastIndexOf(1589569354));
		Assert.assertEquals(7, list.lastIndexOf(0.0000000000000000000000000001d));
		Assert.assertEquals(7, list.lastIndexOf(0.0000000000000000000000000001f));
		Assert.assertEquals(9, list.lastIndexOf(766666666669l));
		Assert.assertEquals(5, list.lastIndexOf(Character.valueOf('哈')));
		Assert.assertEquals(4, list.lastIndexOf("siwodseortzhesjic"));
		Assert.assertEquals(2, list.lastIndexOf("                     "));
		Assert.assertEquals(6, list.lastIndexOf("斐人的岁的富"));
		Assert.assertEquals(3, list.lastIndexOf("\\\r\r\\$_$.ccom.\t\n"));
		Assert.assertEquals(-6, list.lastIndexOf("依然相信明天回很高"));
		Assert.assertEquals(-3, list.lastIndexOf(" "));
		Assert.assertEquals(-4, list.lastIndexOf("\\\r\r"));
		
		list = new OrderedList(new Comparator<Integer>(){
			public int compare(Integer arg0, Integer arg1) {
				return arg0 - arg1;
			}
		});
		int count = 999999;
		for (int i = 0; i < count; i++) {
			list.add(i);
		}
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			// Each value is unique, so lastIndexOf is expected to give the same index as indexOf.
			Assert.assertEquals(i, list.lastIndexOf(i));
		}
		System.out.println("com.mellavex.util.TestOrderedList的testLastIndexOfObject()方法效率测试，共花费：" + 
				((System.currentTimeMillis() - startTime) / 1000) + "s");
	}
	
	@Test
	public void testRemoveObject(){
		list = new OrderedList();
		
		Assert.assertEquals(false, list.remove(""));
		Assert.assertEquals(false, list.remove(null));
		list.add("");
		list.add(null);
		Assert.assertEquals(true, list.remove(""));
		Assert.assertEquals(false, list.remove(null));
		list.add("software");
		list.add("网络链接异常情况");
		list.add(0d);
		list.add(0f);
		list.add(0);
		Assert.assertEquals(true, list.remove("software"));
		Assert.assertEquals(true, list.remove("网络链接异常情况"));
		// 0d, 0f and 0 compare as equal, so after the Integer zero is removed, neither the double
		// nor the float form finds a match.
		Assert.assertEquals(true, list.remove(Integer.valueOf(0)));
		Assert.assertEquals(false, list.remove(0d));
		Assert.assertEquals(false, list.remove(0f));
		Assert.assertEquals(false, list.remove("少侠十多年"));
	}
	
	@Test
	public void testAddIntObject() {
		list = new OrderedList();
		try{
			// Inserting at a chosen index would break the sorted order, so the test expects this
			// call to throw; the exact message is part of the check.
			list.add(0, "fg");
			Assert.fail("这里应该抛出异常，但却没有抛出");
		}catch(Exception e){
			Assert.assertEquals("OrderedList不支持此方法!", e.getMessage());
		}
		
	}
	
	@Test
	public void testAddAllIntCollection() {
		list = new OrderedList();
		try{			
			// Adding at a given index is rejected in the same way as a single positional add, with
			// the same message.
			list.addAll(0, list);
			Assert.fail("这里应该抛出异常，但却没有抛出");
		}catch(Exception e){
			Assert.assertEquals("OrderedList不支持此方法!", e.getMessage());
		}
	}
	
	@Test
	public void testSetIntObject() {
		list = new OrderedList();
		try{		
			// Replacing by index is also expected to throw, and the test checks for this before
			// any bounds check would apply, since the list is empty.
			list.set(0, "454");
			Assert.fail("这里应该抛出异常，但却没有抛出");
		}catch(Exception e){
			Assert.assertEquals("OrderedList不支持此方法!", e.getMessage());
		}
	}
}
