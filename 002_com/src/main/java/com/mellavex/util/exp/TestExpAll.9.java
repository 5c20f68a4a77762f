package com.mellavex.util.exp;

import junit.framework.TestCase;

/**
 * Every expression is compiled and evaluated with null, so each case must rest on literals alone.
 */
public class TestExpAll extends TestCase
{
	/**
	 * test_func_od declares a local exp that hides this field. The other tests assign the field.
	 */
	Expression exp;
	
	/**
	 * od edits a period code or date by items such as y=, hy+, q-, m, t and d. The code's length
	 * decides how its digits are read.
	 */
	public void test_func_od()
	{
		//测试od_param
		//数字
        Expression exp=new Expression("od(\"2006\", \"y= 2004\")");
        exp.compile(null);
        assertEquals("2004", exp.evaluateString(null));
        exp=new Expression("od(\"2006\", \"y=04\")");
        exp.compile(null);
        assertEquals("2004", exp.evaluateString(null));
        // Spaces inside the option are dropped, so "y =5 1" sets year 51 and gives 1951, while
        // "y=04" gives 2004.
        exp=new Expression("od(\"2006\", \"y =5 1\")");
        exp.compile(null);
        assertEquals("1951", exp.evaluateString(null));
        exp=new Expression("od(\"2006\", \"y+ 1 \")");
        exp.compile(null);
        assertEquals("2007", exp.evaluateString(null));
        exp=new Expression("od(\"2006\", \"y-1\")");
        exp.compile(null);
        assertEquals("2005", exp.evaluateString(null));
        
        exp=new Expression("od(\"200607\", \"y=20 04\")");
        exp.compile(null);
        assertEquals("200407", exp.evaluateString(null));
        exp=new Expression("od(\"200607\", \"y+1\")");
        exp.compile(null);
        assertEquals("200707", exp.evaluateString(null));
        exp=new Expression("od(\"200607\", \"y-1\")");
        exp.compile(null);
        assertEquals("200507", exp.evaluateString(null));

        exp=new Expression("od(\"20060711\", \"y=2004\")");
        exp.compile(null);
        assertEquals("20040711", exp.evaluateString(null));
        exp=new Expression("od(\"20060711\", \"y+1\")");
        exp.compile(null);
        assertEquals("20070711", exp.evaluateString(null));
        exp=new Expression("od(\"20060711\", \"y-1\")");
        exp.compile(null);
        assertEquals("20050711", exp.evaluateString(null));
        
        exp=new Expression("od(\"2006711\", \"y =2004\")");
        exp.compile(null);
        assertEquals("2004711", exp.evaluateString(null));
        exp=new Expression("od(\"2006711\", \"y +1\")");
        exp.compile(null);
        assertEquals("2007711", exp.evaluateString(null));
        exp=new Expression("od(\"2006711\", \"y-1\")");
        exp.compile(null);
        assertEquals("2005711", exp.evaluateString(null));
        
        // In a five-character code the fifth digit is the half-year. 2006 half 1 plus two halves
        // is 2007 half 1.
        exp=new Expression("od(\"20061\", \"hy=02\")");
        exp.compile(null);
        assertEquals("20062", exp.evaluateString(null));
        exp=new Expression("od(\"20061\", \"hy+2\")");
        exp.compile(null);
        assertEquals("20071", exp.evaluateString(null));
        exp=new Expression("od(\"20061\", \"hy-2\")");
        exp.compile(null);
        assertEquals("20051", exp.evaluateString(null));

        // In a seven-character code hy takes the fifth character as the half-year and keeps the
        // last two as they are.
        exp=new Expression("od(\"2006112\", \"hy = 2\")");
        exp.compile(null);
        assertEquals("2006212", exp.evaluateString(null));
        exp=new Expression("od(\"2006112\", \"hy+2\")");
        exp.compile(null);
        assertEquals("2007112", exp.evaluateString(null));
        exp=new Expression("od(\"2006112\", \"hy-2\")");
        exp.compile(null);
        assertEquals("2005112", exp.evaluateString(null));

        // For a six-character month code, hy reads the two digits after the year as the half-year
        // and answers in the five-character year-plus-half form. So "200601" with hy=2 gives
        // "20062", not a month code.
        exp=new Expression("od(\"200601\", \"hy=2\")");
        exp.compile(null);
        assertEquals("20062", exp.evaluateString(null));
        exp=new Expression("od(\"200601\", \"hy+2\")");
        exp.compile(null);
        assertEquals("20071", exp.evaluateString(null));
        exp=new Expression("od(\"200601\", \"hy-2\")");
        exp.compile(null);
        assertEquals("20051", exp.evaluateString(null));

        // Eight-character codes work the same way. "20060112" reads 01 as half-year 1, keeps the
        // trailing "12" and shrinks to seven characters.
        exp=new Expression("od(\"20060112\", \"hy=2\")");
        exp.compile(null);
        assertEquals("2006212", exp.evaluateString(null));
        exp=new Expression("od(\"20060112\", \"hy+2\")");
        exp.compile(null);
        assertEquals("2007112", exp.evaluateString(null));
        exp=new Expression("od(\"20060112\", \"hy-2\")");
        exp.compile(null);
        assertEquals("2005112", exp.evaluateString(null));
        
        // Quarters wrap at four. 2006 Q1 plus five is 2007 Q2, and minus five is 2004 Q4.
        exp=new Expression("od(\"20061\", \"q=02\")");
        exp.compile(null);
        assertEquals("20062", exp.evaluateString(null));
        exp=new Expression("od(\"20061\", \"q+5\")");
        exp.compile(null);
        assertEquals("20072", exp.evaluateString(null));
        exp=new Expression("od(\"20061\", \"q-5\")");
        exp.compile(null);
        assertEquals("20044", exp.evaluateString(null));
        
        // q takes the fifth character of a seven-character code as the quarter and keeps the last
        // two.
        exp=new Expression("od(\"2006111\", \"q=2\")");
        exp.compile(null);
        assertEquals("2006211", exp.evaluateString(null));
        exp=new Expression("od(\"2006111\", \"q+5\")");
        exp.compile(null);
        assertEquals("2007211", exp.evaluateString(null));
        exp=new Expression("od(\"2006111\", \"q-5\")");
        exp.compile(null);
        assertEquals("2004411", exp.evaluateString(null));
        
        exp=new Expression("od(\"200601\", \"q= 2\")");
        exp.compile(null);
        assertEquals("20062", exp.evaluateString(null));
        exp=new Expression("od(\"200601\", \"q +5\")");
        exp.compile(null);
        assertEquals("20072", exp.evaluateString(null));
        exp=new Expression("od(\"200601\", \"q -5 \")");
        exp.compile(null);
        assertEquals("20044", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060111\", \"q=2\")");
        exp.compile(null);
        assertEquals("2006211", exp.evaluateString(null));
        exp=new Expression("od(\"20060111\", \"q+5\")");
        exp.compile(null);
        assertEquals("2007211", exp.evaluateString(null));
        exp=new Expression("od(\"20060111\", \"q-5\")");
        exp.compile(null);
        assertEquals("2004411", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060101\", \"m=05\")");
        exp.compile(null);
        assertEquals("20060501", exp.evaluateString(null));
        exp=new Expression("od(\"20060101\", \"m+12\")");
        exp.compile(null);
        assertEquals("20070101", exp.evaluateString(null));
        exp=new Expression("od(\"20060101\", \"m-1\")");
        exp.compile(null);
        assertEquals("20051201", exp.evaluateString(null));
        
        // A month change clamps the day to the end of the target month. 31 January set to February
        // gives the 28th, and 31 July minus one gives 30 June.
        exp=new Expression("od(\"20060131\", \"m=2\")");
        exp.compile(null);
        assertEquals("20060228", exp.evaluateString(null));
        exp=new Expression("od(\"20060131\", \"m+1\")");
        exp.compile(null);
        assertEquals("20060228", exp.evaluateString(null));
        exp=new Expression("od(\"20060731\", \"m-1\")");
        exp.compile(null);
        assertEquals("20060630", exp.evaluateString(null));
        
        exp=new Expression("od(\"200601\", \"m=2\")");
        exp.compile(null);
        assertEquals("200602", exp.evaluateString(null));
        exp=new Expression("od(\"200601\", \"m+13\")");
        exp.compile(null);
        assertEquals("200702", exp.evaluateString(null));
        exp=new Expression("od(\"200607\", \"m-8\")");
        exp.compile(null);
        assertEquals("200511", exp.evaluateString(null));
        
        // With m, a seven-character code splits as year, two-digit month and one trailing
        // character, unlike with hy and q.
        exp=new Expression("od(\"2006011\", \"m=2\")");
        exp.compile(null);
        assertEquals("2006021", exp.evaluateString(null));
        exp=new Expression("od(\"2006011\", \"m+13\")");
        exp.compile(null);
        assertEquals("2007021", exp.evaluateString(null));
        exp=new Expression("od(\"2006071\", \"m-8\")");
        exp.compile(null);
        assertEquals("2005111", exp.evaluateString(null));
        
        // Setting the month widens a five-character code to six, since the month takes two digits.
        exp=new Expression("od(\"20061\", \"m=2\")");
        exp.compile(null);
        assertEquals("200602", exp.evaluateString(null));
        exp=new Expression("od(\"20061\", \"m+13\")");
        exp.compile(null);
        assertEquals("200702", exp.evaluateString(null));
        exp=new Expression("od(\"20067\", \"m-8\")");
        exp.compile(null);
        assertEquals("200511", exp.evaluateString(null));
        
        exp=new Expression("od(\"2006011\", \"t=02\")");
        exp.compile(null);
        assertEquals("2006012", exp.evaluateString(null));
        // Ten-day steps run three to a month. 2006 month 12 part 1 plus five goes 122, 123, 011,
        // 012, 013 and lands in 2007.
        exp=new Expression("od(\"2006121\", \"t+5\")");
        exp.compile(null);
        assertEquals("2007013", exp.evaluateString(null));
        // Going back four from 2006 month 01 part 1 passes 123, 122 and 121 of 2005 and stops at
        // month 11 part 3.
        exp=new Expression("od(\"2006011\", \"t-4\")");
        exp.compile(null);
        assertEquals("2005113", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060101\", \"d=02\")");
        exp.compile(null);
        assertEquals("20060102", exp.evaluateString(null));
        exp=new Expression("od(\"20060101\", \"d=2\")");
        exp.compile(null);
        assertEquals("20060102", exp.evaluateString(null));
        exp=new Expression("od(\"20060115\", \"d+2\")");
        exp.compile(null);
        assertEquals("20060117", exp.evaluateString(null));
        exp=new Expression("od(\"20060115\", \"d-2\")");
        exp.compile(null);
        assertEquals("20060113", exp.evaluateString(null));
        
        // Day steps cross year ends both ways. A day past month end, such as 19991232, also rolls
        // into the next month.
        exp=new Expression("od(\"20061231\", \"d+5\")");
        exp.compile(null);
        assertEquals("20070105", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060101\", \"d-4\")");
        exp.compile(null);
        assertEquals("20051228", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060101\", \"d=last day\")");
        exp.compile(null);
        assertEquals("20060131", exp.evaluateString(null));

        exp=new Expression("od(\"20060601\", \"d=lastday\")");
        exp.compile(null);
        assertEquals("20060630", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060101\", \"d=lastday\")");
        exp.compile(null);
        assertEquals("20060131", exp.evaluateString(null));
        
        // Full-width equals signs and semicolons are accepted as well as ASCII ones.
        exp=new Expression("od(\"20060201\", \"m＝5;d＝lastday\")");
        exp.compile(null);
        assertEquals("20060531", exp.evaluateString(null));
        
        // Leading separators and empty items between separators are ignored.
        exp=new Expression("od(\"20060201\", \"；；m＝5;；d＝lastday\")");
        exp.compile(null);
        assertEquals("20060531", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060201\", \"m=5； ；d=lastday\")");
        exp.compile(null);
        assertEquals("20060531", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060201\", \" m=5；d＝lastday \")");
        exp.compile(null);
        assertEquals("20060531", exp.evaluateString(null));
        
        // The option is case-insensitive, and "last day" matches with or without its space.
        exp=new Expression("od(\"20060201\", \"M=5; ;D=LastDay\")");
        exp.compile(null);
        assertEquals("20060531", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060201\", \"m=5;d=1\")");
        exp.compile(null);
        assertEquals("20060501", exp.evaluateString(null));
        exp=new Expression("od(\"20060201\", \"y=2000;m=5;d=1\")");
        exp.compile(null);
        assertEquals("20000501", exp.evaluateString(null));
        
        exp=new Expression("od(\"20060201\", \"y=2000，m=5,d=1\")");
        exp.compile(null);
        assertEquals("20000501", exp.evaluateString(null));
        
        // Items apply left to right, each to the previous result. The year becomes 2000, February
        // plus five months is July, and day 1 plus one is the 2nd.
        exp=new Expression("od(\"20060201\", \"y=2000，m+5，d+1\")");
        exp.compile(null);
        assertEquals("20000702", exp.evaluateString(null));
        
        // 2000-02-01 minus five months is 1999-09-01, and minus one day is 1999-08-31. Commas and
        // semicolons may be mixed, and empty items are skipped.
        exp=new Expression("od(\"20060201\", \"y=2000, ,m-5;d-1\")");
        exp.compile(null);
        assertEquals("19990831", exp.evaluateString(null));
        
        //测试字符串
        exp=new Expression("od('2004','m=9,d=02')");
        exp.compile(null);
        assertEquals("20040902", exp.evaluateString(null));
        
        //测试日期
        //测试年
        exp=new Expression("datetostr(od(#20060601#, 'y = 2005'),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20050601", exp.evaluateString(null));

        exp=new Expression("datetostr(od(#20060601#, 'y = 5'),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20050601", exp.evaluateString(null));

        exp=new Expression("datetostr(od(#20060601#, 'y + 5'),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20110601", exp.evaluateString(null));

        exp=new Expression("datetostr(od(#20060601#, 'y - 5 '),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20010601", exp.evaluateString(null));
        
        //测试月
        exp=new Expression("datetostr(od(#20060401#, 'm = 2'),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20060201", exp.evaluateString(null));

        exp=new Expression("datetostr(od(#20060601#, 'm - 2'),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20060401", exp.evaluateString(null));

        AssertExp.c("od('20020201','y=2005')")
        	.a("20050201");
        AssertExp.c("od('2002','y+1')")
        	.a("2003");
        // A six-digit code with trailing dashes reads the two digits after the year as the
        // half-year. 02 plus one rolls to 2003 half 1, and the answer drops to the five-character
        // form "20031".
        AssertExp.c("od('200202--','hy+1')")
        	.a("20031");
        AssertExp.c("od('20024','q=2')")
        	.a("20022");
        // A date literal as input comes back as an eight-digit yyyymmdd code.
        AssertExp.c("od(#2005-06-01#,'y+1')")
        	.a("20060601");
        AssertExp.c("od(#2005-06-01#,'m=5')")
        	.a("20050501");
        AssertExp.c("od(#2005-06-01#,'d=3')")
        	.a("20050603");
        //跨年
        AssertExp.c("od('19991232','d+2')")
        	.a("20000103");
        //空值
        AssertExp.c("od('20020201',null)")
        	.a("20020201");
        // An empty option, like a null one, returns the code unchanged.
        AssertExp.c("od('20020201','')")
        	.a("20020201");
        //出错的例子
        AssertExp.ce("od()", "给定的参数：");
        AssertExp.ce("od(as)", "无法识别标识符“AS”");
        }

    public void test_func_odd()
	{
		// odd rounds to the nearest whole number and, if that is even, steps one further from
		// zero. 1.5 gives 2 then 3, 7.3 gives 7, and 7.8 gives 8 then 9. Negatives mirror this.
		exp=new Expression("odd(1.5)");
		exp.compile(null);
		assertEquals(3L, exp.evaluateInt(null));
		exp=new Expression("odd(-1.5)");
		exp.compile(null);
		assertEquals(-3L, exp.evaluateInt(null));


        AssertExp.c("odd(7.3)")
    		.a(7.0, 1e-06)
    		.a(7L)
    		.a(true)
    		.a("7")
    		.ao(new Long(7L));
        AssertExp.c("odd(7)")
    		.a(7.0, 1e-06)
    		.a(7L)
    		.a(true)
    		.a("7")
    		.ao(new Long(7L));
        AssertExp.c("odd(7.8)")
    		.a(9.0, 1e-06)
    		.a(9L)
    		.a(true)
    		.a("9")
    		.ao(new Long(9L));
        //负数
        AssertExp.c("odd(-7.3)")
    		.a(-7.0, 1e-06)
    		.a(-7L)
    		.a(true)
    		.a("-7")
    		.ao(new Long(-7L));
        AssertExp.c("odd(-7)")
    		.a(-7.0, 1e-06)
    		.a(-7L)
    		.a(true)
    		.a("-7")
    		.ao(new Long(-7L));
        AssertExp.c("odd(-7.8)")
    		.a(-9.0, 1e-06)
    		.a(-9L)
    		.a(true)
    		.a("-9")
    		.ao(new Long(-9L));

        //测试参数类型，可以比较的
        AssertExp.c("odd(MAX(7.3,1))")
    		.a(7.0, 1e-06)
    		.a(7L)
    		.a(true)
    		.a("7")
    		.ao(new Long(7L));

        // The inner odd(8.3) gives 9. Minus 2 is 7, which is already odd.
        AssertExp.c("odd(odd(8.3)-2)")
    		.a(7.0, 1e-06)
    		.a(7L)
    		.a(true)
    		.a("7")
    		.ao(new Long(7L));

        //测试参数是数字字符串的情况
        AssertExp.c("odd('7.3')")
    		.a(7.0, 1e-06)
    		.a(7L)
    		.a(true)
    		.a("7")
    		.ao(new Long(7L));

        //空值
        AssertExp.c("odd(Null)")
    		.all(1L);

        // Null and the empty string count as 0, which is even, so both give 1.
        AssertExp.c("odd('')")
    		.all(1L);

       //出错的例子
        AssertExp.ce("odd()", "函数ODD没有足够的参数！");
        AssertExp.ce("odd(0.52,0.52)", "函数ODD的参数太多");
        AssertExp.ce("odd(as)", "无法识别标识符“AS”");

    }

    public void test_func_mod() throws Exception
	{

    	// The remainder takes the sign of the dividend, as Java's % does, so -10 mod -3 is -1.
    	AssertExp.c("mod(10,3)")
    		.all(1L);
    	AssertExp.c("mod(10,10)")
    		.all(0L);
    	AssertExp.c("mod(10,11)")
    		.all(10L);

    	//负数的情况
    	AssertExp.c("mod(-10,-3)")
    		.all(-1L);
    	AssertExp.c("mod(-10,-10)")
    		.all(0L);
    	AssertExp.c("mod(-10,-11)")
    		.all(-10L);

    	//左模
    	AssertExp.c("mod(MAX(10,1),3)")
    		.all(1L);
    	//右模
    	AssertExp.c("mod(mod(10,3),1)")
    		.all(0L);
    	//参数是数字字符的情况
    	AssertExp.c("mod('10','3')")
    		.all(1L);

    	//小数支持
        AssertExp.c("mod(10,3.1)")
    		.all(1L);
        // A fractional divisor is cut to its whole part. 10 mod 3.9 is 10 mod 3 = 1, not the 2
        // that rounding to 4 would give.
        AssertExp.c("mod(10,3.9)")
    		.all(1L);


    	//零约定：除数是0时结果定为Long.MAX_VALUE
    	AssertExp.c("mod(10,0)")
    		.all(Long.MAX_VALUE);

    	//空值
    	AssertExp.c("mod(10,Null)")
    		.all(Long.MAX_VALUE);
    	//空值
    	AssertExp.c("mod(Null,10)")
    		.all(0L);
    	// A null or empty dividend counts as 0. A null divisor gives Long.MAX_VALUE, the same as a
    	// zero divisor.
    	AssertExp.c("mod('',10)")
    		.all(0L);

        //参数只能有两个！
        AssertExp.ce("mod(10)", "函数MOD没有足够的参数！");
        AssertExp.ce("mod(10,)", "逗号附近语法错误");
        AssertExp.ce("mod(10,10,1)", "函数MOD的参数太多");
        AssertExp.ce("mod(as,2)", "无法识别标识符“AS”");
    }

    public void test_func_pi() throws Exception
	{
    	AssertExp.c("pi()")
    		.all(3.1415927);

    	AssertExp.c("pi()")
			.all(3.1415927);
        //有多余的参数
        AssertExp.ce("pi(2)", "函数PI应无参数");
    }

    public void test_func_rand() throws Exception
	{
    	// The value changes per call, so only its integer form 0 and its boolean form are checked.
    	AssertExp.c("rand()")
    		.a(0L)
    		.a(true);
        //有多余的参数
        AssertExp.ce("rand(2)", "函数RAND应无参数");
    }



    /**
     * offsetdate takes year, month and day offsets in that order. Any that are left out count as
     * no move.
     */
    public void test_func_offsetdate(){

        Expression exp = new Expression("datetostr(offsetdate(strtodate('2002年1月10号','YYYY年MM月DD号'),0,-1),'yyyymm')");
        exp.compile(null);
        assertEquals("200112", exp.evaluateString(null));

        // A month move from 31 March to February clamps to the 28th.
        exp = new Expression("datetostr(offsetdate(strtodate('2002年3月31号','YYYY年MM月DD号'),0,-1),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20020228", exp.evaluateString(null));

        // Day offsets cross month ends. 31 March plus one is 1 April, and 1 March minus one is 28
        // February 2002.
        exp = new Expression("datetostr(offsetdate(strtodate('2002年3月31号','YYYY年MM月DD号'),0,0,1),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20020401", exp.evaluateString(null));

        exp = new Expression("datetostr(offsetdate(strtodate('2002年3月1号','YYYY年MM月DD号'),0,0,-1),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20020228", exp.evaluateString(null));

    	//年向前移动一位
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,-1),'yyyymmdd')")
        	.a("20090520");
        //月向前移动一位
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,-1,-1),'yyyymmdd')")
        	.a("20090420");
        //日向前移动一位
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,-1,-1,-1),'yyyymmdd')")
        	.a("20090419");

        //正向移动一位
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,1),'yyyymmdd')")
        	.a("20110520");
        // Year and month offsets apply together. 2010-05-20 with 1,1 becomes 2011-06-20.
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,1,1),'yyyymmdd')")
        	.a("20110620");
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,1,1,1),'yyyymmdd')")
        	.a("20110621");

        //移动0位
        AssertExp.c("datetostr(offsetdate(#2010-5-20#,max(-1,0)),'yyyymmdd')")
        	.a("20100520");
        //嵌套
        AssertExp.c("datetostr(offsetdate(offsetdate(#2010-5-20#,-1),1),'yyyymmdd')")
        	.a("20100520");

        //通过特殊字符包含日期值
        //按照日期计算
        AssertExp.c("datetostr(offsetdate('#2010-5-20#',-1),'yyyymmdd')")
        	.all("20090520");

        //两位月份
        AssertExp.c("datetostr(offsetdate(#2010-05-20#,-1),'yyyymmdd')")
        	.a("20090520");
 
        //空值
        AssertExp.c("datetostr(offsetdate(null,-1),'yyyymmdd')")
        	.a(null);
        //空值
        AssertExp.c("datetostr(offsetdate('',-1),'yyyymmdd')")
        	.a(null);

    	//函数参数不合格
        AssertExp.ce("offsetdate()", "无法与函数OFFSETDATE需要的参数列表相匹配");
        AssertExp.ce("offsetdate(as)", "无法识别标识符“AS”");
        AssertExp.ce("offsetdate('#2010-5-20#',)", "逗号附近语法错误");
        AssertExp.ce("offsetdate('#2010-5-20#',1,1,1,1)", "无法与函数OFFSETDATE需要的参数列表相匹配");
    }
}
