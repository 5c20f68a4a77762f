package com.mellavex.util.exp;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_Mapimpl_fortest;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.util.ExpEvaluateHelper_Mapimpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import junit.framework.TestCase;

public class TestExpAll  extends TestCase {

   ExpEvaluateHelper_forTestObjectExp areval;
   ExpCompilerHelper_forTestObjectExp arcomp;

   Expression exp;
   Expression exp1;
   
   
 
   
   

  public void test_func_mid()throws Exception{
    StringMap params = new StringMap();
    params.setValue("@bbq","20010102");
    ExpEvaluateHelper_Mapimpl hh = new ExpEvaluateHelper_Mapimpl_fortest(params,null);
    // mid counts from zero: in "20010102" start 4, length 2 takes the characters at indexes 4 and
    // 5, giving "01".
    AssertExp.c("mid(@bbq,4,2)",hh,hh,false).a("01").aZ("MID(@BBQ,4,2)");
    AssertExp.c("mid(@bbq,4,2)",hh,hh,true).a("01").aReturntype('C').aZ("MID(@BBQ,4,2)");

    // Start 6 on a four-character string gives an empty result: NaN as double, 0 as long, false as
    // boolean.
    AssertExp.c("mid('1234',6)").a("").a(false).a(Double.NaN).a(0L).ao("").aZ("MID('1234',6)");
    AssertExp.c("mid('1234',1,2)").a("23").a(true).a(23d).a(23L).ao("23").aZ("MID('1234',1,2)");
    AssertExp.c("mid('1234',1,34)").a("234").a(true).a(234d).a(234L).ao("234").aZ("MID('1234',1,34)");
    
    // On an array mid slices elements the same zero-based way and reports return type 'R'; on
    // strings it reports 'C'.
    AssertExp.c("mid([1,2,3,4],1,34)").a("[2,3,4]").a(true).a(Double.NaN).a(0L).aarr("[2,3,4]").aReturntype('R').aZ("MID([1,2,3,4],1,34)");
    AssertExp.c("mid([1,2,3,4],1,2)").a("[2,3]").a(true).a(Double.NaN).a(0L).aarr("[2,3]").aZ("MID([1,2,3,4],1,2)");
    // Elements taken from the object array come back as doubles, hence "[2.0,3.0]" while the
    // string form stays "[2,3]".
    AssertExp.c("a.objs.mid(1,2)",arcomp,areval).a("[2,3]").a(true).a(Double.NaN).a(0L).aarr("[2.0,3.0]").aReturntype('*').aZ("A.OBJS.MID(1,2)");
    AssertExp.c("(a.objs+[4,5]).mid(1,3)",arcomp,areval).a("[2,3,4]").a(true).a(Double.NaN).a(0L).aarr("[2.0,3.0,4]").aZ("(A.OBJS+[4,5]).MID(1,3)");
    AssertExp.c("(a.objs+4+5).mid(1,3)",arcomp,areval).a("[2,3,4]").a(true).a(Double.NaN).a(0L).aarr("[2.0,3.0,4]").aZ("(A.OBJS+4+5).MID(1,3)");
    
    AssertExp.c("mid('1234',1)").a("234").a(true).a(234d).a(234L).ao("234").aReturntype('C').aZ("MID('1234',1)");
    // The number 1234 is treated as the string "1234" and the string '1' as the start index.
    AssertExp.c("mid(1234,'1')").a("234").a(true).a(234d).a(234L).ao("234").aReturntype('C').aZ("MID(1234,'1')");

   //以下字符参数能自动转换成数字
    String today = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
    // The expected value is the current date formatted yyyyMMdd with its first character dropped,
    // so the check only holds if today() renders in that same eight-digit form on the same day the
    // test runs.
    AssertExp.c("mid(today(),'1')").a(today.substring(1)).a(true).a(Double.parseDouble(today.substring(1))).a(Long.parseLong(today.substring(1))).ao(today.substring(1)).aZ("MID(TODAY(),'1')");
    // 1234.0 renders as "1234" before slicing, so the result matches the integer case.
    AssertExp.c("mid(1234.0,'1')").a("234").a(true).a(234d).a(234L).ao("234").aReturntype('C').aZ("MID(1234.0,'1')");
    AssertExp.ce("mid(1234.0,'1','2','b')","函数MID需要的参数列表如下：");
   AssertExp.ce("mid(1234.0)","函数MID需要的参数列表如下：");

   AssertExp.c("mid('abcd',1,2)").a(Double.NaN,0d).a(0L).a(true).a("bc").ao("bc");
      
   AssertExp.c("mid('abcd',1,1*2)").a(Double.NaN,0d).a(0L).a(true).a("bc").ao("bc");//嵌套四则运算表达式可以，不需要函数MID进行防错处理
   AssertExp.c("mid('abcd',1,min(2,100))").a(Double.NaN,0d).a(0L).a(true).a("bc").ao("bc");//嵌套字符函数min/max/sum/m/s/n可以，不需要函数ED进行防错处理
   AssertExp.c("mid(mid('abcd',1,2),0,1)").a(Double.NaN,0d).a(0L).a(true).a("b").ao("b");//嵌套字符函数mid正常
   AssertExp.c("mid('abcd',1,'2')").a(Double.NaN,0d).a(0L).a(true).a("bc").ao("bc");//嵌套字符函数mid正常
   
   AssertExp.c("mid('abcd',1,Null)").a(Double.NaN).a(0L).a(false).a("").ao("");//参数是NULL，结果什么都没有
   AssertExp.c("mid('abcd',0,0)").a(Double.NaN).a(0L).a(false).a("").ao("");//参数越界
   // A length past the end is clamped, so the whole string comes back and its boolean is true.
   AssertExp.c("mid('abcd',0,30)").a(Double.NaN,0d).a(0L).a(true).a("abcd").ao("abcd");//参数越界
   // A start past the end yields an empty string, whose boolean is false.
   AssertExp.c("mid('abcd',30,30)").a(Double.NaN,0d).a(0L).a(false).a("").ao("");//返回为空
   AssertExp.c("mid(1234,1,1)").a(2d,0d).a(2L).a(true).a("2").ao("2");
   // The length 1.9 is truncated to 1, not rounded to 2.
   AssertExp.c("mid('abcd',1,1.9)").a(Double.NaN,0d).a(0L).a(true).a("b").ao("b");//第三个参数为小数时候，截取个数并不四舍五入，而是丢弃了小数位
   
   
   
   //缺少参数
   //参数个数太多
  AssertExp.ce("mid()","给定的参数：)无法与函数MID需要的参数列表相匹配！");
  AssertExp.ce("mid('abcd',2,2,2)","给定的参数：(字符型,整型,整型,整型)无法与函数MID需要的参数列表相匹配！");
  AssertExp.ce("mid(as,2,2)","无法识别标识符“AS”");
  }

public void test_func_min() throws Exception{
    
    exp = new Expression("_MIN([1,2,3,4],2.5)");
    exp1 = new Expression("MIN([1,2,3,4],2.5)");
    
    exp.compile(null);
    exp1.compile(null);
    
    assertEquals("1",exp.evaluateString(null));
    assertEquals("1",exp1.evaluateString(null));
    
    exp = new Expression("_MIN([1,2,3,4],2.5)");
    exp1 = new Expression("MIN([1,2,3,4],2.5)");
    
    exp.compile(null);
    exp1.compile(null);
    
    assertEquals("1",exp.evaluateString(null));
    assertEquals("1",exp1.evaluateString(null));
    
    exp = new Expression("_MIN([1,2,3,Nan,4],null,2.5)");
    exp1 = new Expression("MIN([1,2,3,null,4],null,2.5)");
    
    
    exp.compile(null);
    exp1.compile(null);
    
    
    assertEquals("1",exp1.evaluateString(null));
    
    exp = new Expression("_MIN(null,-1,3)");
    exp1 = new Expression("MIN(null,-1,3)");
    
    exp.compile(null);
    exp1.compile(null);
    
    assertEquals("-1",exp.evaluateString(null));
    assertEquals("-1",exp1.evaluateString(null));
    
    exp = new Expression("_MIN([null,-1,3])");
    
    exp1 = new Expression("MIN([null,-1,3])");
    exp.compile(null);
    
    exp1.compile(null);
    assertEquals("-1",exp.evaluateString(null));
    assertEquals("-1",exp1.evaluateString(null));
    
    // Both results are 2 for different reasons: _N counts the two non-null items, while sum skips
    // null and adds -1+3.
    exp = new Expression("_N([null,-1,3])");
    exp1 = new Expression("sum(null,-1,3)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("2",exp.evaluateString(null));
    assertEquals("2",exp1.evaluateString(null));
    
    // The null is skipped: 1+2+3+4+2.5 = 12.5, the same as sum with null as a separate argument.
    exp = new Expression("_S([1,2,3,null,4],2.5)");
    exp1 = new Expression("sum([1,2,3,4],null,2.5)");
    exp.compile(null);
    exp1.compile(null);
    assertEquals("12.5",exp.evaluateString(null));
    assertEquals("12.5",exp1.evaluateString(null));
    
    ExpEvaluateHelper_forTestObjectExp eval = new ExpEvaluateHelper_forTestObjectExp();
    ExpCompilerHelper_forTestObjectExp comp = new ExpCompilerHelper_forTestObjectExp();
    exp = new Expression("max(a.objs).v");
    exp.compile(comp);
    assertEquals("abc",exp.evaluateString(eval));
    
    exp = new Expression("max(a.objs1)");
    exp.compile(comp);
    // max over object elements returns the element itself, not its number; its primitive value is
    // 3.
    assertEquals(true,exp.evaluateObject(eval) instanceof ExpressionAccessable);
    assertEquals(3d,((Double)exp.evaluateObject_primiteValue(eval)).doubleValue(),0.000001);
    
    exp = new Expression("sum(a.objs1)");
    exp.compile(comp);
    assertEquals(4d,exp.evaluateDouble(eval),0.0000001);
    
    exp = new Expression("min(a.objs1)");
    exp.compile(comp);
    assertEquals(true,exp.evaluateObject(eval) instanceof ExpressionAccessable);
    assertEquals(-1d,((Double)exp.evaluateObject_primiteValue(eval)).doubleValue(),0.000001);
    
    exp = new Expression("_N(a.objs1)");
    exp.compile(comp);
    assertEquals(3L,exp.evaluateInt(eval));
    
    exp = new Expression("a.objs1[1]");
    exp.compile(comp);
    assertEquals(true,exp.evaluateObject(eval) instanceof ExpressionAccessable);
    
    exp = new Expression("min(a.objs1)=-1.0");
    exp.compile(comp);
    assertEquals(true,exp.evaluateBoolean(eval));
    exp = new Expression("min(-2,3,5)");
    exp.compile(null);
    assertEquals(-2d,exp.evaluateDouble(null),0d);

    exp = new Expression("min(2*3,if(2>1,4,3),5)");
    exp.compile(null);
    assertEquals(4d,exp.evaluateDouble(null),0d);

    //单个数
    exp = new Expression("min(5)");
    exp.compile(null);
    assertEquals(5d,exp.evaluateDouble(null),0d);

    AssertExp.c("min(1,2,3,4)").all(1L);
    AssertExp.c("min(-1,-2,-3,-4)").all(-4L);
    AssertExp.c("min([1,2],3,4)").all(1L);//最小值在array的参数中
    AssertExp.c("min([1,2],[3,0],4)").all(0L);//多个array参数
    AssertExp.c("min(1,2,3,sum(3,1))").all(1L);
    AssertExp.c("min(min(1,2,3,4),5)").all(1L);//参数是函数的调用,函数是数学函数
    AssertExp.c("min(A.objs, 5).value",arcomp,areval).all(1d);
    AssertExp.c("min(A.objs+[3,2]).value",arcomp,areval).all(1d);//参数是多个未对齐元素的array
    AssertExp.c("min(A.objs+[3,2], 1).value",arcomp,areval).all(1d);//多个未对齐元素的array和非array的其他参数
    AssertExp.c("min(A.objs+[3,2, null, Nan], 1).value",arcomp,areval).all(1d);//多个未对齐元素并且带有非数字的array和非array的其他参数
    AssertExp.c("(A.objs+[3,2, null, Nan] + 1).min().value",arcomp,areval).all(1d);//多个未对齐元素并且带有非数字的array后面的四则运算后面用函数MIN带入
    AssertExp.c("[A.objs+[3,2, null, Nan], 1].min().value",arcomp,areval).all(1d);//array随函数MIN传入
    // The plain 0.10 is below every element of A.objs, so the number itself is returned rather
    // than an object.
    AssertExp.c("min(A.objs, 0.10)",arcomp,areval).all(0.1d);//对象array最小值不为数字,
    
    AssertExp.c("min(A.objs_arr, 5).value",arcomp,areval).all(1d);
    AssertExp.c("min(A.objs_arr+[3,2]).value",arcomp,areval).all(1d);//参数是多个未对齐元素的array
    AssertExp.c("min(A.objs_arr+[3,2], 1).value",arcomp,areval).all(1d);//多个未对齐元素的array和非array的其他参数
    AssertExp.c("min(A.objs_arr+[3,2, null, Nan], 1).value",arcomp,areval).all(1d);//多个未对齐元素并且带有非数字的array和非array的其他参数
    AssertExp.c("(A.objs_arr+[3,2, null, Nan] + 1).min().value",arcomp,areval).all(1d);//多个未对齐元素并且带有非数字的array后面的四则运算后面用函数MIN带入
    AssertExp.c("[A.objs_arr+[3,2, null, Nan], 1].min().value",arcomp,areval).all(1d);//array随函数MIN传入
    AssertExp.c("min(A.objs_arr, 0.10)",arcomp,areval).all(0.1d);//对象array最小值不为数字,
    
    AssertExp.c("min(A.vars_arr, 5).value",arcomp,areval).all(1d);
    AssertExp.c("min(A.vars_arr+[3,2]).value",arcomp,areval).all(1d);//参数是多个未对齐元素的array
    AssertExp.c("min(A.vars_arr+[3,2], 1).value",arcomp,areval).all(1d);//多个未对齐元素的array和非array的其他参数
    AssertExp.c("min(A.vars_arr+[3,2, null, Nan], 1).value",arcomp,areval).all(1d);//多个未对齐元素并且带有非数字的array和非array的其他参数
    AssertExp.c("(A.vars_arr+[3,2, null, Nan] + 1).min().value",arcomp,areval).all(1d);//多个未对齐元素并且带有非数字的array后面的四则运算后面用函数MIN带入
    AssertExp.c("[A.vars_arr+[3,2, null, Nan], 1].min().value",arcomp,areval).all(1d);//array随函数MIN传入
    AssertExp.c("min(A.vars_arr, 0.10)",arcomp,areval).all(0.1d);//对象array最小值不为数字,
    
    // String arguments compare as text, so '10' sorts before '2' and is the minimum.
    AssertExp.c("min('10','2')").all("10");//字符
    AssertExp.c("min(1,2,3,4,Null)").all(1L);//关于NULL的处理
    AssertExp.c("min(-1,2,3,4,Null,NaN)").all(-1L);//关于Nan的处理
    // When every argument is null or NaN there is no minimum and the result is null.
    AssertExp.c("min(Null,NaN)").all(null);//关于全是特殊元素的处理
    AssertExp.ce("min()","函数MIN没有足够的参数！");
    AssertExp.ce("min(as,2)","无法识别标识符“AS”");
    AssertExp.ce("min(1,)","逗号");

    // Both values fit in a long, so the integer result keeps all digits, and the double result is
    // exactly 9E8.
    AssertExp.c("min(999999999,900000000)").a(9E8d,0d).a(900000000L).a(true).a("900000000").ao(new Long(900000000L));

  }

  public void test_func_n() throws Exception{
    
    
    exp = new Expression("_N([1,2,3,4])");
    exp.compile(null);
    assertEquals("4",exp.evaluateString(null));
    
    exp = new Expression("_N([1,2,3,4])");
    exp.compile(null);
    assertEquals("4",exp.evaluateString(null));
    
    exp = new Expression("_N([1,2,3,4,null])");
    exp.compile(null);
    assertEquals("4",exp.evaluateString(null));
    
    // _N skips null and NaN but counts 0, so seven items give 5.
    AssertExp.c("_N([1,2,3,4,null,0,Nan])").all(5L).aReturntype('I');    

    AssertExp.c("_N([1,2,3,4])").all(4L).aReturntype('I');
    // A true second argument collapses the duplicate 4, so five items count as 4; false counts all
    // five.
    AssertExp.c("_N([1,2,3,4, 4], true)").all(4L);//预处理
    AssertExp.c("_N([1,2,3,4, 4], false)").all(5L);//不预处理
    AssertExp.c("_N([1,2,3,4,A, null,0,Nan])",arcomp,areval).all(6L).aReturntype('I');//不预处理
    AssertExp.c("_N(null)").all(0L).aReturntype('I');//参数单个返回0
    AssertExp.c("_N(Nan)").all(0L).aReturntype('I');//参数单个返回0
    AssertExp.c("_N([null])").all(0L).aReturntype('I');//参数单个是array返回0
    AssertExp.c("_N([Nan])").all(0L).aReturntype('I');//参数单个是array返回0
    AssertExp.c("_N(A.objs, 1)",arcomp,areval).all(3L);//对象array
    AssertExp.c("_N(A.objs+[1,2], 1)",arcomp,areval).all(3L);//多个array
    // With preprocessing (line 251) the appended 1 and 2 collapse into values A.objs already
    // holds, giving 3; with 0 all five are counted.
    AssertExp.c("_N(A.objs+[1,2], 0)",arcomp,areval).all(5L);//对象array不预处理
    AssertExp.c("_N(A.objs, 5.0)",arcomp,areval).all(3L);//有个数字型小数
    AssertExp.c("_N(A.objs+['aa'], 5.0)",arcomp,areval).all(4L);//有字符

    // An array holding one empty string counts 1, while a bare empty string counts 0.
    AssertExp.c("_N([''])").all(1L);
    AssertExp.c("_N('')").all(0L);
  }

  public void test_func_new(){
    // The class is created by name with the trailing arguments as constructor parameters; getparam
    // indexes from zero, so 1 returns the second argument, 2.
    Expression exp = new Expression("new('com.mellavex.util.exp.fortest.Cls_forTestFunc_new',1,2).getparam(1)");
    exp.compile(null);
    assertEquals(2L,exp.evaluateInt(null));
    
    exp = new Expression("new('com.mellavex.util.exp.fortest.Cls_forTestFunc_new','abc',2).getparam(0)");
    exp.compile(null);
    assertEquals("abc",exp.evaluateString(null));
    
    exp = new Expression("new('com.mellavex.util.exp.fortest.Cls_forTestFunc_new').getb().getint()");
    exp.compile(null);
    assertEquals(1L,exp.evaluateInt(null));
    
    // The array passed to the constructor comes back whole from getparam(0), and [1] picks its
    // second element.
    exp = new Expression("new('com.mellavex.util.exp.fortest.Cls_forTestFunc_new',[1,2,3]).getparam(0)[1]");
    exp.compile(null);
    assertEquals(2L,exp.evaluateInt(null));
    
  }
  
  public void test_func_now(){
    SimpleDateFormat hhmmss = new SimpleDateFormat("HH:mm:ss");
    long millis = System.currentTimeMillis();
    String now  = hhmmss.format(new Date());
    
    // millis is read before evaluation, so NOW() is allowed a 100 ms drift; the HH:mm:ss string
    // assumes no second boundary is crossed.
    AssertExp.c("now()").a(true).a(now).ao(Calendar.getInstance()).a(millis,100.0).aZ("NOW()");
    AssertExp.c("'a'+now()").a(true).a("a"+now).ao("a"+now).a(Double.NaN).aZ("'a'+NOW()");
    
    millis=System.currentTimeMillis();
    // The canonical form shows division grouping to the left; the long result uses integer
    // division of millis, while the double result uses floating division.
    AssertExp.c("NOW(/*无参数*/)/1000/60/60").a(true).a((millis+0d)/1000/60/60).a(millis/1000/60/60).ao(new Double((millis+0d)/1000/60/60)).aReturntype('N').aZ("((NOW()/1000)/60)/60");
    
    

    // NOW rejects any argument, whatever its value.
    AssertExp.ce("now(1)","函数NOW应无参数");
    AssertExp.c("left(asstr(now()),5)").all(now.substring(0,5));
    AssertExp.ce("now(2)","函数NOW应无参数");
  }

}
