package com.mellavex.util.exp;
import java.util.Calendar;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {
	/**
	 * Only test_func_weekday assigns this field; test_func_var declares its own local.
	 */
	Expression exp;

 public void test_func_log() throws Exception {
     		// The base comes first: log base 10 of 100 is 2.
     		AssertExp.c("log(10,100)")
     		.a(2.0, 0.0).a(2L).a(true).a("2").ao(new Double(2)).aReturntype('N');
     		AssertExp.c("log(10,max(3,100))")
     		.a(2.0, 0.0).a(2L).a(true).a("2").ao(new Double(2));

     		//log(10)=1;log(1)==0
     		AssertExp.c("log(log(10,100),1)")
     		.a(0.0, 0.0).a(0L).a(false).a("0").ao(new Double(0));

     		AssertExp.c("log('10','100')")
     		.a(2.0, 0.0).a(2L).a(true).a("2").ao(new Double(2));

     		AssertExp.c("log(10,Null)")
     		.a(Double.NaN).a(0L).a(false).a("").ao(new Double(Double.NaN));

     		// Log does not skip these the way var does: an empty or non-numeric argument makes it
     		// NaN.
     		AssertExp.c("log(10,'')").all(Double.NaN);
     		AssertExp.c("log(10,'a')").all(Double.NaN);
     		//底数不允许为空
     		AssertExp.ce("log()","函数LOG没有足够的参数！");
     		AssertExp.ce("log(as,2)","无法识别标识符“AS”");

     		AssertExp.ce("ln(2,2,2)","函数LN的参数太多");

     	    // The log of 1 is 0 for any base, so a huge base still gives 0.
     	    AssertExp.c("log(1000000000,1)").a(0.0, 0.0).a(0L).a(false).a("0").ao(new Double(0));


     	}
 public void test_func_ln() throws Exception {
		
		AssertExp.c("ln(10)").all(2.302585092994046);
		AssertExp.c("ln(max(3,10))").all(2.302585092994046);
		// ln(10)=2.302..., int gives 2, and ln(2)=0.6931472.
		AssertExp.c("ln(int(ln(10)))").all(0.6931472);
		AssertExp.c("ln('10')").all(2.302585092994046, 0.0);

		AssertExp.c("ln(Null)").all(Double.NaN);
		AssertExp.c("ln('')").all(Double.NaN);
		AssertExp.c("ln('a')").all(Double.NaN);
		AssertExp.ce("ln()","函数LN没有足够的参数！");
		AssertExp.ce("ln(as,2)","无法识别标识符“AS”");

		AssertExp.ce("ln(2,2)","函数LN的参数太多");


	}
    public void test_func_left() throws Exception
   {
   	AssertExp.c("left('abcd',3)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("abc").ao("abc");
   	AssertExp.c("left('abcd',min(3,100))")
		.a(Double.NaN, 0.0).a(0L).a(true).a("abc").ao("abc");
   	AssertExp.c("left(left('abcd',3),1)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("a").ao("a");
   	AssertExp.c("left('abcd','3')")
		.a(Double.NaN, 0.0).a(0L).a(true).a("abc").ao("abc");
   	
   	AssertExp.c("left('abcd',Null)")
		.a(Double.NaN).a(0L).a(false).a("").ao("");

   	//一般不会0
   	AssertExp.c("left('abcd',0)")
		.a(Double.NaN, 0.0).a(0L).a(false).a("").ao("");

   	//其实刚好的是'abcd'
   	AssertExp.c("left('abcd',30)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("abcd").ao("abcd");

   	// The length is truncated, not rounded, so 2.8 takes 2 characters.
   	AssertExp.c("left('abcd',2.8)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("ab").ao("ab");

   	AssertExp.c("left('abcd','')").all("");
   	AssertExp.c("left('',3)").all("");
   	//由于非数字转成0！！！！所以返回空
   	AssertExp.c("left('abcd','a')").all("");

   	AssertExp.ce("left()","函数LEFT没有足够的参数！");// 参数列表为空
   	// A trailing comma is a syntax error, not an empty second argument.
   	AssertExp.ce("left('abcd',)","逗号附近语法错误");

   	AssertExp.ce("left(2,2,2)","函数LEFT的参数太多");
   	AssertExp.ce("left(as,2)","无法识别标识符“AS”");
   	
   }


  public void test_func_right() throws Exception
   {
   	AssertExp.c("right('abcd',3)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("bcd").ao("bcd");
   	AssertExp.c("right('abcd',min(3,100))")
		.a(Double.NaN, 0.0).a(0L).a(true).a("bcd").ao("bcd");
   	AssertExp.c("right(right('abcd',3),1)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("d").ao("d");
   	AssertExp.c("right('abcd','3')")
		.a(Double.NaN, 0.0).a(0L).a(true).a("bcd").ao("bcd");
   	
   	AssertExp.c("right('abcd',Null)")
		.a(Double.NaN).a(0L).a(false).a("").ao("");

   	//一般不会0
   	AssertExp.c("right('abcd',0)")
		.a(Double.NaN, 0.0).a(0L).a(false).a("").ao("");

   	//其实刚好的是'abcd'
   	AssertExp.c("right('abcd',30)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("abcd").ao("abcd");

   	AssertExp.c("right('abcd',2.8)")
		.a(Double.NaN, 0.0).a(0L).a(true).a("cd").ao("cd");

   	AssertExp.c("right('abcd','')").all("");
   	AssertExp.c("right('',3)").all("");
   	//由于非数字转成0！！！！所以返回空
   	AssertExp.c("right('abcd','a')").all("");

   	AssertExp.ce("right()","函数RIGHT没有足够的参数！");// 参数列表为空
   	AssertExp.ce("right(as,2)","无法识别标识符“AS”");

   	AssertExp.ce("right(2,2,2)","函数RIGHT的参数太多");

   	
   }

  public void test_func_trunc() throws Exception
	{
   	AssertExp.c("trunc(8.9,0)")
		.a(8.0, 0.0).a(8L).a(true).a("8").ao(new Double(8.0)).aReturntype('N').aZ("TRUNC(8.9,0)");
   	// Truncation goes toward zero: -8.9 becomes -8, not -9.
   	AssertExp.c("trunc(-8.9,0)")
		.a(-8.0, 0.0).a(-8L).a(true).a("-8").ao(new Double(-8.0)).aZ("TRUNC(-8.9,0)");
   	AssertExp.c("trunc(pi(),1)")
		.a(3.1, 0.0).a(3L).a(true).a("3.1").ao(new Double(3.1)).aZ("TRUNC(PI(),1)");
   	AssertExp.c("trunc(8.9)")
		.a(8.0, 0.0).a(8L).a(true).a("8").ao(new Double(8.0)).aZ("TRUNC(8.9)");
   	
   	AssertExp.c("trunc('8.9'/*传字符串也可以*/,0)")
		.a(8.0, 0.0).a(8L).a(true).a("8").ao(new Double(8.0)).aZ("TRUNC('8.9',0)");
   	AssertExp.c("trunc([8.9]/*传数组也可以*/)")
		.a(8.0, 0.0).a(8L).a(true).a("8").ao(new Double(8.0)).aZ("TRUNC([8.9])");

   	AssertExp.c("trunc('adf8.9',0)")
		.a(Double.NaN).a(0L).a(false).a("").ao(new Double(Double.NaN)).aZ("TRUNC('adf8.9',0)");
   	// A non-numeric digit count acts like 0.
   	AssertExp.c("trunc('8.9','sd')")
		.a(8.0, 0.0).a(8L).a(true).a("8").ao(new Double(8.0)).aZ("TRUNC('8.9','sd')");
   	AssertExp.c("trunc(Null)")
		.a(Double.NaN).a(0L).a(false).a("").ao(new Double(Double.NaN)).aZ("TRUNC(NULL)");
   	
   	AssertExp.ce("trunc()","无法与函数TRUNC需要的参数列表相匹配");
   	AssertExp.ce("trunc(1,2,3)","无法与函数TRUNC需要的参数列表相匹配");
   	
	
   	AssertExp.c("trunc(Nan)")
		.a(Double.NaN).a(0L).a(false).a("").ao(new Double(Double.NaN)).aZ("TRUNC(NaN)");

   	// Every integer digit of a twelve-digit value survives truncation.
   	AssertExp.c("trunc(234523454568.9234)")
		.a(2.34523454568E11, 0.0).a(234523454568L).a(true).a("234523454568").ao(new Double(2.34523454568E11));
   	
   	AssertExp.c("trunc(trunc(pi(),1))")
		.a(3.0, 0.0).a(3L).a(true).a("3").ao(new Double(3.0)).aZ("TRUNC(TRUNC(PI(),1))");
   	
   	// trunc(pi(),1)=3.1, negated to -3.1, truncated to -3, then negated again to 3.
   	AssertExp.c("-trunc(-trunc(pi(),1))")
		.a(3.0, 0.0).a(3L).a(true).a("3").ao(new Double(3.0)).aZ("-TRUNC(-TRUNC(PI(),1))");
   	// An array result has no single number, so the double form is NaN.
   	AssertExp.c("[-trunc(pi(),1), trunc(pi(),1)]")
		.a(Double.NaN).a(0L).a(true).a("[-3.1,3.1]").aarr("[-3.1,3.1]").aZ("[-TRUNC(PI(),1),TRUNC(PI(),1)]");

	}

	public void test_func_var() throws Exception{
    // Sample variance divides by n-1: mean 2, squared deviations 1+0+1=2, and 2/2=1.
    Expression exp = new Expression("var(1,2,3)");
    exp.compile(null);
	assertEquals(1.0, exp.evaluateDouble(null), 0);
	
	exp = new Expression("var(1,2,3,2,78,2,56,7,9,0,1)");
	exp.compile(null);
	assertEquals(701.6545455, exp.evaluateDouble(null), 0.0001);
	exp = new Expression("var([1,2,3,2,78,2,56,7,9,0,1])");
	exp.compile(null);
	assertEquals(701.6545455, exp.evaluateDouble(null), 0.0001);
	exp = new Expression("var(1,2,3,2,78,2,56,7,9,0,1,'sdf')");
	exp.compile(null);
	assertEquals(701.6545455, exp.evaluateDouble(null), 0.0001);
	
	exp = new Expression("var([1,2,3,2],78,2,[56,7],9,0,1,'sdf')");
	exp.compile(null);
	assertEquals(701.6545455, exp.evaluateDouble(null), 0.0001);
	
	exp = new Expression("var([])");
	exp.compile(null);
	assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));
	
	exp = new Expression("var([1])");
	exp.compile(null);
	assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));
	
	// A single value leaves n-1=0, so the result is NaN rather than an error.
	exp = new Expression("var(2)");
	exp.compile(null);
	assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));
	
	
	//正常系列
	exp = new Expression("var(1,2,3,4)");
	exp.compile(null);
	// Mean 2.5, squared deviations 2.25+0.25+0.25+2.25=5, and 5/3≈1.667.
	assertEquals(1.66, exp.evaluateDouble(null),0.01);
   	AssertExp.c("var(1, 2, 3, 4, 5)").all(2.5);
   	AssertExp.c("var([1, 2, 3, 4, 5])").all(2.5);
   	AssertExp.c("var([1, 2, 3, 4, 5],3)").all(2.0);
   	AssertExp.c("var([1, 2, 3, 4, 5],max(1,2,3))").all(2.0);
   	
   	
   	// The inner call gives 2.0, so this is var(2,1,3,4,5), the same set as 1..5, giving 2.5.
   	AssertExp.c("var(var([1, 2, 3, 4, 5],3),1,3,4,5)").all(2.5);
   	
   	// Numeric strings count as numbers, so the result matches var(1,2,3,4,5).
   	AssertExp.c("var('1', 2, 3, '4', 5)").all(2.5);
   	// Empty, non-numeric and null items are skipped, not read as 0; adding a 0 would give
   	// 17.5/5=3.5 instead of 2.5.
   	AssertExp.c("var(1, 2, 3,'', 4, 5)").all(2.5);
   	AssertExp.c("var(1, 2, 3,'a', 4, 5)").all(2.5);
   	AssertExp.c("var(1, 2, 3,null, 4, 5)").all(2.5);

	
	AssertExp.ce("var()","函数VAR没有足够的参数！");
	AssertExp.ce("var(as,2)","无法识别标识符“AS”");
    
   	}

	
  	
	public void test_func_weekday(){
		exp=new Expression("Weekday(today())");
		exp.compile(null);
		// Printed only; nothing here is asserted.
		System.out.println(exp.evaluateString(null));

        
       	AssertExp.c("Weekday(today())").all(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        // Numbering follows Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7; 2010-5-1 was a Saturday.
        AssertExp.c("weekday(#2010-5-1#)").all(7L);
        
        AssertExp.c("weekday(#2010-5-2#)").all(1L);
        
        AssertExp.c("weekday(#2010-5-3#)").all(2L);
        
        AssertExp.c("weekday(#2010-5-4#)").all(3L);
        
        AssertExp.c("weekday(#2010-5-5#)").all(4L);
        
        AssertExp.c("weekday(#2010-5-6#)").all(5L);
        
        AssertExp.c("weekday(#2010-5-7#)").all(6L);
        
        AssertExp.c("weekday(#2010-5-8#)").all(7L);
       	AssertExp.c("weekday(#2010-5-1#)").all(7L);
		//weekday(2010-5-1)=7
       	AssertExp.c("weekday('20100501')").all(7L);
       	AssertExp.c("weekday('2010-5-1')").all(7L);
       	AssertExp.c("weekday('2010/5/1')").all(7L);
       	
       	AssertExp.c("weekday('2010年5月1日')").all(7L);
       	// 2010 is not a leap year, so Feb 29 rolls over to Mar 1, a Monday, hence 2.
       	AssertExp.c("weekday('20100229')").all(2L);
       	
		//月 那天就是1号好了
		AssertExp.c("weekday(#1999-12#)").all(4L);
		
		//年：按1月1日计算
		AssertExp.c("weekday(#2010#)").all(6L);
       	// Null, empty or unparsable input gives 0 instead of an error.
       	AssertExp.c("weekday(null)").all(0L);
       	AssertExp.c("weekday('')").all(0L);
       	AssertExp.c("weekday('as')").all(0L);
		
		AssertExp.ce("weekday()","给定的参数：");// 参数列表为空
		AssertExp.ce("weekday(as)","无法识别标识符“AS”");
		AssertExp.ce("weekday(#1999-12-1#,11)","给定的参数：");
	}
	
	public void test_INFINITY() throws Exception {

		// Integer 1/0 yields infinity instead of failing, and round keeps it, so the text is ∞%.
		AssertExp.c("round(1/0,2)+'%'").a(true).a(Double.NaN).all("∞%").aZ("ROUND(1/0,2)+'%'");
		AssertExp.c("round(-1/0,2)+'%'").a(true).a(Double.NaN).all("-∞%").aZ("ROUND(-1/0,2)+'%'");
		AssertExp.c("-round(-1/0,2)+'%'").a(true).a(Double.NaN).all("∞%").aZ("-ROUND(-1/0,2)+'%'");
		AssertExp.c("round(-1/3,2)+'%'").a(true).a(Double.NaN).all("-0.33%").aZ("ROUND(-1/3,2)+'%'");
		AssertExp.c("1.0/0.0").all(Double.POSITIVE_INFINITY).a("∞").aZ();
		AssertExp.c("1/0.0").all(Double.POSITIVE_INFINITY).aZ();

		AssertExp.c("-1/0.0").all(Double.NEGATIVE_INFINITY).a("-∞").aZ();
		AssertExp.c("-(1/0.0)").all(Double.NEGATIVE_INFINITY).a("-∞").aZ();
		// The written form spells the keyword as -Infinity.
		AssertExp.c("-INFINITY").all(Double.NEGATIVE_INFINITY).a("-∞").aZ("-Infinity");

	}
  	
  	public void test_NaN(){

      	// NaN acts as zero in arithmetic here: nan+1 gives 1 and nan-1 gives -1, whereas IEEE
      	// arithmetic would stay NaN.
      	AssertExp.c("nan + 1 =1").a(true).a("true").ao(Boolean.TRUE).a(1L).aZ("NaN+1=1");
      	AssertExp.c("nan + 1!=nan").a(true).a("true").ao(Boolean.TRUE).a(1L).aZ("NaN+1!=NaN");

		AssertExp.c("nan + 1").a(true).a("1").ao(new Double(1)).a(1L).aZ("NaN+1");

      	AssertExp.c("nan + nan=nan").a(true).a("true").ao(Boolean.TRUE).a(1L).aZ("NaN+NaN=NaN");

      	AssertExp.c("1 - nan=1").a(true).a("true").ao(Boolean.TRUE).a(1L).aZ("1-NaN=1");
      	AssertExp.c("nan - 1=-1").a(true).a("true").ao(Boolean.TRUE).a(1L).aZ("NaN-1=-1");
      	AssertExp.c("if(nan is null,0,nan)+ 1").a(true).a("1").ao(new Double(1)).a(1L).a(1.0).aZ("IF(NaN IS NULL,0,NaN)+1");
      	// With a second argument, that value replaces a non-number, so 'ad' and NaN give 0.
      	AssertExp.c("asnum('ad')").a(false).a("").ao(new Double(Double.NaN)).a(Double.NaN).aZ("ASNUM('ad')");
      	AssertExp.c("asnum('ad',0)").a(false).a("0").ao(new Double(0.0)).a(0.0).aZ("ASNUM('ad',0)");
      	AssertExp.c("asnum(nan,0)").a(false).a("0").ao(new Double(0.0)).a(0.0).aZ("ASNUM(NaN,0)");
      	// Equality is not IEEE either: NaN equals NaN, yet NaN is not equal to 0 even though it
      	// adds like 0.
      	AssertExp.c("nan=nan").all(true).aZ("NaN=NaN");
      	AssertExp.c("nan is nan").all(true).aZ("NaN IS NaN");
      	AssertExp.c("nan like nan").all(true).aZ("NaN LIKE NaN");
      	AssertExp.c("nan=1").all(false).aZ("NaN=1");
      	AssertExp.c("nan=0").all(false).aZ("NaN=0");
      	AssertExp.c("nan!=0").all(true).aZ("NaN!=0");
      	AssertExp.c("nan is 0").all(false).aZ("NaN IS 0");
      	AssertExp.c("nan like 0").all(false).aZ("NaN LIKE 0");
      	// LIKE between NaN and 0 is false in both directions.
      	AssertExp.c("0 like Nan").all(false);//0不喜欢NaN才对


      	AssertExp.c("nan!=-INFINITY").all(true).aZ("NaN!=-Infinity");
      	AssertExp.c("nan=INFINITY").all(false).aZ("NaN=Infinity");

  	}
	
}
