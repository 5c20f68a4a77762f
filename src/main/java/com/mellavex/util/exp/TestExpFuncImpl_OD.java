/*
 * Tests for ExpFuncImpl_OD.od, which shifts a date value by an option string of operations. Each
 * operation is a letter (y, hy, q, m, t or d), an operator (=, + or -) and a number. The String
 * overload is run on inputs whose length picks a granularity: year, year plus half-year or quarter
 * digit, month, month plus ten-day period, or full date. The Calendar overload is checked through
 * createCalendar and getString. Both helpers treat the two month digits as the raw zero-based
 * Calendar.MONTH index, so every expected Calendar string is in that index form. Error cases
 * compare the thrown message with the localized text for a key.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.funcs.ExpFuncImpl_OD;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;

import java.util.Calendar;

import junit.framework.TestCase;

public class TestExpFuncImpl_OD extends TestCase {

	/**
	 * 按字串构造日历，月份原样写入
	 * 
	 * @param s
	 *            yyyyMMdd
	 */
	private Calendar createCalendar(String s) {
		// The day takes everything from index 6 on, so an input shorter than seven characters
		// fails in substring or parseInt.
		int year = Integer.parseInt(s.substring(0, 4));
		int month = Integer.parseInt(s.substring(4, 6));
		int date = Integer.parseInt(s.substring(6));

		// getInstance keeps the current time of day; only year, month and day are overwritten, and
		// getString ignores the rest.
		Calendar d = Calendar.getInstance();
		// Calendar months are zero-based, so "20060601" gives 1 July 2006, not June.
		d.set(year, month, date);
		return d;
	}

	/**
	 * Inverse of createCalendar: year, then the raw zero-based month index and the day, each
	 * padded to two digits, so createCalendar("20060601") maps back to "20060601".
	 */
	private String getString(Calendar d) {
		StringBuffer sb = new StringBuffer();
		sb.append(d.get(Calendar.YEAR));
		if (d.get(Calendar.MONTH) < 10) {
			sb.append("0");
		}
		sb.append(d.get(Calendar.MONTH));
		if (d.get(Calendar.DATE) < 10) {
			sb.append("0");
		}
		sb.append(d.get(Calendar.DATE));
		return sb.toString();
	}

	/**
	 * 测试StringOd
	 */
	public void testStringOd() {
		// A null value returns null whatever the option holds.
		assertNull("String s传参null返回null",
				ExpFuncImpl_OD.od((String) null, "y= 2004"));
		// A null, blank or separator-only option returns the input unchanged.
		assertEquals("String option传参null，返回s", "2006",
				ExpFuncImpl_OD.od("2006", null));
		assertEquals("String option传参空字串，返回s", "2006",
				ExpFuncImpl_OD.od("2006", "  "));
		assertEquals("String option传参;|；|，|,，返回s", "2006",
				ExpFuncImpl_OD.od("2006", ";"));

		// Comma-separated operations run left to right: 2006+1=2007, then +2 gives 2009; below,
		// the empty item between ",," is skipped and 2007-3 gives 2004.
		assertEquals("2009", ExpFuncImpl_OD.od("2006", "y+ 1 ,y+2"));
		assertEquals("2004", ExpFuncImpl_OD.od("2006", "y+ 1 ,,y-3"));
		// Short year values become four-digit years: 9 and 33 land in the 2000s, 88 in the 1900s.
		assertEquals("20090218", ExpFuncImpl_OD.od("20130218", "y=9"));
		assertEquals("20330218", ExpFuncImpl_OD.od("20130218", "y=33"));
		assertEquals("19880218", ExpFuncImpl_OD.od("20130218", "y=88"));

		// 2008-02-29 moved to 2013, which has no leap day, is clamped to 28 February.
		assertEquals("20130228", ExpFuncImpl_OD.od("20080229", "y=2013"));
		assertEquals("20080229", ExpFuncImpl_OD.od("20080229", "y/2"));
		assertEquals("02", ExpFuncImpl_OD.od("200802", "y/2"));
		// A bare year given a month operation becomes yyyyMM starting from January: 200601 minus 8
		// months is 200505.
		assertEquals("200505", ExpFuncImpl_OD.od("2006", "m-8"));
		assertEquals("200604", ExpFuncImpl_OD.od("2006", "m=4"));
		// A yyyyMM value given a day operation becomes a full date starting from the 1st: 20060101
		// minus 20 days is 20051212.
		assertEquals("20060109", ExpFuncImpl_OD.od("200601", "d=9"));
		assertEquals("20051212", ExpFuncImpl_OD.od("200601", "d-20"));
		assertEquals("200712", ExpFuncImpl_OD.od("200611", "m+13"));
		// In a five-character input the last digit is read by the operation; for m it is the
		// month, so May+2 gives 200607.
		assertEquals("200607", ExpFuncImpl_OD.od("20065", "m+2"));
		assertEquals("200610", ExpFuncImpl_OD.od("20065", "m+5"));
		assertEquals("200606", ExpFuncImpl_OD.od("200611", "m-5"));

		assertEquals("200611", ExpFuncImpl_OD.od("2006", "m=11"));
		// For hy the last digit is a half-year number, and values out of range carry into the
		// year. "20065" is 2006 half 5 = 2008 half 1, and +1 gives 20082. "20064" is 2007 half 2,
		// and -2 gives 20062.
		assertEquals("20062", ExpFuncImpl_OD.od("20060", "hy=02"));
		assertEquals("20062", ExpFuncImpl_OD.od("20061", "hy+1"));
		assertEquals("20062", ExpFuncImpl_OD.od("20064", "hy-2"));
		assertEquals("20082", ExpFuncImpl_OD.od("20065", "hy+1"));

		// Quarters carry the same way: 2006 Q3 + 5 = Q8 = 2007 Q4, giving 20074.
		assertEquals(ExpFuncImpl_OD.od("20060", "q=2"), "20062");
		assertEquals(ExpFuncImpl_OD.od("20063", "q+5"), "20074");
		assertEquals(ExpFuncImpl_OD.od("20061", "q+2"), "20063");
		assertEquals(ExpFuncImpl_OD.od("20061", "q-2"), "20053");
		assertEquals(ExpFuncImpl_OD.od("20064", "q-2"), "20062");

		// Seven digits here are yyyyMM plus a period digit; m replaces only the month and keeps
		// the last digit.
		assertEquals("2006089", ExpFuncImpl_OD.od("2006119", "m=8"));
		// Three ten-day periods make a month: May period 2 + 3 is June period 2; +36 below moves
		// exactly one year.
		assertEquals("2006062", ExpFuncImpl_OD.od("2006052", "t+3"));
		assertEquals("2006012", ExpFuncImpl_OD.od("2006021", "t-2"));
		assertEquals("2007122", ExpFuncImpl_OD.od("2006122", "t+36"));
		assertEquals("2005122", ExpFuncImpl_OD.od("2006122", "t-36"));
		assertEquals("2006052", ExpFuncImpl_OD.od("2006051", "t+1"));
		assertEquals("2006112", ExpFuncImpl_OD.od("2006111", "t+1"));
		assertEquals("2006121", ExpFuncImpl_OD.od("2006123", "t-2"));
		assertEquals("2006021", ExpFuncImpl_OD.od("2006023", "t-2"));

		// 带有破折号
		assertEquals(ExpFuncImpl_OD.od("2006", "y= 2004"), "2004");
		// Trailing dashes are dropped from the result.
		assertEquals(ExpFuncImpl_OD.od("2006----", "y= 2004"), "2004");
		// Full-width ＝ is read as =, and 04 expands to 2004.
		assertEquals(ExpFuncImpl_OD.od("2006", "y＝04"), "2004");
		// Spaces inside the number are ignored, so "5 1" reads as 51, which becomes 1951.
		assertEquals(ExpFuncImpl_OD.od("2006", "y =5 1"), "1951");
		assertEquals(ExpFuncImpl_OD.od("2006", "y+ 1 "), "2007");
		assertEquals(ExpFuncImpl_OD.od("2006", "y-1"), "2005");

		assertEquals(ExpFuncImpl_OD.od("200607", "y=20 04"), "200407");
		assertEquals(ExpFuncImpl_OD.od("200607", "y+1"), "200707");
		assertEquals(ExpFuncImpl_OD.od("200607", "y-1"), "200507");

		assertEquals(ExpFuncImpl_OD.od("20060711", "y=2004"), "20040711");
		assertEquals(ExpFuncImpl_OD.od("20060711", "y+1"), "20070711");
		assertEquals(ExpFuncImpl_OD.od("20060711", "y-1"), "20050711");

		// Only the leading year changes; the remaining digits are copied as they are.
		assertEquals(ExpFuncImpl_OD.od("2006711", "y =2004"), "2004711");
		assertEquals(ExpFuncImpl_OD.od("2006711", "y +1"), "2007711");
		assertEquals(ExpFuncImpl_OD.od("2006711", "y-1"), "2005711");

		assertEquals(ExpFuncImpl_OD.od("20061", "hy=02"), "20062");
		assertEquals(ExpFuncImpl_OD.od("20061", "hy+2"), "20071");
		assertEquals(ExpFuncImpl_OD.od("20061", "hy-2"), "20051");

		// For seven- or eight-digit input, hy yields the year, the half digit and then the input's
		// last two digits: 20060112 is half 1, so hy=2 gives 2006 2 12.
		assertEquals(ExpFuncImpl_OD.od("2006112", "hy = 2"), "2006212");
		assertEquals(ExpFuncImpl_OD.od("2006112", "hy+2"), "2007112");
		assertEquals(ExpFuncImpl_OD.od("2006112", "hy-2"), "2005112");

		// A yyyyMM input collapses to the five-character half-year form; January is half 1, so
		// hy+2 gives 20071.
		assertEquals(ExpFuncImpl_OD.od("200601", "hy=2"), "20062");
		assertEquals(ExpFuncImpl_OD.od("200601", "hy+2"), "20071");
		assertEquals(ExpFuncImpl_OD.od("200601", "hy-2"), "20051");

		assertEquals(ExpFuncImpl_OD.od("20060112", "hy=2"), "2006212");
		assertEquals(ExpFuncImpl_OD.od("20060112", "hy+2"), "2007112");
		assertEquals(ExpFuncImpl_OD.od("20060112", "hy-2"), "2005112");

		assertEquals(ExpFuncImpl_OD.od("20061", "q=02"), "20062");
		assertEquals(ExpFuncImpl_OD.od("20061", "q+5"), "20072");
		// Q1 2006 minus 5 quarters borrows from the year twice: 2004 Q4.
		assertEquals(ExpFuncImpl_OD.od("20061", "q-5"), "20044");

		// Quarter results keep the input's last two digits after the new quarter digit, as with
		// hy.
		assertEquals(ExpFuncImpl_OD.od("2006111", "q=2"), "2006211");
		assertEquals(ExpFuncImpl_OD.od("2006111", "q+5"), "2007211");
		assertEquals(ExpFuncImpl_OD.od("2006111", "q-5"), "2004411");

		assertEquals(ExpFuncImpl_OD.od("200601", "q= 2"), "20062");
		assertEquals(ExpFuncImpl_OD.od("200601", "q +5"), "20072");
		assertEquals(ExpFuncImpl_OD.od("200601", "q -5 "), "20044");

		assertEquals(ExpFuncImpl_OD.od("20060111", "q=2"), "2006211");
		assertEquals(ExpFuncImpl_OD.od("20060111", "q+5"), "2007211");
		assertEquals(ExpFuncImpl_OD.od("20060111", "q-5"), "2004411");

		assertEquals(ExpFuncImpl_OD.od("20060101", "m=05"), "20060501");
		assertEquals(ExpFuncImpl_OD.od("20060101", "m+12"), "20070101");
		// Stepping back from January borrows a year: 20051201.
		assertEquals(ExpFuncImpl_OD.od("20060101", "m-1"), "20051201");
		// 跳月处理
		assertEquals(ExpFuncImpl_OD.od("20060131", "m=2"), "20060228");
		// The day is clamped to the target month's end: 31 January + 1 month gives 28 February,
		// and 31 July - 1 gives 30 June.
		assertEquals(ExpFuncImpl_OD.od("20060131", "m+1"), "20060228");
		assertEquals(ExpFuncImpl_OD.od("20060731", "m-1"), "20060630");

		assertEquals(ExpFuncImpl_OD.od("200611--", "m-1"), "200610");
		assertEquals(ExpFuncImpl_OD.od("200601--", "m-1"), "200512");
		assertEquals(ExpFuncImpl_OD.od("200601--", "m=2"), "200602");
		assertEquals(ExpFuncImpl_OD.od("200601", "m+13"), "200702");
		assertEquals(ExpFuncImpl_OD.od("200607", "m-8"), "200511");

		// For yyyyMM plus a period digit, m shifts the month and keeps the period: January + 13
		// months is February 2007.
		assertEquals(ExpFuncImpl_OD.od("2006011", "m=2"), "2006021");
		assertEquals(ExpFuncImpl_OD.od("2006011", "m+13"), "2007021");
		assertEquals(ExpFuncImpl_OD.od("2006071", "m-8"), "2005111");

		assertEquals(ExpFuncImpl_OD.od("20061", "m=2"), "200602");
		assertEquals(ExpFuncImpl_OD.od("20061", "m+13"), "200702");
		assertEquals(ExpFuncImpl_OD.od("20067", "m-8"), "200511");

		assertEquals(ExpFuncImpl_OD.od("2006011", "t=02"), "2006012");
		// December period 1 + 5 runs Dec 2, Dec 3, Jan 1, Jan 2, Jan 3, so the result is 2007013.
		assertEquals(ExpFuncImpl_OD.od("2006121", "t+5"), "2007013");
		assertEquals(ExpFuncImpl_OD.od("2006011", "t-4"), "2005113");

		assertEquals(ExpFuncImpl_OD.od("20060101", "d=02"), "20060102");
		assertEquals(ExpFuncImpl_OD.od("20060101", "d=2"), "20060102");
		assertEquals(ExpFuncImpl_OD.od("20060115", "d+2"), "20060117");
		assertEquals(ExpFuncImpl_OD.od("20060115", "d-2"), "20060113");
		// Day arithmetic crosses month and year ends: 31 December + 5 is 5 January.
		assertEquals(ExpFuncImpl_OD.od("20061231", "d+5"), "20070105");
		assertEquals(ExpFuncImpl_OD.od("20060101", "d-4"), "20051228");

		// "last day" sets the month's final day; spaces and letter case in the keyword and letter
		// are ignored.
		assertEquals(ExpFuncImpl_OD.od("20060201", "d=last day"), "20060228");

		// 闰年
		assertEquals(ExpFuncImpl_OD.od("20000201", "D=last day"), "20000229");
		// 2000 is a leap year, so February ends on the 29th.
		assertEquals(ExpFuncImpl_OD.od("20000201", "d=last day"), "20000229");

		assertEquals(ExpFuncImpl_OD.od("20011201", "d=last day"), "20011231");
		assertEquals(ExpFuncImpl_OD.od("20060601", "d=lastday"), "20060630");
		assertEquals(ExpFuncImpl_OD.od("20060101", "d=lastday"), "20060131");
		// Half- and full-width separators and ＝ can be mixed; operations apply in order, so May is
		// set before its last day is found.
		assertEquals(ExpFuncImpl_OD.od("20060201", "m＝5;d＝lastday"),
				"20060531");
		assertEquals(ExpFuncImpl_OD.od("20060201", "；；m＝5;；d＝lastday"),
				"20060531");
		assertEquals(ExpFuncImpl_OD.od("20060201", "m=5； ；d=lastday"),
				"20060531");

		assertEquals(ExpFuncImpl_OD.od("20060201", " m=5；d＝lastday "),
				"20060531");
		assertEquals(ExpFuncImpl_OD.od("20060201", "M=5; ;D=LastDay"),
				"20060531");
		assertEquals(ExpFuncImpl_OD.od("20060201", "m=5;d=1"), "20060501");
		assertEquals(ExpFuncImpl_OD.od("20060201", "y=2000;m=5;d=1"),
				"20000501");
		assertEquals(ExpFuncImpl_OD.od("20060201", "y=2000，m=5,d=1"),
				"20000501");
		assertEquals(ExpFuncImpl_OD.od("20060201", "y=2000，m+5，d+1"),
				"20000702");
		// Traced: y=2000 gives 20000201, m-5 gives 19990901, d-1 gives 19990831.
		assertEquals(ExpFuncImpl_OD.od("20060201", "y=2000, ,m-5;d-1"),
				"19990831");

	}

	/**
	 * 测试对String类型进行时间推移时，出现逻辑错位发生的异常
	 */
	public void testStringOdExc() {
		// 测试年化异常
		try {
			// Each case expects the exact localized message for its key exp1 to exp8, so the key
			// used by the implementation must stay in step with these lookups.
			ExpFuncImpl_OD.od("128", "y=2006");
			// fail throws AssertionFailedError, an Error, so the catch (Exception) below does not
			// swallow it.
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp1",
							UtilResourceBundleFactory.class));
		}

		// 测试半年化异常
		try {
			ExpFuncImpl_OD.od("128", "hy=1");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp2",
							UtilResourceBundleFactory.class));
		}

		// 半化年月偏移,先年后半
		try {
			// The letter pair "hd" on a six-digit value is expected to raise the exp3 message.
			ExpFuncImpl_OD.od("201334", "hd=1");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp3",
							UtilResourceBundleFactory.class));
		}

		// 季度化异常
		try {
			ExpFuncImpl_OD.od("128", "q=1");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp4",
							UtilResourceBundleFactory.class));
		}

		// 月份化异常
		try {
			ExpFuncImpl_OD.od("200601020405", "m=2006");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp5",
							UtilResourceBundleFactory.class));
		}

		// 旬期推移异常
		try {
			ExpFuncImpl_OD.od("200612", "t=2006");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp6",
							UtilResourceBundleFactory.class));
		}

		// 日期异常"d"
		try {
			ExpFuncImpl_OD.od("2006128", "d=2006");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp7",
							UtilResourceBundleFactory.class));
		}

		// 操作字母不可识别
		try {
			// The String overload rejects an unknown letter, while the Calendar overload in
			// testCalendarOd leaves the date unchanged for the same kind of input.
			ExpFuncImpl_OD.od("2006128", "X=9");
			fail("错误传参应该抛出人工定义异常却没有抛出");
		} catch (Exception ex) {
			assertEquals(
					ex.getMessage(),
					I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expfuncimpl_od.exp8",
							UtilResourceBundleFactory.class));
		}

		// 溢出
		assertEquals("20120215abcd", ExpFuncImpl_OD.od("20130215abcd", "y=12"));

		// 非正规的操作，不进行任何处理
		// These give an empty string; returning the original string or throwing would be better.
		assertEquals("", ExpFuncImpl_OD.od("2006", "m*2"));
		assertEquals("", ExpFuncImpl_OD.od("20064", "hy*3"));
		assertEquals("", ExpFuncImpl_OD.od("20061", "q*2"));
		assertEquals("", ExpFuncImpl_OD.od("2006022", "t/2"));

	}

	/**
	 * 测试CalendarOd
	 */
	public void testCalendarOd() {
		// Null arguments are not handled: each throws NullPointerException.
		try {
			// The empty catch is the pass path; reaching fail means no exception was thrown.
			ExpFuncImpl_OD.od(createCalendar("20060601"), null);
			fail("这个地方应该会抛NullPointerException异常，却没有");
		} catch (NullPointerException e) {
		}
		try {
			ExpFuncImpl_OD.od((Calendar) null, "y＝5");
			fail("这个地方应该会抛NullPointerException异常，却没有");
		} catch (NullPointerException e) {
		}

		// Results are compared through getString because two calendars made at different moments
		// differ in time of day.
		assertEquals(getString(ExpFuncImpl_OD.od(
				createCalendar("20130219"), "")), getString(createCalendar("20130219")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20130219"),
				";")), getString(createCalendar("20130219")));

		// y=2005 turns July 2006 into July 2005, then m=6 sets June, index 5, written "20050501".
		assertEquals(getString(ExpFuncImpl_OD.od(
				createCalendar("20060601"), "y =2005;  ;m=6")), getString(createCalendar("20050501")));

		// In this overload q, hy, t, unknown letters and the *, /, % operators are all expected to
		// leave the date unchanged.
		assertEquals(
				getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
						"q =2005;hy+1  ;c++;x--;t=6;y*6;m/3;d%2")), getString(createCalendar("20060601")));

		Calendar c = Calendar.getInstance();
		// Calendar.OCTOBER is index 9, so the expected "20020916" below is 16 October 2002.
		c.set(1994, Calendar.OCTOBER, 16);
		assertEquals(getString(createCalendar("20020916")), getString(ExpFuncImpl_OD.od(
				c, "y=2")));
		assertEquals(getString(createCalendar("20360916")), getString(ExpFuncImpl_OD.od(
				c, "y=36")));
		assertEquals(getString(createCalendar("19540916")), getString(ExpFuncImpl_OD.od(
				c, "y=54")));

		// "20080101" is February 2008 in index form; 2008 is a leap year, so the last day is the
		// 29th.
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20080101"),
				"d=lastday")), getString(createCalendar("20080129")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"y = 2005")), getString(createCalendar("20050601")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"y＝5")), getString(createCalendar("20050601")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"y +5")), getString(createCalendar("20110601")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"Y-5")), getString(createCalendar("20010601")));
		// m=5 means May, index 4, hence "20060401".
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"m= 5")), getString(createCalendar("20060401")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"M+5")), getString(createCalendar("20061101")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"m-5")), getString(createCalendar("20060101")));
		// July + 6 months is January 2007, index 0, written "20070001".
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"m+6")), getString(createCalendar("20070001")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"M-7")), getString(createCalendar("20051101")));

		// "20060031" is 31 January; one month on is clamped to 28 February, written "20060128".
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060031"),
				"m+1")), getString(createCalendar("20060128")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060231"),
				"m-1")), getString(createCalendar("20060128")));

		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"d=5")), getString(createCalendar("20060605")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"d+1")), getString(createCalendar("20060602")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"d-1")), getString(createCalendar("20060530")));

		// 30 July + 1 day is 31 July, written "20060631".
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060630"),
				"d+1")), getString(createCalendar("20060631")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060631"),
				"D+1")), getString(createCalendar("20060701")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060605"),
				"d-6")), getString(createCalendar("20060529")));

		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"d=lastday")), getString(createCalendar("20060631")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060101"),
				"d=lastday")), getString(createCalendar("20060128")));

		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"y =2005;m=6")), getString(createCalendar("20050501")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				" y= 2005；m=6 ")), getString(createCalendar("20050501")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"m=2; d=lastday")), getString(createCalendar("20060128")));
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"y=2005;m=6;d=20")), getString(createCalendar("20050520")));
		// Traced from 1 July 2006: y+1 gives July 2007, m-5 gives February 2007, d+2 gives 3
		// February, written "20070103".
		assertEquals(getString(ExpFuncImpl_OD.od(createCalendar("20060601"),
				"y+1；m-5;d+2")), getString(createCalendar("20070103")));
	}

	
}
