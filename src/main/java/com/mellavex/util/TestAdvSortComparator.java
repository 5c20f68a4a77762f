/*
 * Checks AdvSortComparator against fixed expected arrays. By default it sorts descending with
 * nulls last, setDescNullFirst moves the nulls first, setAsc sorts ascending with nulls first, and
 * setAsc plus setAscNullLast puts the nulls last. Each case builds a new comparator but re-sorts
 * the array left by the previous case. The expected Chinese order 啊, 不好, 词法, 地址 matches pinyin (a,
 * bu, ci, di), not Unicode code-point order.
 */
package com.mellavex.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class TestAdvSortComparator extends TestCase {
	/**
	 * An overload, not an override: calls with two String arrays bind here and compare contents
	 * through ArrayFunc.compareArray instead of by reference.
	 */
	public void assertEquals(String[] ss1, String[] ss2) {
		assertTrue(ArrayFunc.compareArray(ss1, ss2));
	}

	public void test_str() {
		String[] strs1 = new String[7];
		strs1[0] = "不好";
		strs1[1] = "啊";
		strs1[2] = "地址";
		strs1[3] = null;
		strs1[4] = "";
		strs1[5] = "词法";
		strs1[6] = null;

		/*
		 * 现在逆排，空串在后面
		 */
		AdvSortComparator cmp = new AdvSortComparator();
		Arrays.sort(strs1, cmp);

		String[] ss1 = new String[7];
		ss1[0] = "地址";
		ss1[1] = "词法";
		ss1[2] = "不好";
		ss1[3] = "啊";
		ss1[4] = "";
		// In every case the empty string sits between the nulls and the non-empty strings, acting
		// as the smallest non-null value.
		ss1[5] = null;
		ss1[6] = null;
		assertEquals(strs1, ss1);

		/*
		 * 现在逆排，空串在前面
		 */
		cmp = new AdvSortComparator();
		cmp.setDescNullFirst(true);
		Arrays.sort(strs1, cmp);
		String[] ss2 = new String[7];
		ss2[0] = null;
		ss2[1] = null;
		ss2[2] = "地址";
		ss2[3] = "词法";
		ss2[4] = "不好";
		ss2[5] = "啊";
		ss2[6] = "";
		assertEquals(strs1, ss2);

		/*
		 * 正排，空串在前面
		 */
		cmp = new AdvSortComparator();
		cmp.setAsc(true);
		Arrays.sort(strs1, cmp);
		String[] ss3 = new String[7];
		ss3[0] = null;
		ss3[1] = null;
		ss3[2] = "";
		ss3[3] = "啊";
		ss3[4] = "不好";
		ss3[5] = "词法";
		ss3[6] = "地址";
		assertEquals(strs1, ss3);
		
		/*
		 * 正排，空串在后面
		 */
		cmp = new AdvSortComparator();
		cmp.setAsc(true);
		cmp.setAscNullLast(true);
		Arrays.sort(strs1, cmp);
		// Only five slots are set; slots 5 and 6 stay null, matching the two nulls that
		// ascending-with-nulls-last moves to the end.
		String[] ss4 = new String[7];
		ss4[0] = "";
		ss4[1] = "啊";
		ss4[2] = "不好";
		ss4[3] = "词法";
		ss4[4] = "地址";
		assertEquals(strs1, ss4);
		
		/*
		 * 补充前导0情况的测试 对于前导0的数字，按照nvarchar的字符串排序方式来处理
		 */
		String[] strs2 = new String[7];
		strs2[0] = "19";
		strs2[1] = "01";
		strs2[2] = "04";
		strs2[3] = null;
		strs2[4] = "02";
		strs2[5] = "03";
		strs2[6] = null;

		cmp = new AdvSortComparator();
		cmp.setAsc(true);
		cmp.setAscNullLast(true);
		Arrays.sort(strs2, cmp);
		// Zero-padded values such as "01" and "19" must come out in plain string order, with the
		// two nulls again left in the unset last slots.
		String[] ss5 = new String[7];
		ss5[0] = "01";
		ss5[1] = "02";
		ss5[2] = "03";
		ss5[3] = "04";
		ss5[4] = "19";
		assertEquals(strs2, ss5);
	}

	/**
	 * 测试数字
	 * 
	 */
	public void test_double() {
		Double[] strs1 = new Double[7];
		strs1[0] = new Double(2);
		strs1[1] = new Double(1);
		strs1[2] = new Double(4);
		strs1[3] = null;
		strs1[4] = new Double(0);
		strs1[5] = new Double(3);
		strs1[6] = null;
	}
}
