package com.mellavex.util.exp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Checks each built-in function of the expression engine: its result as every type AssertExp
 * compares, how it handles null and empty input, and the compile errors for wrong arguments.
 */
public class TestExpAll extends TestCase {
    // -----------------------------------------日期函数-----------------------------------------
    
    /**
     * 测试函数：DAYS
     */
    public void test_func_days() {
        //计算两个日期间相隔的天数。
        AssertExp.c("days(#1999-12-1#,#1999-12-10#)").all(10L);
        // The day count includes both ends, so a date against itself gives 1 and December 1 to 10
        // gives 10.
        AssertExp.c("days(#1999-12-1#,#1999-12-1#)").all(1L);
        // Argument order does not matter; the count is the same when the later date comes first.
        AssertExp.c("days(#1999-12-10#,#1999-12-1#)").all(10L);
        
        /*日期参数使用today()和od()*/
        Calendar d2 = Calendar.getInstance();
        d2.add(Calendar.DAY_OF_YEAR, 90);
        AssertExp.c("days(today(),strtodate('"+new SimpleDateFormat("yyyyMMdd").format(d2.getTime())+"','yyyymmdd'))").all(90L);
        d2.add(Calendar.DAY_OF_YEAR, 600);
        // d2 was already moved 90 days ahead above, so it is now 90 + 600 = 690 days from today.
        AssertExp.c("days(today(),strtodate('"+new SimpleDateFormat("yyyyMMdd").format(d2.getTime())+"','yyyymmdd'))").all(690L);
        // od moves 100 days ahead, and counting both ends gives 101.
        AssertExp.c("days(today(),od(today(),'d+100'))").all(101L);
        
        /*日期参数使用字符型，字符串日期分隔符可以是-或/或数字直接写*/
        AssertExp.c("days('1999-12-1','1999-12-10')").all(10L);
        AssertExp.c("days('1999-12-1','19991210')"  ).all(10L);
        AssertExp.c("days('1999/12/1','1999-12-10')").all(10L);
        
        /*常用格式*/
        AssertExp.c("days('1999年12月1日','1999年12月10日')").all(10L);
        
        // May has 31 days, so May 1 through June 1 inclusive is 31 + 1 = 32.
        AssertExp.c("days(#2010-05-1#,#2010-06-1#)").all(32L);
        // April has 30 days, so April 1 through May 1 inclusive is 31.
        AssertExp.c("days(#2010-04-1#,#2010-05-1#)").all(31L);
        // Day 32 of December rolls over to 2000-01-01, so December 30 to January 1 is 3 days.
        AssertExp.c("days('19991230','19991232')").all(3L);
        
        /*不规范的格式或空值返回-1*/
        AssertExp.c("days('1999111','19991232')").all(-1L);
        // A year-only literal means January 1, so both ends are the same day and the count is 1.
        AssertExp.c("days(#1999#,#1999#)").all(1L);
        AssertExp.c("days(null,#2010-05-1#)").all(-1L);
        AssertExp.c("days('',#2010-05-1#)").all(-1L);

        AssertExp.ce("days()","给定的参数：");
        AssertExp.ce("days(as)", "无法识别标识符“AS”");
        AssertExp.ce("days(#1999-12-1#,#1999-12-1#,11)","给定的参数：");
    }

    /**
     * 测试函数：YEAR
     */
    public void test_func_year() {
        //从日期或日期时间记录中获取年。
        AssertExp.c("year(#1999-12-1#)").all(1999L);
        // Compares against the current clock, so the expected value comes from Calendar and not a
        // constant.
        AssertExp.c("year(today())").all(Calendar.getInstance().get(Calendar.YEAR));

        AssertExp.c("year('20010102')").all(2001L);
        AssertExp.c("year('2001-01-02')").all(2001L);
        AssertExp.c("year('2001/01/02')").all(2001L);
        //常用格式
        AssertExp.c("year('2012年2月29日')").all(2012L);
        // 2010 is not a leap year, so February 29 rolls over to March 1 and the year stays 2010.
        AssertExp.c("year('2010年2月29日')").all(2010L);
        // Day 32 of December rolls over into the next year.
        AssertExp.c("year('19991232')").all(2000L);
        
        //使用JDBC转义格式。
        AssertExp.c("year(#1999-12#)").all(1999L);
        
        //如果是null或空字符串，返回0
        AssertExp.c("year(null)").all(0L);
        AssertExp.c("year('')").all(0L);

        AssertExp.ce("year()","给定的参数：");
        AssertExp.ce("year(as)", "无法识别标识符“AS”");
        AssertExp.ce("year(#1999-12-1#,11)","给定的参数：");
    }

    /**
     * 测试函数：MONTH
     */
    public void test_func_month() {
        //######取出日期：月
        //从日期时间记录中获取月。
        AssertExp.c("month(#1999-12-1#)").all(12L);
        // Calendar months start at 0, while the month function starts at 1.
        AssertExp.c("month(today())").all(Calendar.getInstance().get(Calendar.MONTH)+1);

        AssertExp.c("month('20010102')").all(1L);
        AssertExp.c("month('2001-01-02')").all(1L);
        AssertExp.c("month('2001/01/02')").all(1L);
        //常用格式
        AssertExp.c("month('20100229')").all(3L);
        AssertExp.c("month('2012年2月29日')").all(2L);
        AssertExp.c("month('2010年2月29日')").all(3L);
        AssertExp.c("month('19991232')").all(1L);
        
        //使用JDBC转义格式。
        AssertExp.c("month(#1999-12#)").all(12L);
        // A year-only literal defaults to January.
        AssertExp.c("month(#1999#)").all(1L);
        
        //如果是null或空字符串，返回0
        AssertExp.c("month(null)").all(0L);
        AssertExp.c("month('')").all(0L);
        
        AssertExp.ce("month()","给定的参数：");
        AssertExp.ce("month(as)", "无法识别标识符“AS”");
        AssertExp.ce("month(#1999-12-1#,11)","给定的参数：");
    }

    /** 
     * 测试函数：DAY
     */
    public void test_func_day() {
        //######取出日期：日
        //从日期时间记录中获取日。
        AssertExp.c("day(#1999-12-1#)").all(1L);
        AssertExp.c("day(today())").all(Integer.parseInt(new SimpleDateFormat("dd").format(new Date())));

        AssertExp.c("day('20010102')").all(2L);
        AssertExp.c("day('2001-01-02')").all(2L);
        AssertExp.c("day('2001/01/02')").all(2L);
        //常用格式
        AssertExp.c("day('2012年2月29日')").all(29L);
        // February 29 of 2010 becomes March 1, so the day is 1.
        AssertExp.c("day('2010年2月29日')").all(1L);
        
        //如果是null或空字符串，返回0
        AssertExp.c("day(null)").all(0L);
        AssertExp.c("day('')").all(0L);

        AssertExp.c("day(#1999-12#)").all(1L);
        // Unlike the other cases, this checks the full text of the argument-mismatch message.
        AssertExp.ce("day()","给定的参数：)无法与函数DAY需要的参数列表相匹配！");
        AssertExp.ce("day(as)", "无法识别标识符“AS”");
        AssertExp.ce("day(#1999-12-1#,11)","给定的参数：");
    }

    /**
     * 测试函数：DXDATE
     */
    public void test_func_dxdate() {
        //返回中文大写日期。
        AssertExp.c("dxdate(#2010-5-1#)").all("二○一○年五月一日");
        AssertExp.c("dxdate(#2010-5-02#)").all("二○一○年五月二日");
        AssertExp.c("dxdate(#2010-5-28#)").all("二○一○年五月二十八日");
        AssertExp.c("dxdate(#2010-5-1#)").all("二○一○年五月一日");
        
        //日期参数使用字符型，字符串日期分隔符可以是-或/或数字直接写
        AssertExp.c("dxdate('20100501')").all("二○一○年五月一日");
        AssertExp.c("dxdate('20101101')").all("二○一○年十一月一日");
        AssertExp.c("dxdate('2010-5-1')").all("二○一○年五月一日");
        AssertExp.c("dxdate('2010/5/1')").all("二○一○年五月一日");
        //常用格式。
        AssertExp.c("dxdate('2010年5月1日')").all("二○一○年五月一日");
        // 2010 is not a leap year, so February 29 is written as March 1.
        AssertExp.c("dxdate('20100229')").all("二○一○年三月一日");
        
        //使用JDBC格式。
        AssertExp.c("dxdate(#2010-5#)").all("二○一○年五月一日");
        AssertExp.c("dxdate(#2010#)"  ).all("二○一○年一月一日");
        
        //如果是null或空字符串，返回null
        AssertExp.c("dxdate(null)").all(null);
        AssertExp.c("dxdate('')").all(null);
        
        AssertExp.ce("dxdate()","给定的参数：");
        AssertExp.ce("dxdate(as)", "无法识别标识符“AS”");
        AssertExp.ce("dxdate(#1999-12-1#,11)","给定的参数：");
    }

    /**
     * 测试函数：STRHASH
     * @throws Exception
     */
    public void test_func_strhash() throws Exception {
        //md5
        AssertExp.c("strhash('admin','md5')").a("21232f297a57a5a743894a0e4a801fc3");
        AssertExp.c("strhash('admin','sha1')").a("d033e22ae348aeb5660fc2140aec35850c4da997");
        // left('adminadmin',5) is 'admin', so the hash must equal the plain 'admin' case.
        AssertExp.c("strhash(left('adminadmin',5),'md5')").a("21232f297a57a5a743894a0e4a801fc3");
        AssertExp.c("strhash(left('adminadmin',5),'sha1')").a("d033e22ae348aeb5660fc2140aec35850c4da997");
        
        //加密后再加密
        AssertExp.c("strhash(strhash('admin','md5'),'md5')").a("c3284d0f94606de1fd2af172aba15bf3");
        AssertExp.c("strhash(strhash('admin','sha1'),'sha1')").a("7b2e9f54cdff413fcde01f330af6896c3cd7e6cd");
        AssertExp.c("strhash(strhash('admin','md5'),'sha1')").a("90b9aa7e25f80cf4f64e990b78a9fc5ebd6cecad");
        
        //null或空字符串的哈希
        AssertExp.c("strhash(null,'md5')").a("d41d8cd98f00b204e9800998ecf8427e");
        AssertExp.c("strhash(null,'sha1')").a("da39a3ee5e6b4b0d3255bfef95601890afd80709");
        AssertExp.c("strhash('','md5')").a("d41d8cd98f00b204e9800998ecf8427e");
        AssertExp.c("strhash('','sha1')").a("da39a3ee5e6b4b0d3255bfef95601890afd80709");
        
        //如果传入参数不是md5或sha1，返回空
        AssertExp.c("strhash('admin','aaa')").ao(null);
        
        AssertExp.ce("strhash()","函数STRHASH没有足够的参数！");
        AssertExp.ce("strhash('admin')","函数STRHASH没有足够的参数！");
        AssertExp.ce("strhash('admin',)","逗号附近语法错误");
        AssertExp.ce("strhash('admin',md5)", "无法识别标识符“MD5”");
        AssertExp.ce("strhash('admin','md5',1)","函数STRHASH的参数太多");
    }
    //序列表达式
    
    public void test_func_asarray() throws Exception {
    	// A non-array argument gives null.
    	AssertExp.c("asarray(1)").ao(null);
    	AssertExp.c("asarray([1,2,3,4,5])").aarr("[1,2,3,4,5]"); 
    	AssertExp.c("asarray(null)").ao(null);
    	
    	AssertExp.ce("asarray()","函数ASARRAY没有足够的参数！");
        AssertExp.ce("asarray('admin',)","逗号附近语法错误");
    }
    

    
	public void test_func__s() throws Exception {
	    AssertExp.c("_s(10,2)").all(12.0);
	    AssertExp.c("_s(3+7,2)").all(12.0);
	    AssertExp.c("_s(-10,2)").all(-8.0);
	    // Array arguments are flattened: 1+2+3+4+5 = 15.
	    AssertExp.c("_s([1,2,3,4],5)").all(15.0);
	    // -10 + 2 + max(10,1) = 2.
	    AssertExp.c("_s(-10,2,max(10,1))").all(2.0);
	    AssertExp.c("_s([-10,2],max(10,1))").all(2.0);
	    
	    AssertExp.c("_s(_s(10,2),-2)").all(10.0);
	    // Numeric strings are converted to numbers before summing.
	    AssertExp.c("_s('10','2')").all(12.0);

	    // null, NaN, '' and non-numeric strings are skipped, so only 10 remains.
	    AssertExp.c("_s(10,Null)").all(10.0);
	    AssertExp.c("_s(10,Null,Nan)").all(10.0);
	    AssertExp.c("_s([10,Null,Nan])").all(10.0);
	    AssertExp.c("_s(10,'')").all(10.0);
	    AssertExp.c("_s(10,'a')").all(10.0);

	    AssertExp.ce("_s()","函数_S没有足够的参数！");
	    AssertExp.ce("_s(as,2)","无法识别标识符“AS”");

	    // The same result is checked as a double, long, boolean, string and boxed Double.
	    AssertExp.c("_s(100000000,900000000)")
	    .a(1000000000.0, 0.0)
	    .a(1000000000L)
	    .a(true)
	    .a("1000000000")
	    .ao(new Double(1000000000));
	}

	//序列表达式
	public void test_func__a() throws Exception {
	    AssertExp.c("_a(1,2,3,4)").all(2.5);
	    AssertExp.c("_a(-1,-2,-3,-4)").all(-2.5);
	    AssertExp.c("_a([1,2,3,4],-1,-2,-3,-4)").all(0.0);
	    AssertExp.c("_a(1,1+1,3,max(4,1))").all(2.5);
	    // Inner average 2.5, then (2.5 + 5) / 2 = 3.75.
	    AssertExp.c("_a(_a(1,2,3,4),5)").all(3.75);
	    AssertExp.c("_a('10','2')").all(6.0);

	    // Skipped values are not counted, so the divisor stays 4 and the mean stays 2.5.
	    AssertExp.c("_a(1,2,3,4,Null)").all(2.5);
	    // With no usable values the average is NaN.
	    AssertExp.c("_a(Null)").all(Double.NaN);
	    AssertExp.c("_a(1,2,3,4,'')").all(2.5);
	    AssertExp.c("_a('')").all(Double.NaN);

	    AssertExp.ce("_a()","函数_A没有足够的参数！");
	    AssertExp.ce("_a(as,2)","无法识别标识符“AS”");

	    AssertExp.c("_a(900000000,900000000)").all(900000000.0);
	}

	//序列表达式
	public void test_func__min() throws Exception {
	    AssertExp.c("_min(1,2,3,4)").a(1L);
	    AssertExp.c("_min(-1,-2,-3,-4)").a(-4L);
	    AssertExp.c("_min([1,2],3,4)").a(1L);
	    AssertExp.c("_min(1,2,3,sum(3,1))").a(1L);
	    AssertExp.c("_min(_min(1,2,3,4),5)").a(1L);
	    // Two strings are compared as text, so '10' sorts before '2'.
	    AssertExp.c("_min('10','2')").a("10");

	    AssertExp.c("_min(1,2,3,4,Null)").a(1L);
	    AssertExp.c("_min(-1,2,3,4,Null,NaN)").a(-1L);
	    // When every argument is null or NaN the result is null.
	    AssertExp.c("_min(Null,NaN)").ao(null);

	    AssertExp.ce("_min()","函数_MIN没有足够的参数！");
	    AssertExp.ce("_min(as,2)","无法识别标识符“AS”");
	    AssertExp.ce("_min(1,)","逗号");

	    AssertExp.c("_min(999999999,900000000)")
	        .a(900000000.0, 0.0)
	        .a(900000000L)
	        .a(true)
	        .a("900000000")
	        .ao(new Long(900000000));
	}

	//序列表达式
	public void test_func__max() throws Exception {
	    AssertExp.c("_max(1,2,3,4)")
	        .a(4.0)
	        .a(4L)
	        .a(true)
	        .a("4")
	        .ao(new Long(4));
	    AssertExp.c("_max(-1,-2,-3,-4)")
	        .a(-1.0)
	        .a(-1L)
	        .a(true)
	        .a("-1")
	        .ao(new Long(-1));
	    AssertExp.c("_max([1,2],3,4)")
	        .a(4.0)
	        .a(4L)
	        .a(true)
	        .a("4")
	        .ao(new Long(4));
	    // A sum() argument makes the result a Double, while integer literals give a Long.
	    AssertExp.c("_max(1,2,3,sum(3,1))")
	        .a(4.0)
	        .a(4L)
	        .a(true)
	        .a("4")
	        .ao(new Double(4));
	    AssertExp.c("_max(_max(1,2,3,4),5)").a(5L);
	    // With string arguments the text order applies, so '2' is the maximum.
	    AssertExp.c("_max('10','2')").aReturntype('N').all("2");

	    // The canonical text upper-cases names and NULL, and writes NaN in that case.
	    AssertExp.c("_max(1,2,3,4,Null)").aReturntype('N').all(4L).aZ("_MAX(1,2,3,4,NULL)");
	    AssertExp.c("_max(1,2,3,4,Null,Nan)").aReturntype('N').all(4L).aZ("_MAX(1,2,3,4,NULL,NaN)");
	    AssertExp.c("_max(Null,Nan)").aReturntype('N').ao(null);

	    AssertExp.ce("_max()","函数_MAX没有足够的参数！");
	    AssertExp.ce("_max(as,2)","无法识别标识符“AS”");

	    AssertExp.c("_max(999999999,900000000)")
	        .a(999999999.0, 0.0)
	        .a(999999999L)
	        .a(true)
	        .a("999999999")
	        .ao(new Long(999999999));
	}
	
	public void test_func_classify() throws Exception {	
		Expression exp=new Expression("classify([2, 3, 2, 3], [[1, 1], [2, 2], [1, 1],[2, 2] ], 'logit').error");
		exp.compile(null);
		// The four training rows are separable, so the training error is expected to be 0.
		Assert.assertEquals(0.0, exp.evaluateDouble(null),1.0E-6);
		
		exp=new Expression("classify([2, 3, 3, 2], [[1, 1], [2, 2], [2, 2], [1, 1]], 'logit').classify([1, 1])");
		exp.compile(null);
		// Rows [1,1] are labelled 2, so predicting [1,1] must give 2.
		Assert.assertEquals(2L,exp.evaluateInt(null));
		
	}
	
}
