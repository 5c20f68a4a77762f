/*
 * Tests of the static ArrayFunc helpers, in four groups: lookup and statistics, sorting and
 * changes made in place, building new arrays, and conversion to other arrays and to strings. Each
 * assertion pins one result for one input, with edge cases such as null elements, NaN, overflow
 * and empty arrays. The tests share no state, and each builds its own data.
 */
package com.mellavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

/**
 * Jobs of ArrayFunc: find, sort, concat and convert arrays as the program calls them.
 */
public class ArrayFuncJobTest {

	@Test
	public void findInArrays() {
		// The flow chart code looks names up ignoring case with a default.
		String[] styles = { "rect", "Ellipse", "diamond" };
		// true compares without case, and -1 is the value returned when nothing is found.
		assertEquals(1, ArrayFunc.find(styles, "ELLIPSE", true, -1));
		assertEquals(-1, ArrayFunc.find(styles, "ELLIPSE", false, -1));
		assertEquals(2, ArrayFunc.find(new byte[] { 1, 2, 6 }, 0, 2, 6));
		// (byte) 129 is stored as -127, so 128 is found nowhere in the array.
		assertEquals(-1, ArrayFunc.find(new byte[] { 1, 3, (byte) 129 }, 128));
		// Ranges are inclusive and clamped; NaN finds NaN.
		assertEquals(3, ArrayFunc.indexOf(new double[] { Double.NaN, 20, 30, 4.9 }, 4.9, 0, 7));
		assertEquals(0, ArrayFunc.indexOf(new double[] { Double.NaN, 20 }, Double.NaN, 0, 0));
		// Object values are compared with equals, numbers in a list by value.
		assertEquals(-1, ArrayFunc.indexOf(new Object[] { "@#$", 100d, 23435 }, new Object[] { 100 }));
		// The search starts at index 1, and the first place where "", null, null appear in a row
		// is indices 2 to 4.
		assertEquals(2, ArrayFunc.indexOf(new Object[] { "", null, "", null, null }, new Object[] { "", null, null }, 1));
		assertEquals(1, ArrayFunc.indexOf(new Object[] { "@#$", 100d, 23L }, 1, 2, new Object[] { 23L }, 0, 1, 0));
		// The end index 9 is clamped to the last index, 5, where 1L sits.
		assertEquals(5, ArrayFunc.indexOf(Arrays.asList(new Object[] { 1, "", null, "", "a", 1L }), 1L, 1, 9));
		try {
			ArrayFunc.indexOf(new ArrayList(), true);
		}
		catch (IllegalArgumentException e) {
			assertEquals("源对象不是数组", e.getMessage());
		}
		assertEquals(2, ArrayFunc.count(new Object[] { 1, "1", null, "", Double.NaN }, true));
		assertEquals(3, ArrayFunc.count(new char[] { 'a', 'b', 'c', 'a' }, true));
		// The string "123424" is not taken as the largest value, and the result is the Double
		// 1000.
		assertEquals(1000d, ArrayFunc.max(new Object[] { 1, 25, "123424", 3, "预言", 1000d }));
		assertEquals("$%^", ArrayFunc.min(new Object[] { 456, "123424", "$%^", 1000d }));
	}

	@Test
	public void sortAndReorder() {
		// The lengths compared are 'a' 1, "123" 3, "中文输入" and 2124 both 4, "sdfjhdf" 7 and
		// "100000.0" 8. The order of the two equal lengths is what this bubbleSort gives.
		Comparator byLength = (a, b) -> String.valueOf(a).length() - String.valueOf(b).length();
		Object[] data = { "123", 2124, "sdfjhdf", "中文输入", 'a', 100000d };
		ArrayFunc.bubbleSort(data, new Comparator[] { byLength });
		assertArrayEquals(new Object[] { 'a', "123", "中文输入", 2124, "sdfjhdf", 100000d }, data);
		List list = new ArrayList(Arrays.asList("b", "a", "c"));
		ArrayFunc.bubbleSort(list, Comparator.naturalOrder());
		// The cast to Object picks the overload that takes a List and reverses it in place.
		ArrayFunc.reverse((Object) list);
		assertEquals(Arrays.asList("c", "b", "a"), list);
		char[] cs = { 'a', 'b', 'c' };
		ArrayFunc.reverse(cs);
		assertArrayEquals(new char[] { 'c', 'b', 'a' }, cs);
		int[] a = { 1234 };
		// Adds the offset to each element in place: 1234 becomes 1235.
		ArrayFunc.offset(a, 1);
		assertEquals(1235, a[0]);
		try {
			// Integer.MAX_VALUE + 1 must be reported with ArithmeticException rather than wrap to
			// a negative value.
			ArrayFunc.offset(new int[] { Integer.MAX_VALUE }, 1);
		}
		catch (ArithmeticException e) {
			return;
		}
		throw new AssertionError("overflow must be reported");
	}

	@Test
	public void concatAndCut() {
		assertArrayEquals(new int[] { 456, 789, 123 }, ArrayFunc.merge(new int[] { 456, 789 }, new int[] { 123 }));
		// An empty array merged with null gives null.
		assertNull(ArrayFunc.merge(new Object[0], null));
		// From index 2 up to, but not including, index 5: elements 2, 3 and 4.
		assertArrayEquals(new Object[] { null, "", 'a' }, ArrayFunc.subElement(new Object[] { "A", 1E10, null, "", 'a' }, 2, 5));
		// A minimum of 4 on a 3-element array gives length 5, so the array grows beyond the
		// minimum asked for.
		assertEquals(5, ((Object[]) ArrayFunc.ensureCapacity(new Object[] { 1, 2, 3 }, 4)).length);
		// setCapacity cuts the array to exactly 2 elements.
		assertEquals(2, ((Object[]) ArrayFunc.setCapacity(new Object[] { 1, 2, 3 }, 2)).length);
		// Both the empty string and null are dropped.
		assertArrayEquals(new String[] { "A", "x" }, ArrayFunc.excludeNullStrs(new String[] { "", null, "A", "x" }));
		// The depth comes from the array's type, three levels for Object[][][], whatever the
		// elements hold, null included.
		assertEquals(3, ArrayFunc.getArrayDimension(new Object[][][] { { new Object[0] }, null }));
	}

	@Test
	public void convertAndJoin() {
		// The 1-argument list2array types the array by the elements, so callers can cast it.
		LinkedHashSet keys = new LinkedHashSet(Arrays.asList("k1", "k2"));
		String[] ks = (String[]) ArrayFunc.list2array(keys);
		assertArrayEquals(new String[] { "k1", "k2" }, ks);
		List maps = Arrays.asList(new HashMap(), new HashMap());
		// Elements of class HashMap give a HashMap[].
		assertEquals(HashMap[].class, ArrayFunc.list2array(maps).getClass());
		try {
			// Storing a Character in a String[] makes Java throw ArrayStoreException, and the test
			// expects its message to be null.
			ArrayFunc.list2array(Arrays.asList("a", 'b'), String.class);
		}
		catch (ArrayStoreException e) {
			assertNull(e.getMessage());
		}
		assertArrayEquals(new double[] { 1234, Integer.MAX_VALUE }, ArrayFunc.array2doubleArray(new int[] { 1234, Integer.MAX_VALUE }), 0);
		// These follow Java's (int) cast: NaN becomes 0, and Double.MAX_VALUE becomes
		// Integer.MAX_VALUE.
		assertArrayEquals(new int[] { 0, Integer.MAX_VALUE }, ArrayFunc.array2intArray(new double[] { Double.NaN, Double.MAX_VALUE }));
		assertArrayEquals(new String[] { "NaN", "12.0" }, ArrayFunc.array2stringArray(new double[] { Double.NaN, 12 }));
		// A NaN element is written as null, with the whole list in brackets and joined by the
		// separator.
		assertEquals("[123,345,null,23435]", ArrayFunc.array2ExpStr(new double[] { 123, 345, Double.NaN, 23435 }, ","));
		assertEquals("[\"123\",null]", ArrayFunc.array2ExpStr(new String[] { "123", null }, ","));
		// Quotes and backslashes inside a string element are escaped as the expression parser reads them.
		assertEquals("[\"say \\\"hi\\\" c:\\\\\",\"null\"]", ArrayFunc.array2ExpStr(new Object[] { "say \"hi\" c:\\", Double.NaN }, ","));
		// Null elements become empty fields between the separators.
		assertEquals(",a,,b", ArrayFunc.array2Str(new String[] { null, "a", null, "b" }, ','));
		// When every element is null, the result is null, not a string of separators.
		assertNull(ArrayFunc.array2Str(new String[2], ","));
		// Values are rounded to three decimals: -9e-05 becomes -0, and 400.45467868799 becomes
		// 400.455.
		assertEquals("200.12--0-400.455", ArrayFunc.doublearray2Str(new double[] { 200.12, -9e-05, 400.45467868799 }, '-'));
		// The empty string and null both stay as empty fields: "" - 45 - (null) - 123 gives
		// "-45--123".
		assertEquals("-45--123", ArrayFunc.join(new String[] { "", "45", null, "123" }, "-"));
		assertEquals("[null,中文]", ArrayFunc.array2displaystr(new Object[] { null, "中文" }));
		// Fixed hash values, so any change to how ArrayFunc.hash combines its elements will change
		// these numbers.
		assertEquals(226553357, ArrayFunc.hash(new String[] { "asdfa", "345345" }));
		assertEquals(288, ArrayFunc.hash("", "", null));
	}
}
