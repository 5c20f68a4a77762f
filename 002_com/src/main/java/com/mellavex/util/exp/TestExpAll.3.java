package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import junit.framework.TestCase;

/**
 * 完整的测试套件。
 */
public class TestExpAll extends TestCase {
	ExpCompilerHelper_forTestObjectExp arcomp;
	ExpEvaluateHelper_forTestObjectExp areval;

	public void test_func_asint() throws Exception {
		AssertExp.c("asint(1.234)").all(1l);
		// '1.534' gives 1, so the fraction is dropped, not rounded.
		AssertExp.c("asint('1.534')").all(1l);
		// The result truncates toward zero rather than flooring: 1-5.3 is -4.3, and the expected
		// result is -4, not -5.
		AssertExp.c("asint(1-5.3)").all(-4l);
		AssertExp.c("asint(min(3,1)-5.3)").all(-4l);
		// A number plus a string concatenates. asint('1.5') is 1, 1+'2' gives '12', and asint of
		// that is 12.
		AssertExp.c("asint(asint('1.5')+'2')").all(12l);

		// 不能转的返回0
		AssertExp.c("asint('ab')").all(0l);
		// 空返回0
		AssertExp.c("asint(null)").all(0l);
		AssertExp.c("asint('')").all(0l);
		AssertExp.c("asint(0)").all(0l);

		// Argument count is checked when compiling. The message names the function in upper case.
		AssertExp.ce("asint()", "函数ASINT没有足够的参数！");
		AssertExp.ce("asint(as)", "无法识别标识符“AS”");
		AssertExp.ce("asint(2,2)", "函数ASINT的参数太多");

	}
	
	public void test_func_wildmatch() throws Exception {
		// 返回值是boolean
		AssertExp.c("wildmatch('ABC','A*')").all(true);
		// Matching is case sensitive, and the whole string must match. 'A' alone does not match
		// 'ABC'.
		AssertExp.c("wildmatch('ABC','a*')").all(false);
		AssertExp.c("wildmatch('ABC','A*BC')").all(true);
		AssertExp.c("wildmatch('ABC','B*')").all(false);
		AssertExp.c("wildmatch('ABC','*B*')").all(true);
		AssertExp.c("wildmatch(LOWER('ABC'),'a*')").all(true);
		// 返回值是boolean
		AssertExp.c("wildmatch('ABC','A?')").all(false);
		AssertExp.c("wildmatch('ABC','a?')").all(false);
		AssertExp.c("wildmatch('ABC','A?BC')").all(false);
		AssertExp.c("wildmatch('ABC','B?')").all(false);
		// '?' stands for exactly one character, so '?B?' matches the three-letter 'ABC' but 'A?'
		// does not.
		AssertExp.c("wildmatch('ABC','?B?')").all(true);
		// 返回值是boolean
		AssertExp.c("wildmatch(LOWER('ABC'),'a?')").all(false);
		// 特殊输入测试
		AssertExp.c("wildmatch('ABC','A')").all(false);
		AssertExp.c("wildmatch('ABC','*')").all(true);
		// null never matches, not even '*'. An empty string matches '*' but not '?'.
		AssertExp.c("wildmatch(null,'*')").all(false);
		AssertExp.c("wildmatch('','*')").all(true);
		AssertExp.c("wildmatch('ABC','?')").all(false);
		AssertExp.c("wildmatch(null,'?')").all(false);
		AssertExp.c("wildmatch('','?')").all(false);

		AssertExp.ce("wildmatch()", "函数WILDMATCH没有足够的参数！");
		AssertExp.ce("wildmatch(as)", "无法识别标识符“AS”");
		// The reported position is the zero-based index of the comma plus one. 'wildmatch(' is 10
		// characters and ''ABC'' is 5, so the comma is at index 15 and 16 is reported.
		AssertExp.ce("wildmatch('ABC',)", "逗号附近语法错误，出错位置:16");
		AssertExp.ce("wildmatch('ABC','A*','A')", "函数WILDMATCH的参数太多");

	}

	public void test_func_str() throws Exception {
		AssertExp.c("str(12.34)").all("12.34");
		AssertExp.c("str(12.34+max(1,2))").all("14.34");
		AssertExp.c("str('12.34')").all("12.34");
		AssertExp.c("str(str(12.34))").all("12.34");

		// null passes through as null, while an empty string stays empty.
		AssertExp.c("str(null)").all(null);
		AssertExp.c("str('')").all("");

		AssertExp.ce("str()", "函数STR没有足够的参数！");
		AssertExp.ce("str(as)", "无法识别标识符“AS”");
		// Same rule: the comma is at index 9, so 10 is reported.
		AssertExp.ce("str('ABC',)", "逗号附近语法错误，出错位置:10");

	}

	public void test_func_jsy() throws Exception {
		// 返回值是boolean
		AssertExp.c("jsy('01')").all(true);
		AssertExp.c("jsy('04')").all(true);
		AssertExp.c("jsy('07')").all(true);
		AssertExp.c("jsy('10')").all(true);
		AssertExp.c("jsy('11')").all(false);

		// 返回值是boolean
		AssertExp.c("jsy(1)").all(true);
		AssertExp.c("jsy(01)").all(true);
		AssertExp.c("jsy(10)").all(true);
		AssertExp.c("jsy(max(10,1))").all(true);
		AssertExp.c("jsy('00')").all(false);
		// '13' is expected to behave like '01', and '00' like '12'. Inputs outside 1 to 12 wrap
		// around by 12.
		AssertExp.c("jsy('13')").all(true);

		// 无效输入
		AssertExp.c("jsy('adf')").all(false);
		AssertExp.c("jsy(null)").all(false);
		AssertExp.c("jsy('')").all(false);

		AssertExp.ce("jsy()", "函数JSY没有足够的参数！");
		AssertExp.ce("jsy(as)", "无法识别标识符“AS”");
		AssertExp.ce("jsy('01',2)", "函数JSY的参数太多");

	}

	public void test_func_jdy() throws Exception {
		// 返回值是字符串1-4
		AssertExp.c("jdy('01')").all("1");
		AssertExp.c("jdy('04')").all("2");
		AssertExp.c("jdy('07')").all("3");
		AssertExp.c("jdy('10')").all("4");
		AssertExp.c("jdy('11')").all("4");

		AssertExp.c("jdy(1)").all("1");
		AssertExp.c("jdy(01)").all("1");
		AssertExp.c("jdy(10)").all("4");
		AssertExp.c("jdy(max(10,1))").all("4");
		AssertExp.c("jdy('00')").all("4");
		// The wrap is the same as in jsy: '13' gives the same result as '01', and '00' the same as
		// '10', '11' or '12'.
		AssertExp.c("jdy('13')").all("1");

		// 无效输入
		AssertExp.c("jdy('adf')").all("");
		AssertExp.c("jdy(null)").all("");
		AssertExp.c("jdy('')").all("");

		AssertExp.ce("jdy()", "函数JDY没有足够的参数！");
		AssertExp.ce("jdy(as)", "无法识别标识符“AS”");
		AssertExp.ce("jdy('01',2)", "函数JDY的参数太多");
	}

	public void test_func_mt() throws Exception {

		// 返回值是boolean
		AssertExp.c("mt('ABC','A*')").all(true);
		AssertExp.c("mt('ABC','a*')").all(false);
		AssertExp.c("mt('ABC','A*BC')").all(true);
		AssertExp.c("mt('ABC','B*')").all(false);
		AssertExp.c("mt('ABC','*B*')").all(true);
		AssertExp.c("mt(LOWER('ABC'),'a*')").all(true);
		// 返回值是boolean
		AssertExp.c("mt('ABC','A*,B*')").all(true);
		AssertExp.c("mt('BCdaf','A*,B*')").all(true);
		AssertExp.c("mt('safdABC','A*,B*')").all(false);

		AssertExp.c("mt('河南省郑州市','河南*,湖北*')").all(true);
		AssertExp.c("mt('湖北省黄石市','河南*,湖北*')").all(true);
		AssertExp.c("mt('黑龙江省哈尔滨市','河南*,湖北*')").all(false);

		// 返回值是boolean
		AssertExp.c("mt('ABC','A?')").all(false);
		AssertExp.c("mt('ABC','a?')").all(false);
		AssertExp.c("mt('ABC','A?BC')").all(false);
		AssertExp.c("mt('ABC','B?')").all(false);
		AssertExp.c("mt('ABC','?B?')").all(true);
		// 返回值是boolean
		AssertExp.c("mt(LOWER('ABC'),'a?')").all(false);

		// 返回值是boolean
		AssertExp.c("mt('ABC','A?,B?')").all(false);
		AssertExp.c("mt('BCdaf','A?,B?')").all(false);
		AssertExp.c("mt('safdABC','A?,B?')").all(false);

		AssertExp.c("mt('河南省','河南?,湖北?')").all(true);
		AssertExp.c("mt('河南省郑州市','河南?,湖北?')").all(false);
		AssertExp.c("mt('湖北省黄石市','河南?,湖北?')").all(false);
		AssertExp.c("mt('黑龙江省哈尔滨市','河南?,湖北?')").all(false);

		// 特殊输入测试
		AssertExp.c("mt('ABC','A')").all(false);
		AssertExp.c("mt('ABC','*')").all(true);
		AssertExp.c("mt(null,'*')").all(false);
		AssertExp.c("mt('','*')").all(true);
		AssertExp.c("mt('ABC','?')").all(false);
		AssertExp.c("mt(null,'?')").all(false);
		AssertExp.c("mt('','?')").all(false);

		AssertExp.ce("mt()", "函数MT没有足够的参数！");
		AssertExp.ce("mt(as)", "无法识别标识符“AS”");
		AssertExp.ce("mt('ABC',)", "逗号附近语法错误，出错位置:9");
		AssertExp.ce("mt('ABC','A*','A')", "函数MT的参数太多");

	}

	/**
	 * 按月份算这个日期所在的周数
	 * 
	 * @throws Exception
	 */
	public void test_func_wofm() throws Exception {
		// 2010年12月12日
		Expression exp = new Expression("WOFM(DATE(2010,12,12))");
		exp.compile(null);
		assertEquals(3, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2010,6,21))");
		exp.compile(null);
		assertEquals(4, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2010,5,20))");
		exp.compile(null);
		assertEquals(3, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2010,5,31))");
		exp.compile(null);
		// The last day of May 2010 is expected to count as week 1, and 2010-01-01 as week 5. A
		// date at a month edge does not simply count from day 1 of its own month.
		assertEquals(1, exp.evaluateInt(null));

		// 2005年6月份，1号是周三
		exp = new Expression("WOFM(DATE(2005,6,1))");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2005,6,8))");
		exp.compile(null);
		// In this month, each step of 7 days from the 1st (a Wednesday) advances the week by one.
		assertEquals(2, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2005,6,15))");
		exp.compile(null);
		assertEquals(3, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2005,6,22))");
		exp.compile(null);
		assertEquals(4, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2005,6,29))");
		exp.compile(null);
		assertEquals(5, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2005,6,30))");
		exp.compile(null);
		assertEquals(5, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2010,12,31))");
		exp.compile(null);
		assertEquals(5, exp.evaluateInt(null));

		exp = new Expression("WOFM(DATE(2010,1,1))");
		exp.compile(null);
		assertEquals(5, exp.evaluateInt(null));

	}

	/**
	 * 取得日期在这一年的第几周
	 * 
	 * @throws Exception
	 */
	public void test_func_wofy() throws Exception {
		Expression exp = new Expression("WOFY(DATE(2010,1,1))");
		exp.compile(null);
		// With no second argument, the result matches the runs with 4, 7, 0 and 8 (52). With 1 it
		// is 1, and with 3 it is 53.
		assertEquals(52, exp.evaluateInt(null));

		exp = new Expression("WOFY(DATE(2010,1,1),1)");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

		exp = new Expression("WOFY(DATE(2010,1,1),1,1)");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

		exp = new Expression("WOFY(DATE(2010,1,1),3)");
		exp.compile(null);
		assertEquals(53, exp.evaluateInt(null));
 
		exp = new Expression("WOFY(DATE(2010,1,1),4)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		exp = new Expression("WOFY(DATE(2011,1,1),1)");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

		exp = new Expression("WOFY(DATE(2011,1,1),7)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		// 2011年1月一日，是星期六。如果指定每周从星期6开始，则这天是第一周
		exp = new Expression("WOFY(DATE(2011,1,1),7,7)");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

		// A #...# literal, a 'yyyy-mm-dd' string and a 'yyyymmdd' string must all give the same
		// week as DATE().
		exp = new Expression("WOFY(#2010-01-01#,7)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		exp = new Expression("WOFY('2010-01-01',7)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		exp = new Expression("WOFY('20100101',7)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		// 第二个参数为非法，使用默认值
		exp = new Expression("WOFY(DATE(2010,1,1),0)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		// 第二个参数为非法，使用默认值
		exp = new Expression("WOFY(DATE(2010,1,1),8)");
		exp.compile(null);
		assertEquals(52, exp.evaluateInt(null));

		// 第三个参数非法，使用默认值
		exp = new Expression("WOFY(DATE(2010,1,1),1,0)");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

		// 第三个参数非法，使用默认值
		exp = new Expression("WOFY(DATE(2010,1,1),1,8)");
		exp.compile(null);
		assertEquals(1, exp.evaluateInt(null));

	}

	/**
	 * 取得星期值 要求在1-7之间;
	 */
	public void test_func_dayofweek() {
		Expression exp = new Expression("DAYOFWEEK(DATE(2010,1,1))");
		exp.compile(null);
		assertEquals(6, exp.evaluateInt(null));

		exp = new Expression("DAYOFWEEK(#2010-01-02#)");
		exp.compile(null);
		assertEquals(7, exp.evaluateInt(null));

		exp = new Expression("DAYOFWEEK('2010-01-03')");
		exp.compile(null);
		// Values run from 1 for Sunday to 7 for Saturday. 2010-01-03 was a Sunday and 2010-01-01 a
		// Friday, which gives 6.
		assertEquals(1, exp.evaluateInt(null));

		// A plain integer is read as yyyymmdd.
		exp = new Expression("DAYOFWEEK(20100104)");
		exp.compile(null);
		assertEquals(2, exp.evaluateInt(null));

		exp = new Expression("DAYOFWEEK(20100105)");
		exp.compile(null);
		assertEquals(3, exp.evaluateInt(null));

		exp = new Expression("DAYOFWEEK(20100106)");
		exp.compile(null);
		assertEquals(4, exp.evaluateInt(null));

		exp = new Expression("DAYOFWEEK(20100107)");
		exp.compile(null);
		assertEquals(5, exp.evaluateInt(null));

	}

	public void test_func_arsel() throws Exception {
		AssertExp.c("arsel([1,2,3,4],@>2)").aarr("[3,4]");
		AssertExp.c("arsel([1,2,3,4],@!=5)").aarr("[1,2,3,4]");
		AssertExp.c("arsel(['1','12','123'],len(@)=2)").aarr("['12']");
		AssertExp.c("arsel(arsel(['1','12','123'],len(@)>=2),right(@,1)='3')")
				.aarr("['123']");

		AssertExp.c("arsel([''],@>2)").aarr("[]");
		// A non-array or null input yields null, not an empty array. An array whose elements all
		// fail the test yields [].
		AssertExp.c("arsel('',@>2)").ao(null);
		AssertExp.c("arsel(null,@>2)").ao(null);

		AssertExp.ce("arsel()", "函数ARSEL没有足够的参数！");
		AssertExp.ce("arsel(as)", "无法识别标识符“AS”");

		AssertExp.ce("arsel('bc',)", "逗号附近语法错误");
		AssertExp.ce("arsel('bc','abcd',123)", "函数ARSEL的参数太多");
	}

	public void test_func_arsort() throws Exception {
		AssertExp.c("arsort([5,1,9,2,3,4],true)").aarr("[1,2,3,4,5,9]");
		AssertExp.c("arsort([5,1,9,2,3,4],false)").aarr("[9,5,4,3,2,1]");

		AssertExp.c("arsort([5,1,9,2,3,4],2>1)").aarr("[1,2,3,4,5,9]");
		AssertExp.c("arsort([5,1,9,2,3,4],2<1)").aarr("[9,5,4,3,2,1]");

		// A non-boolean 0 for the order argument sorts in descending order, the same as false.
		AssertExp.c("arsort([5,1,9,2,3,4],0)").aarr("[9,5,4,3,2,1]");

		// String elements sort character by character, so '10' comes before '2'. Duplicates are
		// kept.
		AssertExp.c("arsort(['1','2','10','2','20'],true)").aarr(
				"['1','10','2','2','20']");
		AssertExp.c("arsort(['1','2','10','2','20'],false)").aarr(
				"['20','2','2','10','1']");

		AssertExp.c("arsort(arsort([5,1,9,2,3,4],true),false)").aarr(
				"[9,5,4,3,2,1]");

		AssertExp.c("arsort([''],true)").aarr("['']");
		AssertExp.c("arsort('',true)").ao(null);
		AssertExp.c("arsort(null,true)").ao(null);

		AssertExp.ce("arsort()", "函数ARSORT没有足够的参数！");
		AssertExp.ce("arsort(as)", "无法识别标识符“AS”");

		AssertExp.ce("arsort('bc',)", "逗号附近语法错误");
		AssertExp.ce("arsort('bc','abcd',123)", "函数ARSORT的参数太多");
	}

	public void test_func_arlen() throws Exception {
		AssertExp.c("arlen([5,1,9,2,3,4])").all(6l);
		AssertExp.c("arlen(['1','2','10','2','20'])").all(5l);
		AssertExp.c("arlen([])").all(0l);
		AssertExp.c("arlen([''])").all(1l);

		AssertExp.c("arlen([5,1,9,2,3,4])").all(6l);
		// null and nan elements still count toward the length.
		AssertExp.c("arlen([5,1,null,9,2,3,4,nan])").all(8l);
		AssertExp.c("arlen([5,1,null,9,2,3,4,nan])=[5,1,null,9,2,3,4,nan].length").all(true);

		// Unlike arsel and arsort, a null or empty input gives 0 here rather than null.
		AssertExp.c("arlen(null)").all(0l);
		AssertExp.c("arlen('')").all(0l);
		AssertExp.c("arlen(a.getB().B1$+1)", arcomp, areval).all(4l);

		AssertExp.ce("arlen()", "函数ARLEN没有足够的参数！");
		AssertExp.ce("arlen(as)", "无法识别标识符“AS”");

		AssertExp.ce("arlen(['bc'],123)", "函数ARLEN的参数太多");
	}

	public void test_func_date() {

		AssertExp.c("datetostr(date(1999,12,25),'yyyymmdd')")
				.all("19991225");
		AssertExp.c("datetostr(date(min(1999,1999+1),12,25),'yyyymmdd')")
				.all("19991225");
		AssertExp.c("datetostr(date('1999',12,25),'yyyymmdd')").all(
				"19991225");
		// Day overflow rolls into the next month. Day 32 of December 1999 becomes 2000-01-01, and
		// day 32 of June, which has 30 days, becomes July 2.
		AssertExp.c("datetostr(date(1999,12,32),'yyyymmdd')")
				.all("20000101");
		AssertExp.c("datetostr(date(1999,6,32),'yyyymmdd')")
				.all("19990702");
		// 2010 is not a leap year, so February 29 rolls to March 1. In 2012 the date stays as
		// given.
		AssertExp.c("datetostr(date(2010,2,29),'yyyymmdd')")
				.all("20100301");
		AssertExp.c("datetostr(date(2012,2,29),'yyyymmdd')")
				.all("20120229");

		// A null or empty year is treated as year 1, formatted as 0001.
		AssertExp.c("datetostr(date(null,12,25),'yyyymmdd')")
				.all("00011225");
		AssertExp.c("datetostr(date('',12,25),'yyyymmdd')").all(
				"00011225");

		AssertExp.ce("date()", "函数DATE没有足够的参数！");
		AssertExp.ce("date(as)", "无法识别标识符“AS”");
		AssertExp.ce("date(1999,12,)", "逗号附近语法错误");
		AssertExp.ce("date(1999,12,25,11)", "函数DATE的参数太多");
	}
}
