/*
 * JUnit 4 tests that pin down how the static helpers in ArrayFunc behave: cloning, hashing,
 * comparing, searching, merging, converting, reversing, counting, resizing, and joining arrays and
 * lists into text. Each @Test method builds small literal inputs, calls one group of overloads,
 * and checks the results with Assert.assertEquals. The expected values therefore serve as a
 * specification of null, empty, boundary and overflow handling. The class has no fields, so no
 * state passes between tests. In-place helpers are checked by reading the same array or list
 * afterwards. Several tests wrap a call in try/catch so that a thrown exception, when one occurs,
 * is checked by its message instead of failing the test.
 */
package com.mellavex.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Declares no fields, so each test builds its own inputs and none depends on the order in which
 * JUnit runs them.
 */
public class TestArrayFunc {
	/**
	 * clone must map null to null. Otherwise it must yield an array holding the same ints at each
	 * index, here including both int extremes, zero and a negative value.
	 */
	@Test
	public void testClone() {
		int[] d1 = null;
		int[] d2= ArrayFunc.clone(d1);
		Assert.assertEquals(null, d2);
		d1 = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE, 0, -111, 11};
		d2= ArrayFunc.clone(d1);
		for (int i = 0; i < d2.length; i++) {
			Assert.assertEquals(d2[i], d1[i]);
		}
	}
	
	/**
	 * The two-argument hash mixes a string into an int seed. With an empty string the seed comes
	 * back unchanged at both int extremes, so empty text adds nothing. The non-empty cases pin
	 * exact outputs, so any change to the mixing formula breaks them.
	 */
	@Test
	public void testHash() {
		Assert.assertEquals(Integer.MAX_VALUE, ArrayFunc.hash("", Integer.MAX_VALUE));
		Assert.assertEquals(Integer.MIN_VALUE, ArrayFunc.hash("", Integer.MIN_VALUE));
		Assert.assertEquals(-907120910, ArrayFunc.hash("sdfhgf", 0));
		// Seed -222 instead of seed 0 moves the result by 542678434 (-364442476 minus -907120910),
		// not by -222. So the seed is not simply added to a fixed hash of the string.
		Assert.assertEquals(-364442476, ArrayFunc.hash("sdfhgf", -222));
	}

	/**
	 * Covers three overloads: the String[] hash, the form taking two strings plus an array, and
	 * the Object[] hash. The expected values are exact, so they change whenever the combining step
	 * or the per-element hash changes.
	 */
	@Test
	public void testHashString() {
		Assert.assertEquals(-1408654596, ArrayFunc.hash(new String[] {"asdfa"}));
		Assert.assertEquals(226553357, ArrayFunc.hash(new String[] {"asdfa", "345345"}));		
		// StrFunc.BLANK_STR_ARRAY hashes to 0 here, whereas new Object[0] further down hashes to
		// 1.
		Assert.assertEquals(0, ArrayFunc.hash(StrFunc.BLANK_STR_ARRAY));
		Assert.assertEquals(-1606130689, ArrayFunc.hash("asdfa", "adfjil", new String[] {"asdfa"}));
		// Passing StrFunc.BLANK_STR_ARRAY or null as the third argument gives the same 288, so the
		// three-argument form treats the two alike.
		Assert.assertEquals(288, ArrayFunc.hash("", "", StrFunc.BLANK_STR_ARRAY));
		Assert.assertEquals(288, ArrayFunc.hash("", "", null));
		// The cast selects the Object[] overload. A null array hashes to 0 while an empty one
		// hashes to 1, so the two inputs stay distinguishable.
		Assert.assertEquals(0, ArrayFunc.hash((Object[])null));
		Assert.assertEquals(1, ArrayFunc.hash(new Object[0]));
		Assert.assertEquals(-1694446772, ArrayFunc.hash(new Object[] {"asdjfkg", 2344, 's', 20000.0d }));
		// Same contents as the array above, except that index 1 is left null instead of holding
		// 2344. The call must not throw on the null slot, and it yields its own pinned value.
		Object[] objs =new Object[4];
		objs[0]="asdjfkg";
		objs[2]='s';
		objs[3]=20000.0d;
		Assert.assertEquals(-1696699356, ArrayFunc.hash(objs ));
	}
	
	/**
	 * compareArray on int[] treats two nulls as equal. A length mismatch is unequal even when the
	 * shorter array is a prefix, as with {123} against {123,456,0}. One differing element also
	 * makes the arrays unequal, while equal contents at the int extremes compare equal.
	 */
	@Test
	public void testCompareArray() {
		int ai1[] = null;
		int ai2[] = null;
		Assert.assertEquals(true,ArrayFunc.compareArray(ai1, ai2));		
		ai2 = new int[] {123};
		ai1=new int[] {123,456,0};		
		Assert.assertEquals(false,ArrayFunc.compareArray(ai1, ai2));
		ai2 = new int[] {123,45,0};
		Assert.assertEquals(false,ArrayFunc.compareArray(ai1, ai2));
		ai2 = new int[] {123,456,0};
		Assert.assertEquals(true,ArrayFunc.compareArray(ai1, ai2));
		ai1=new int[] {Integer.MAX_VALUE,Integer.MIN_VALUE};
		ai2=new int[] {Integer.MAX_VALUE,Integer.MIN_VALUE};
		Assert.assertEquals(true,ArrayFunc.compareArray(ai1, ai2));
	}	
	
	/**
	 * For String[], null and an empty array compare as equal. This differs from
	 * java.util.Arrays.equals, where null equals only null. Elements are compared by content.
	 */
	@Test
	public void testCompareArrayString() {
		String as1[] = null;
		String as2[] = null;		
		Assert.assertEquals(true,ArrayFunc.compareArray(as1, as2));
		as2 = new String[] {};
		Assert.assertEquals(true,ArrayFunc.compareArray(as1, as2));
		as1=new String[] {"%$$^","大煞风景","dsjkkk"};		
		Assert.assertEquals(false,ArrayFunc.compareArray(as1, as2));
		// Same length and the same first two strings; only "dsjkkk" against "dskkk" differs, and
		// that alone must give false.
		as2=new String[] {"%$$^","大煞风景","dskkk"};		
		Assert.assertEquals(false,ArrayFunc.compareArray(as1, as2));
		as2=new String[] {"%$$^","大煞风景","dsjkkk"};
		Assert.assertEquals(true,ArrayFunc.compareArray(as1, as2));	
	}

	/**
	 * For Object[] the same null/empty rule holds, and element equality respects the boxed type.
	 * Integer 54676 does not equal Double 54676.0, so that pair compares false even though the
	 * numbers are equal.
	 */
	@Test
	public void testCompareArrayObject() {
		Object[] oa1 = null;
		Object[] oa2 = null;		
		Assert.assertEquals(true,ArrayFunc.compareArray(oa1, oa2));
		oa2 = new Object[] {};
		Assert.assertEquals(true,ArrayFunc.compareArray(oa1, oa2));
		oa1=new Object[] {"苏丹红",'h',4385,54676.0d};		
		oa2=new Object[] {"苏丹红",'h',4385};
		Assert.assertEquals(false,ArrayFunc.compareArray(oa1, oa2));
		oa2=new Object[] {"苏丹红",'h',4385,54676};
		Assert.assertEquals(false,ArrayFunc.compareArray(oa1, oa2));
		oa2=new Object[] {"苏丹红",'h',4385,54676.0d};	
		Assert.assertEquals(true,ArrayFunc.compareArray(oa1, oa2));
	}
	
	/**
	 * The one-argument str2int parses each string as an int and maps a null array to null. Both
	 * int limits must parse exactly.
	 */
	@Test
	public void testStr2int() {
		String[] ss = null;
		Assert.assertEquals(null,ArrayFunc.str2int(ss));
		ss = new String[] {"3424654" , "2147483647" , "-2147483648"};
		int ints[] = ArrayFunc.str2int(ss);
		Assert.assertEquals(3424654, ints[0]);
		Assert.assertEquals(2147483647, ints[1]);
		Assert.assertEquals(-2147483648, ints[2]);
		// Each try block passes silently if nothing is thrown. When something is thrown, its
		// message must have the form of the NumberFormatException from Integer.parseInt. The
		// inputs are values one past either int limit and decimal text.
		try {
			ss = new String[] {"2147483648"};
			ints = ArrayFunc.str2int(ss);
		} catch(Exception e) {
			Assert.assertEquals("For input string: \"2147483648\"",e.getMessage());
		}
		try {
			ss = new String[] {"-2147483649"};
			ints = ArrayFunc.str2int(ss);
		} catch(Exception e) {
			Assert.assertEquals("For input string: \"-2147483649\"",e.getMessage());
		}
		try {
			ss = new String[] {"5436.0"};
			ints = ArrayFunc.str2int(ss);
		} catch(Exception e) {
			Assert.assertEquals("For input string: \"5436.0\"",e.getMessage());
		}				
	}
	
	/**
	 * The two-argument str2int takes a fallback. An empty string yields the fallback 13, and
	 * "23434.0" yields 23434. So this form accepts decimal text for which the one-argument test
	 * above checks a parse error message.
	 */
	@Test
	public void testStr2intInt() {
		String[] ss = null;
		Assert.assertEquals(null,ArrayFunc.str2int(ss,13));
		ss = new String[] {""};
		int ints[] = ArrayFunc.str2int(ss,13);
		Assert.assertEquals(13, ints[0]);	
		ss = new String[] {"23434.0" , "2147483647" , "-2147483648"};
		ints = ArrayFunc.str2int(ss,13);
		Assert.assertEquals(23434, ints[0]);
		Assert.assertEquals(2147483647, ints[1]);
		Assert.assertEquals(-2147483648, ints[2]);
	}
	
	/**
	 * array2List appends the array's elements, in order, to the list passed in, after whatever the
	 * list already holds.
	 */
	@Test
	public void testArray2List() {
		List result = null;
        //第1个数组为null
        ArrayFunc.array2List(null, result);
        // Java passes the reference by value, so the call cannot set result. This check only shows
        // that a null array and a null list do not throw.
        Assert.assertEquals(null, result);
        result = new ArrayList();
        // An empty array adds nothing, and a second call with one still leaves "[]".
        ArrayFunc.array2List(new Object[] {}, result);
        Assert.assertEquals("[]", result.toString());
        //数组为空的情况
        ArrayFunc.array2List(new Object[] {}, result);
        Assert.assertEquals("[]", result.toString());
        //数组中有元素的情况,添加一次
        ArrayFunc.array2List(new Object[] {"谨记", 'A', 123, 4000.0d, (byte)12}, result);
        // Elements keep their boxed types: 'A' stays a Character and (byte)12 a Byte. A comparison
        // against a box of another type would fail.
        Assert.assertEquals("谨记", result.get(0));
        Assert.assertEquals(new Character('A'), result.get(1));
        Assert.assertEquals(new Integer(123), result.get(2));
        Assert.assertEquals(new Double(4000), result.get(3));
        Assert.assertEquals((byte)12, result.get(4));
        //数组中有元素的情况,添加2次后的结果
        ArrayFunc.array2List(new Object[] {"asdg",'S',34566.0d,4000.0d}, result);
        // The second call appends four elements at indexes 5 to 8 and leaves the first five
        // untouched, nine in all.
        Assert.assertEquals("谨记", result.get(0));
        Assert.assertEquals(new Character('A'), result.get(1));
        Assert.assertEquals(new Integer(123), result.get(2));
        Assert.assertEquals(new Double(4000), result.get(3));
        Assert.assertEquals((byte)12, result.get(4));
        Assert.assertEquals("asdg", result.get(5));
        Assert.assertEquals(new Character('S'), result.get(6));
        Assert.assertEquals(new Double(34566), result.get(7));
        Assert.assertEquals(new Double(4000), result.get(8));      
	}

	/**
	 * offset adds a delta to every element in place. A null or empty array is accepted, and a
	 * delta of zero leaves the int extremes untouched. On a zeroed two-element array the delta
	 * lands in each slot, checked once at index 0 and once at index 1.
	 */
	@Test
	public void testOffset() {
		int[] a = null;
		ArrayFunc.offset(a, 1);
		// The call cannot change the local variable, so this shows only that a null array does not
		// throw.
		Assert.assertEquals(null, a);
		a = new int[] {};
		ArrayFunc.offset(a, 1);
		Assert.assertEquals(0, a.length);
		a = new int[] {1234};
		ArrayFunc.offset(a, 1);
		Assert.assertEquals(1235, a[0]);
		a=new int[]{Integer.MAX_VALUE,Integer.MIN_VALUE};
		ArrayFunc.offset(a, 0);
		Assert.assertEquals(Integer.MAX_VALUE,a[0]);
		Assert.assertEquals(Integer.MIN_VALUE,a[1]);
		a = new int[2];
		ArrayFunc.offset(a, Integer.MAX_VALUE);
		Assert.assertEquals(Integer.MAX_VALUE,a[0]);
		a = new int[2];
		ArrayFunc.offset(a, Integer.MIN_VALUE);
		Assert.assertEquals(Integer.MIN_VALUE,a[1]);
		// Assert.fail throws AssertionError, which is an Error and not an Exception, so the empty
		// catch cannot absorb it. Each block therefore passes only if offset throws on overflow;
		// otherwise Integer.MAX_VALUE + 1 would wrap silently to Integer.MIN_VALUE.
		try {
			a = new int[] {Integer.MAX_VALUE};
			ArrayFunc.offset(a, 1);
			Assert.fail("输入的是offset(Integer.MAX_VALUE, 1),期望的结果是2147483648,但是它却是"+a[0]);
		} catch(Exception e) {
			
		}
		// The mirror case: Integer.MIN_VALUE - 1 would wrap to Integer.MAX_VALUE, so only a thrown
		// exception lets the block pass.
		try {
			a = new int[] {Integer.MIN_VALUE};
			ArrayFunc.offset(a, -1);
			Assert.fail("输入的是offset(Integer.MIN_VALUE, -1),期望的结果是-2147483649,但是它却是"+a[0]);
		} catch(Exception e) {
			
		}
		// Overflow must also be caught when the large value is the delta: 1 + Integer.MAX_VALUE
		// exceeds the int range.
		try {
			a = new int[] {1};
			ArrayFunc.offset(a, Integer.MAX_VALUE);
			Assert.fail("输入的是offset(1, Integer.MIN_VALUE),期望的结果是2147483648,但是它却是"+a[0]);
		} catch(Exception e) {
			
		}
		// -1 + Integer.MIN_VALUE falls one below the int range, so this call must throw as well.
		try {
			a = new int[] {-1};
			ArrayFunc.offset(a, Integer.MIN_VALUE);
			Assert.fail("输入的是offset(-1, Integer.MIN_VALUE),期望的结果是-2147483649,但是它却是"+a[0]);
		} catch(Exception e) {
			
		}		
	}

	/**
	 * merge on int[] returns the first argument's values followed by the second's. Null with null,
	 * or null with an empty array, gives null. A null side paired with a non-empty side returns
	 * the non-empty contents.
	 */
	@Test 
	public void testMergeInt() {
		int[] src = null;
		int[] app = null;
		Assert.assertEquals(null, ArrayFunc.merge(src, app));
		Assert.assertEquals(null, ArrayFunc.merge(src, new int[] {}));
		Assert.assertEquals(null, ArrayFunc.merge(new int[] {}, src));
		int[] b = ArrayFunc.merge(src, new int[] {123});
		Assert.assertEquals(123, b[0]);
		b = ArrayFunc.merge(new int[] {123}, app);
		Assert.assertEquals(123, b[0]);
		// Duplicates are kept and nothing is sorted: {456,789,678} plus {123,908,678} gives all
		// six values in that order, with 678 twice.
		b = ArrayFunc.merge(new int[] {456, 789, 678}, new int[] {123, 908, 678});
		Assert.assertEquals(456, b[0]);
		Assert.assertEquals(789, b[1]);
		Assert.assertEquals(678, b[2]);
		Assert.assertEquals(123, b[3]);
		Assert.assertEquals(908, b[4]);
		Assert.assertEquals(678, b[5]);
		// Swapping the arguments swaps the halves of the result, so order is set by argument
		// position alone.
		b = ArrayFunc.merge(new int[] {123, 908, 678}, new int[] {456, 789, 678});
		Assert.assertEquals(123, b[0]);
		Assert.assertEquals(908, b[1]);
		Assert.assertEquals(678, b[2]);
		Assert.assertEquals(456, b[3]);
		Assert.assertEquals(789, b[4]);
		Assert.assertEquals(678, b[5]);
		// Values at and next to both int limits are copied unchanged, which shows merge does no
		// arithmetic on them.
		b=ArrayFunc.merge(new int[] {Integer.MAX_VALUE,Integer.MIN_VALUE},new int[] {2147483646,-2147483647});
		Assert.assertEquals(Integer.MAX_VALUE, b[0]);
		Assert.assertEquals(Integer.MIN_VALUE, b[1]);
		Assert.assertEquals(2147483646, b[2]);
		Assert.assertEquals(-2147483647, b[3]);
	}
	
	/**
	 * merge on Object[] follows the int[] rules, and two empty arrays also yield null rather than
	 * an empty array. Mixed boxed types keep their order and their types.
	 */
	@Test
	public void testMergeObject() {
		Object[] src = null;
		Object[] app = null;
		Assert.assertEquals(null, ArrayFunc.merge(src, app));
		Object[] b=ArrayFunc.merge(src, new Object[] {"sdfgdfh"});
		Assert.assertEquals("sdfgdfh", b[0]);
		b=ArrayFunc.merge(new Object[] {"sdfgdfh"}, app);
		Assert.assertEquals("sdfgdfh", b[0]);
		b=ArrayFunc.merge(new Object[] {},new Object[] {});
		Assert.assertEquals(null, b);
		b=ArrayFunc.merge(new Object[] {"打算",'A'},new Object[] {1234,2000.0d});
		Assert.assertEquals("打算", b[0]);
		Assert.assertEquals('A', b[1]);
		Assert.assertEquals(1234, b[2]);
		Assert.assertEquals(2000.0d, b[3]);
	}

	/**
	 * find on int[] returns the index of the first element equal to the target. It returns -1 for
	 * a null array, an empty array or no match. The int extremes are found at indexes 0 and 1.
	 */
	@Test
	public void testFindInt() {
		Assert.assertEquals(-1, ArrayFunc.find((int[])null,0));
		Assert.assertEquals(-1, ArrayFunc.find(new int[]{},0));
		Assert.assertEquals(-1, ArrayFunc.find(new int[]{123,567},0));
		Assert.assertEquals(2, ArrayFunc.find(new int[]{123,567,0},0));
		Assert.assertEquals(0, ArrayFunc.find(new int[]{Integer.MAX_VALUE,Integer.MIN_VALUE},Integer.MAX_VALUE));
		Assert.assertEquals(1, ArrayFunc.find(new int[]{Integer.MAX_VALUE,Integer.MIN_VALUE},Integer.MIN_VALUE));
	}

	/**
	 * The ranged byte find searches from a start index to a third argument that acts as an
	 * inclusive end. In {1,2,6}, an end of 2 reaches index 2 and finds 6, while an end of 1 stops
	 * at index 1 and gives -1. An end past the array, 3 or 4 on {1,6,7}, still finds 6 at index 1,
	 * and a start past the end gives -1.
	 */
	@Test
	public void testFindByte() {
		byte[] src = null;
		Assert.assertEquals(-1, ArrayFunc.find(src,1,2,6));
		Assert.assertEquals(-1, ArrayFunc.find(src,1,3,6));
		Assert.assertEquals(-1, ArrayFunc.find(new byte[] {1,2},0,1,6));
		Assert.assertEquals(2, ArrayFunc.find(new byte[] {1,2,6},0,2,6));
		Assert.assertEquals(-1, ArrayFunc.find(new byte[] {1,2,6},0,1,6));
		Assert.assertEquals(1, ArrayFunc.find(new byte[] {1,6,7},0,3,6));
		Assert.assertEquals(1, ArrayFunc.find(new byte[] {1,6,7},0,4,6));
		Assert.assertEquals(-1, ArrayFunc.find(new byte[] {1,2},4,2,6));
		// Here Assert.fail sits in the catch, so any exception fails the test. Both an empty array
		// and a start of 3 on a three-element array must return -1 instead of raising an index
		// error.
		try {
			Assert.assertEquals(-1, ArrayFunc.find(new byte[0],0,0,6));
		} catch(Exception e) {
			Assert.fail("此处程序应该处理异常，但是却抛出了ArrayIndexOutOfBoundsException");
		}
		try {
			Assert.assertEquals(-1, ArrayFunc.find(new byte[] {1,3,6},3,7,6));
		} catch(Exception e) {
			Assert.fail("此处程序应该处理异常，但是却抛出了ArrayIndexOutOfBoundsException");
		}
	}

	/**
	 * find(byte[], int) compares the int target with each byte. (byte)129 is -127 and (byte)-128
	 * is -128, so neither equals 128. The expected -1 also means the target is not narrowed to a
	 * byte: (byte)128 is -128 and would match index 2 of the second array.
	 */
	@Test
	public void testFindByteInt() {
		byte[] src = null;
		Assert.assertEquals(-1, ArrayFunc.find(src,3));
		Assert.assertEquals(-1, ArrayFunc.find(new byte[0],3));
		Assert.assertEquals(1, ArrayFunc.find(new byte[] {1,3,4},3));
		Assert.assertEquals(-1, ArrayFunc.find(new byte[] {1,3,(byte)129},128));
		Assert.assertEquals(-1, ArrayFunc.find(new byte[] {1,3,(byte)-128},128));
	}
	
	/**
	 * find on Object[] returns the first index whose element matches the target. A null array
	 * gives -1 for any target, null included.
	 */
	@Test
	public void testFindObject() {
		Object[] src = null;
		Assert.assertEquals(-1, ArrayFunc.find(src,null));
		Assert.assertEquals(-1, ArrayFunc.find(src,new Object()));
		Assert.assertEquals(-1, ArrayFunc.find(new Object[0],new Object()));
		// A fresh Object equals only itself, so it is not found among other values.
		Assert.assertEquals(-1, ArrayFunc.find(new Object[] {"sdh","斯蒂芬",'A'},new Object()));
		Object o1 = new Object();
		Object o2 = new Object();
		Assert.assertEquals(0, ArrayFunc.find(new Object[] {o1,o2},o1));
		Assert.assertEquals(0, ArrayFunc.find(new Object[] {"sdh",100,'A'},"sdh"));
		// The boxed 100.0 in the array and the one passed as target come from separate autoboxing,
		// and Double.valueOf makes no promise to reuse instances. So finding index 1 depends on
		// value equality, not identity.
		Assert.assertEquals(2, ArrayFunc.find(new Object[] {"sdh",100.0,'A'},'A'));
		Assert.assertEquals(1, ArrayFunc.find(new Object[] {"sdh",100.0,'A'},100.0));
		Assert.assertEquals(1, ArrayFunc.find(new Object[] {"sdh",123,'A'},123));
		Assert.assertEquals(-1, ArrayFunc.find(new Object[] {"sdh",123,'A'},1));
	}

	/**
	 * The ranged Object[] find uses the same inclusive end as the byte form. In {1,2,100.0} an end
	 * of 2 finds 100.0 at index 2, while in {"String",1000.0,6} an end of 1 stops before the 6 at
	 * index 2. An end of 6 past a three-element array still finds 'D' at 0, and a start of 4 gives
	 * -1.
	 */
	@Test
	public void testFindObjectInt() {
		// Character.valueOf('g') and an autoboxed 'g' give the same target value; with a null
		// array the result is -1.
		Assert.assertEquals(-1, ArrayFunc.find(null,0,1,Character.valueOf('g')));
		Assert.assertEquals(-1, ArrayFunc.find(new Object[] {1,"读数据"},0,1,'g'));
		Assert.assertEquals(2, ArrayFunc.find(new Object[] {1,2,100.0},0,2,100.0));
		Assert.assertEquals(-1, ArrayFunc.find(new Object[] {"String",1000.0,6},0,1,6));
		Assert.assertEquals(0, ArrayFunc.find(new Object[] {'D',6,"哈哈"},0,6,'D'));
		Assert.assertEquals(-1, ArrayFunc.find(new Object[] {'D',"哈哈",7},4,2,6));
		// Any exception inside these blocks fails the test. An empty array and a start equal to
		// the length must both be handled and give -1.
		try {
			Assert.assertEquals(-1, ArrayFunc.find(new Object[] {},0,0,"String"));
		} catch(Exception e) {
			Assert.fail("此处不应该抛出异常，但是却抛出了ArrayIndexOutOfBoundsException："+e.getMessage());
		}
		try {
			Assert.assertEquals(-1, ArrayFunc.find(new Object[] {1,"读数据",111.0},3,7,6));
		} catch(Exception e) {
			Assert.fail("此处不应该抛出异常，但是却抛出了ArrayIndexOutOfBoundsException："+e.getMessage());
		}
		try {
			Assert.assertEquals(1, ArrayFunc.find(new Object[] {'D',"哈哈",7},0,3,6));
		} catch(Exception e) {
			Assert.fail("此处不应该抛出异常，但是却抛出了ArrayIndexOutOfBoundsException："+e.getMessage());
		}
	}

	/**
	 * find(String[], String) matches exact, case-sensitive text: "DFKJ" is not found where "dfkj"
	 * is. A null target matches a null element, so {"",null} gives 1, and an empty target matches
	 * "" at index 0.
	 */
	@Test
	public void testFindString() {
		String[] src = null;
		String tar = "";
		// A null array and an empty array both give -1, whatever the target.
		Assert.assertEquals(-1, ArrayFunc.find(src,tar));
		Assert.assertEquals(-1, ArrayFunc.find(new String[]{},tar));
		Assert.assertEquals(-1, ArrayFunc.find(new String[]{},"fdgg"));
		Assert.assertEquals(0, ArrayFunc.find(new String[] {"","sdfjg"},tar));
		Assert.assertEquals(1, ArrayFunc.find(new String[] {"",null},null));
		Assert.assertEquals(2, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"坏"));
		Assert.assertEquals(-1, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"DFKJ"));
		Assert.assertEquals(1, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"dfkj"));
		Assert.assertEquals(0, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"读数据"));
		Assert.assertEquals(-1, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"dfg"));
	}

	/**
	 * The four-argument find takes a flag and a fallback. The fourth argument comes back when
	 * nothing matches: a null or empty array returns the 0 or 1 passed in, and "dfg" gives 0. With
	 * true, "DFKJ" finds "dfkj" at 1, so the flag turns on case-insensitive matching. With false,
	 * "DFKJ" misses and the fallback 0 is returned.
	 */
	@Test
	public void testFindStringBoolean() {
		String[] src = null;
		String tar = "";
		Assert.assertEquals(0, ArrayFunc.find(src,tar,true,0));
		Assert.assertEquals(0, ArrayFunc.find(new String[]{},tar,true,0));
		Assert.assertEquals(1, ArrayFunc.find(new String[]{},"fdgg",true,1));
		Assert.assertEquals(0, ArrayFunc.find(new String[] {"","sdfjg"},tar,true,0));
		// The null element sits at index 1 and the fallback is also 1, so either path yields the
		// expected 1.
		Assert.assertEquals(1, ArrayFunc.find(new String[] {"",null},null,true,1));
		Assert.assertEquals(2, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"坏",true,0));
		Assert.assertEquals(1, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"dfkj",true,0));
		Assert.assertEquals(0, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"读数据",true,0));
		Assert.assertEquals(1, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"DFKJ",true,0));
		Assert.assertEquals(0, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"DFKJ",false,0));
		Assert.assertEquals(0, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"dfg",true,0));
		Assert.assertEquals(1, ArrayFunc.find(new String[] {"读数据","dfkj","坏"},"dfkj",false,0));
	}

	/**
	 * distinct drops repeated values and keeps the first occurrence of each in its original order.
	 * Both null and an empty array give null, not an empty array.
	 */
	@Test
	public void testDistinct() {
		String[] data1 = null; 
		String[] result = ArrayFunc.distinct(data1);
		Assert.assertEquals(null, result);
		
		String[] data2 = {}; 
		result = ArrayFunc.distinct(data2);
		Assert.assertEquals(null, result);
		
		String[] data3 = {""}; 
		result = ArrayFunc.distinct(data3);
		// String[] arguments select JUnit's assertEquals(Object[], Object[]) overload, which
		// compares arrays element by element. So result may be a new array holding "", not data3
		// itself.
		Assert.assertEquals(data3, result);
		
		// null is treated as an ordinary value: the first null is kept, the second dropped, and ""
		// stays separate from null. The result is 文件, dsfhg, sdhjdfs, null, "".
		String[] data4 = {"文件","dsfhg","文件","sdhjdfs",null,"",null}; 
		result = ArrayFunc.distinct(data4);
		Assert.assertEquals("文件", result[0]);
		Assert.assertEquals("dsfhg", result[1]);
		Assert.assertEquals("sdhjdfs", result[2]);
		Assert.assertEquals(null, result[3]);
		Assert.assertEquals("", result[4]);
		
		String[] data5 = {"文件","dsfhg","文件","sdhjdfs","dsfhg","sdhjdfs"}; 
		result = ArrayFunc.distinct(data5);
		Assert.assertEquals("文件", result[0]);
		Assert.assertEquals("dsfhg", result[1]);
		Assert.assertEquals("sdhjdfs", result[2]);
	}

	/**
	 * bubbleSort on a List sorts in place with the given Comparator. A null list, or an empty list
	 * with a null Comparator, must not throw.
	 */
	@Test
	public void testBubbleSortList() {
		List list = null;
		ArrayFunc.bubbleSort(list, null);
		Assert.assertEquals(null, list);
		
		list = new ArrayList();
		ArrayFunc.bubbleSort(list, null);
		Assert.assertEquals("[]", list.toString());
		
		// Orders by hashCode difference. Character '3' hashes to 51, Integer 1234 to 1234, and
		// "sdfg" to 3525330 (115*31^3 + 100*31^2 + 102*31 + 103). So ascending order is '3', 1234,
		// "sdfg", and the differences stay far from int overflow.
		Comparator c1 = new Comparator(){
			public int compare(Object o1, Object o2) {
				return o1.hashCode() - o2.hashCode();
			}
		};
		
		list = new ArrayList();
		list.add("sdfg");
		list.add(1234);
		list.add('3');
		ArrayFunc.bubbleSort(list, c1);
		Assert.assertEquals('3', list.get(0));
		Assert.assertEquals(1234, list.get(1));
		Assert.assertEquals("sdfg", list.get(2));
		
		// Orders by the length of String.valueOf: '3' has length 1, while 1234 and "sdfg" both
		// have length 4. The tie keeps 1234 ahead of "sdfg", so the sort must not swap elements
		// the Comparator reports as equal.
		Comparator c2 = new Comparator(){
			public int compare(Object o1, Object o2) {
				String s1 = String.valueOf(o1);
				String s2 = String.valueOf(o2);
				return s1.length() - s2.length();
			}
		};
		ArrayFunc.bubbleSort(list, c2);
		Assert.assertEquals('3', list.get(0));
		Assert.assertEquals(1234, list.get(1));
		Assert.assertEquals("sdfg", list.get(2));
	}

	/**
	 * The Object[] bubbleSort takes an array of Comparators: c2 orders by ascending text length
	 * and c3 by descending length.
	 */
	@Test
	public void testBubbleSortObject() {
		Object[] data = null;
		
		Comparator c2 = new Comparator(){
			public int compare(Object o1, Object o2) {
				String s1 = String.valueOf(o1);
				String s2 = String.valueOf(o2);
				return s1.length() - s2.length();
			}
		};
		Comparator c3 = new Comparator(){
			public int compare(Object o1, Object o2) {
				String s1 = String.valueOf(o1);
				String s2 = String.valueOf(o2);
				return s2.length() - s1.length();
			}
		};
		Comparator[] compares = new Comparator[]{c2,c3};
		
		ArrayFunc.bubbleSort(data, compares);
		Assert.assertEquals(null, data);
		
		data = new Object[]{"123",2124,"sdfjhdf","中文输入",'a', 100000d};
		// Text lengths are 1 for 'a', 3 for "123", 4 for "中文输入", 4 for 2124, 7 for "sdfjhdf" and 8
		// for 100000d ("100000.0"). The expected order is ascending by that length. The two
		// length-4 values come out as "中文输入" before 2124, the reverse of their input order.
		ArrayFunc.bubbleSort(data, compares);
		Assert.assertEquals('a', data[0]);
		Assert.assertEquals("123", data[1]);
		Assert.assertEquals("中文输入", data[2]);
		Assert.assertEquals(2124, data[3]);
		Assert.assertEquals("sdfjhdf", data[4]);
		Assert.assertEquals(100000d, data[5]);
	}

	/**
	 * swap exchanges two positions of a List in place and leaves the rest alone. {6,文件,A} becomes
	 * {文件,6,A}, and swapping 1 and 2 then gives {文件,A,6}.
	 */
	@Test
	public void testSwapList() {
		List list1 = new ArrayList();
		list1.add(6);
		list1.add("文件");
		list1.add('A');
		ArrayFunc.swap(list1, 0, 1);
		Assert.assertEquals("文件", list1.get(0));
		Assert.assertEquals(6, list1.get(1));
		Assert.assertEquals('A', list1.get(2));
		ArrayFunc.swap(list1, 1, 2);
		Assert.assertEquals("文件", list1.get(0));
		Assert.assertEquals('A', list1.get(1));
		Assert.assertEquals(6, list1.get(2));
		
		// With Assert.fail in the catch, any exception fails the test. A null list and an empty
		// list, where index 0 does not exist, must both be accepted for indexes 0 and 0.
		try {
			list1 = null;
			ArrayFunc.swap(list1, 0, 0);
		} catch(Exception e) {
			Assert.fail("不应该抛出异常，但是却抛出了"+e.getMessage());
		}
		
		try {
			list1 = new ArrayList();
			ArrayFunc.swap(list1, 0, 0);
		} catch(Exception e) {
			Assert.fail("不应该抛出异常，但是却抛出了"+e.getMessage());
		}
	}

	/**
	 * The Object[] swap follows the List rules, including no exception for null or an empty array.
	 */
	@Test
	public void testSwapObject() {
		Object[] list1 = new Object[]{6, "文件",'A'} ;
		ArrayFunc.swap(list1, 0, 1);
		Assert.assertEquals("文件", list1[0]);
		Assert.assertEquals(6, list1[1]);
		Assert.assertEquals('A', list1[2]);
		ArrayFunc.swap(list1, 1, 2);
		Assert.assertEquals("文件", list1[0]);
		Assert.assertEquals('A', list1[1]);
		Assert.assertEquals(6, list1[2]);
		
		try {
			list1 = null;
			ArrayFunc.swap(list1, 0, 0);
		} catch(Exception e) {
			Assert.fail("不应该抛出异常，但是却抛出了"+e.getMessage());
		}
		
		try {
			list1 = new Object[] {};
			ArrayFunc.swap(list1, 0, 0);
		} catch(Exception e) {
			Assert.fail("不应该抛出异常，但是却抛出了"+e.getMessage());
		}
	}

	/**
	 * excludeNull drops null slots and keeps the rest in order; "" is kept. When nothing is left,
	 * as for null input or a single null slot, the result is null rather than an empty array.
	 */
	@Test
	public void testExcludeNull() {
		Object[] o = null;
		o = ArrayFunc.excludeNull(o);
		Assert.assertEquals(null,o);
		
		o = new Object[]{""};
		o = ArrayFunc.excludeNull(o);
		Assert.assertEquals("",o[0]);
		
		o = new Object[1];
		o = ArrayFunc.excludeNull(o);
		Assert.assertEquals(null,o);	
		
		o = new Object[]{"",null,'A',"大煞风景",null,1000.0d};
		o = ArrayFunc.excludeNull(o);
		Assert.assertEquals("",o[0]);
		Assert.assertEquals('A',o[1]);
		Assert.assertEquals("大煞风景",o[2]);
		Assert.assertEquals(1000.0d,o[3]);		
	}
	
	/**
	 * The one-argument excludeNullStrs also drops empty strings, so {""} gives null here, while
	 * excludeNull kept "".
	 */
	@Test
	public void testExcludeNullStrs() {
		String[] o = null;
		o = ArrayFunc.excludeNullStrs(o);
		Assert.assertEquals(null,o);
		
		o = new String[]{""};
		o = ArrayFunc.excludeNullStrs(o);
		Assert.assertEquals(null,o);
		
		o = new String[1];
		o = ArrayFunc.excludeNullStrs(o);
		Assert.assertEquals(null,o);	
		
		o = new String[]{"",null,"A","大煞风景",null,"1000.0"};
		o = ArrayFunc.excludeNullStrs(o);
		Assert.assertEquals("A",o[0]);
		Assert.assertEquals("大煞风景",o[1]);
		Assert.assertEquals("1000.0",o[2]);
	}
	
	/**
	 * With false, empty strings survive and only nulls are dropped. {""} gives a non-null result,
	 * and the seven-element input keeps both "" entries, at 0 and 3, five elements in all.
	 */
	@Test
	public void testExcludeNullStrsBoolean() {
		String[] o = null;
		o = ArrayFunc.excludeNullStrs(o, false);
		Assert.assertEquals(null,o);
		
		o = new String[]{""};
		o = ArrayFunc.excludeNullStrs(o, false);
		Assert.assertNotNull(o);
		
		o = new String[1];
		o = ArrayFunc.excludeNullStrs(o, false);
		Assert.assertEquals(null,o);	
		
		o = new String[]{"",null,"A","大煞风景",null,"","1000.0"};
		o = ArrayFunc.excludeNullStrs(o, false);
		Assert.assertEquals("",o[0]);
		Assert.assertEquals("A",o[1]);
		Assert.assertEquals("大煞风景",o[2]);
		Assert.assertEquals("",o[3]);
		Assert.assertEquals("1000.0",o[4]);
	}

	/**
	 * array2Str joins elements with a char separator. null, and an array holding one null, give
	 * null. A null mixed with text becomes an empty slot, so {null,"a",null} gives ",a,".
	 */
	@Test
	public void testArray2Str() {
		Assert.assertEquals(null, ArrayFunc.array2Str(null, ','));
		Assert.assertEquals(null, ArrayFunc.array2Str(new String[1], ','));
		Assert.assertEquals("a", ArrayFunc.array2Str(new String[] {"a"}, ','));
		Assert.assertEquals("a,", ArrayFunc.array2Str(new String[] {"a", null}, ','));
		Assert.assertEquals(",a", ArrayFunc.array2Str(new String[] {null, "a"}, ','));
		Assert.assertEquals(",a,", ArrayFunc.array2Str(new String[] {null, "a", null}, ','));
		Assert.assertEquals("a,,b", ArrayFunc.array2Str(new String[] {"a", null, "b"}, ','));
		Assert.assertEquals(",a,,b", ArrayFunc.array2Str(new String[] {null, "a", null, "b"}, ','));
		Assert.assertEquals("a,b,c", ArrayFunc.array2Str(new String[] {"a", "b", "c"}, ','));
		
		// The String-separator form follows the same rules. An empty separator concatenates, and a
		// null separator is written as the text "null" between elements, as Java string
		// concatenation does.
		Assert.assertEquals(null, ArrayFunc.array2Str(null, ","));
		Assert.assertEquals(null, ArrayFunc.array2Str(new String[1], ","));
		Assert.assertEquals("a,", ArrayFunc.array2Str(new String[] {"a", null}, ","));
		Assert.assertEquals(",a", ArrayFunc.array2Str(new String[] {null, "a"}, ","));
		Assert.assertEquals(",a,", ArrayFunc.array2Str(new String[] {null, "a", null}, ","));
		Assert.assertEquals("a,,b", ArrayFunc.array2Str(new String[] {"a", null, "b"}, ","));
		Assert.assertEquals(",a,,b", ArrayFunc.array2Str(new String[] {null, "a", null, "b"}, ","));
		Assert.assertEquals("a,b,c", ArrayFunc.array2Str(new String[] {"a", "b", "c"}, ","));
		Assert.assertEquals("abc", ArrayFunc.array2Str(new String[] {"a", "b", "c"}, ""));
		Assert.assertEquals("anullbnullc", ArrayFunc.array2Str(new String[] {"a", "b", "c"}, null));
		
		// Cast to Object, the call accepts an array of any component type. An int[] joins as
		// "1-2-3", a space element is kept as it is, and a null element becomes an empty slot.
		Assert.assertEquals(null, ArrayFunc.array2Str((Object)null, '-'));
		Assert.assertEquals("1-2-3", ArrayFunc.array2Str(new int[]{1, 2, 3}, '-')); 
		Assert.assertEquals("1- --a", ArrayFunc.array2Str((Object)new Object[]{1, " ", null, "a"}, '-'));
		// Two null slots give "-", one separator between two empty slots, whereas the String[]
		// form above returns null for a single null slot.
		Assert.assertEquals("-", ArrayFunc.array2Str((Object)new Object[2], '-'));
	}
	
	/**
	 * The Object[] form with a String separator writes numbers with their own toString, so 300d
	 * appears as "300.0" and 100f as "100.0". A null becomes an empty slot.
	 */
	@Test
	public void testArray2StrObject() {
		Assert.assertEquals(null, ArrayFunc.array2Str(null, ","));
		Assert.assertEquals(null, ArrayFunc.array2Str(new Object[1], ","));
		Assert.assertEquals("a,", ArrayFunc.array2Str(new String[] {"a", null}, ","));
		Assert.assertEquals(",a", ArrayFunc.array2Str(new String[] {null, "a"}, ","));
		Assert.assertEquals(",a,", ArrayFunc.array2Str(new Object[] {null, "a", null}, ","));
		Assert.assertEquals("300.0,,2", ArrayFunc.array2Str(new Object[] {300d, null, 2}, ","));
		Assert.assertEquals(",1,,b", ArrayFunc.array2Str(new Object[] {null, 1, null, "b"}, ","));
		Assert.assertEquals("a,100.0,c", ArrayFunc.array2Str(new Object[] {"a", 100f, "c"}, ","));
		Assert.assertEquals("1-a-3", ArrayFunc.array2Str(new Object[] {1, 'a', 3}, "-"));
		Assert.assertEquals("1a3", ArrayFunc.array2Str(new Object[] {1, 'a', 3}, ""));
		Assert.assertEquals("1nullanull3", ArrayFunc.array2Str(new Object[] {1, 'a', 3}, null));
	}
	
	/**
	 * doublearray2Str writes each double with at most three decimals and drops a trailing .0. So
	 * 400.45467868799 becomes "400.455" and -0.5465555555555556 becomes "-0.547". Large values
	 * such as 1.2343546547658769E64 are written in full digits, not E notation.
	 */
	@Test
	public void testDoublearray2Str() {
		Assert.assertEquals("200-300-400", ArrayFunc.doublearray2Str(new double[] {200, 300, 400}, '-'));
		// -9e-05 rounds to zero at three decimals but keeps its sign, printing "-0"; after the '-'
		// separator this shows as "--0".
		Assert.assertEquals("200.12--0-400.455", ArrayFunc.doublearray2Str(new double[] {200.12, -9e-05, 400.45467868799}, '-'));
		Assert.assertEquals("2343544.547-12343546547658769000000000000000000000000000000000000000000000000-400", ArrayFunc.doublearray2Str(new double[] {2.3435445465555554E06, 1.2343546547658769E64, 400}, '-'));
		Assert.assertEquals("-0.547--12343546547658769000000000000000000000000000000000000000000000000-400", ArrayFunc.doublearray2Str(new double[] {-0.5465555555555556, -1.2343546547658769E64, 400}, '-'));
		// NaN becomes an empty string, so a leading NaN makes the output start with the separator.
		Assert.assertEquals("-300-400", ArrayFunc.doublearray2Str(new double[] {Double.NaN, 300, 400}, '-'));
		// Infinities are written as the infinity sign, with a minus for the negative one, which
		// gives the doubled dash before it.
		Assert.assertEquals("200-\u221e-400", ArrayFunc.doublearray2Str(new double[] {200, Double.POSITIVE_INFINITY, 400}, '-'));
		Assert.assertEquals("200-\u221e-400", ArrayFunc.doublearray2Str(new double[] {200, Double.POSITIVE_INFINITY, 400}, '-'));
		Assert.assertEquals("200--\u221e--400", ArrayFunc.doublearray2Str(new double[] {200, Double.NEGATIVE_INFINITY, -400}, '-'));
		Assert.assertEquals("200--\u221e--400", ArrayFunc.doublearray2Str(new double[] {200, Double.NEGATIVE_INFINITY, -400}, '-'));
		Assert.assertEquals(null, ArrayFunc.doublearray2Str(null, ','));
		// Double.MIN_VALUE lies far below the third decimal and prints as "0". Double.MAX_VALUE is
		// expected in E notation, "1.7976931348623157E308".
		Assert.assertEquals("200-0-400", ArrayFunc.doublearray2Str(new double[] {200, Double.MIN_VALUE, 400}, '-'));
		Assert.assertEquals("输入的数组元素为200.0,Double.MAX_VALUE, 400.0，期望返回值是200-1.7976931348623157E308-400,但却是200-\ufffd-400",
				"200-1.7976931348623157E308-400", ArrayFunc.doublearray2Str(new double[] {200, Double.MAX_VALUE, 400}, '-'));
		Assert.assertEquals("输入的数组元素为200.0,Double.MAX_VALUE, 400.0，期望返回值是200-1.7976931348623157E308-400",
				"200-1.7976931348623157E308-400", ArrayFunc.doublearray2Str(new double[] {200, Double.MAX_VALUE, 400}, '-'));
	}
	
	/**
	 * list2Str joins list elements with a char separator. null and an empty list give null. Both
	 * "" and null elements become empty slots, so four elements give "123,,,中文".
	 */
	@Test
	public void testList2Str() {
		List list = null;
		Assert.assertEquals(null, ArrayFunc.list2Str(list, ','));
		
		list = new ArrayList();
		Assert.assertEquals(null, ArrayFunc.list2Str(list, ','));
		
		list.add("123");
		list.add("");
		list.add(null);
		list.add("中文");
		Assert.assertEquals("123,,,中文", ArrayFunc.list2Str(list, ','));
		
		// If joining a list of only nulls throws, the message must be "元素都为null" (all elements are
		// null). If the call returns normally, nothing is checked.
		try {
			list = new ArrayList();
			list.add(null);
			ArrayFunc.list2Str(list, ',');
		} catch(Exception e) {
			Assert.assertEquals("元素都为null", e.getMessage());
		}
	}
	
	/**
	 * The String-separator form: with null as separator each of the three gaps gets the text
	 * "null", and the null element itself stays empty. So "123"+"null"+""+"null"+""+"null"+"中文"
	 * gives "123nullnullnull中文".
	 */
	@Test
	public void testList2StrList() {
		List list = null;
		Assert.assertEquals(null, ArrayFunc.list2Str(list, ","));
		
		list = new ArrayList();
		Assert.assertEquals(null, ArrayFunc.list2Str(list, ","));
		
		list.add("123");
		list.add("");
		list.add(null);
		list.add("中文");
		Assert.assertEquals("123,,,中文", ArrayFunc.list2Str(list, ","));
		Assert.assertEquals("123中文", ArrayFunc.list2Str(list, ""));
		Assert.assertEquals("123nullnullnull中文", ArrayFunc.list2Str(list, null));
		
		try {
			list = new ArrayList();
			list.add(null);
			list.add(null);
			ArrayFunc.list2Str(list, ',');
		} catch(Exception e) {
			Assert.assertEquals("元素都为null", e.getMessage());
		}
	}
	
	/**
	 * array2ExpStr writes an array as a bracketed list. null gives null, an empty array gives
	 * "[]", and a null separator is written as "null". Whole-valued doubles lose their .0, while
	 * 345.45 keeps its decimals.
	 */
	@Test
	public void testArray2ExpStr() {
		Assert.assertEquals(null, ArrayFunc.array2ExpStr(null, ","));
		Assert.assertEquals("[]", ArrayFunc.array2ExpStr(new int[0], ","));
		Assert.assertEquals("[123null345]", ArrayFunc.array2ExpStr(new int[] {123, 345}, null));
		Assert.assertEquals("[123,345]", ArrayFunc.array2ExpStr(new int[] {123, 345}, ","));
		// A NaN in a double[] is written as the bare word null, so 123, 345, NaN begins as
		// "[123,345,null".
		Assert.assertEquals("[123,345,null,23435,null]", ArrayFunc.array2ExpStr(new double[] {123, 345, Double.NaN, 23435, Double.NaN}, ","));
		Assert.assertEquals("[\"f\",\"null\",\"a\"]", ArrayFunc.array2ExpStr(new Object[] {"f", Double.NaN, 'a'}, ","));
		Assert.assertEquals("[100,null,NaN,a]", ArrayFunc.array2ExpStr(new Object[] {100, Double.NaN, null, 'a'}, ","));
		// String elements are quoted, including "" and numeric text such as "12.68", while a null
		// String element stays as the bare word null.
		Assert.assertEquals("[\"123\",\"345\",null]", ArrayFunc.array2ExpStr(new String[] {"123", "345", null}, ","));
		Assert.assertEquals("[\"\",\"123\",\"345\",null]", ArrayFunc.array2ExpStr(new String[] {"", "123", "345", null}, ","));
		Assert.assertEquals("[\"12.68\",\"345.0\",null]", ArrayFunc.array2ExpStr(new String[] {"12.68", "345.0", null}, ","));
		Assert.assertEquals("[100,345.45]", ArrayFunc.array2ExpStr(new double[] {100, 345.45}, ","));
	}
	
	/**
	 * arrayExcludeNull2Str leaves null elements out entirely instead of writing an empty slot, but
	 * "" still takes a slot. So {123,"",'A'} gives "123--A", while {null,"",'A'} gives "-A". Null
	 * and empty arrays give null.
	 */
	@Test
	public void testArrayExcludeNull2Str() {
		Assert.assertEquals(null, ArrayFunc.arrayExcludeNull2Str(null, '-'));
		Assert.assertEquals(null, ArrayFunc.arrayExcludeNull2Str(new Object[0], '-'));
		Assert.assertEquals("123--A", ArrayFunc.arrayExcludeNull2Str(new Object[] {123, "", 'A'}, '-'));
		Assert.assertEquals("\u9515-A", ArrayFunc.arrayExcludeNull2Str(new Object[] {null, "\u9515", 'A'}, '-'));
		Assert.assertEquals("-A", ArrayFunc.arrayExcludeNull2Str(new Object[] {null, "", 'A'}, '-'));
		Assert.assertEquals("123-\u9515-A", ArrayFunc.arrayExcludeNull2Str(new Object[] {123, "\u9515", 'A'}, '-'));
		// -1.243545E06 prints through Double.toString as "-1243545.0", and its minus follows the
		// '-' separator, which gives the doubled dash in "123--1243545.0".
		Assert.assertEquals("123--1243545.0-1220.567", ArrayFunc.arrayExcludeNull2Str(new Object[] {123, -1.243545E06, 1220.567}, '-'));
	}
	
	/**
	 * array2displaystr brackets its output. null and an empty array give "[]" instead of null, and
	 * a null element is written as null. Doubles keep the Double.toString form, such as 1.0E11 and
	 * 1.23456789123456E8.
	 */
	@Test
	public void testArray2displaystr() {
		Assert.assertEquals("[]", ArrayFunc.array2displaystr(null));
        Assert.assertEquals("[]", ArrayFunc.array2displaystr(new Object[0]));
        Assert.assertEquals("[,中文]", ArrayFunc.array2displaystr(new Object[]{"","中文"}));
        Assert.assertEquals("[null,中文]", ArrayFunc.array2displaystr(new Object[]{null,"中文"}));
        Assert.assertEquals("[123,中文]", ArrayFunc.array2displaystr(new Object[]{123,"中文"}));
        Assert.assertEquals("[123,中文,1.0E11]", ArrayFunc.array2displaystr(new Object[]{123,"中文",1.0E11}));
        Assert.assertEquals("[123,中文,1.23456789123456E8]", ArrayFunc.array2displaystr(new Object[]{123,"中文",1.23456789123456E8}));
	}

	/**
	 * subElement on Object[] copies a slice into a new array. null and an empty array give null. A
	 * request running past the end is cut at the last element, and one starting at the length
	 * gives null.
	 */
	@Test
	public void testSubElement() {
		Assert.assertEquals(null, ArrayFunc.subElement(null, 0, 0));
		Assert.assertEquals(null, ArrayFunc.subElement(new Object[0], 0, 2));
		// Equal bounds (1, 1) yield the element at index 1, so the call does not treat them as an
		// empty range.
		Object[] o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 1, 1);
		Assert.assertEquals(new Double(1E10), o[0]);
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 0, 1);
		Assert.assertEquals("1233445", o[0]);
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 0, 2);
		Assert.assertEquals("1233445", o[0]);
		Assert.assertEquals(new Double(1E10), o[1]);
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 0, 5);
		Assert.assertEquals("1233445", o[0]);
		Assert.assertEquals(new Double(1E10), o[1]);
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 2, 5);
		Assert.assertEquals(null, o);
		// From index 2 of a five-element array the slice is null, "" and 'a'; the null element is
		// copied, not skipped.
		o = ArrayFunc.subElement(new Object[] {"A",1E10,null,"",'a'}, 2, 5);
		Assert.assertEquals(null, o[0]);
		Assert.assertEquals("", o[1]);
		Assert.assertEquals('a', o[2]);
		// If a non-array throws, the message must be "源对象不是数组 " (source object is not an array),
		// trailing space included.
		try {
			ArrayFunc.subElement(new Object(), 2, 5);
		} catch(Exception e) {
			Assert.assertEquals("源对象不是数组 ", e.getMessage());
		}
	}

	/**
	 * The Object form returns its result as Object, read back through java.lang.reflect.Array.get.
	 * A start of -1 acts like index 0, giving both elements.
	 */
	@Test
	public void testSubElementObject() {
		Assert.assertEquals(null, ArrayFunc.subElement((Object)null, 0, 0));
		Assert.assertEquals(null, ArrayFunc.subElement((Object)new Object[0], 0, 2));
		Object o = ArrayFunc.subElement((Object)new Object[] {"1233445",1E10}, 1, 1);
		Assert.assertEquals(new Double(1E10), Array.get(o, 0));
		// Without the cast, an Object[] argument selects the more specific Object[] overload; its
		// result is still an array that Array.get can read.
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 0, 1);
		Assert.assertEquals("1233445", Array.get(o, 0));
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, 0, 2);
		Assert.assertEquals("1233445", Array.get(o, 0));
		Assert.assertEquals(new Double(1E10), Array.get(o, 1));
		o = ArrayFunc.subElement(new Object[] {"1233445",1E10}, -1, 5);
		Assert.assertEquals("1233445", Array.get(o, 0));
		Assert.assertEquals(new Double(1E10), Array.get(o, 1));
		o = ArrayFunc.subElement(new Object[] {"A",1E10,null,"",'a'}, 2, 5);
		Assert.assertEquals(null, Array.get(o, 0));
		Assert.assertEquals("", Array.get(o, 1));
		Assert.assertEquals('a', Array.get(o, 2));
	}

	/**
	 * join concatenates with a String separator. null gives null, an empty array gives "", and
	 * null elements become empty slots like "", so {"",null} gives "-".
	 */
	@Test
	public void testJoin() {
		Assert.assertEquals(null, ArrayFunc.join(null, "-"));
		Assert.assertEquals("", ArrayFunc.join(new String[0], "-"));
		Assert.assertEquals("-", ArrayFunc.join(new String[] {"", null}, "-"));
		Assert.assertEquals("123--", ArrayFunc.join(new String[] {"123", null, ""}, "-"));
		Assert.assertEquals("--123", ArrayFunc.join(new String[] {"", null, "123"}, "-"));
		Assert.assertEquals("-45-123", ArrayFunc.join(new String[] {"", "45", "123"}, "-"));
		// A null separator is written as "null" between elements, while an empty separator simply
		// concatenates.
		Assert.assertEquals("null45null123", ArrayFunc.join(new String[] {"", "45", "123"}, null));
		Assert.assertEquals("123456789", ArrayFunc.join(new String[] {"123", "456", "789"}, ""));
		// Six elements give five separators: "", "45", null, "123", "", "123" becomes
		// "-45--123--123".
		Assert.assertEquals("-45--123--123", ArrayFunc.join(new String[] {"", "45", null, "123", "", "123"}, "-"));
	}

	/**
	 * reverse on double[] swaps elements end to end in place.
	 */
	@Test
	public void testReverseDouble() {
		// The variable is a long[], so this null check goes to the long[] overload.
		long[] la = null;
		ArrayFunc.reverse(la);
		Assert.assertEquals(null, la);
		
		double[] da = new double[] {0, 1};
		ArrayFunc.reverse(da);
		Assert.assertEquals(0, da[1], 1e-8);
		Assert.assertEquals(1, da[0], 1e-8);
		
		da = new double[0];
		// The call cannot replace the local reference, so comparing toString before and after
		// shows only that an empty array is accepted.
		String str = da.toString();
		ArrayFunc.reverse(da);
		Assert.assertEquals(str, da.toString());
		
		// JUnit's delta form of assertEquals counts NaN as equal to NaN, so the NaN slots can be
		// checked. The four elements reverse to NaN, 1, NaN, 0.
		da = new double[] {0, Double.NaN, 1, Double.NaN};
		ArrayFunc.reverse(da);
		Assert.assertEquals(Double.NaN, da[0], 1e-8);
		Assert.assertEquals(1, da[1], 1e-8);
		Assert.assertEquals(Double.NaN, da[2], 1e-8);
		Assert.assertEquals(0, da[3], 1e-8);
	}

	/**
	 * The long[] reverse must move Long.MAX_VALUE and Long.MIN_VALUE unchanged.
	 */
	@Test
	public void testReverseLong() {
		long[] l = null;
		ArrayFunc.reverse(l);
		Assert.assertEquals(null, l);
		
		l = new long[] {11L, 100L};
		ArrayFunc.reverse(l);
		Assert.assertEquals(100l, l[0]);
		Assert.assertEquals(11l, l[1]);
		
		l = new long[0];
		String str = l.toString();
		ArrayFunc.reverse(l);
		Assert.assertEquals(str, l.toString());
		
		l = new long[] {11L, 100L, Long.MAX_VALUE, Long.MIN_VALUE};
		ArrayFunc.reverse(l);
		Assert.assertEquals(Long.MIN_VALUE, l[0]);
		Assert.assertEquals(Long.MAX_VALUE, l[1]);
		Assert.assertEquals(100l, l[2]);
		Assert.assertEquals(11l, l[3]);
	}

	/**
	 * The int[] reverse; with three elements the middle one stays at index 1.
	 */
	@Test
	public void testReverseInt() {
		int[] ia = null;
		ArrayFunc.reverse(ia);
		Assert.assertEquals(null, ia);
		
		ia = new int[] {1234, 10000, 45667};
		ArrayFunc.reverse(ia);
		Assert.assertEquals(45667, ia[0]);
		Assert.assertEquals(10000, ia[1]);
		Assert.assertEquals(1234, ia[2]);
		
		ia = new int[0];
		String str = ia.toString();
		ArrayFunc.reverse(ia);
		Assert.assertEquals(str, ia.toString());
		
		ia = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE, 0};
		ArrayFunc.reverse(ia);
		Assert.assertEquals(0, ia[0]);
		Assert.assertEquals(Integer.MIN_VALUE, ia[1]);
		Assert.assertEquals(Integer.MAX_VALUE, ia[2]);
	}

	/**
	 * The Object[] reverse moves references only. Nulls, an empty string, a List and a Class
	 * object keep their identity, and the middle of three elements stays put.
	 */
	@Test 
	public void testReverseObjectArray() {
		Object[] da = null;
		ArrayFunc.reverse(da);
		Assert.assertEquals(null, da);
		
		da = new Object[0];
		String str = da.toString();
		ArrayFunc.reverse(da);
		Assert.assertEquals(str, da.toString());
		
		da = new Object[] {"中文", 1234, 'A', 1000d};
		ArrayFunc.reverse(da);
		Assert.assertEquals(1000d, da[0]);
		Assert.assertEquals('A', da[1]);
		Assert.assertEquals(1234, da[2]);
		Assert.assertEquals("中文", da[3]);
		
		da = new Object[] {null, "", 1256};
		ArrayFunc.reverse(da);
		Assert.assertEquals(1256, da[0]);
		Assert.assertEquals("", da[1]);
		Assert.assertEquals(null, da[2]);
		
		da = new Object[] {null, new ArrayList(), 1256};
		ArrayFunc.reverse(da);
		Assert.assertEquals(1256, da[0]);
		Assert.assertEquals("[]", da[1].toString());
		Assert.assertEquals(null, da[2]);
		
		da = new Object[] {null, ArrayFunc.class, 1256};
		ArrayFunc.reverse(da);
		Assert.assertEquals(1256, da[0]);
		Assert.assertEquals("class com.mellavex.util.ArrayFunc", da[1].toString());
		Assert.assertEquals(null, da[2]);
	}

	/**
	 * reverse on a List works in place. After the first reverse the list is "", null, 中文. Four
	 * more elements are then appended, and the second reverse puts them first as 12345d, 12345,
	 * 'A', 中文, followed by 中文, null, "".
	 */
	@Test
	public void testReverseList() {
		List list = new ArrayList();
		ArrayFunc.reverse(list);
		Assert.assertEquals("[]", list.toString());
		
		list.add("中文");
		list.add(null);
		list.add("");
		ArrayFunc.reverse(list);
		list.add("中文");
		list.add('A');
		list.add(12345);
		list.add(12345d);
		ArrayFunc.reverse(list);
		Assert.assertEquals(12345d, list.get(0));
		Assert.assertEquals(12345, list.get(1));
		Assert.assertEquals('A', list.get(2));
		Assert.assertEquals("中文", list.get(3));
	}

	/**
	 * The Object form dispatches on the runtime type; int[], long[], double[], Object[], List and
	 * char[] are covered here.
	 */
	@Test
	public void testReverseObject() {
		Object da = null;
		ArrayFunc.reverse(da);
		Assert.assertEquals(null, da);
		da = new int[] {1234, 6567};
		ArrayFunc.reverse(da);
		int[] ia = (int[])da;
		Assert.assertEquals(6567, ia[0]);
		Assert.assertEquals(1234, ia[1]);
		
		da = new long[] {1243546, 6876879789L};
		ArrayFunc.reverse(da);
		long[] la = (long[])da;
		Assert.assertEquals(6876879789L, la[0]);
		Assert.assertEquals(1243546, la[1]);
		
		da = new double[] {10000d, 435465465d};
		ArrayFunc.reverse(da);
		double[] doublea = (double[])da;
		Assert.assertEquals(435465465d, doublea[0], 1e-6);
		Assert.assertEquals(10000d, doublea[1], 1e-6);
		
		da = new Object[] {"", "d", null, "中文", 'A', 34};
		ArrayFunc.reverse(da);
		Object[] oa = (Object[])da;
		Assert.assertEquals(34, oa[0]);
		Assert.assertEquals('A', oa[1]);
		Assert.assertEquals("中文", oa[2]);
		Assert.assertEquals(null, oa[3]);
		Assert.assertEquals("d", oa[4]);
		Assert.assertEquals("", oa[5]);
		
		String[] asa = new String[] {"df", "", null, "注"};
	
		// Arrays.asList returns a fixed-size List backed by asa that supports set, so reversing it
		// through the Object form also reverses asa.
		List list = Arrays.asList(asa);
		ArrayFunc.reverse((Object)list);
		Assert.assertEquals("注", list.get(0));
		Assert.assertEquals(null, list.get(1));
		Assert.assertEquals("", list.get(2));
		Assert.assertEquals("df", list.get(3));
		
		da = new char[] {'a', 'b', 'c'};
		ArrayFunc.reverse(da);
		char[] ca = (char[])da;
		// 'c', 'b' and 'a' have char codes 99, 98 and 97, which assertEquals compares after
		// widening.
		Assert.assertEquals(99, ca[0]);
		Assert.assertEquals(98, ca[1]);
		Assert.assertEquals(97, ca[2]);
		
		// Boxed scalars and a String are not arrays. Any exception is absorbed, but the first one
		// ends the block, so later calls run only if the earlier ones return normally.
		try {
			da = new Byte((byte)1);
			ArrayFunc.reverse(da);
			da = new Long(2325456);
			ArrayFunc.reverse(da);
			da = new Double(100D);
			ArrayFunc.reverse(da);
			da = new Integer(0);
			ArrayFunc.reverse(da);
			da = new Character('a');
			ArrayFunc.reverse(da);
			da = new String();
			ArrayFunc.reverse(da);
		} catch(Exception e) {
			
		}		
	}
	
	/**
	 * count on int[] with true counts distinct values; with false it counts all elements.
	 * {1,2,1,2,-1,MAX} gives 4 distinct values (1, 2, -1, MAX) and 6 in total. null and empty
	 * arrays give 0.
	 */
	@Test
	public void testCountInt() {
		int[] s1 = null;
		Assert.assertEquals(0,ArrayFunc.count(s1, true));
		int[] s2 = new int[0];
		Assert.assertEquals(0, ArrayFunc.count(s2, true));
		int[] str = new int[]{1};
		Assert.assertEquals(1, ArrayFunc.count(str, true));
		int[] str1 = new int[]{1,2};
		Assert.assertEquals(2, ArrayFunc.count(str1, true));
		int[] str2 = new int[]{1,2,1};
		Assert.assertEquals(2, ArrayFunc.count(str2, true));
		int[] str3 = new int[]{1,2,1,2,Integer.MIN_VALUE};
		Assert.assertEquals(3, ArrayFunc.count(str3, true));
		int[] str4 = new int[]{1,2,1,2,-1,Integer.MAX_VALUE};
		Assert.assertEquals(4, ArrayFunc.count(str4, true));
		Assert.assertEquals(6, ArrayFunc.count(str4, false));
		int[] str5 = new int[]{2,-1,Integer.MAX_VALUE};
		Assert.assertEquals(3, ArrayFunc.count(str5, false));
	}	
	
	/**
	 * indexOf on int[] searches from a start to an inclusive end. (3, 0, 3) finds index 2, and an
	 * end of 2 misses the 4 at index 3. An end of 0 still checks index 0, and an end of 7 past the
	 * array is cut to the last index.
	 */
	@Test
	public void testIndexOfInt() {
		Assert.assertEquals(2, ArrayFunc.indexOf(new int[]{1,2,3,4}, 3, 0, 3));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new int[]{1,2,3,4}, 4, 0, 2));
		Assert.assertEquals(3, ArrayFunc.indexOf(new int[]{1,2,3,4}, 4, 0, 7));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new int[]{1,2,3,4}, 8, 0, 3));
		Assert.assertEquals(0, ArrayFunc.indexOf(new int[]{1,2,3,4}, 1, 0, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new int[]{1,2,3,4}, 3, 0, 0));		
		// Only the first 100000 of the ten million slots are filled; the rest stay 0. The search
		// from 1 to 99999 must find 99999 at its inclusive end.
		int[] destint = new int[10000000];
		for(int i=0;i<100000;i++)
			destint[i]=i;			
		long startime=System.currentTimeMillis();		
		System.out.println("TestArrayFunc的testIndexOfInt "+"开始查找!"+startime);
		Assert.assertEquals(99999, ArrayFunc.indexOf(destint, 99999, 1, 99999));		
		long endtime=System.currentTimeMillis();		
		System.out.println("查找10000000条数据，查找完成:"+endtime);
		// The millisecond difference is divided by 1000 in integer arithmetic, so any run under a
		// second prints 0s.
		System.out.println("总共花费时间"+((endtime-startime)/1000)+"s");
		// An AssertionError from a wrong value is an Error and passes through catch(Exception);
		// only an exception thrown by indexOf itself reaches Assert.fail.
		try {
			Assert.assertEquals(0, ArrayFunc.indexOf(new int[]{1,2,3,4}, 1, -1, 0));
			Assert.assertEquals(0, ArrayFunc.indexOf(new int[]{1,2,3,4}, 1, 4, 4));
			Assert.assertEquals(-1, ArrayFunc.indexOf(new int[]{1,2,3,4}, 4, 3, 2));		
			Assert.assertEquals(-1, ArrayFunc.indexOf(new int[0], 0, 0, 0));		
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出java.lang.ArrayIndexOutOfBoundsException");			
		}
		// A null int[] must give -1 without throwing.
		try{
			Assert.assertEquals(-1, ArrayFunc.indexOf((int[])null, 0, 0, 0));
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出NullPointerException");
		}		
	}

	/**
	 * count on long[] follows the int[] rules: {1,2,1,2,-1} gives 3 distinct values and 5 in
	 * total.
	 */
	@Test
	public void testCountLong() {
		long[] s1 = null;
		Assert.assertEquals(0,ArrayFunc.count(s1, true));
		long[] s2 = new long[0];
		Assert.assertEquals(0, ArrayFunc.count(s2, true));
		long[] str = new long[]{1};
		Assert.assertEquals(1, ArrayFunc.count(str, true));
		long[] str1 = new long[]{1,2};
		Assert.assertEquals(2, ArrayFunc.count(str1, true));
		long[] str2 = new long[]{1,2,1};
		Assert.assertEquals(2, ArrayFunc.count(str2, true));
		long[] str3 = new long[]{1,2,1,2};
		Assert.assertEquals(2, ArrayFunc.count(str3, true));
		long[] str4 = new long[]{1,2,1,2,-1};
		Assert.assertEquals(3, ArrayFunc.count(str4, true));
		Assert.assertEquals(5, ArrayFunc.count(str4, false));
	}	
	
	/**
	 * indexOf on long[] follows the int[] rules for start, inclusive end and bounds.
	 */
	@Test
	public void testIndexOfLong() {
		Assert.assertEquals(2, ArrayFunc.indexOf(new long[]{1,2,3,4}, 3l, 0, 3));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new long[]{1,2,3,4}, 4l, 0, 2));
		Assert.assertEquals(3, ArrayFunc.indexOf(new long[]{1,2,3,4}, 4l, 0, 7));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new long[]{1,2,3,4}, 8l, 0, 3));
		Assert.assertEquals(0, ArrayFunc.indexOf(new long[]{1,2,3,4}, 1l, 0, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new long[]{1,2,3,4}, 3l, 0, 0));
		// This array holds 100000 values, all filled, and the search from 1 to 9999 must find 9999
		// at its inclusive end.
		long[] destlong = new long[100000];
		for(int i=0;i<100000;i++)
			destlong[i]=i;			
		long startime=System.currentTimeMillis();		
		System.out.println("TestArrayFunc的testIndexOfLong "+"开始查找!"+startime);
		Assert.assertEquals(9999, ArrayFunc.indexOf(destlong, 9999L, 1, 9999));		
		long endtime=System.currentTimeMillis();		
		System.out.println("查找10000000条数据，查找完成:"+endtime);
		System.out.println("总共花费时间"+((endtime-startime)/1000)+"s");
		try {
			Assert.assertEquals(0, ArrayFunc.indexOf(new long[]{1,2,3,4}, 1l, -1, 0));
			Assert.assertEquals(0, ArrayFunc.indexOf(new long[]{1,2,3,4}, 1l, 4, 4));
			Assert.assertEquals(-1, ArrayFunc.indexOf(new long[]{1,2,3,4}, 4l, 3, 2));		
			Assert.assertEquals(-1, ArrayFunc.indexOf(new long[0], 0l, 0, 0));		
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出java.lang.ArrayIndexOutOfBoundsException");			
		}
		try{
			Assert.assertEquals(-1, ArrayFunc.indexOf((long[])null, 0l, 0, 0));
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出NullPointerException");
		}		
	}

	/**
	 * count on double[] leaves NaN out of both results. {NaN,1,2.0000001,1,2.0000001,-1} gives 3
	 * distinct values (1, 2.0000001, -1) and 5 in total, the six slots minus the NaN.
	 */
	@Test
	public void testCountDouble() {
		double[] s1 = null;
		Assert.assertEquals(0,ArrayFunc.count(s1, true));
		double[] s2 = new double[0];
		Assert.assertEquals(0, ArrayFunc.count(s2, true));
		double[] s3 = new double[]{1};
		Assert.assertEquals(1, ArrayFunc.count(s3, true));
		double[] s4 = new double[]{1,2};
		Assert.assertEquals(2, ArrayFunc.count(s4, true));
		double[] s5 = new double[]{1,2,1};
		Assert.assertEquals(2, ArrayFunc.count(s5, true));
		double[] s6 = new double[]{1,2,1,2};
		Assert.assertEquals(2, ArrayFunc.count(s6, true));
		double[] s7 = new double[]{1,2.0000001,1,2.0000001,-1};
		Assert.assertEquals(3, ArrayFunc.count(s7, true));
		double[] s8 = new double[]{Double.NaN,1,2.0000001,1,2.0000001,-1};
		Assert.assertEquals(3, ArrayFunc.count(s8, true));
		Assert.assertEquals(5, ArrayFunc.count(s8, false));
}	
	
	/**
	 * indexOf on double[] uses an inclusive end, as the int form does.
	 */
	@Test
	public void testIndexOfDouble() {
		Assert.assertEquals(2, ArrayFunc.indexOf(new double[]{Double.NaN,20,30,4.9}, 30, 0, 3));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new double[]{Double.NaN,20,30,4.9}, 4.9, 0, 2));
		Assert.assertEquals(3, ArrayFunc.indexOf(new double[]{Double.NaN,20,30,4.9}, 4.9, 0, 7));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new double[]{Double.NaN,20,30.9,4.9}, 8.0, 0, 3));
		// NaN == NaN is false in Java, so finding the NaN at index 0 needs a comparison that
		// treats NaN as equal to itself, such as Double.compare.
		Assert.assertEquals(0, ArrayFunc.indexOf(new double[]{Double.NaN,20,30.9,4.9}, Double.NaN, 0, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new double[]{Double.NaN,20,30.9,4.9}, 30.9, 0, 0));
		double[] destdoub = new double[100000];
		for(int i=0;i<100000;i++)
			destdoub[i]=i;			
		long startime=System.currentTimeMillis();		
		System.out.println("TestArrayFunc的testIndexOfDouble "+"开始查找!"+startime);
		Assert.assertEquals(9999, ArrayFunc.indexOf(destdoub, 9999D, 1, 9999));		
		long endtime=System.currentTimeMillis();		
		System.out.println("查找10000000条数据，查找完成:"+endtime);
		System.out.println("总共花费时间"+((endtime-startime)/1000)+"s");
		try{
			Assert.assertEquals(0, ArrayFunc.indexOf(new double[]{10,20,30.9,4.9}, 10, -1, 0));
			Assert.assertEquals(0, ArrayFunc.indexOf(new double[]{10,20,30.9,4.9}, 10, 4, 4));
			Assert.assertEquals(-1, ArrayFunc.indexOf(new double[]{10,20,30.9,4.9}, 4.9, 3, 2));		
			Assert.assertEquals(-1, ArrayFunc.indexOf(new double[0], 0, 0, 0));
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出java.lang.ArrayIndexOutOfBoundsException");			
		}
		try{
			// A null array must give -1 without throwing.
			Assert.assertEquals(-1, ArrayFunc.indexOf(null, 0.0, 0, 0));
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出NullPointerException");
		}
	}

	/**
	 * count on Object[] skips null and NaN. With true, Integer 1, Long 1 and the String "1" count
	 * as one value, so {1,"1",null,"",NaN} gives 2. With false every remaining element counts, so
	 * s9 gives 4: 1, "", "" and Long 1.
	 */
	@Test
	public void testCountObject() {
		Object[] s1 = null;
		Assert.assertEquals(0,ArrayFunc.count(s1, true));
		Object[] s2 = new Object[0];
		Assert.assertEquals(0, ArrayFunc.count(s2, true));
		Object[] s3 = new Object[]{new Integer(1)};
		Assert.assertEquals(1, ArrayFunc.count(s3, true));
		Object[] s4 = new Object[]{new Integer(1),null,new Double(Double.NaN)};
		Assert.assertEquals(1, ArrayFunc.count(s4, true));
		Object[] s5 = new Object[]{new Integer(1),"",null,new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.count(s5, true));
		Object[] s6 = new Object[]{new Integer(1),"",null,"",new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.count(s6, true));
		Object[] s7 = new Object[]{new Integer(1),"",null,"",new Double(Double.NaN)};
		Assert.assertEquals(3, ArrayFunc.count(s7, false));
		Object[] s8 = new Object[]{new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.count(s8, true));
		Object[] s9 = new Object[]{new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(4, ArrayFunc.count(s9, false));
		Object[] s10 = new Object[]{new Integer(1),"1",null,"",new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.count(s10, true));
	}	
	
	/**
	 * indexOf on Object[] matches by value with an inclusive end; a start of 3 past an end of 2
	 * gives -1.
	 */
	@Test
	public void testIndexOfObject() {
		Assert.assertEquals(2, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 'A', 0, 2));		
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 'A', 0, 1));
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 123, 0, 7));		
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, "dahjkd", 0, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 123, 0, 0));		
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 123, 3, 2));
		// Only the first 100000 slots hold Integers. 99999 lies outside the default small-value
		// cache of Integer.valueOf, so the autoboxed target is a different object from the stored
		// one and must be matched by equals.
		Object[] desto = new Object[10000000];
		for(int i=0;i<100000;i++)
			desto[i]=i;			
		long startime=System.currentTimeMillis();		
		System.out.println("TestArrayFunc的testIndexOfObject "+"开始查找!"+startime);
		Assert.assertEquals(99999, ArrayFunc.indexOf(desto, 99999, 1, 99999));		
		long endtime=System.currentTimeMillis();		
		System.out.println("查找10000000条数据，查找完成:"+endtime);
		System.out.println("总共花费时间"+((endtime-startime)/1000)+"s");		
		try {
			Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 'A', -1, 0));
			Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"dahjkd",123,'A'}, 123, 4, 4));
			Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[0], 0, 0, 0));
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出java.lang.ArrayIndexOutOfBoundsException");
		}
		try{
			// The casts pick the Object[] overload for a null array, which must give -1.
			Assert.assertEquals(-1, ArrayFunc.indexOf((Object[])null, (Object)0, 0, 0));
		}catch(Exception e){
			Assert.fail("程序应该处理这个异常，而不是抛出NullPointerException");
		}		
	}	
	
	/**
	 * count on a List gives the same results as on Object[]. Null and NaN are skipped, Integer 1
	 * and Long 1 count once with true, and a null or empty List gives 0.
	 */
	@Test
	public void testCountList() {
		Object data1[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN)};
		Assert.assertEquals(3, ArrayFunc.count(Arrays.asList(data1), false));
		Object data2[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.count(Arrays.asList(data2), true));
		Object data3[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(4, ArrayFunc.count(Arrays.asList(data3), false));
		Object data4[] = new Object[] {new Integer(1),"1",null,"",new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.count(Arrays.asList(data4), true));
		List data5=null;
		Assert.assertEquals(0,ArrayFunc.count(data5, true));
		List data6=new ArrayList();
		Assert.assertEquals(0,ArrayFunc.count(data6, true));
	}
	
	/**
	 * indexOf on a List searches from a start to an inclusive end. A null element is found at 2,
	 * and "" at 1 from start 0 or at 3 from start 3. A start of 8 past the list gives -1.
	 */
	@Test
	public void testIndexOfList() {
		Object data1[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(1, ArrayFunc.indexOf(Arrays.asList(data1), new Double(Double.NaN), 0, 1));
		Object data2[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(2, ArrayFunc.indexOf(Arrays.asList(data2), null, 0, 7));
		Object data3[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(1, ArrayFunc.indexOf(Arrays.asList(data3), "", 0, 7));
		Object data4[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(-1, ArrayFunc.indexOf(Arrays.asList(data4), "", 8, 7));
		Object data5[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(3, ArrayFunc.indexOf(Arrays.asList(data5), "", 3,7));
		Object data6[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		Assert.assertEquals(-1, ArrayFunc.indexOf(Arrays.asList(data6), "", 0,0));
		Object data7[] = new Object[] {new Integer(1),"",null,"",new Double(Double.NaN),new Long(1),new Double(Double.NaN)};
		// An end of 0 still checks index 0, where Integer 1 matches the autoboxed 1.
		Assert.assertEquals(0, ArrayFunc.indexOf(Arrays.asList(data7), 1, 0,0));
		// The two-argument indexOf with a null source gives -1; true is autoboxed to Boolean.
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, true));
		List data8=new ArrayList();
		// With an empty ArrayList as source, if the call throws, the message must be "源对象不是数组"
		// (source object is not an array).
		try{
			Assert.assertEquals(0, ArrayFunc.indexOf(data8, true));
		}catch(Exception e){
			Assert.assertEquals("源对象不是数组", e.getMessage());
		}
	}	
	
	/**
	 * count with an Object argument dispatches on the runtime type. With true it counts distinct
	 * values and skips null and NaN. {"",null,"刷牙","",null} gives 2, {NaN,-1,234.678,NaN} gives 2,
	 * and {23,MAX,MAX} gives 2.
	 */
	@Test
	public void testCountObjectBoolean() {
		Assert.assertEquals(0, ArrayFunc.count((Object)null, true));
		Assert.assertEquals(0, ArrayFunc.count((Object)new Object[0], true));
		String[] str2 = new String[]{"",null,"刷牙","",null};
		Assert.assertEquals(2, ArrayFunc.count((Object)str2, true));
		double[] str6 = new double[]{Double.NaN,-1,234.678,Double.NaN};
		Assert.assertEquals(2, ArrayFunc.count((Object)str6, true));		
		long[] str5 = new long[]{2315346576L,Long.MAX_VALUE,2315346576L,Long.MAX_VALUE};
		Assert.assertEquals(2, ArrayFunc.count((Object)str5, true));
		int[] str4 = new int[]{23,Integer.MAX_VALUE,Integer.MAX_VALUE};
		Assert.assertEquals(2, ArrayFunc.count((Object)str4, true));
		String[] str3 = new String[]{"f","",null,"ds",""};
		// A List passed as Object is counted the same way: "f", "" and "ds" give 3.
		Assert.assertEquals(3, ArrayFunc.count((Object)Arrays.asList(str3), true));		
		char[] str1 = new char[]{'a','b','c','a'};
		Assert.assertEquals(3, ArrayFunc.count(str1, true));
		// A plain Object is neither an array nor a List; any exception is absorbed.
		try{
			Assert.assertEquals(2, ArrayFunc.count(new Object(), true));
		}catch(Exception e){
			
		}
	}
	
	/**
	 * array2doubleArray widens each element of a primitive array to double; null gives null.
	 */
	@Test
	public void testArray2doubleArray() {
		double[] da = ArrayFunc.array2doubleArray(null);
		Assert.assertEquals(null, da);		
		// If a non-array throws, the message must be "Argument is not an array". A String[] must
		// report its element class name, java.lang.String.
		try{
			da = ArrayFunc.array2doubleArray(new Object());
		}catch(Exception e){		
			Assert.assertEquals("Argument is not an array", e.getMessage());		
		}
		try{
			da = ArrayFunc.array2doubleArray(new String[]{"1234","水稻所"});
		}catch(Exception e){		
			Assert.assertEquals("java.lang.String", e.getMessage());
		}
		da = ArrayFunc.array2doubleArray(new int[]{1234,Integer.MAX_VALUE});
		Assert.assertEquals(1234d,da[0],1e-7);
		Assert.assertEquals(Integer.MAX_VALUE,da[1],1e-7);		
		da = ArrayFunc.array2doubleArray(new long[]{1234432654767L,Long.MAX_VALUE});
		Assert.assertEquals(1234432654767d,da[0],1e-7);
		// assertEquals(double, double, double) widens the expected long to double, so both sides
		// hold the same rounded value, 2^63.
		Assert.assertEquals(Long.MAX_VALUE,da[1],1e-7);	
		da = ArrayFunc.array2doubleArray(new byte[]{123,Byte.MAX_VALUE});
		Assert.assertEquals(123d,da[0],1e-7);
		Assert.assertEquals(Byte.MAX_VALUE,da[1],1e-7);
		da = ArrayFunc.array2doubleArray(new double[]{123d,23d});
		Assert.assertEquals(123d,da[0],1e-7);
		Assert.assertEquals(23d,da[1],1e-7);
	}

	/**
	 * array2intArray narrows to int. NaN becomes 0 and Double.MAX_VALUE becomes Integer.MAX_VALUE,
	 * as a Java (int) cast of a double does.
	 */
	@Test
	public void testArray2intArray() {
		int[] a= ArrayFunc.array2intArray(null);		
		a= ArrayFunc.array2intArray(new double[]{Double.NaN,Double.MAX_VALUE});
		Assert.assertEquals(0,a[0]);
		Assert.assertEquals(Integer.MAX_VALUE,a[1]);
		// Longs beyond the int range are expected to clamp to Integer.MAX_VALUE. A plain (int)
		// cast of a long keeps only the low 32 bits instead, turning Long.MAX_VALUE into -1.
		a=ArrayFunc.array2intArray(new long[]{1234432654767L,Long.MAX_VALUE});
		Assert.assertEquals(Integer.MAX_VALUE,a[0]);
		Assert.assertEquals(Integer.MAX_VALUE,a[1]);
		a= ArrayFunc.array2intArray(new byte[]{123,Byte.MAX_VALUE});
		Assert.assertEquals(123,a[0]);
		Assert.assertEquals(Byte.MAX_VALUE,a[1]);
		a= ArrayFunc.array2intArray(new int[]{123,Integer.MAX_VALUE});		
		Assert.assertEquals(123,a[0]);
		Assert.assertEquals(Integer.MAX_VALUE,a[1]);		
		// The same error messages as array2doubleArray apply for a non-array and for a String[].
		try{
			a = ArrayFunc.array2intArray(new Object());
		}catch(Exception e){		
			Assert.assertEquals("Argument is not an array", e.getMessage());		
		}
		try{
			a= ArrayFunc.array2intArray(new String[]{"1234","水稻所"});
		}catch(Exception e){
			Assert.assertEquals("java.lang.String", e.getMessage());
		}
	}

	/**
	 * array2list appends array elements to a List. With a null List a new one is created, and a
	 * null array returns the List unchanged. Null with null gives null.
	 */
	@Test
	public void testArray2list() {
		List list = new ArrayList();
		Assert.assertEquals(null, ArrayFunc.array2list(null, (List)null));
		Assert.assertEquals("[中文]", (ArrayFunc.array2list(new Object[]{"中文"}, (List)null)).toString());
		Assert.assertEquals("[]", ArrayFunc.array2list(null, list).toString());
		
		list = new ArrayList();
		Object data1[] = new Object[]{"中文", 10000d, null, "", Double.NaN};
		
		ArrayFunc.array2list(data1, list);
		Assert.assertEquals("中文", list.get(0));
		Assert.assertEquals((Double)10000d, list.get(1));
		Assert.assertEquals(null, list.get(2));
		Assert.assertEquals("", list.get(3));
		Assert.assertEquals(Double.NaN, list.get(4));
		
		// Existing elements stay in front. The six array elements follow at indexes 3 to 8, nulls
		// and the repeated "" included.
		list = new ArrayList();
		list.add("df");
		list.add("sdfgh");	
		list.add(3426);
		Object data2[] = new Object[]{"中文", 10000d, null, "", Double.NaN, ""};
		ArrayFunc.array2list(data2, list);
		Assert.assertEquals("df", list.get(0));
		Assert.assertEquals("sdfgh", list.get(1));
		Assert.assertEquals((Integer)3426, list.get(2));
		Assert.assertEquals("中文", list.get(3));
		Assert.assertEquals((Double)10000d, list.get(4));
		Assert.assertEquals(null, list.get(5));
		Assert.assertEquals("", list.get(6));
		Assert.assertEquals(Double.NaN, list.get(7));
		Assert.assertEquals("", list.get(8));
		// If a non-array throws, the message must be "Argument is not an array".
		try{
			Assert.assertEquals(null, ArrayFunc.array2list(new Object(), list));
		}catch(Exception e){
			Assert.assertEquals("Argument is not an array", e.getMessage());
		}	
	}

	/**
	 * array2ObjArray boxes each element of a primitive array and copies an Object array's
	 * elements, nulls included. If a non-array throws, the message is its class name,
	 * java.lang.Object.
	 */
	@Test
	public void testArray2ObjArray() {
		Object[] o = ArrayFunc.array2ObjArray(null);
		Assert.assertEquals(null, o);
		try{
			o=ArrayFunc.array2ObjArray(new Object());
		}catch(Exception e){
			Assert.assertEquals("java.lang.Object", e.getMessage());
		}
		o=ArrayFunc.array2ObjArray(new int[]{Integer.MAX_VALUE,4656});
		Assert.assertEquals((Integer)Integer.MAX_VALUE, o[0]);
		Assert.assertEquals((Integer)4656, o[1]);
		o=ArrayFunc.array2ObjArray(new double[]{Double.MAX_VALUE,Double.NaN});
		Assert.assertEquals(Double.MAX_VALUE, o[0]);
		// Double.equals compares bit patterns, so one boxed NaN equals another and this check can
		// pass.
		Assert.assertEquals(Double.NaN, o[1]);
		o=ArrayFunc.array2ObjArray(new long[]{Long.MAX_VALUE,3245656776879L});
		Assert.assertEquals(Long.MAX_VALUE, o[0]);
		Assert.assertEquals((Long)3245656776879L, o[1]);
		o=ArrayFunc.array2ObjArray(new char[]{Character.MAX_VALUE,'3'});
		Assert.assertEquals((Character)Character.MAX_VALUE, o[0]);
		Assert.assertEquals((Character)'3', o[1]);
		o=ArrayFunc.array2ObjArray(new byte[]{Byte.MAX_VALUE,51});
		Assert.assertEquals((Byte)Byte.MAX_VALUE, o[0]);
		Assert.assertEquals((Byte)(byte)51, o[1]);
		o=ArrayFunc.array2ObjArray(new String[]{"",null,"dsjfk"});		
		Assert.assertEquals("", o[0]);
		Assert.assertEquals(null, o[1]);
		Assert.assertEquals("dsjfk", o[2]);
	}

	/**
	 * array2stringArray keeps a String[]'s elements, nulls included, and converts primitives to
	 * their standard text. NaN becomes "NaN", Double.MAX_VALUE becomes "1.7976931348623157E308",
	 * and Character.MAX_VALUE becomes the one-character string holding U+FFFF.
	 */
	@Test
	public void testArray2stringArray() {
		String[] s = ArrayFunc.array2stringArray(null);
		Assert.assertEquals(null, s);
		String[] ss = new String[]{null,"","d",null,"s","中"};
		s = ArrayFunc.array2stringArray(ss);
		Assert.assertEquals(null, s[0]);
		Assert.assertEquals("", s[1]);
		Assert.assertEquals("d", s[2]);
		Assert.assertEquals(null, s[3]);
		Assert.assertEquals("s", s[4]);
		Assert.assertEquals("中", s[5]);
		s = ArrayFunc.array2stringArray(new int[]{12,Integer.MAX_VALUE});
		Assert.assertEquals("12", s[0]);
		Assert.assertEquals("2147483647", s[1]);
		s = ArrayFunc.array2stringArray(new double[]{Double.NaN,Double.MAX_VALUE});
		Assert.assertEquals("NaN", s[0]);
		Assert.assertEquals("1.7976931348623157E308", s[1]);
		s = ArrayFunc.array2stringArray(new long[]{321454657l,Long.MAX_VALUE});
		Assert.assertEquals("321454657", s[0]);
		Assert.assertEquals("9223372036854775807", s[1]);
		s = ArrayFunc.array2stringArray(new byte[]{32,Byte.MAX_VALUE});
		Assert.assertEquals("32", s[0]);
		Assert.assertEquals("127", s[1]);
		s = ArrayFunc.array2stringArray(new char[]{Character.MAX_VALUE,'%'});
		Assert.assertEquals("\uffff", s[0]);
		Assert.assertEquals("%", s[1]);
		try{
			s = ArrayFunc.array2stringArray(new Object());
		}catch(Exception e){
			Assert.assertEquals("Argument is not an array", e.getMessage());
		}
	}

	/**
	 * ensureCapacity does not shrink here: requests of 0 and 1 leave the length at 3. A request of
	 * 4 yields length 5, not 4, so growth can overshoot the request. Requests of 5 and 15 give
	 * exactly 5 and 15.
	 */
	@Test
	public void testEnsureCapacity() {
		try{
			Assert.assertEquals(null, ArrayFunc.ensureCapacity(new Object(), 0));
		} catch(Exception e){
			Assert.assertEquals("Argument is not an array", e.getMessage());
		}
		Object o =ArrayFunc.ensureCapacity(new Object[]{1,2,3}, 0);
		Assert.assertEquals(3, ((Object[])o).length);
		o = ArrayFunc.ensureCapacity(new Object[]{1,2,3}, 1);
		Assert.assertEquals(3, ((Object[])o).length);
		o = ArrayFunc.ensureCapacity(new Object[]{1,2,3}, 5);
		Assert.assertEquals(5, ((Object[])o).length);
		o = ArrayFunc.ensureCapacity(new Object[]{1,2,3}, 4);
		Assert.assertEquals(5, ((Object[])o).length);
		o = ArrayFunc.ensureCapacity(new Object[]{1,2,3}, 15);
		Assert.assertEquals(15, ((Object[])o).length);	
		// A null array must be accepted without an exception.
		try{
			o = ArrayFunc.ensureCapacity(null, 4);
		}catch(Exception e){
			Assert.fail("这里不应该抛出异常，但是却抛出了java.lang.NullPointerException");
		}
	}

	/**
	 * setCapacity resizes to exactly the requested length, shrinking to 0, 1 or 2 and growing to 4
	 * or 5; a null array must not throw.
	 */
	@Test
	public void testSetCapacity() {
		try{
			Assert.assertEquals(null, ArrayFunc.setCapacity(new Object(), 0));
		} catch(Exception e){
			Assert.assertEquals("Argument is not an array", e.getMessage());
		}
		Object o =ArrayFunc.setCapacity(new Object[]{1,2,3}, 0);
		Assert.assertEquals(0, ((Object[])o).length);
		o = ArrayFunc.setCapacity(new Object[]{1,2,3}, 1);
		Assert.assertEquals(1, ((Object[])o).length);
		o = ArrayFunc.setCapacity(new Object[]{1,2,3}, 5);
		Assert.assertEquals(5, ((Object[])o).length);
		o = ArrayFunc.setCapacity(new Object[]{1,2,3}, 4);
		Assert.assertEquals(4, ((Object[])o).length);
		o = ArrayFunc.setCapacity(new Object[]{1,2,3}, 2);
		Assert.assertEquals(2, ((Object[])o).length);	
		try{
			o = ArrayFunc.setCapacity(null, 4);
		}catch(Exception e){
			Assert.fail("这里不应该抛出异常，但是却抛出了java.lang.NullPointerException");
		}
	}

	/**
	 * max returns the largest element boxed, or null for an empty array. If a non-array throws,
	 * the message must be its toString followed by " is not a array!".
	 */
	@Test
	public void testMax() {
		Object o = new Object();
		try{
			ArrayFunc.max(o);
		}catch(Exception e){
			Assert.assertEquals(o.toString()+" is not a array!", e.getMessage());
		}
		Assert.assertEquals(null, ArrayFunc.max(new double[]{}));
		Assert.assertEquals((Integer)78, ArrayFunc.max(new int[]{1, 25, 78, 3}));
		// Among Strings, "中文" is largest by String.compareTo, since its first char code is above
		// those of 'd' and '2'.
		Assert.assertEquals("中文", ArrayFunc.max(new String[]{"dshfjf","中文","2112343"}));
		Assert.assertEquals((Double)34d, ArrayFunc.max(new double[]{1d, 2d, 34d}));
		// In mixed arrays the Double wins: 1000d is returned although "预言" is the largest String.
		// "123424" is not read as the number 123424, which would have exceeded 1000.
		Assert.assertEquals((Double)1000d, ArrayFunc.max(new Object[]{1, 25, "123424", 3, "预言", 1000d}));
		Assert.assertEquals((Double)80d, ArrayFunc.max(new Object[]{"dsh", 'A', "21123", 80d}));
		try{
			ArrayFunc.max(null);
		}catch(Exception e){
			Assert.assertEquals(null, e.getMessage());
		}
	}
	
	/**
	 * min mirrors max. An empty array gives null, and "212343" is the smallest String by
	 * compareTo. In the mixed array the String "$%^%$^&%" is returned, since '$' has a lower code
	 * than the other strings' first characters.
	 */
	@Test
	public void testMin() {
		Object o = new Object();
		try{
			ArrayFunc.min(o);
		}catch(Exception e){
			Assert.assertEquals(o.toString()+" is not a array!", e.getMessage());
		}
		Assert.assertEquals(null, ArrayFunc.min(new double[]{}));
		Assert.assertEquals((Integer)1, ArrayFunc.min(new int[]{1, 11, 52, 3}));
		Assert.assertEquals("212343", ArrayFunc.min(new String[]{"dfjf","中文","212343"}));
		Assert.assertEquals((Double)23d, ArrayFunc.min(new double[]{345d, 23d, 456d}));
		Assert.assertEquals("$%^%$^&%", ArrayFunc.min(new Object[]{456, 25, "123424", "$%^%$^&%", "预言", 1000d}));
		try{
			ArrayFunc.min(null);
		}catch(Exception e){
			Assert.assertEquals(null, e.getMessage());
		}
	}

	/**
	 * getArrayDimension counts nested array levels found through actual elements, not the declared
	 * type. null and a non-array give 0, and new Object[0][] gives 1 because it holds no inner
	 * arrays. An Object[][][] whose elements are empty Object[][] gives 2, and a null element does
	 * not lower the depth found through its siblings.
	 */
	@Test
	public void testGetArrayDimension() {
		Assert.assertEquals(0, ArrayFunc.getArrayDimension(null));
		Assert.assertEquals(0, ArrayFunc.getArrayDimension(new Object()));
		Assert.assertEquals(1, ArrayFunc.getArrayDimension(new Object[0]));
		Assert.assertEquals(1, ArrayFunc.getArrayDimension(new Object[] {123, "2334", "hhhhhdf"}));
		Assert.assertEquals(1, ArrayFunc.getArrayDimension(new Object[0][]));
		Assert.assertEquals(2, ArrayFunc.getArrayDimension(new Object[][]{{"kfd", "32"}, new Object[0]}));
		Assert.assertEquals(2, ArrayFunc.getArrayDimension(new Object[][]{{"kfd", "32"}, null}));
		Assert.assertEquals(2, ArrayFunc.getArrayDimension(new Object[][]{new Object[1], null}));
		Assert.assertEquals(2, ArrayFunc.getArrayDimension(new Object[][]{{"读数据"}, {'A', 123, "jkdf"}}));
		Assert.assertEquals(2, ArrayFunc.getArrayDimension(new Object[][][]{new Object[0][], new Object[0][]}));
		Assert.assertEquals(3, ArrayFunc.getArrayDimension(new Object[][][]{{new Object[0]}, new Object[0][]}));
		Assert.assertEquals(3, ArrayFunc.getArrayDimension(new Object[][][]{{new Object[0]}, null}));
		Assert.assertEquals(3, ArrayFunc.getArrayDimension(new Object[][][]{{{"jkdf", "就是"}}, new Object[0][]}));
	}

	/**
	 * list2array turns a List into an Object[] with nulls kept in place; null and an empty list
	 * give null. If a list of only nulls throws, the message must be "元素都为null" (all elements are
	 * null).
	 */
	@Test 
	public void testList2array() {
		Assert.assertEquals(null, ArrayFunc.list2array(null));
		Assert.assertEquals(null, ArrayFunc.list2array(new ArrayList()));
		Object[] o = ArrayFunc.list2array(Arrays.asList(new Object[]{"", null}));
		Assert.assertEquals("", o[0]);
		Assert.assertEquals(null, o[1]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{null, "hdfs", null, "是否"}));
		Assert.assertEquals(null, o[0]);
		Assert.assertEquals("hdfs", o[1]);
		Assert.assertEquals(null, o[2]);
		Assert.assertEquals("是否", o[3]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{12, 1234, 456}));
		Assert.assertEquals((Integer)12, o[0]);
		Assert.assertEquals((Integer)1234, o[1]);
		Assert.assertEquals((Integer)456, o[2]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{12d, 1234d, 456d}));
		Assert.assertEquals((Double)12d, o[0]);
		Assert.assertEquals((Double)1234d, o[1]);
		Assert.assertEquals((Double)456d, o[2]);		
		try {
			ArrayFunc.list2array(Arrays.asList(new Object[1]));
		}catch(Exception e){
			Assert.assertEquals("元素都为null", e.getMessage());
		}
	}
	
	/**
	 * The form taking a Class: a null or empty list gives null whatever the Class, and a null
	 * Class still returns the elements. In the other cases the Class matches the element types,
	 * boxed wrappers included.
	 */
	@Test 
	public void testList2arrayCollection() {
		Assert.assertEquals(null, ArrayFunc.list2array(null,null));
		Assert.assertEquals(null, ArrayFunc.list2array(null,String.class));
		Assert.assertEquals(null, ArrayFunc.list2array(new ArrayList(),null));
		Assert.assertEquals(null, ArrayFunc.list2array(new ArrayList(),String.class));
		Object[] o = ArrayFunc.list2array(Arrays.asList(new Object[]{"", null}),String.class);
		Assert.assertEquals("", o[0]);		
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{"", null}),null);
		Assert.assertEquals("", o[0]);
		Assert.assertEquals(null, o[1]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{null, "hdfs", null, "是否",""}),String.class);
		Assert.assertEquals(null, o[0]);
		Assert.assertEquals("hdfs", o[1]);
		Assert.assertEquals(null, o[2]);
		Assert.assertEquals("是否", o[3]);
		Assert.assertEquals("", o[4]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{12, Integer.MAX_VALUE, 456}),Integer.class);
		Assert.assertEquals((Integer)12, o[0]);
		Assert.assertEquals((Integer)Integer.MAX_VALUE, o[1]);
		Assert.assertEquals((Integer)456, o[2]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{Double.NaN, 1234d, 456d, -273d}),Double.class);
		Assert.assertEquals(Double.NaN, o[0]);
		Assert.assertEquals((Double)1234d, o[1]);
		Assert.assertEquals((Double)456d, o[2]);
		Assert.assertEquals((Double)(-273d), o[3]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{'a', '%', 'A'}),Character.class);
		Assert.assertEquals((Character)'a', o[0]);
		Assert.assertEquals((Character)'%', o[1]);
		Assert.assertEquals((Character)'A', o[2]);
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{(byte)0, Byte.MIN_VALUE, Byte.MAX_VALUE}),Byte.class);
		Assert.assertEquals(((Byte)(byte)0), o[0]);
		Assert.assertEquals(Byte.MIN_VALUE, o[1]);
		Assert.assertEquals(Byte.MAX_VALUE, o[2]);		
		o = ArrayFunc.list2array(Arrays.asList(new Object[]{'a', "dsfhg", 'A',1000,100d,345435646757L}),Object.class);
		Assert.assertEquals('a', o[0]);
		Assert.assertEquals("dsfhg", o[1]);
		Assert.assertEquals('A', o[2]);
		Assert.assertEquals((Integer)1000, o[3]);
		Assert.assertEquals((Double)100d, o[4]);
		Assert.assertEquals((Long)345435646757L, o[5]);
		// When the Class does not fit the elements, as String for a mixed list, any exception
		// thrown must carry a null message.
		try {
			ArrayFunc.list2array(Arrays.asList(new Object[]{'a', "dsfhg", 'A',1000,100d,345435646757L}),String.class);
		}catch(Exception e){
			Assert.assertEquals(null, e.getMessage());
		}
		try {
			ArrayFunc.list2array(Arrays.asList(new Object[1]),String.class);
		}catch(Exception e){
			Assert.assertEquals("元素都为null", e.getMessage());
		}
	}
	
	/**
	 * fillNull pads a list with nulls up to a target size and does not shrink it. new ArrayList(4)
	 * has capacity 4 but size 0, so filling to 2 gives 2.
	 */
	@Test 
	public void testFillNull() {
		List list = new ArrayList();
		ArrayFunc.fillNull(list, 3);
		Assert.assertEquals(3, list.size());
		
		list = new ArrayList(4);
		ArrayFunc.fillNull(list, 2);
		Assert.assertEquals(2, list.size());
		
		list.add("dfsg");
		list.add("知道");
		list.add((Integer)1234);
		list.add((Integer)34);
		list.add((Character)'A');
		// With seven elements already present, a target of 3 changes nothing; if 3 were a count to
		// append, the size would be 10.
		ArrayFunc.fillNull(list, 3);
		Assert.assertEquals(7, list.size());
		
		ArrayFunc.fillNull(list, 10);
		Assert.assertEquals(10, list.size());
		
		// Zero and negative targets leave the size at 10.
		ArrayFunc.fillNull(list, 0);
		Assert.assertEquals(10, list.size());
		
		ArrayFunc.fillNull(list, -3);
		Assert.assertEquals(10, list.size());
		
		// A null list must not throw.
		try{
			ArrayFunc.fillNull(null, 3);
		}catch(Exception e){
			Assert.fail("这里不应该抛出异常，但却抛出了java.lang.NullPointerException");
		}
	}
	
	/**
	 * createNullElementList builds a list whose size equals the argument, checked for 0, 12, 3 and
	 * 32.
	 */
	@Test 
	public void testCreateNullElementList() {
		int size = 0;
		List list = ArrayFunc.createNullElementList(size);
		Assert.assertEquals(0, list.size());
		
		size = 12;
		list = ArrayFunc.createNullElementList(size);
		Assert.assertEquals(12, list.size());
		
		size = 3;
		list = ArrayFunc.createNullElementList(size);
		Assert.assertEquals(3, list.size());
		
		size = 32;
		list = ArrayFunc.createNullElementList(size);
		Assert.assertEquals(32, list.size());
		
		// Assert.fail sits in the catch, so a negative size must not throw.
		try {
			size = -1;
			list = ArrayFunc.createNullElementList(size);
		}catch(Exception e){
			Assert.fail("输入负数是不允许的,应该为size设置一个下限，这里抛出了"+e.getMessage());
		}
		// A negative size gives an empty list. There is no upper limit, so a size such as
		// 100000000 can run out of heap.
		Assert.assertEquals(0, list.size());
	}
	
	/**
	 * int2Objs boxes each int into an Integer array. An empty input gives a non-null result,
	 * values including both limits keep their positions, and null input must not throw.
	 */
	@Test
	public void testInt2Objs(){
		Assert.assertNotNull(ArrayFunc.int2Objs(new int[]{}));
		
		int[] a = new int[] {123,234,456};
		Integer [] b = ArrayFunc.int2Objs(a);
		
		Assert.assertEquals(123, b[0].intValue());
		Assert.assertEquals(234, b[1].intValue());
		Assert.assertEquals(456, b[2].intValue());
		
		a = new int[] {Integer.MAX_VALUE,234,Integer.MIN_VALUE};
		Integer [] c = ArrayFunc.int2Objs(a);
		Assert.assertEquals(Integer.MAX_VALUE, c[0].intValue());
		Assert.assertEquals(234, c[1].intValue());
		Assert.assertEquals(Integer.MIN_VALUE, c[2].intValue());
		
		try{
			ArrayFunc.int2Objs((int[])null);
		}catch(Exception e){
			Assert.fail("这里不应该抛出异常，但是却抛出了java.lang.NullPointerException");
		}
	}
	
	/**
	 * obj2int unboxes an Integer array back to int[], under the same rules for empty input,
	 * extreme values and null.
	 */
	@Test
	public void testObj2int(){
		Assert.assertNotNull(ArrayFunc.obj2int(new Integer[]{}));
		
		Integer[] a= new Integer[] {123,567,234};
		int[] b = ArrayFunc.obj2int(a);		
		Assert.assertEquals(123, b[0]);
		Assert.assertEquals(567, b[1]);
		Assert.assertEquals(234, b[2]);
		
		a= new Integer[] {Integer.MAX_VALUE,234,Integer.MIN_VALUE};
		b = ArrayFunc.obj2int(a);		
		Assert.assertEquals(Integer.MAX_VALUE, b[0]);
		Assert.assertEquals(234, b[1]);
		Assert.assertEquals(Integer.MIN_VALUE, b[2]);
		
		try{
			ArrayFunc.obj2int((Integer[])null);
		}catch(Exception e){
			Assert.fail("这里不应该抛出异常，但是却抛出了java.lang.NullPointerException");
		}
	}
	
	/**
	 * The two-argument indexOf looks for the target array as a contiguous run inside the source
	 * array and returns where the first run starts. A null on either side gives -1, even when the
	 * other side is not an array.
	 */
	@Test
	public void testIndexOfObjectObject(){
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, null));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object(), null));
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, new Object()));
		// If a non-array source throws, the message must be "源对象不是数组" (source object is not an
		// array); a non-array target gives "目标对象不是数组" (target object is not an array).
		try {
			ArrayFunc.indexOf(2, new int[0]);
		} catch (Exception e) {
			Assert.assertEquals("源对象不是数组", e.getMessage());
		}
		try {
			ArrayFunc.indexOf(new int[0], 2);
		} catch (Exception e) {
			Assert.assertEquals("目标对象不是数组", e.getMessage());
		}
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{123,"ass",'A'}, new Object[]{34}));
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{123,"ass",'A'}, new Object[]{123}));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435}, new Object[]{'A'}));
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435}, new Object[]{100d}));
		// Double 100 does not match Integer 100, so elements match only when their boxed types
		// agree.
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),23435}, new Object[]{100}));
		// NaN is found at index 1, and a null target at the first null, also index 1.
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"",Double.NaN,null}, new Object[]{Double.NaN}));
		Assert.assertEquals(2, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),new Long(23)}, new Object[]{new Long(23)}));
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"",null,null}, new Object[]{null}));
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,""}, new Object[]{""}));
		// {"",null} first matches at 0. {"",null,null} never appears, since each null in the
		// source is followed by "".
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,"",null,""}, new Object[]{"",null}));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,"",null,""}, new Object[]{"",null,null}));
	}
	
	/**
	 * The three-argument indexOf adds an inclusive start index. 23435 at index 2 is found from 2,
	 * and 123 at index 0 is missed from 1. Starts at or past the length give -1.
	 */
	@Test
	public void testIndexOfObjectObjectInt(){
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, null,2));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object(), null,2));
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, new Object(),3));
		try {
			ArrayFunc.indexOf(2, new int[0],2);
		} catch (Exception e) {
			Assert.assertEquals("源对象不是数组", e.getMessage());
		}
		try {
			ArrayFunc.indexOf(new int[0], 2,2);
		} catch (Exception e) {
			Assert.assertEquals("目标对象不是数组", e.getMessage());
		}
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{123,"ass",'A'}, new Object[]{34},0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{123,"ass",'A'}, new Object[]{123},1));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435}, new Object[]{'A'},0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435}, new Object[]{100d},5));
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435}, new Object[]{100d},1));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),23435}, new Object[]{100},1));
		Assert.assertEquals(2, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),23435}, new Object[]{23435},2));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,Double.NaN}, new Object[]{Double.NaN},3));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),new Long(23)}, new Object[]{new Long(23)},4));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,null}, new Object[]{null},3));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,""}, new Object[]{""},3));
		Assert.assertEquals(2, ArrayFunc.indexOf(new Object[]{"",null,"",null,""}, new Object[]{"",null},2));
		// From 1 the run would start with null, not "". At 2 the source reads "", null, null,
		// matching all three target elements, so 2 is returned.
		Assert.assertEquals(2, ArrayFunc.indexOf(new Object[]{"",null,"",null,null}, new Object[]{"",null,null},1));
	}
	
	/**
	 * The seven-argument indexOf searches a window of the source for a window of the target,
	 * starting at a position inside the source window. Its error messages cover a negative source
	 * length, a negative target length, a source start past the source length, and a target start
	 * past the target length.
	 */
	@Test
	public void testIndexOfObjectIntObject(){
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, 0, 0, null, 0, 0, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object(), 0, 0, null, 0, 0, 2));
		Assert.assertEquals(-1, ArrayFunc.indexOf(null, 0, 0, new Object(), 0, 0, 3));
		try {
			ArrayFunc.indexOf(new Object(), 0, 0, new Object[0], 0, 2, 2);
		} catch (Exception e) {
			Assert.assertEquals("源对象不是数组", e.getMessage());
		}
		try {
			ArrayFunc.indexOf(new Object[0], 0, 0, new Object(), 0, 2, 2);
		} catch (Exception e) {
			Assert.assertEquals("目标对象不是数组", e.getMessage());
		}
		// If these calls throw, a negative third argument must report "源数组长度小于0" (source array
		// length below 0). A negative sixth argument must report "目标数组长度小于0 " (target array length
		// below 0), trailing space included.
		try {
			ArrayFunc.indexOf(new Object[0], 0, -1, new Object[0], 0, 2, 2);
		} catch (Exception e) {
			Assert.assertEquals("源数组长度小于0", e.getMessage());
		}
		try {
			ArrayFunc.indexOf(new Object[0], 0, 0, new Object[0], 0, -2, 2);
		} catch (Exception e) {
			Assert.assertEquals("目标数组长度小于0 ", e.getMessage());
		}
		// If these throw, a second argument of 7 on a one-element source must report that the
		// source start lies past the source length. A fifth argument of 3 on an empty target must
		// report that the target start lies past the target length. Both messages end in a space.
		try {
			ArrayFunc.indexOf(new Object[]{123}, 7, 3, new Object[0], 0,0, 2);
		} catch (Exception e) {
			Assert.assertEquals("源数组开始查找位置大于源数组长度 ", e.getMessage());
		}
		try {
			ArrayFunc.indexOf(new Object[]{123}, 0, 3, new Object[0], 3,0, 1);
		} catch (Exception e) {
			Assert.assertEquals("目标开始查找位置大于目标数组长度 ", e.getMessage());
		}
		// {34} is absent. {123} lies at 0, before the start of 1, so the result is -1 even with a
		// source length of 5 past the array.
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{123,"ass",'A'},0,0, new Object[]{34},0,1, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{123,"ass",'A'},0,5, new Object[]{123},0,1, 1));
		// With a source window of one element only "@#$" is searched, so 100d at index 1 is
		// missed; widening the window to two finds it at 1.
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435},0,1, new Object[]{100d},0,1, 0));
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435},0,2, new Object[]{100d},0,1, 0));
		// The window begins at index 1, and the search starts one place into it, at 23435, so 100d
		// is skipped.
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",100d,23435},1,2, new Object[]{100d},0,1, 1));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),23435},0,8, new Object[]{100},0,1, 1));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),23435},0,1, new Object[]{23435},0,1, 2));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,Double.NaN},0,2, new Object[]{Double.NaN},0,1, 3));
		// Long 23 sits at absolute index 2 but comes back as 1, its position inside the window
		// that starts at index 1.
		Assert.assertEquals(1, ArrayFunc.indexOf(new Object[]{"@#$",new Double(100),new Long(23)},1,2, new Object[]{new Long(23)},0,1, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,null},1,3, new Object[1],0,1, 3));
		// A source length of 8 on three elements and a target length of 3 on one element are
		// tolerated; "" is found at 0.
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,""},0,8, new Object[]{""},0,3, 0));
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,"",null,""},0,2, new Object[]{"",null},0,1, 2));
		// A target length of 1 uses only the target's first element, "", which the source holds at
		// 0.
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,"",null,null},0,5, new Object[]{"",null,null},0,1, 0));
		// Negative starts of -5 for the source and -6 for the target still give 0, the same result
		// as starting at 0.
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,"",null,null},-5,5, new Object[]{"",null,null},0,1, 0));
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,"",null,null},-5,5, new Object[]{"",null,null},-6,1, 0));
		// A start of 3 lies past the two-element window, so the result is -1. A start of -3
		// searches from the beginning and finds "" at 0.
		Assert.assertEquals(-1, ArrayFunc.indexOf(new Object[]{"",null,"",null,""},0,2, new Object[]{"",null},0,1, 3));
		Assert.assertEquals(0, ArrayFunc.indexOf(new Object[]{"",null,"",null,""},0,2, new Object[]{"",null},0,1, -3));
	}
}
