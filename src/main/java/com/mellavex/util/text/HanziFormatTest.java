/*
 * JUnit checks for HanziFormat, covering integers in the 壹贰 form and in the 一二 form plus amounts
 * in currency wording. The cases include negatives, interior zeros and a sixteen-digit value;
 * testSpeed only repeats 100000 conversions and asserts nothing.
 */
package com.mellavex.util.text;

import junit.framework.TestCase;

public class HanziFormatTest extends TestCase{
	public void testToHanZiTr()
	{
		assertEquals(HanziFormat.toHanZiTr(1253654),"壹佰贰拾伍万叁仟陆佰伍拾肆");
		// A run of zeros collapses to one zero marker, so 10001 has a single 零 between 万 and the
		// last digit.
		assertEquals(HanziFormat.toHanZiTr(10001),"壹万零壹");
		assertEquals(HanziFormat.toHanZiTr(1000100001),"壹拾亿零壹拾万零壹");
		assertEquals(HanziFormat.toHanZiTr(10),"壹拾");
		
		assertEquals(HanziFormat.toHanZiTr(-1253654),"负壹佰贰拾伍万叁仟陆佰伍拾肆");
		assertEquals(HanziFormat.toHanZiTr(-10001),"负壹万零壹");
		assertEquals(HanziFormat.toHanZiTr(-1000100001),"负壹拾亿零壹拾万零壹");
		assertEquals(HanziFormat.toHanZiTr(-10),"负壹拾");
		
		assertEquals(HanziFormat.toHanZiTr(9999999999999999L),"玖仟玖佰玖拾玖兆玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖");
	}
	
	public void testToHanZiSi()
	{
		assertEquals(HanziFormat.toHanZiSi(1253654),"一百二十五万三千六百五十四");
		assertEquals(HanziFormat.toHanZiSi(10001),"一万○一");
		assertEquals(HanziFormat.toHanZiSi(1000100001),"十亿○一十万○一");
		// Unlike toHanZiTr, the simple form drops the leading one before 十, so 10 gives 十 rather
		// than 壹拾.
		assertEquals(HanziFormat.toHanZiSi(10),"十");
		
		assertEquals(HanziFormat.toHanZiSi(-1253654),"负一百二十五万三千六百五十四");
		assertEquals(HanziFormat.toHanZiSi(-10001),"负一万○一");
		assertEquals(HanziFormat.toHanZiSi(-1000100001),"负十亿○一十万○一");
		assertEquals(HanziFormat.toHanZiSi(-10),"负十");
		
		assertEquals(HanziFormat.toHanZiSi(9999999999999999L),"九千九百九十九兆九千九百九十九亿九千九百九十九万九千九百九十九");
	}
	
	public void testToRMB()
	{
		assertEquals(HanziFormat.toRMB(1253654),"壹佰贰拾伍万叁仟陆佰伍拾肆元整");
		// Only 角 and 分 are spoken, so the third decimal of 1253654.123 does not appear.
		assertEquals(HanziFormat.toRMB(1253654.123),"壹佰贰拾伍万叁仟陆佰伍拾肆元壹角贰分");
		assertEquals(HanziFormat.toRMB(1253654.02),"壹佰贰拾伍万叁仟陆佰伍拾肆元零贰分");
	}
	
	public void testSpeed()
	{
		for(int i=0;i<100000;i++)
		{
			HanziFormat.toHanZiSi(9999999999999999L);
		}
	}
}
