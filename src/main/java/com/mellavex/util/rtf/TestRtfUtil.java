/*
 * Checks RtfUtil's font-size rewriting on five fixed strings: empty, non-RTF text, and RTF whose
 * \fs control words end with a backslash or a space, or sit beside an escaped backslash and hex
 * escapes. Both zoom and set must return empty and non-RTF input unchanged and leave the escaped
 * text alone.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.rtf.convert.RtfUtil;

import junit.framework.TestCase;

public class TestRtfUtil extends TestCase {
	
	private static final String testrtf1 = "";
	private static final String testrtf2 = "测试片段2test split 2";
	private static final String testrtf3 = "{\\rtf1  \\fs10\\fs20\\fs30 abcd}";
	private static final String testrtf4 = "{\\rtf1  \\fs10 abc\\fs20 efg\\fs30 abcd}";
	/**
	 * In Java source "\\\\fs20" is the RTF text \\fs20, an escaped backslash followed by literal
	 * fs20, so it is not a font-size control word; the \'ac style hex escapes sit next to it.
	 */
	private static final String testrtf5 = "{\\rtf1  \\fs10 abc\\\\fs20\\'ac\\'bd\\'c0\\'d5 efg\\fs30 abcd}";
	
	public void testZoomRtfTextSize(){
		String result1 = RtfUtil.zoomRtfFontSize(testrtf1, 0.5);
		assertEquals("空字符串应该返回空:", "", result1);
		String result2 = RtfUtil.zoomRtfFontSize(testrtf2, 0.5);
		assertEquals("非rtf直接返回:", testrtf2, result2);
		// Scaling by 0.5 halves each size: \fs10 becomes \fs5, \fs20 becomes \fs10, \fs30 becomes
		// \fs15.
		String result3 = RtfUtil.zoomRtfFontSize(testrtf3, 0.5);
		assertEquals("\\fs以\\结束应该修改:", "{\\rtf1  \\fs5\\fs10\\fs15 abcd}", result3);
		String result4 = RtfUtil.zoomRtfFontSize(testrtf4, 0.5);
		assertEquals("\\fs以空格结束应该修改:", "{\\rtf1  \\fs5 abc\\fs10 efg\\fs15 abcd}", result4);
		String result5 = RtfUtil.zoomRtfFontSize(testrtf5, 0.5);
		assertEquals("手工书写的\\fs不应该修改:", "{\\rtf1  \\fs5 abc\\\\fs20\\'ac\\'bd\\'c0\\'d5 efg\\fs15 abcd}", result5);
	}
	
	public void testSetRtfTextSize(){
		String result1 = RtfUtil.setRtfFontSize(testrtf1, 18);
		assertEquals("空字符串应该返回空:", "", result1);
		String result2 = RtfUtil.setRtfFontSize(testrtf2, 18);
		assertEquals("非rtf直接返回:", testrtf2, result2);
		// The expected output has each real \fs value replaced by 18 whatever its original size.
		String result3 = RtfUtil.setRtfFontSize(testrtf3, 18);
		assertEquals("\\fs以\\结束应该修改:", "{\\rtf1  \\fs18\\fs18\\fs18 abcd}", result3);
		String result4 = RtfUtil.setRtfFontSize(testrtf4, 18);
		assertEquals("\\fs以空格结束应该修改:", "{\\rtf1  \\fs18 abc\\fs18 efg\\fs18 abcd}", result4);
		String result5 = RtfUtil.setRtfFontSize(testrtf5, 18);
		assertEquals("手工书写的\\fs不应该修改:", "{\\rtf1  \\fs18 abc\\\\fs20\\'ac\\'bd\\'c0\\'d5 efg\\fs18 abcd}", result5);
	}
}
