package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import java.util.Calendar;
import junit.framework.TestCase;

/**
 * Tests for the expression engine.
 */
public class TestExpAll extends TestCase {

	/**
	 * Fields are reset before every test so no compiled expression leaks from one test into the
	 * next.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		areval=new ExpEvaluateHelper_forTestObjectExp();
		arcomp=new ExpCompilerHelper_forTestObjectExp();
		exp = null;
		exp1 = null ;
	}

	Expression exp;
	Expression exp1 ;
	
	public void assertExpValue(boolean rv, String zz,String expzz, ExpCompilerHelper comph,
			ExpEvaluateHelper evalh) {
		AssertExp a=AssertExp.c(expzz, comph, evalh);
		a.a(rv);
		a.aZ(zz);
	}
	public void assertExpValue(long idx, String zz, String expzz, ExpCompilerHelper comph,
			ExpEvaluateHelper evalh) {
		AssertExp a=AssertExp.c(expzz, comph, evalh);
		// One integer result is checked through each accessor: long, double, Long object, and as a
		// boolean that equals idx>0.
		a.a(idx).a((double)idx).ao(new Long(idx)).a(idx>0).aZ(zz);
	}
	public void assertExpValue(Object rv, String zz,String expzz, ExpCompilerHelper comph,
			ExpEvaluateHelper evalh) {
		AssertExp a=AssertExp.c(expzz, comph, evalh);
		a.all(rv);
		a.aZ(zz);
	}
	
	
	ExpEvaluateHelper_forTestObjectExp areval;
	ExpCompilerHelper_forTestObjectExp arcomp;
	
	
	/**
	 * 99999999999999999 has 1e17 as its nearest double, so the double checks below use a delta of
	 * 0 and depend on that rounding.
	 */
	public void test_bignumber() throws Exception{
		 Expression exp = null;
		 //asstr(99999999999999999)
		 exp = new Expression("asstr(99999999999999999)");
		 exp.compile(null);
		 // The text keeps all 17 digits, so the literal is not passed through a double before it
		 // is formatted.
		 assertEquals("99999999999999999",  exp.evaluateString(null));
		 //asstr(123.23)
		 exp = new Expression("asstr(123.23)");
		 exp.compile(null);
		 assertEquals("123.23",  exp.evaluateString(null));
		 //product(99999999999999999,2,5)
		 exp = new Expression("product(99999999999999999,2,5)");
		 exp.compile(null);
		 // 99999999999999999*2*5 = 999999999999999990, which rounds to the double 1e18.
		 assertEquals(1e18,  exp.evaluateDouble(null),0);
		 //product(99999999999999999,if(2>1,2,1),5)
		 exp = new Expression("product(99999999999999999,if(2>1,2,1),5)");
		 exp.compile(null);
		 assertEquals(1e18,  exp.evaluateDouble(null),0);
		 //min(-99999999999999999,99999999999999999,99)
		 exp = new Expression("min(-99999999999999999,99999999999999999,99)");
		 exp.compile(null);
		 assertEquals(-1e17,  exp.evaluateDouble(null),0);
		 //min(999999999999999990,if(2>1,999999999999999990,999),99999999999999999)
		 exp = new Expression("min(999999999999999990,if(2>1,999999999999999990,999),99999999999999999)");
		 exp.compile(null);
		 assertEquals(1e17,  exp.evaluateDouble(null),0);
		 //min(99999999999999999)
		 exp = new Expression("min(99999999999999999)");
		 exp.compile(null);
		 assertEquals(1e17,  exp.evaluateDouble(null),0);
		 //max(-99999999999999999,99999999999999999,99)
		 exp = new Expression("max(-99999999999999999,99999999999999999,99)");
		 exp.compile(null);
		 assertEquals(1e17,  exp.evaluateDouble(null),0);
		//max(99999999999999999*10,if(2>1,99999999999999999,3),99)
		 exp = new Expression("max(99999999999999999*10,if(2>1,99999999999999999,3),99)");
		 exp.compile(null);
		 assertEquals(1e18,  exp.evaluateDouble(null),0);
		 
		 //max(-99999999999999999,-99999999999999999*2,-99999999999999999*3)
		 exp = new Expression("max(-99999999999999999,-99999999999999999*2,-99999999999999999*3)");
		 exp.compile(null);
		 assertEquals(-1e17,  exp.evaluateDouble(null),0);
		 
		 // sum(99999999999999999*8,if(2>1,99999999999999999,3),max(99999999999999999,3),
		 //        min(99999999999999999,2))
		 exp = new Expression("sum(99999999999999999*8,if(2>1,99999999999999999,3),max(99999999999999999,3), min(99999999999999999,2))");
		 exp.compile(null);
		 // 8N + N + N + min(N,2)=2 gives 999999999999999992; doubles near 1e18 are 128 apart, so
		 // it rounds to exactly 1e18.
		 assertEquals(1e18,exp.evaluateDouble(null),0);		 
		 //sum(-99999999999999999,-99999999999999999,-99999999999999999*8)
		 exp = new Expression("sum(-99999999999999999,-99999999999999999,-99999999999999999*8)");
		 exp.compile(null);
 		 assertEquals(-1e18,exp.evaluateDouble(null),0);
 		 //ave(99999999999999999,if(2>1,99999999999999999,3),max(99999999999999999,3), min(99999999999999999,999999999999999990))
 		 exp = new Expression("ave(99999999999999999,if(2>1,99999999999999999,3),max(99999999999999999,3), min(99999999999999999,999999999999999990))");
  		 exp.compile(null);
  		 assertEquals(1e17,exp.evaluateDouble(null),0);
  		 //ave(-99999999999999999,-99999999999999999*2,-99999999999999999*3)
  		 exp = new Expression("ave(-99999999999999999,-99999999999999999*2,-99999999999999999*3)");
   		 exp.compile(null);
   		 // The average is -6N/3 = -199999999999999998, which rounds to the double -2e17.
   		 assertEquals(-2e17,exp.evaluateDouble(null),0);
   		 
   		 //trunc(99999999999999999.9,0)
   		 exp = new Expression("trunc(99999999999999999.9,0)");
	 	 exp.compile(null);
	 	 assertEquals(1e17,exp.evaluateDouble(null),0);	 	
	 	 //trunc(-99999999999999999.9,0)
	 	 exp = new Expression("trunc(-99999999999999999.9,0)");
	 	 exp.compile(null);
	 	 assertEquals(-1e17,exp.evaluateDouble(null),0);	     
	 	 //true or false
	 	 exp = new Expression("true or false");
	 	 exp.compile(null);
	 	 assertEquals(true,exp.evaluateBoolean(null));	 	
	 	 //true and false
	 	 exp = new Expression("true and false");
	 	 exp.compile(null);
	 	 assertEquals(false,exp.evaluateBoolean(null));
	 	 
	 	 //(99999999999999999>99999999999999999+1)and false
	 	 exp = new Expression("(99999999999999999>99999999999999999+1)and false");
	 	 exp.compile(null);
	 	 assertEquals(false,exp.evaluateBoolean(null));
	 	 //(99999999999999999+1>99999999999999999)and(99999999999999999+2>99999999999999999+1)
	 	 exp = new Expression("(99999999999999999+1>99999999999999999)and(99999999999999999+2>99999999999999999+1)");
	 	 exp.compile(null);
	 	 // N+1 and N both round to the double 1e17, so this holds only if the engine keeps
	 	 // 17-digit integer literals exact as longs instead of doubles.
	 	 assertEquals(true,exp.evaluateBoolean(null));
	 	 
	 	 //99999999999999999+1>99999999999999999 and(99999999999999999+2>99999999999999999+1)
	 	 exp = new Expression("99999999999999999+1>99999999999999999 and(99999999999999999+2>99999999999999999+1)");
	 	 exp.compile(null);
	 	 assertEquals(true,exp.evaluateBoolean(null));
	 	 
	 	 //99999999999999999+1>99999999999999999&99999999999999999+2>99999999999999999+1
	 	 exp = new Expression("99999999999999999+1>99999999999999999&99999999999999999+2>99999999999999999+1");
	 	 exp.compile(null);
	 	 assertEquals(true,exp.evaluateBoolean(null));
	 	 
	 	 //99999999999999999!=99999999999999999+1+99999999999999999
	 	 exp = new Expression("99999999999999999!=99999999999999999+1+99999999999999999");
	 	 exp.compile(null);
	 	 assertEquals(true,exp.evaluateBoolean(null));
	 	 
	 	 //99999999999999999<>99999999999999999+1
	 	 exp = new Expression("99999999999999999<>99999999999999999+1");
	 	 exp.compile(null);
	 	 // The same precision rule applies: with doubles, N and N+1 would compare equal and this
	 	 // would be false.
	 	 assertEquals(true,exp.evaluateBoolean(null));
	 	 
	 	 //'abc'+'def'
	 	 exp = new Expression("'abc'+'def'");
	 	 exp.compile(null);
	 	 assertEquals("abcdef",exp.evaluateString(null));
	 	 
	 	 //99999999999999999+99999999999999999+1 IS NULL
	 	 exp = new Expression("99999999999999999+99999999999999999+1 IS NULL");
	 	 exp.compile(null);
	 	 assertEquals(false,exp.evaluateBoolean(null));
	 	 
	 	 //odd(-9999999999999999)
	 	 exp = new Expression("odd(-9999999999999999)");
	 	 exp.compile(null);	 	 
	 	 // The value is already odd, so it is returned unchanged; it is outside int range, so
	 	 // evaluateInt returns it as a long.
	 	 assertEquals(-9999999999999999L,exp.evaluateInt(null));
	 	 //odd(99999999999999999)
	 	 exp = new Expression("odd(99999999999999999)");
	 	 exp.compile(null);
	 	 assertEquals(99999999999999999L,exp.evaluateInt(null));
	 	 
	 	 //even(-99999999999999997)
	 	 exp = new Expression("even(-99999999999999997)");
	 	 exp.compile(null);
	 	 // even() moves an odd value away from zero: -99999999999999997 becomes
	 	 // -99999999999999998, not -99999999999999996.
	 	 assertEquals(-99999999999999998L,exp.evaluateInt(null));
	 	 //even(99999999999999997)
	 	 exp = new Expression("even(99999999999999997)");
	 	 exp.compile(null);
	 	 assertEquals(99999999999999998L,exp.evaluateInt(null));
		 
	}
	
	public void test_comments() {
		assertExpValue("bc","IF(1>2,'a','b')+'c'","/*你爱上当发生的*/if(1>2,'a','b')+'c'",null,null);
		assertExpValue("bc","IF(1>2,'a','b')+'c'","/* 你爱上当发生的*/\r\nif(1>2,'a','b')+'c'",null,null);
		assertExpValue("bc",null," /* 你爱上当发生的*/\r\n//abcdefg\n if(1>2,'a','b')+'c'",null,null);
		assertExpValue("bc",null," \r\n//abcdefg\n if(1>2/*aa*/,'a','b')/*bb*/+'c'",null,null);
		assertExpValue("bc",null," \r\n//abcdefg\n if(1>2/*aa*/,'a','b')/*bb*/+'c'",null,null);
		// Comment markers inside a string literal are kept as text, and a trailing // comment runs
		// to the end of the input.
		assertExpValue("b/**/c",null," \r\n//abcdefg\n if(1>2/*aa*/,'a',/**/'b')/*bb*/+'/**/c'//asdfasdf",null,null);
		
		
		// Comments are dropped from the formatted text and the integer result stays a long 7.
		AssertExp.c("2/*aa*/*3+/*df\r\n\r\na*/1/**/").all(7L).aZ("2*3+1");
		AssertExp.c("[2/*aa*/]*3+/*df\r\n\r\na*/1/**/").all(7.0).aZ("[2]*3+1");
		// An unterminated block comment is a compile error, not a comment running to the end.
		AssertExp.ce("2/*aa*/*3+/*df\r\n\r\na*/1/*","中缺少注释结束符“*/”");
	}
	
	public void test_const_number() {
		exp=new Expression("3.5000001E7*1");
		exp.compile(null);
		assertEquals(3.5000001E7, exp.evaluateDouble(null),1e-13);
		exp=new Expression("-3.5000001E7*1");
		exp.compile(null);
		assertEquals(-3.5000001E7, exp.evaluateDouble(null),1e-13);
		
		exp=new Expression("3.5000001E-7*1");
		exp.compile(null);
		assertEquals(3.5000001E-7, exp.evaluateDouble(null),1e-13);
		// The minus inside E-7 belongs to the exponent; only the one after it is subtraction.
		exp=new Expression("-3.5000001E-7-0*1");
		exp.compile(null);
		assertEquals(-3.5000001E-7, exp.evaluateDouble(null),1e-13);
		
		exp=new Expression("-0xFABCDE012*1");
		exp.compile(null);
		// 0xFABCDE012 = 67306905618, which needs more than 32 bits, so hex literals are read as
		// long values.
		assertEquals(-67306905618L, exp.evaluateInt(null));
		exp=new Expression("0xFABCDE012*1");
		exp.compile(null);
		assertEquals(67306905618L, exp.evaluateInt(null));
	}

	public void test_const_string() {
		exp=new Expression("\"a\"");
		exp.compile(null);
		assertEquals("a", exp.evaluateString(null));
		// formatZz(null, true) keeps the quote style the literal was written with.
		assertEquals("\"a\"", exp.formatZz(null, true));

		exp=new Expression("\"a'\"");
		exp.compile(null);
		assertEquals("a'", exp.evaluateString(null));
		assertEquals("\"a'\"", exp.formatZz(null, true));

		exp=new Expression("'a'");
		exp.compile(null);
		assertEquals("a", exp.evaluateString(null));
		assertEquals("'a'", exp.formatZz(null, true));
		
		exp=new Expression("'a\\nb'");
		exp.compile(null);
		assertEquals("a\nb", exp.evaluateString(null));
		assertEquals("'a\\nb'", exp.formatZz(null, true));

		exp=new Expression("\"a\\\"\"");
		exp.compile(null);
		assertEquals("a\"", exp.evaluateString(null));
		assertEquals("\"a\\\"\"", exp.formatZz(null, true));
		
		exp=new Expression("\"a'\\\"\"");
		exp.compile(null);
		assertEquals("a'\"", exp.evaluateString(null));
		// Unlike the "a'" case above, the apostrophe is written back escaped here.
		assertEquals("\"a\\'\\\"\"", exp.formatZz(null, true));

		exp=new Expression("\" a\\\"\r\nb \"");
		exp.compile(null);
		assertEquals(" a\"\r\nb ", exp.evaluateString(null));
		assertEquals("\" a\\\"\\r\\nb \"", exp.formatZz(null, true));

		exp=new Expression("'aaaaa'+\" 引号：\\\"，斜杠：\\\\，TAB：\\t，回车：\\r，换行:\\n，单引号:\\'，其它:\\a\\b\\d，中文\\你 \"");
		exp.compile(null);
		// Unknown escapes such as \a, \b, \d and \你 keep their backslash in the value; formatZz
		// then doubles that backslash.
		assertEquals("aaaaa 引号：\"，斜杠：\\，TAB：\t，回车：\r，换行:\n，单引号:\'，其它:\\a\\b\\d，中文\\你 ", exp.evaluateString(null));
		assertEquals("'aaaaa'+\" 引号：\\\"，斜杠：\\\\，TAB：\\t，回车：\\r，换行:\\n，单引号:\\\'，其它:\\\\a\\\\b\\\\d，中文\\\\你 \"", exp.formatZz(null, true));
		
		// Round trip: compiling the formatted text must give the same value and the same formatted
		// text again.
		exp=new Expression(exp.formatZz(null, true));
		exp.compile(null);
		assertEquals("aaaaa 引号：\"，斜杠：\\，TAB：\t，回车：\r，换行:\n，单引号:\'，其它:\\a\\b\\d，中文\\你 ", exp.evaluateString(null));
		assertEquals("'aaaaa'+\" 引号：\\\"，斜杠：\\\\，TAB：\\t，回车：\\r，换行:\\n，单引号:\\\'，其它:\\\\a\\\\b\\\\d，中文\\\\你 \"", exp.formatZz(null, true));

	}
	
	public void test_dollar(){
		 exp=new Expression("a$");
		 exp.compile(arcomp);
		 assertEquals("123", exp.evaluateString(areval));
		 
		 exp=new Expression("a.a$");
		 exp.compile(arcomp);
		 assertEquals("123", exp.evaluateString(areval));		 
		 
		 exp=new Expression("a.getb().b1$.join(',')");
		 exp.compile(arcomp);
		 assertEquals("a,b,c", exp.evaluateString(areval));
	}
	


	
	public void test_compile_error() {
		AssertExp.ce("ASINH()", "函数ASINH没有足够的参数！");
		AssertExp.ce("ASINH(10,10)", "函数ASINH的参数太多");
		AssertExp.ce("ASINH(as,2)","无法识别标识符“AS”");
		AssertExp.ce("c(,2)", "逗号附近语法错误");
		AssertExp.ce("c(as,2)","无法识别标识符“AS”");
		
		
		// The error lists three string arguments, so the two adjacent literals are not joined into
		// one.
		AssertExp.ce("find('b','abcd''abcd')",
				"给定的参数：(字符型,字符型,字符型)无法与函数FIND需要的参数列表相匹配！");
		
		
		AssertExp.ce("c(,2)", "逗号附近语法错误");
		AssertExp.ce(",2", "逗号附近语法错误");
		AssertExp.ce("2,", "逗号附近语法错误");
		AssertExp.ce(",", "逗号附近语法错误");
		AssertExp.ce("1+,23", "逗号附近语法错误");
		AssertExp.ce("1,/23", "逗号附近语法错误");
		AssertExp.ce("if(true,,1)", "逗号附近语法错误");
		// A trailing comma inside an array literal is a syntax error.
		AssertExp.ce("arlen([5,1,9,2,3,4,])", "逗号附近语法错误");
		
		
		AssertExp.ce("1++2", "没有足够的操作数");
		AssertExp.ce("1+2+", "没有足够的操作数");
		// A leading unary minus is accepted (next line) but a leading or doubled plus is not.
		AssertExp.ce("+1+2", "没有足够的操作数");
		AssertExp.c("-1+2").all(1L);
		AssertExp.ce("1+ +2", "没有足够的操作数");
		AssertExp.ce("1*2*", "没有足够的操作数");
		AssertExp.ce("*", "没有足够的操作数");
		AssertExp.ce(".", "没有足够的操作数");
		AssertExp.ce("or", "没有足够的操作数");
		AssertExp.ce("%", "没有足够的操作数");
		
		AssertExp.ce("ASINH(')", "中缺少字符串常量结束符“'”");
		AssertExp.ce("'", "中缺少字符串常量结束符“'”");
		AssertExp.ce("\"", "中缺少字符串常量结束符“\"”");
		
		AssertExp.ce("ASINH(#)", "中缺少日期常量结束符“#”");
		AssertExp.ce("##", "不合法的日期常量表达式");
		AssertExp.ce("#aaa#", "不合法的日期常量表达式");
		
		// A null or empty expression compiles and evaluates to null.
		AssertExp.c(null).all(null);
		AssertExp.c("").all(null);
		
		AssertExp.ce("1,2,3]", "缺少匹配的左方括号！");	
		AssertExp.ce("[1,2,3", "缺少匹配的右方括号！");		
		AssertExp.ce("sum(1,2,3])+1", "缺少匹配的左方括号！");	
		AssertExp.ce("sum([1,2,3)+2", "缺少匹配的右方括号！");		
		AssertExp.ce("[1,2,3]]", "缺少匹配的左方括号！");	
		AssertExp.ce("[[1,2,3]", "缺少匹配的右方括号！");		
		
		AssertExp.ce("3)", "缺少匹配的左括号！");	
		AssertExp.ce("(1", "缺少匹配的右括号！");		
		AssertExp.ce("sum(1,2,(3)))+1", "缺少匹配的左括号！");	
		AssertExp.ce("sum(1,2,(3)+2", "缺少匹配的右括号！");		
		AssertExp.ce("(1,2,3))", "缺少匹配的左括号！");	
		AssertExp.ce("((1,2,3)", "缺少匹配的右括号！");	
		
		AssertExp.ce("avedev([1, 2, 3, 4, 5],max(1,2,3)", "缺少匹配的右括号！");		
		

	}

	public void test_expvardata_date(){
		long idx = System.currentTimeMillis();
		// The current time is passed with 100.0, so the date value is expected to be close to the
		// clock at evaluation.
		AssertExp.c("adate",arcomp,areval).a(true).ao(Calendar.getInstance()).a(idx, 100.0).aZ("ADATE");
	}
	
}
