package com.mellavex.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {

	/**
	 * StrFunc.getRowColFromName 方法测试案例！
	 */

	public void testGetRowColFromName() {

		try {
			StrFunc.getRowColFromName(null, new int[] { 2, 3, 8 });
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("应该对传参null值做处理");
		}
		try {
			StrFunc.getRowColFromName("", new int[] { 22, 9, Integer.MAX_VALUE });
			fail("应该抛StringIndexOutOfBoundsException，却没有");
		} catch (StringIndexOutOfBoundsException e) {
			fail("应该对传参长度为0的字符串值做处理");
		}
		try {
			StrFunc.getRowColFromName("A8", new int[] { 4 });
			fail("应该抛ArrayIndexOutOfBoundsException，却没有");
		} catch (ArrayIndexOutOfBoundsException e) {
			fail("应该对传参数组长度小于2的值做处理");
		}

		// 给它个奇怪的特殊字符
		assertTrue("传参：﹌，new int[]{5,3,6},返回{-1,-1,6}", Arrays.equals(new int[] { -1, -1, 6 }, StrFunc.getRowColFromName("﹌", new int[] { 5, 3, 6 })));

		// 传个很奇怪的行列
		assertTrue("传参：A，new int[]{Integer.MAX_VALUE,Integer.MIN_VALUE},返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("A", new int[] { Integer.MAX_VALUE, Integer.MIN_VALUE })));
		// 起始位置弄个负值去
		assertTrue("传参：9z,new int[]{90,-90}，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("9z", new int[] { 90, -90 })));
		assertTrue("传参：zf89,new int[]{-4,-90}，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("zf8r", new int[] { -4, -90 })));

		assertTrue("传参：AA8的，new int[]{90,67},返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("AA8的", new int[] { 90, 67 })));

		// 给了个奇怪的默认数组
		assertTrue("传参：A11,new int[]{-1,3453}，返回{" + (10) + ",0}", Arrays.equals(new int[] { 10, 0 }, StrFunc.getRowColFromName("A11", new int[] { -1, 3453 })));
		// Column "Ab" is read case-insensitively as 1*26+2-1 = 27, and row 256 becomes 255.
		// Entries after the first two in the passed array come back unchanged.
		assertTrue("传参：Ab256,new int[]{7,1,2,8,80,-3,8}，返回{" + (255) + "," + (27) + "}", Arrays.equals(new int[] { 255, 27, 2, 8, 80, -3, 8 }, StrFunc.getRowColFromName("Ab256", new int[] { 7, 1, 2, 8, 80, -3, 8 })));

		assertTrue("传参：好，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("好")));

		assertTrue("传参：AA8的，返回{-1,26}", Arrays.equals(new int[] { -1, 26 }, StrFunc.getRowColFromName("AA8的")));
		assertTrue("传参：A，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("A")));
		// A letter after the digits makes the row -1, while column "ab" still gives 27.
		assertTrue("传参：ab8A，返回{-1,27}", Arrays.equals(new int[] { -1, 27 }, StrFunc.getRowColFromName("ab8A")));
		// Results are zero-based: row 11 gives 10 and column A gives 0.
		assertTrue("传参：A11，返回{" + (10) + ",0}", Arrays.equals(new int[] { 10, 0 }, StrFunc.getRowColFromName("A11")));
		assertTrue("传参：Ab256，返回{" + (255) + "," + (27) + "}", Arrays.equals(new int[] { 255, 27 }, StrFunc.getRowColFromName("Ab256")));

		Long start = System.currentTimeMillis();
		// This loop only measures time; the duration is printed and never asserted.
		for (int n = 0; n < 10000; n++) {
			StrFunc.getRowColFromName("zAd256");
		}
		System.out.println("getRowColFromName方法耗时：" + (System.currentTimeMillis() - start));

	}
	
}
