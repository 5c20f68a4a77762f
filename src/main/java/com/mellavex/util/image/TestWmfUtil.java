/*
 * Checks that WmfUtil.searchTagPos returns the index of the first match of the tag, returns -1
 * when only part of the tag appears, and throws a RuntimeException when the tag is longer than the
 * text.
 */
package com.mellavex.util.image;

import com.mellavex.util.rtf.convert.impl.WmfUtil;

import junit.framework.TestCase;

public class TestWmfUtil extends TestCase {

	public void testSearchTagPos(){
		int pos = WmfUtil.searchTagPos("abc", "abcdefghijklmn");
		assertEquals("期待返回0", 0, pos);
		
		// The tag appears at both 0 and 11, and the first position, 0, is expected.
		pos = WmfUtil.searchTagPos("abc", "abcdefghijkabc");
		assertEquals("期待返回0", 0, pos);
		
		pos = WmfUtil.searchTagPos("abc", "defghijklmnabc");
		assertEquals("期待返回11", 11, pos);
		
		pos = WmfUtil.searchTagPos("abc", "defghabcijklmn");
		assertEquals("期待返回5", 5, pos);
		
		
		pos = WmfUtil.searchTagPos("abc", "defghijklmnab");
		assertEquals("期待返回-1", -1, pos);
		
		pos = WmfUtil.searchTagPos("abc", "acdefghijklmn");
		assertEquals("期待返回-1", -1, pos);
		
		pos = WmfUtil.searchTagPos("abc", "defghbcijklmn");
		assertEquals("期待返回-1", -1, pos);
		
		try{
			pos = WmfUtil.searchTagPos("abcdefghijklmn", "abc");
			// This line runs only if no exception was thrown, and it always fails because -1
			// differs from 100.
			assertEquals("没有抛出异常，请检查！",-1, 100);
		}catch (Exception e) {
			// The whole toString is compared, so both the exception class and the exact message
			// must match.
			assertEquals("期待返回错误", "java.lang.RuntimeException: 搜索字符串中tag位置出错：tag长度大于被搜索字符串长度", e.toString());
		}
		
	}
}
