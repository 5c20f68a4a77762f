package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import junit.framework.TestCase;

/**
 * Each test_func method covers one built-in function: its values, its type conversions of strings
 * and null, and the error texts for bad argument counts or unknown identifiers.
 */
public class TestExpAll extends TestCase {

    /**
     * Only the A.xxx cases in test_func_sum pass these two helpers to AssertExp.
     */
    ExpEvaluateHelper_forTestObjectExp areval;
    ExpCompilerHelper_forTestObjectExp arcomp;
    Expression exp;
    Expression exp1;

    //test sign
    public void test_func_sign() throws Exception {
        // This local exp shadows the field of the same name.
        Expression exp=new Expression("sign(2.3)");
        exp.compile(null);
        assertEquals(1.0, exp.evaluateDouble(null),0.0000001);

        exp=new Expression("sign(-2.3)");
        exp.compile(null);
        assertEquals(-1.0,exp.evaluateDouble(null),0.0000001);

        exp=new Expression("sign(0.0)");
        exp.compile(null);
        assertEquals(0.0,exp.evaluateDouble(null),0.0000001);

        AssertExp.c("sign(2.16)").all(1l);
        AssertExp.c("sign(0)").all(0l);
        AssertExp.c("sign(-0)").all(0l);
        AssertExp.c("sign(-2.16)").all(-1l);
        AssertExp.c("sign(MIN(3,1))").all(1l);
        AssertExp.c("sign(sign(2.16))").all(1l);
        AssertExp.c("sign('2.16')").all(1l);
        // Unlike SINH, which returns NaN, SIGN maps a non-numeric string, null or '' to 0.
        AssertExp.c("sign('MIN(3,1)')").all(0l);//数字类型自动转换

        AssertExp.c("sign(null)").all(0l);
        AssertExp.c("sign('')").all(0l);

        //========================异常处理
        //必须有输入参数
        String errmsg="函数SIGN没有足够的参数！";
        AssertExp.ce("sign()",errmsg);

        //输入参数只能是数字类型和字符串类型
        String errsubmsg = "无法识别标识符“AS”";
        // The unknown identifier is reported upper-cased as “AS”, although the source writes it as
        // as.
        AssertExp.ce("sign(as)",errsubmsg);

        //输入的参数只能是一个
        errmsg="函数SIGN的参数太多";
        AssertExp.ce("sign(2,2)",errmsg);
    }

    //test sinh
    public  void test_func_sinh() throws Exception{
        exp = new Expression("sinh(1)");
        exp.compile(null);
        assertEquals(1.175, exp.evaluateDouble(null),0.001);


        AssertExp.c("SINH(2.5)")
        .all(6.0502045);
        AssertExp.c("SINH(-2.5)")
        .all(-6.0502045);

        AssertExp.c("SINH(MAX(2.5,1))")
        .all(6.0502045);

        // sinh(6.0502045) is about 212.0987.
        AssertExp.c("SINH(SINH(2.5))")
        .all(212.098702302717,0.0);

        // The string is not evaluated as an expression; only a plain numeric string like '2.5'
        // converts.
        AssertExp.c("SINH('2.5*PI()/180')").all(Double.NaN);
        AssertExp.c("SINH('2.5')").all(6.0502045); //字符串中没有“*PI()/180”部分，会自动转换数字类型
        AssertExp.c("SINH(Null)").all(Double.NaN);
        AssertExp.c("SINH('')").all(Double.NaN);

        //========================异常处理
        //必须有输入参数
        String errmsg="函数SINH没有足够的参数！";
        AssertExp.ce("SINH()",errmsg);

        //只能有一个输入参数
        errmsg="函数SINH的参数太多";
        AssertExp.ce("SINH(2.5,2.5)",errmsg);

        //输入参数不能是非法标识符
        String errsubmsg= "无法识别标识符“AS”";
        AssertExp.ce("SINH(as,2)",errsubmsg);
    }

    public void test_func_stdev() throws Exception{
        Expression exp=new Expression("stdev(1,2,3)");
        exp.compile(null);
        // Sample deviation: mean 2, squared deviations 1+0+1 = 2, divided by n-1 = 2 gives 1.
        assertEquals(1.0, exp.evaluateDouble(null), 0);

        exp=new Expression("STDEV(1,2,3,2,78,2,56,7,9,0,1)");
        exp.compile(null);
        assertEquals(26.48876263, exp.evaluateDouble(null), 0.0001);

        exp=new Expression("STDEV([1,2,3,2,78,2,56,7,9,0,1])");
        exp.compile(null);
        assertEquals(26.48876263, exp.evaluateDouble(null), 0.0001);

        exp=new Expression("STDEV(1,2,3,2,78,2,56,7,9,0,1,'sdf')");
        exp.compile(null);
        assertEquals(26.48876263, exp.evaluateDouble(null), 0.0001);

        // Nested lists are flattened and the non-numeric 'sdf' is ignored, so this is the same
        // eleven values as above.
        exp=new Expression("STDEV([1,2,3,2],78,2,[56,7],9,0,1,'sdf')");
        exp.compile(null);
        assertEquals(26.48876263, exp.evaluateDouble(null), 0.0001);

        // With fewer than two numbers the n-1 divisor leaves no sample deviation, so the result is
        // NaN.
        exp=new Expression("STDEV([])");
        exp.compile(null);
        assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));

        exp=new Expression("STDEV([1])");
        exp.compile(null);
        assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));

        exp=new Expression("STDEV(2)");
        exp.compile(null);
        assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));

        exp=new Expression("stdev(1,2,3,4)");
        exp.compile(null);
        // Mean 2.5, squared deviations total 5, and 5/3 = 1.667, whose square root is about 1.29.
        assertEquals(1.29, exp.evaluateDouble(null), 0.01);

        AssertExp.c("stdev(1, 2, 3, 4, 5)").all(1.5811388); //(1.5811388)/(2.23606798)
        AssertExp.c("stdev([1, 2, 3, 4, 5])").all(1.5811388); //(1.5811388)/(2.23606798)
        // The extra 3 joins the list, giving six values with mean 3. The squared deviations total
        // 10, and 10/5 = 2, whose square root is 1.4142136.
        AssertExp.c("stdev([1, 2, 3, 4, 5],3)").all(1.4142136); //(1.4142136)/(2)
        AssertExp.c("stdev([1, 2, 3, 4, 5],max(1,2,3))").all(1.4142136); //(1.4142136)/(2)
        // Inner stdev gives 1.4142136. Then stdev(1.4142136,1,3,4,5) has mean 2.8828, squared
        // deviations total 11.446, and 11.446/4 = 2.8615, whose square root is 1.6916035.
        AssertExp.c("stdev(stdev([1, 2, 3, 4, 5],3),1,3,4,5)").all(1.6916035); //(1.6916035)/(2.44948974)

        AssertExp.c("stdev('1', 2, 3, '4', 5)").all(1.5811388); //(1.5811388)/(2.23606798)
        // The result matches plain 1..5, so '', 'a' and null are left out of the count as well as
        // the total.
        AssertExp.c("stdev(1, 2, 3,'', 4, 5)").all(1.5811388); //(1.5811388)/(2.23606798) 其中的''视为0舍去了
        AssertExp.c("stdev(1, 2, 3,'a', 4, 5)").all(1.5811388); //(1.5811388)/(2.23606798) 其中的''视为0舍去了
        AssertExp.c("stdev(1, 2, 3,null, 4, 5)").all(1.5811388); //(1.5811388)/(2.23606798) 其中的''视为0舍去了

        //========================异常处理
        //不能没有输入参数
        String errmsg="函数STDEV没有足够的参数！";
        AssertExp.ce("stdev()",errmsg);

        //输入参数只能是数字类型
        String errsubmsg= "无法识别标识符“AS”";
        AssertExp.ce("stdev(as,2)",errsubmsg);
        AssertExp.ce("stdev(2,)","逗号");//TODO 参数要更详细一点
    }


    public  void test_func_strtodate(){
        // In these date patterns lowercase mm is the month, unlike the SimpleDateFormat pattern in
        // test_func_today where MM is the month and mm would be minutes.
        exp =new Expression("datetostr('2002-1-10','yyyymm')");
        exp.compile(null);
        assertEquals("200201", exp.evaluateString(null));

        exp =new Expression("datetostr('20020110','yyyymm')");
        exp.compile(null);
        assertEquals("200201", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('2002年1月10号','YYYY年MM月DD号'),'yyyymm')");
        exp.compile(null);
        assertEquals("200201", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('2002年1月10号','YYYY年MM月DD号'),'yyyymmdd')");
        exp.compile(null);
        assertEquals("20020110", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('2002年1月10号','YYYY年MM月DD号'),'yyyy-mm-dd')");
        exp.compile(null);
        assertEquals("2002-01-10", exp.evaluateString(null));


        exp = new Expression("datetostr(strtodate('2002年1月10号','YYYY年MM月DD号'),'yyyy年mm-dd')");
        exp.compile(null);
        assertEquals("2002年01-10", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('2002-1-10'),'yyyy年mm-dd')");
        exp.compile(null);
        assertEquals("2002年01-10", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('20020110'),'yyyy年-dd')");
        exp.compile(null);
        assertEquals("2002年-10", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('20020110'))");
        exp.compile(null);
        assertEquals("2002-01-10", exp.evaluateString(null));

        exp = new Expression("datetostr(strtodate('abc'))");
        exp.compile(null);
        assertEquals(null, exp.evaluateString(null));


        AssertExp.c("datetostr(strtodate('2006-10-01'))").all("2006-10-01");
        AssertExp.c("datetostr(strtodate('2006/10/01'))").all("2006-10-01");
        // A date literal is already a date, so the format argument does not change it.
        AssertExp.c("datetostr(strtodate(#2006-10-01#,'yyyy年mm月dd日'))").all("2006-10-01");
        AssertExp.c("datetostr(strtodate('2006-10-01','yyyy-mm-dd'))").all("2006-10-01");
        AssertExp.c("datetostr(strtodate('20061001'))").all("2006-10-01");
        // Seven digits match no accepted compact form, so the date is null and datetostr yields
        // null.
        AssertExp.c("datetostr(strtodate('2006101'))").all(null);
        AssertExp.c("datetostr(strtodate('06-10-01','yy-mm-dd'))").all("2006-10-01");
        // 2010 is not a leap year, so 2010-2-29 rolls forward to 2010-03-01 instead of failing.
        AssertExp.c("datetostr(strtodate('2010-2-29','yyyy-m-dd'))").all("2010-03-01");
        AssertExp.c("strtodate(null,'yyyymmdd')").ao(null);
        //========================异常处理
        //不能没有输入参数
        String errmsg = "给定的参数：)无法与函数STRTODATE需要的参数列表相匹配！";
        // For STRTODATE an empty call reports the argument-list mismatch text, not the "not enough
        // arguments" text the other functions use.
        AssertExp.ce("strtodate()",errmsg);

        //不能是非法标识符
        String errsubmsg= "无法识别标识符“AS”";
        AssertExp.ce("strtodate(as)",errsubmsg);

        errmsg = "逗号附近语法错误";
        AssertExp.ce("strtodate('2010-5-20',)",errmsg);

        AssertExp.ce("strtodate(#2010-'a'-20#,'yyyymmdd')","不合法的日期常量表达式");
        errmsg = "给定的参数";
        AssertExp.ce("strtodate('2010-5-20','yyyy-mm-dd',1)",errmsg);

    }

    public void test_func_sum() throws Exception{
        // _S gives the same result as sum: 1+2+3+4+2.5 = 12.5.
        exp=new Expression("_S([1,2,3,4],2.5)");
        exp1=new Expression("sum([1,2,3,4],2.5)");
        exp.compile(null);
        exp1.compile(null);
        assertEquals("12.5",exp.evaluateString(null));
        assertEquals("12.5",exp1.evaluateString(null));

        // 6 + 4 + 5 + 2 = 17.
        exp=new Expression("sum(2*3,if(2>1,4,3),max(5,3), min(3,2))");
        exp.compile(null);
        assertEquals(17.0, exp.evaluateDouble(null), 0);

        exp=new Expression("sum(-1,-2,-3)");
        exp.compile(null);
        assertEquals(-6.0, exp.evaluateDouble(null), 0);

        AssertExp.c("sum(10,2)").all(12d);
        AssertExp.c("sum(3+7,2)").all(12d);
        AssertExp.c("sum(-10,2)").all(-8d);
        AssertExp.c("sum([1,2,3,4],5)").all(15d);
        AssertExp.c("sum(-10,2,max(10,1))").all(2d);
        AssertExp.c("sum([-10,2],max(10,1))").all(2d);
        AssertExp.c("sum(sum(10,2),-2)").all(10d);
        AssertExp.c("sum(A.objs, 1)",arcomp,areval).all(7d);
        AssertExp.c("sum(A.objs+[1,2], 1)",arcomp,areval).all(10d);
        // A.objs contributes 6, since sum(A.objs, 1) is 7. Adding 1+2+1 gives 10, and the null and
        // NaN entries add nothing.
        AssertExp.c("sum(A.objs+[1,2,null,Nan], 1, null, Nan)",arcomp,areval).all(10d);
        AssertExp.c("(A.objs+[1,2,null,Nan]+ 1+ null+ Nan).sum()",arcomp,areval).all(10d);
        AssertExp.c("[A.objs+[1,2,null,Nan], 1, null, Nan].sum()",arcomp,areval).all(10d);
        // 6 from A.objs plus 5.0 gives 11; the string 'aa' contributes nothing.
        AssertExp.c("sum(A.objs, 5.0)",arcomp,areval).all(11d);
        AssertExp.c("sum(A.objs+['aa'], 5.0)",arcomp,areval).all(11d);
        AssertExp.c("sum(A.objs_arr, 1)",arcomp,areval).all(7d);
        AssertExp.c("sum(A.objs_arr+[1,2], 1)",arcomp,areval).all(10d);
        AssertExp.c("sum(A.objs_arr+[1,2,null,Nan], 1, null, Nan)",arcomp,areval).all(10d);
        AssertExp.c("(A.objs_arr+[1,2,null,Nan]+ 1+ null+ Nan).sum()",arcomp,areval).all(10d);
        AssertExp.c("[A.objs_arr+[1,2,null,Nan], 1, null, Nan].sum()",arcomp,areval).all(10d);
        AssertExp.c("sum(A.objs_arr, 5.0)",arcomp,areval).all(11d);
        AssertExp.c("sum(A.objs_arr+['aa'], 5.0)",arcomp,areval).all(11d);
        AssertExp.c("sum(A.vars_arr, 1)",arcomp,areval).all(7d);
        AssertExp.c("sum(A.vars_arr+[1,2], 1)",arcomp,areval).all(10d);
        AssertExp.c("sum(A.vars_arr+[1,2,null,Nan], 1, null, Nan)",arcomp,areval).all(10d);
        AssertExp.c("(A.vars_arr+[1,2,null,Nan]+ 1+ null+ Nan).sum()",arcomp,areval).all(10d);
        AssertExp.c("[A.vars_arr+[1,2,null,Nan], 1, null, Nan].sum()",arcomp,areval).all(10d);
        AssertExp.c("sum(A.vars_arr, 5.0)",arcomp,areval).all(11d);
        AssertExp.c("sum(A.vars_arr+['aa'], 5.0)",arcomp,areval).all(11d);

        // 参数是包含数字字符的字符串
        AssertExp.c("sum('10','2')").all(12d);
        // Null, NaN, '' and 'a' are skipped rather than turning the whole sum into NaN.
        AssertExp.c("sum(10,Null)").all(10d);
        AssertExp.c("sum(10,Null,Nan)").all(10d);
        AssertExp.c("sum([10,Null,Nan])").all(10d);
        AssertExp.c("sum(10,'')").all(10d);
        AssertExp.c("sum(10,'a')").all(10d);
        
        //========================异常处理
        //函数至少有一个输入参数
        String errmsg="函数SUM没有足够的参数！";
        AssertExp.ce("sum()",errmsg);

        //输入参数只能是数字类型和字符串类型
        String errsubmsg = "无法识别标识符“AS”";
        AssertExp.ce("sum(as,2)",errsubmsg);

        //逗号前不能是空的
        AssertExp.ce("sum(,2)","逗号");//TODO 参数要更详细一点
        
        //补充一个数据溢出的问题
        AssertExp.c("sum(100000000,900000000)")
        .a(1000000000.0,0)
        .a(1000000000l)
        .a(true)
        .a("1000000000")
        .ao(new Double(1000000000));
    }

    //test tan
    public void test_func_tan(){
    	
    	AssertExp.c("tan(45*PI()/180)").all(1.0)
    	.aReturntype('N');
    	AssertExp.c("tan(60*PI()/180)").all(1.7320508);
    	AssertExp.c("tan(PI())").a(0.0); //精度问题
        AssertExp.c("tan(-45*PI()/180)").all(-1.0);
        AssertExp.c("tan(MAX(45,1)*PI()/180)").all(1.0);
        // The inner tan gives 1, i.e. one degree; tan(0.0174533) = 0.0174551.
        AssertExp.c("tan(tan(45*PI()/180)*PI()/180)").all(0.0174551);

        // A quoted whole expression is not evaluated, so the string is not numeric and gives NaN.
        // Compare the next case, where only '45' is quoted and converts.
        AssertExp.c("tan('45*PI()/180')")
        .a(Double.NaN)
        .a(0l)
        .a(false)
        .a("")
        .ao(new Double(Double.NaN)); //没有“*PI()/180”中的字符

        AssertExp.c("tan('45'*PI()/180)")
        .a(1.0,0.00000001)
        .a(1l)
        .a(true)
        .a("1")
        .ao(new Double(1.0));

        AssertExp.c("tan(Null)")
        .a(Double.NaN)
        .a(0l)
        .a(false)
        .a("")
        .ao(new Double(Double.NaN));
        AssertExp.c("tan('')").all(Double.NaN);
        AssertExp.c("tan('a')").all(Double.NaN);

        //========================异常处理
        //函数必须有输入参数
        String errmsg="函数TAN没有足够的参数！";
        AssertExp.ce("tan()",errmsg);

        //不能有多个输入参数
        errmsg="函数TAN的参数太多";
        AssertExp.ce("tan(45,45)",errmsg);

        //输入参数只能是数字类型
        String errsubmsg= "无法识别标识符“AS”";
        AssertExp.ce("tan(as,2)",errsubmsg);
    }

    //test asin
    public void test_func_asin() throws Exception{

    	// 30 degrees is 0.5235988 radians, and asin of that number is 0.5510696.
    	AssertExp.c("asin(30*PI()/180)").all(0.5510696);

        AssertExp.c("asin('30*PI()/180')").all(Double.NaN);
        AssertExp.c("asin('30'*PI()/180)").all(0.5510696);
        AssertExp.c("asin(Null)").all(Double.NaN);
        AssertExp.c("asin('')").all(Double.NaN);
        AssertExp.c("asin('a')").all(Double.NaN);


        //========================异常处理
        //函数必须要有參数
        String errmsg="函数ASIN没有足够的参数！";
        AssertExp.ce("asin()",errmsg);

        //函数最多仅有一个参数
        errmsg="函数ASIN的参数太多";
        AssertExp.ce("asin(30,30)",errmsg);

        //参数仅为数字类型
        String errsubmsg =  "无法识别标识符“AS”";
        AssertExp.ce("asin(as,2)",errsubmsg);
    }

    public void test_func_today(){

        exp= new Expression("asstr(today())");
        String todaystr=new SimpleDateFormat("yyyyMMdd").format(new Date());
        exp.compile(null);
        assertEquals(todaystr, exp.evaluateString(null));

        long millis=System.currentTimeMillis();
        // Dividing by 1e8 with a tolerance of 0.1 allows 10,000,000 ms (about 2.8 hours) between
        // today() and the clock read here.
        AssertExp.c("today()/100000000").ao(new Double((millis+0.0)/100000000+0.0),0.1);
        // Here the divisor is 1e7, so the 0.1 tolerance allows 1,000,000 ms (about 17 minutes).
        AssertExp.c("(today()-6000)/10000000").ao(new Double((millis-6000.0)/10000000+0.0),0.1);
        // Two calls to today() may differ by a few milliseconds, so the check is "less than 2",
        // not equality.
        AssertExp.c("(today()-today()<2)").all(true);
        AssertExp.c("(today()+today()-today()*2)<10").all(true);
        AssertExp.c("today()")
        .a(true)
        .a(todaystr)
        .aReturntype('D')
        .acls(Calendar.class);

        // Calendar field 2 is Calendar.MONTH, so this compares the zero-based month.
        AssertExp.c("today().get(2)")
        .all(Calendar.getInstance().get(2));

        AssertExp.c("today()>#20010101#").a(true);
        AssertExp.c("today()>#20210101#").a(false);
        AssertExp.c("asstr(today())").all(todaystr);

    }

    public void test_func_power() throws Exception{

    	//基本计算可能出现各种问题,所以代码和数据应该对应起来
    	AssertExp.c("power(10,2)").all(100.0);
    	AssertExp.c("power(8+2,2)").all(100.0);
    	AssertExp.c("power(-10,2)").all(100.0);
    	AssertExp.c("power(4,0.5)").all(2.0);

    	AssertExp.c("power('-10','2')")
    	.a(100.0,0)
    	.a(100l)
    	.a(true)
    	.a("100")
    	.ao(new Double(100.0));
    	
    	AssertExp.c("power(10,Null)")
    	.a(Double.NaN)
    	.a(0l)
    	.a(false)
    	.a("")
    	.ao(new Double(Double.NaN));
    	
    	// A negative base with a fractional exponent has no real result, so it gives NaN, as
    	// sqrt(-4) does.
    	AssertExp.c("power(-10,0.5)").all(Double.NaN);

        //========================异常处理
        //函数必须要有2个參数
        String errmsg="函数POWER没有足够的参数！";
        AssertExp.ce("power()",errmsg);

        //函数仅有两个参数
        errmsg="函数POWER的参数太多";
        AssertExp.ce("power(1,2,3)",errmsg);

        //参数仅为数字类型
        String errsubmsg = "无法识别标识符“AS”";
        AssertExp.ce("power(as,2)",errsubmsg);
        AssertExp.ce("power(2,as)",errsubmsg);
        AssertExp.ce("power(2,)","逗号");
        
        //精度测试
        AssertExp.c("power(10,Nan)")
        .a(Double.NaN)
        .a(0l)
        .a(false)
        .a("")
        .ao(new Double(Double.NaN));
        AssertExp.c("power(10000,2)")
        .a(100000000.0,0)
        .a(100000000l)
        .a(true)
        .a("100000000")
        .ao(new Double(100000000.0));
        AssertExp.c("power(power(10,2),2)")
        .a(10000.0,0)
        .a(10000l)
        .a(true)
        .a("10000")
        .ao(new Double(10000.0));
    }

    //test sqrt
    public void test_func_sqrt() throws Exception{
    	
    	//开根号可能出现各种数据,所以代码和数据应该对应起来
        AssertExp.c("sqrt(4)")
        .a(2.0,0)
        .a(2l)
        .a(true)
        .a("2")
        .ao(new Double(2.0))
        .aReturntype('N');
        
        AssertExp.c("sqrt(1.44)")
        .a(1.2,0)
        .a(1.2)
        .a(true)
        .a("1.2")
        .ao(new Double(1.2));
        
        AssertExp.c("sqrt(sum(3,1))")
        .a(2.0,0)
        .a(2l)
        .a(true)
        .a("2")
        .ao(new Double(2.0));
        
        AssertExp.c("sqrt(sqrt(81))")
        .a(3.0,0)
        .a(3l)
        .a(true)
        .a("3")
        .ao(new Double(3.0));
        
        AssertExp.c("sqrt('4')")
        .a(2.0,0)
        .a(2l)
        .a(true)
        .a("2")
        .ao(new Double(2.0));
        
        AssertExp.c("sqrt(Null)")
        .a(Double.NaN)
        .a(0l)
        .a(false)
        .a("")
        .ao(new Double(Double.NaN));
        
        AssertExp.c("sqrt(-4)").all(Double.NaN);

        //========================异常处理
        //函数必须要有參数
        String errmsg="函数SQRT没有足够的参数！";
        AssertExp.ce("sqrt()",errmsg);

        //参数仅为数字类型
        String errsubmsg =  "无法识别标识符“AS”";
        AssertExp.ce("sqrt(as,2)",errsubmsg);
        
        //精度测试
        AssertExp.c("sqrt(10000000000)")
        .a(100000.0,0)
        .a(100000l)
        .a(true)
        .a("100000")
        .ao(new Double(100000.0));
    }
}
