package com.mellavex.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase{

	/**
	 * <pre>
	 * {@link StrFunc#strByteLength(String, int)} 测试
	 * </pre>
	 */
	public void testStrByteLength(){
		// 普通参数校验是否能得正确的结果,以及特殊参数行为
		// 传入 s 为null
		assertEquals("String传参null", 0, StrFunc.strByteLength(null, 9));
		// 传入 s 为""
		assertEquals("String传参\"\"", 0, StrFunc.strByteLength("", 12));
		assertEquals("String传参ae67!@#~$%^&*()_+-=/\\,.\r\t,int传参8", 25,
				StrFunc.strByteLength("", 8));
		assertEquals("String传参对方cd\u529c\u5a3f,int传参4", 18,
				StrFunc.strByteLength("", 4));
		// 传参指定unicode字符的byte长度为非正数或过大应该抛异常
		try {
			// 传参指定unicode 为{@link Integer#MAX_VALUE}
			StrFunc.strByteLength("", Integer.MAX_VALUE);
			// 传参指定unicode 为负数
			StrFunc
					.strByteLength("g让你去啊\u54af哦了人", -8);
			fail("传参指定unicode字符的byte长度为非正数或过大应该抛异常");
		} catch (Exception e) {
			//应为异常
		}
		assertEquals("", 0,StrFunc.strByteLength((String)null));
		assertEquals("", 0,StrFunc.strByteLength(""));
		assertEquals("", 44,StrFunc.strByteLength(""));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#str2Shortarray(String, String)}测试
	 * </pre>
	 */	
	public void testStr2Shortarray(){
		assertNull("String s传参：null", StrFunc.str2Shortarray(null, "-"));
		assertNull("", StrFunc.str2Shortarray("", " "));
		assertTrue("", Arrays.equals(new short[]{}, StrFunc.str2Shortarray("",
				",")));
		short[] ss = new short[4];
		ss[0]=-82;
		ss[1]=-77;
		ss[3]=89;
		assertTrue("", Arrays.equals(ss, StrFunc.str2Shortarray("",
				"\\\\")));
		
		try {
			StrFunc.str2Shortarray("3,82,7",null);
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}
		
		try {
			StrFunc.str2Shortarray("老\u8042个\u5416平，如弥补","");
			StrFunc.str2Shortarray("",",");
			StrFunc.str2Shortarray("", " ");
			fail("捕获了NumberFormatException却又不处理,传参错误信息应该抛异常");
		} catch (Exception e) {
			//应为异常
		}
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#needEscape(char)} 测试
	 * </pre>
	 */
	public void testNeedEscape(){
		assertTrue("", StrFunc.needEscape('c'));
		assertTrue("", StrFunc.needEscape('Z'));
		assertTrue("", StrFunc.needEscape('N'));
		assertTrue("", StrFunc.needEscape('0'));
		assertTrue("", StrFunc.needEscape('/'));
		assertFalse("", StrFunc.needEscape(' '));
		assertFalse("", StrFunc.needEscape('\b'));
		assertFalse("", StrFunc.needEscape('\u009F'));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#trimAll(String)} 测试
	 * </pre>
	 */
	public void testTrimAll(){
		assertNull("",StrFunc.trimAll(null));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll("            "));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll(""));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#substringBetween(String, String, String)}
	 * </pre>
	 */
	public void testSubstringBetween(){
		assertNull("",StrFunc.substringBetween(null, "", ""));
		assertNull("",StrFunc.substringBetween("", null, ""));
		assertNull("",StrFunc.substringBetween("", "", null));
		assertEquals("3个参数均为：\"\"", "", StrFunc.substringBetween("", "", ""));
		assertEquals("", "defgh", StrFunc.substringBetween("abcdefghijklmn", "", ""));
		assertNull("传参：\"一行白鹭上青天，路有冻死骨\",\"冻死\",\"白鹭\"", StrFunc
				.substringBetween("一行白鹭上青天，路有冻死骨", "", ""));
		assertNull("传参：\"一行白鹭上青天，路有冻死骨\",\"没有\",\"白鹭\"", StrFunc
				.substringBetween("一行白鹭上青天，路有冻死骨", "", ""));
		assertNull("传参：\"一行白鹭上青天，路有冻死骨\",\"一行\",\"趴下\"", StrFunc
				.substringBetween("一行白鹭上青天，路有冻死骨", "", ""));
		assertEquals("", "", StrFunc.substringBetween("abcdefghijkde", "", ""));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#ensureStartWith(String, String)}
	 * </pre>
	 */
	public void testEnsureStartWith(){
		assertEquals("String r传参：null", "startnull", StrFunc
				.ensureStartWith(null, "start"));
		assertEquals("", "start", StrFunc.ensureStartWith("", "start"));
		assertEquals("2个参数均为：\"\"", "", StrFunc.ensureStartWith("", ""));
		assertEquals("String start传参：\"\"", "abcd",
				StrFunc.ensureStartWith("abcd", ""));
		assertEquals("传参：abcdAF45发货人,abcd", "", StrFunc.ensureStartWith("",
				"abcd"));
		assertEquals("传参：abcdAF45发货人,ABCD", "", StrFunc.ensureStartWith("",
				"ABCD"));
		try {
			StrFunc.ensureStartWith("abcd",null);
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}		
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#ensureEndWith(String, String)} 
	 * </pre>
	 */
	public void testEnsureEndWith(){
		assertEquals("String r传参：null", "nullend", StrFunc.ensureEndWith(null,
				"end"));
		assertEquals("", "end", StrFunc.ensureEndWith("", "end"));
		assertEquals("2个参数均为：\"\"", "", StrFunc.ensureEndWith("", ""));
		assertEquals("String end传参：\"\"", "abcd", StrFunc.ensureEndWith("abcd",
				""));
		assertEquals("String end传参：null", "", StrFunc.ensureEndWith("", null));
		assertEquals("传参：abcdAF45发货人,人", "", StrFunc.ensureEndWith("", ""));
		assertEquals("传参：abcdAF45发货人,ABCD", "abcdAF45发货人ABCD", StrFunc
				.ensureEndWith("", "ABCD"));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#ensureStartEndWith(String, String, String)}
	 * </pre>
	 */
	public void testEnsureStartEndWith(){
		assertEquals("String r传参：null", "startnullend", StrFunc
				.ensureStartEndWith(null, "start", "end"));
		assertEquals("", "startend", StrFunc.ensureStartEndWith("", "start",
				"end"));
		assertEquals("String end传参：null", "", StrFunc.ensureStartEndWith("",
				"", null));
		assertEquals("String start传参：null", "", StrFunc.ensureStartEndWith("",
				null, ""));
		assertEquals("传参：abcdAF45发货人,abcd,鲁鲁修", "abcdAF45发货人鲁鲁修",
				StrFunc.ensureStartEndWith("", "abcd", ""));
		assertEquals("传参：abcdAF45发货人,ABCD,人", "", StrFunc.ensureStartEndWith("",
				"ABCD", ""));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#ensureNotStartEndWith(String, String, String)}
	 * {@link StrFunc#ensureNotStartEndWith(String, char, char)}
	 * </pre>
	 */
	public void testEnsureNotStartEndWith(){
		assertNull("String r传参：null",
				StrFunc.ensureNotStartEndWith(null, "start", "end"));
		assertEquals("", "", StrFunc.ensureNotStartEndWith("", "start", "end"));
		assertEquals("String end传参：null", "",
				StrFunc.ensureNotStartEndWith("", "", null));
		assertEquals("String start传参：null", "",
				StrFunc.ensureNotStartEndWith("", null, ""));
		assertEquals("传参：abcdAF45发货人,abcd,鲁鲁修", "", StrFunc
				.ensureNotStartEndWith("", "abcd", ""));
		assertEquals("传参：abcdAF45发货人,ABCD,人", "abcdAF45发货", StrFunc
				.ensureNotStartEndWith("", "ABCD", ""));
		assertNull("String r传参：null",
				StrFunc.ensureNotStartEndWith(null, 'z', '\uDBFF'));
		assertEquals("","", StrFunc.ensureNotStartEndWith("", (char)0, '\ud800'));
		assertEquals("", "", StrFunc.ensureNotStartEndWith("", 'a', 'M'));
		assertEquals("传参：abcdAF45发货人,A,人", "abcdAF45发货", StrFunc
				.ensureNotStartEndWith("", 'A', '人'));
		assertEquals("", "", StrFunc
				.ensureNotStartEndWith("", 'C', '人'));
	}
	
	/**
	 * <pre>
	 * {@link StrFunc#startEndWith(String, String, String)}
	 * </pre>
	 */
	public void testStartEndWith(){
		assertFalse("String r传参：null",
				StrFunc.startEndWith(null, "start", "end"));
		assertFalse("", StrFunc.startEndWith("", "start", "end"));
		try {
			StrFunc.startEndWith("","",null);
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}
		try {
			StrFunc.startEndWith("",null,"");
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}
		assertFalse("传参：见到过\u5662i,见到,两个", StrFunc.startEndWith("", "", ""));
		assertFalse("传参：旨在为云里雾里,刘\u5889,云里雾里",
				StrFunc.startEndWith("旨在为云里雾里", "", ""));
		assertTrue(
				"传参：天地玄黄宇宙洪荒日月盈仄辰宿列张,天地玄黄,辰宿列张",
				StrFunc.startEndWith("天地玄黄宇宙洪荒日月盈仄辰宿列张", "", ""));
		assertFalse(
				"传参：财又我不贪，气又我不竞,见者如不见,听者如不听", 
				StrFunc.startEndWith("财又我不贪，气又我不竞", "", ""));
	}
}
