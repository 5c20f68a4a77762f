package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.util.ExpSuperCompilerHelper;
import junit.framework.TestCase;

/**
 * Each test checks built-in expression functions by value. The ce cases pair an expression with
 * the error text it is expected to produce, so changing a message breaks them.
 */
public class TestExpAll extends TestCase
{
  ExpEvaluateHelper_forTestObjectExp areval;

  ExpCompilerHelper_forTestObjectExp arcomp;

  Expression exp;

  Expression exp1;

  public void test_func_cos() throws Exception
  {
    // Arguments are in radians, so 60*PI()/180 turns degrees into radians. The 1E-8 tolerance
    // absorbs floating error around 0.5.
    AssertExp.c("cos(60*PI()/180)").all(0.5, 1E-8);
    AssertExp.c("cos(-60*PI()/180)").all(0.5, 1E-8);
    AssertExp.c("cos(MAX(60,1)*PI()/180)").all(0.5, 1E-8);
    // The inner cos gives 0.5. That is 0.5*PI/180 ≈ 0.0087266 rad, and its cosine ≈ 0.9999619.
    AssertExp.c("cos(cos(60*PI()/180)*PI()/180)").all(0.9999619);
    AssertExp.c("cos(cos(60*PI()/180)*PI()/180)").all(0.9999619);
    AssertExp.c("cos(cos(60*PI()/180)*PI()/180)").all(0.9999619);
    // A quoted whole formula stays a string that does not convert to a number, so the result is
    // NaN. Line 27 shows that a quoted bare number does convert.
    AssertExp.c("cos('60*PI()/180')").all(Double.NaN);
    AssertExp.c("cos('60'*PI()/180)").all(0.5, 1E-8);
    AssertExp.c("cos(Null)").all(Double.NaN);
    AssertExp.c("cos('')").all(Double.NaN);
    AssertExp.c("cos('a')").all(Double.NaN);
    AssertExp.ce("cos()", "函数COS没有足够的参数！");
    AssertExp.ce("cos(60,60)", "函数COS的参数太多");
    // Unknown identifiers are reported upper-cased: as becomes AS.
    AssertExp.ce("cos(as,2)", "无法识别标识符“AS”");
  }

  public void test_func_Ifnull()
  {
    ExpSuperCompilerHelper c = new ExpSuperCompilerHelper();
    Expression exp = new Expression("ifnull(null,1)");
    exp.compile(c);
    assertEquals(1L, exp.evaluateInt(null));
    exp = new Expression("ifnull(1,0)");
    exp.compile(c);
    assertEquals(1L, exp.evaluateInt(null));
    exp = new Expression("ifnull(null,1.1)");
    exp.compile(c);
    assertEquals(1.1, exp.evaluateDouble(null), 0D);
    exp = new Expression("ifnull(1.1,0)");
    exp.compile(c);
    assertEquals(1.1, exp.evaluateDouble(null), 0D);
    exp = new Expression("ifnull(null,'a')");
    exp.compile(c);
    assertEquals("a", exp.evaluateString(null));
    exp = new Expression("ifnull('abc','123')");
    exp.compile(c);
    assertEquals("abc", exp.evaluateString(null));
    exp = new Expression("ifnull(null,true)");
    exp.compile(c);
    assertEquals(true, exp.evaluateBoolean(null));
    exp = new Expression("ifnull(false,true)");
    exp.compile(c);
    assertEquals(false, exp.evaluateBoolean(null));
    exp = new Expression("ifnull(null,#20090101#)");
    exp.compile(c);
    // java.sql.Date.valueOf gives local midnight, so the date literal must evaluate to the same
    // local midnight in millis.
    assertEquals(java.sql.Date.valueOf("2009-01-01").getTime(), exp
        .evaluateDate(null).getTimeInMillis());
    exp = new Expression("ifnull(#20090101#,#20090102#)");
    exp.compile(c);
    assertEquals(java.sql.Date.valueOf("2009-01-01").getTime(), exp
        .evaluateDate(null).getTimeInMillis());
    exp = new Expression("ifnull(null,['a','b'])");
    exp.compile(c);
    assertEquals("[\"a\",\"b\"]", exp.evaluateArray(null).toStr(null));
    AssertExp.c("ifnull(null,1)").all(1L);
    AssertExp.c("ifnull('abcd',1)").all("abcd");
    AssertExp.c("ifnull(null,null)").all(null);
    // NaN counts as null here, so the fallback 1.0 is returned.
    AssertExp.c("ifnull(NaN,1.0)").all(1d);
    AssertExp.c("ifnull(null,1+3)").all(4L);
    AssertExp.c("ifnull(null,max(1,2))").all(2L);
    // The inner call already yields 1, so the outer fallback 'a' is never used.
    AssertExp.c("ifnull(ifnull(null,1),'a')").all(1L);
    // An empty string is not null, so it is kept rather than replaced.
    AssertExp.c("ifnull('',1)").all("");
    // 异常测试
    AssertExp.ce("ifnull()", "函数IFNULL没有足够的参数！");
    AssertExp.ce("ifnull('admin')", "函数IFNULL没有足够的参数！");
    AssertExp.ce("ifnull('admin',)", "逗号附近语法错误");
    AssertExp.ce("ifnull('admin',ab)", "无法识别标识符“AB”");
    AssertExp.ce("ifnull('admin','md5',1,1)", "函数IFNULL的参数太多");
  }

  public void test_func_in() throws Exception
  {
    Expression exp = new Expression("!in(\"abc\",\"011400,010300,700000,800000\")");
    ExpressionCompiler compiler = new ExpressionCompiler();
    compiler.setCanOverrideDefaultFunc(true);
    exp.compile(null);

    assertEquals(exp.evaluateBoolean(null), true);
    exp = new Expression("!in(\"011400\",\"011400,010300,700000,800000\")");
    exp.compile(null);
    assertEquals(exp.evaluateBoolean(null), false);

    exp = new Expression("!in(\"010300\",\"011400,010300,700000,800000\")");
    exp.compile(null);
    assertEquals(exp.evaluateBoolean(null), false);

    exp = new Expression("!in(\"800000\",\"011400,010300,700000,800000\")");
    exp.compile(null);
    assertEquals(exp.evaluateBoolean(null), false);

    exp = new Expression("in(\"800000\",\"011400,010300,700000,800000\")");
    exp.compile(null);
    assertEquals(exp.evaluateBoolean(null), true);

    // Spaces separate list items just as commas do.
    exp = new Expression("in(\"800000\",\"011400 010300 700000 800000\")");
    exp.compile(null);
    assertEquals(exp.evaluateBoolean(null), true);

    exp = new Expression("!in(\"800000\",\"011400 010300 700000 800000\")");
    exp.compile(null);
    assertEquals(exp.evaluateBoolean(null), false);
    // Only whole items match, case-sensitively, with no wildcard. So 'b', 'BC' and 'b*' all fail.
    AssertExp.c("in('bc','a bc d')").all(true);
    AssertExp.c("in('b','a bc d')").all(false);
    AssertExp.c("in('b*','a bc d')").all(false);
    AssertExp.c("in('z','a bc d')").all(false);
    AssertExp.c("in('BC','a bc d')").all(false);
    AssertExp.c("in(left('abcd',1),'a bc d')").all(true);
    // The inner call is false because 'abcd' is one item, not 'b'. Then 'false' is not in 'true
    // 12345'.
    AssertExp.c("in(in('b','abcd'),'true 12345')").all(false);
    AssertExp.c("in(Null,'a bc d')").all(false);
    AssertExp.c("in('b',Null)").all(false);
    // An empty first argument matches, while an empty list (line 131) or null matches nothing.
    AssertExp.c("in('','a bc d')").all(true);
    AssertExp.c("in('abcd','')").all(false);
    AssertExp.ce("in()", "函数IN没有足够的参数！");
    AssertExp.ce("in(as)", "无法识别标识符“AS”");
    AssertExp.ce("in('bc',)", "逗号附近语法错误");
    AssertExp.ce("in('bc','abcd','dd')", "函数IN的参数太多");
  }

  public void test_func_listmonths()
  {
    // The day of month of the start is kept: 29 gives 0329, 0429, 0529. 0529 is still ≤ 0531, so
    // it is included.
    Expression exp = new Expression("listmonths(#20040229#,#20040531#)");
    exp.compile(null);
    assertEquals("[#20040229#,#20040329#,#20040429#,#20040529#]", exp
        .evaluateString(null));

    // When start is after end, the months run backwards.
    exp = new Expression("listmonths(#20040531#, #20040229#)");
    exp.compile(null);
    assertEquals("[#20040529#,#20040429#,#20040329#,#20040229#]", exp
        .evaluateString(null));

    exp = new Expression("#20040229#.listmonths(#20040531#)");
    exp.compile(null);
    assertEquals("[#20040229#,#20040329#,#20040429#,#20040529#]", exp
        .evaluateString(null));

    AssertExp.c("listmonths(#20050101#,#20050601#)").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    AssertExp.c("listmonths(#20050601#,#20050101#)").aarr(
        "[#20050601#,#20050501#,#20050401#,#20050301#,#20050201#,#20050101#]");
    // Jan 1 to Jan 31 stays within one month step, so only the start is listed.
    AssertExp.c("listmonths(#20050101#,#20050131#)").aarr("[#20050101#]");
    AssertExp.c("listmonths(#20051201#,#20060201#)").aarr(
        "[#20051201#,#20060101#,#20060201#]");
    AssertExp.c("listmonths(#2005-01-01#,#2005-06-01#)").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    AssertExp.c("listmonths('20050101','20050601')").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    AssertExp.c("listmonths('2005-01-01','2005-06-01')").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    AssertExp.c("listmonths(#2005/01/01#,#2005/06/01#)").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    AssertExp.c("listmonths(#2005年01月01日#,#2005年06月01日#)").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    AssertExp.c("listmonths(#2005-01-01#,'2005-06-01')").aarr(
        "[#20050101#,#20050201#,#20050301#,#20050401#,#20050501#,#20050601#]");
    // Stepping from the 21st gives 0521 and 0621. 0721 is past 0630.
    AssertExp.c("listmonths(#20100521#,#20100630#)").aarr(
        "[#20100521#,#20100621#]");

    // 不合法字符串
    AssertExp.c("listmonths('19991230','19991232')")
        .aarr("[#19991230#]");
    // A year-only literal means Jan 1 of that year.
    AssertExp.c("listmonths(#1999#,#1999#)").aarr("[#19990101#]");
    // A null or empty start yields null, not an empty array.
    AssertExp.c("listmonths(null,#2010-05-1#)").ao(null);
    AssertExp.c("listmonths('',#2010-05-1#)").ao(null);
    // ///////////异常///////
    AssertExp.ce("listmonths()", "函数LISTMONTHS没有足够的参数！");
    AssertExp.ce("listmonths(as)", "无法识别标识符“AS”");
    AssertExp.ce("listmonths(#1999-12-1#,#1999-12-1#,11)",
        "函数LISTMONTHS的参数太多");

  }

  /**
   * 处理表达式max()
   * 
   */
  public  void test_func_max() throws Exception {
    // _max( )
    exp = new Expression("_MAX([1,2,3,4],2.5)");
    // _MAX and MAX must agree on every case below.
    exp1 = new Expression("MAX([1,2,3,4],2.5)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("4", exp.evaluateString(null));
    assertEquals("4", exp1.evaluateString(null));

    // Strings compare as strings, and 'f' sorts after 'c'.
    exp = new Expression("MAX(['a','b','c'],'f')");
    exp.compile(null);
    assertEquals("f", exp.evaluateString(null));

    exp = new Expression("_MAX([1,2,3,4],null,2.5)");
    exp1 = new Expression("MAX([1,2,3,4],null,2.5)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("4", exp.evaluateString(null));
    assertEquals("4", exp1.evaluateString(null));

    exp = new Expression("_MAX([-1,-2,-3,-4],null,-2.5)");
    exp1 = new Expression("MAX([-1,-2,-3,-4],null,-2.5)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("-1", exp.evaluateString(null));
    assertEquals("-1", exp1.evaluateString(null));

    exp = new Expression("MAX(['a','b','c'],'f')");
    exp.compile(null);
    assertEquals("f", exp.evaluateString(null));

    exp = new Expression("MAX(['a','b','c'],null,'f')");
    exp.compile(null);
    assertEquals("f", exp.evaluateString(null));

    exp = new Expression("_MAX([1,2,3,4],2.5)");
    exp1 = new Expression("MAX([1,2,3,4],2.5)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("4", exp.evaluateString(null));
    assertEquals("4", exp1.evaluateString(null));
    
    exp = new Expression("_Max(null,-1,3)");
    exp1 = new Expression("Max(null,-1,3)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("3", exp.evaluateString(null));
    assertEquals("3", exp1.evaluateString(null));

    // MAX( )
    exp = new Expression("max(-2,3,5)");
    exp.compile(null);
    assertEquals(5.0, exp.evaluateDouble(null), 0.0);
    

    // 2*3=6 beats the if branch (4) and 5.
    exp = new Expression("max(2*3,if(2>1,4,3),5)");
    exp.compile(null);
    assertEquals(6.0, exp.evaluateDouble(null), 0.0);

    exp = new Expression("max(-1,-2,-3)");
    exp.compile(null);
    assertEquals(-1.0, exp.evaluateDouble(null), 0.0);

    AssertExp.c("max(1,2,3,4)").all(4L);
    AssertExp.c("max(-1,-2,-3,-4)").all(-1L);
    AssertExp.c("max([1,2],3,4)").all(4L);
    AssertExp.c("max([1,2,5],3,4)").all(5L);
    // sum makes the result a double, hence 4d instead of 4L.
    AssertExp.c("max(1,2,3,sum(3,1))").all(4d);
    AssertExp.c("max(max(1,2,3,4),5)").all(5L);
    // These cases use the object helpers. The largest element of A's members has value 3, so the
    // plain numbers 1 and 2 never win, while 5.0 does (line 270).
    AssertExp.c("max(A.objs, 1).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs+[1,2], 1).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs+[1,2, null, Nan], 1).value", arcomp, areval).all(3d);

    AssertExp.c("(A.objs+[1,2, null, Nan] + 1).max().value", arcomp, areval).all(3d);
    AssertExp.c("[A.objs+[1,2, null, Nan], 1].max().value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs, 5.0)", arcomp, areval).all(5d);
    AssertExp.c("max(A.objs, 5.0, null, Nan)", arcomp, areval).all(5d);
    
    AssertExp.c("max(A.objs_arr).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs_arr, 1).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs_arr+[1,2], 1).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs_arr+[1,2, null, Nan], 1).value", arcomp, areval).all(3d);

    AssertExp.c("(A.objs_arr+[1,2, null, Nan] + 1).max().value", arcomp, areval).all(3d);
    AssertExp.c("[A.objs_arr+[1,2, null, Nan], 1].max().value", arcomp, areval).all(3d);
    AssertExp.c("max(A.objs_arr, 5.0)", arcomp, areval).all(5d);
    AssertExp.c("max(A.objs_arr, 5.0, null, Nan)", arcomp, areval).all(5d);
    
    AssertExp.c("max(A.vars_arr).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.vars_arr, 1).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.vars_arr+[1,2], 1).value", arcomp, areval).all(3d);
    AssertExp.c("max(A.vars_arr+[1,2, null, Nan], 1).value", arcomp, areval).all(3d);

    AssertExp.c("(A.vars_arr+[1,2, null, Nan] + 1).max().value", arcomp, areval).all(3d);
    AssertExp.c("[A.vars_arr+[1,2, null, Nan], 1].max().value", arcomp, areval).all(3d);
    AssertExp.c("max(A.vars_arr, 5.0)", arcomp, areval).all(5d);
    AssertExp.c("max(A.vars_arr, 5.0, null, Nan)", arcomp, areval).all(5d);
    
    // With string arguments the comparison is by text: '2' sorts after '10'.
    AssertExp.c("max('10','2')").all("2");
    // Null and NaN are skipped. aZ checks the upper-cased form, where NaN keeps its spelling.
    AssertExp.c("max(1,2,3,4,Null)").all(4L).aZ("MAX(1,2,3,4,NULL)")
    .aReturntype('*');
    AssertExp.c("max(1,2,3,4,Null,Nan)").all(4L).aZ("MAX(1,2,3,4,NULL,NaN)")
    .aReturntype('*');
    // When every argument is null or NaN, the result is null.
    AssertExp.c("max(Null,Nan)").all(null).aReturntype('*');
    // An empty string is skipped like null.
    AssertExp.c("max(1,2,3,4,'')").all(4L);
    AssertExp.ce("max()", "函数MAX没有足够的参数！");
    AssertExp.ce("max(as,2)", "无法识别标识符“AS”");
    AssertExp.ce("max(,2)", "逗号");
    // The same result is checked as double, long, boolean, string and Long object.
    AssertExp.c("max(999999999,900000000)").a(9.99999999E08, 0.0)
        .a(999999999L).a(true).a("999999999").ao(new Long(999999999L));
  }
}
