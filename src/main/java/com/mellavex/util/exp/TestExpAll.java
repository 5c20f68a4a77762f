package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import java.util.Calendar;
import junit.framework.TestCase;
import java.text.SimpleDateFormat;
import java.util.Date;
import junit.framework.Assert;
import com.mellavex.util.exp.impl.analysis.ClusterObj;
import com.mellavex.util.exp.impl.analysis.OutlierObj;
import java.util.Map;
import com.mellavex.util.exp.impl.analysis.DTTestObj;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.util.ExpSuperCompilerHelper;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_Mapimpl_fortest;
import com.mellavex.util.exp.util.ExpEvaluateHelper_Mapimpl;
import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.util.exp.impl.analysis.PredictObj;
import com.mellavex.util.exp.impl.analysis.RegressObj;
import com.mellavex.util.exp.util.MacroDef;
import com.mellavex.util.exp.util.MacroExpCompilerHelper;
import com.mellavex.util.SysFunc;
import com.mellavex.util.exp.fortest.B_forTestObjectExp;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.exp.impl.customfuncs.CustomFuncs;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.exp.impl.ExpZzParser;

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


	/**
	 * 库函数and的测试用例
	 * @throws Exception
	 */
	public void test_func_and() throws Exception {
		exp = new Expression("and(true,true,true)");
		exp.compile(null);
		assertEquals(true, exp.evaluateBoolean(null));

		exp = new Expression("and(true)");
		exp.compile(null);
		assertEquals(true, exp.evaluateBoolean(null));

		// The function form and the infix AND operator can be mixed in one expression.
		exp = new Expression("and(true) and false");
		exp.compile(null);
		assertEquals(false, exp.evaluateBoolean(null));

		exp = new Expression("and(false, and(true))");
		exp.compile(null);
		assertEquals(false, exp.evaluateBoolean(null));

		exp = new Expression("if(false, and(true), false)");
		exp.compile(null);
		assertEquals(false, exp.evaluateBoolean(null));
		// formatZz prints function names upper-cased.
		assertEquals("IF(false,AND(true),false)", exp.formatZz(null, true));

		exp = new Expression("false and (1>2 or 1>0) ");
		exp.compile(null);
		String s = exp.formatZz(null, true);
		// formatZz wraps each comparison in parentheses.
		assertEquals("false AND ((1>2) OR (1>0))", s);

		// ! negates the whole and(...) result, and the last term alone does not make it true.
		exp = new Expression("!and(1>2,2>3,4>5,1100>1)");
		exp.compile(null);
		assertEquals(exp.evaluateBoolean(null), true);

		exp = new Expression("and(1>2,2>3,4>5,1100>1)");
		exp.compile(null);
		assertEquals(exp.evaluateBoolean(null), false);

		//true = 1 < 2 and 3 < 4 and 5 < 6 and 1 < 1100
		exp = new Expression("and(2>1,4>3,6>5,1100>1)");
		exp.compile(null);
		assertEquals(exp.evaluateBoolean(null), true);

		exp = new Expression("!and(2>1,4>3,6>5,1100>1)");
		exp.compile(null);
		assertEquals(exp.evaluateBoolean(null), false);

		AssertExp.c("and(true)").all(true);
		AssertExp.c("and(false)").all(false);
		AssertExp.c("and(!true)").all(false);
		AssertExp.c("and(!false)").all(true);
		// Truthiness rules: nonzero numbers and non-empty strings are true, while 0, '' and null
		// are false.
		AssertExp.c("and(true,123)").all(true);
		AssertExp.c("and(true,0)").all(false);
		AssertExp.c("and(true,!false,1,'1',5>3)").all(true);
		AssertExp.c("and(true,!false,1,'',5>3)").all(false);
		AssertExp.c("and('ab','ab',5>3)").all(true);
		AssertExp.c("and('ab',and('a','b'),true)").all(true);
		AssertExp.c("and(null)").all(false);
		AssertExp.c("and('')").all(false);
		AssertExp.c("and(0)").all(false);

		AssertExp.ce("and()", "函数AND没有足够的参数！");
		// The position is the zero-based offset of the comma in "and(,".
		AssertExp.ce("and(,)", "逗号附近语法错误，出错位置:4");
		AssertExp.ce("and(as)", "无法识别标识符“AS”");

	}


	/**
	 * 库函数arget的测试用例
	 * @throws Exception
	 */
	public void test_func_arget() throws Exception {
		// Indexes are zero-based, and elements are evaluated, so 3+4 gives 7.
		Expression exp = new Expression("arget([1,2,3+4],2)");
		exp.compile(null);
		assertEquals(7, exp.evaluateInt(null));

		exp = new Expression("arget([1,2,3],2)");
		exp.compile(null);
		assertEquals(3, exp.evaluateInt(null));

		// Negative indexes count from the end, so -1 is the last element.
		exp = new Expression("arget([1,2,3],-1)");
		exp.compile(null);
		assertEquals(3, exp.evaluateInt(null));

		exp = new Expression("arget([1,2,3],-2)");
		exp.compile(null);
		assertEquals(2, exp.evaluateInt(null));

		//字符串
		exp = new Expression("arget(['1','2','3'],-2)");
		exp.compile(null);
		assertEquals("2", exp.evaluateString(null));

		//从0开始计算
		AssertExp.c("arget([1, 2, 3, 4, 5],0)").all(1L);
		AssertExp.c("arget([1, 2, 3, 4, 5],3)").all(4L);
		// The element keeps its own type, so a string stays a string.
		AssertExp.c("arget(['1', 2, 3, 4, 5],0)").all("1");
		// max(1,2,3) is 3, which picks the fourth element.
		AssertExp.c("arget([1, 2, 3, 4, 5],max(1,2,3))").all(4L);
		AssertExp.c("arget([1, 2, 3, 4, 5],-1)").all(5L);
		//超出范围，返回Null
		AssertExp.c("arget([1, 2, '3', 4, 5],-6)").all(null);
		AssertExp.c("arget([1, 2, 3, 4, 5],5)").all(null);
		AssertExp.c("arget([],5)").all(null);
		// An existing empty string is returned as "", not null.
		AssertExp.c("arget([''],0)").all("");
		AssertExp.c("arget(null,5)").all(null);
		//语法异常用例
		AssertExp.ce("arget()", "函数ARGET没有足够的参数！");
		AssertExp.ce("arget([1, 2, 3, 4, 5])", "函数ARGET没有足够的参数！");
		AssertExp.ce("arget([1, 2, 3, 4, 5],)", "逗号附近语法错误");
		AssertExp.ce("arget(as,2)", "无法识别标识符“AS”");
		AssertExp.ce("arget([1, 2, 3, 4, 5],1,1)", "函数ARGET的参数太多");
	}


	/**
	 * 库函数arjoin的测试用例
	 */
	public void test_func_arjoin() {
		// Empty elements are skipped by default, so an all-empty array joins to "".
		Expression exp = new Expression("arjoin(['','',''],',')");
		exp.compile(null);
		assertEquals("", exp.evaluateString(null));

		exp = new Expression("arjoin(null,',')");
		exp.compile(null);
		assertEquals(null, exp.evaluateString(null));

		exp = new Expression("arjoin(['a','','b'],',')");
		exp.compile(null);
		assertEquals("a,b", exp.evaluateString(null));

		// Skipped empties also drop their separators, leaving just "a".
		exp = new Expression("arjoin(['a','',''],',,')");
		exp.compile(null);
		assertEquals("a", exp.evaluateString(null));

		exp = new Expression("arjoin(['a','c',''],',,')");
		exp.compile(null);
		assertEquals("a,,c", exp.evaluateString(null));

		// A true third argument keeps empties: "a" + ",," + "c" + ",," + "".
		exp = new Expression("arjoin(['a','c',''],',,',true)");
		exp.compile(null);
		assertEquals("a,,c,,", exp.evaluateString(null));

		exp = new Expression("arjoin(a.objs,',')");
		exp.compile(arcomp);
		assertEquals("1,2,3", exp.evaluateString(areval));

		AssertExp.c("arjoin([1, 2, 3, 4, 5],',',true)").a("1,2,3,4,5");
		AssertExp.c("arjoin([1, 2, 3, 4, 5],',',false)").a("1,2,3,4,5");
		AssertExp.c("arjoin([1, 2, 3, 4, 5],'|')").a("1|2|3|4|5");
		AssertExp.c("arjoin([1, 2, 3, 4, 5],left('|a|',1))").a("1|2|3|4|5");
		AssertExp.c("arjoin([1, '2', 3, 4, 5],',',true)").a("1,2,3,4,5");
		AssertExp.c("arjoin([1, 2, '',3, 4, 5],',',true)").a("1,2,,3,4,5");
		AssertExp.c("arjoin([1, 2, '',3, 4, 5],',',false)").a("1,2,3,4,5");
		// Null members behave like empty strings in both modes.
		AssertExp.c("arjoin([1, 2, null,3, 4, 5],',',true)").a("1,2,,3,4,5");
		AssertExp.c("arjoin([1, 2, null,3, 4, 5],',',false)").a("1,2,3,4,5");
		AssertExp.c("arjoin([1, 2, 3, 4, 5],'',true)").a("12345");
		AssertExp.c("arjoin([''],'|',true)").a("");
		// A non-array first argument yields null.
		AssertExp.c("arjoin('','|',true)").a(null);
		//语法异常用例
		AssertExp.ce("arjoin()", "给定的参数");
		AssertExp.ce("arjoin([1, 2, 3, 4, 5])", "给定的参数");
		AssertExp.ce("arjoin([1, 2, 3, 4, 5],)", "逗号附近语法错误");
		AssertExp.ce("arjoin([1, 2, 3, 4, 5],as,2)", "无法识别标识符“AS”");
		AssertExp.ce("arjoin([1, 2, 3, 4, 5],'#',1,1)", "给定的参数");
	}


	/**
	 * 库函数asinh的测试用例
	 * @throws Exception
	 */
	public void test_func_asinh() throws Exception {
		exp = new Expression("asinh(1)");
		exp.compile(null);
		// asinh(1) = ln(1+√2) ≈ 0.8814.
		assertEquals(0.8813, exp.evaluateDouble(null), 0.001);

		AssertExp.c("ASINH(10)").all(2.998223, 1e-6);
		AssertExp.c("ASINH(-2.5)").all(-1.6472311);
		AssertExp.c("ASINH(MAX(10,1))").all(2.998223);
		AssertExp.c("ASINH(ASINH(10))").all(1.8178844);
		// A string holding an expression is not evaluated, so the result is NaN; a plain numeric
		// string like '10' converts.
		AssertExp.c("ASINH('10*PI()/180')").all(Double.NaN);
		AssertExp.c("ASINH('10')").all(2.998223);
		AssertExp.c("ASINH(Null)").all(Double.NaN);
		AssertExp.c("ASINH('')").all(Double.NaN);
		//语法异常用例
		AssertExp.ce("ASINH()", "函数ASINH没有足够的参数！");
		AssertExp.ce("ASINH(10,10)", "函数ASINH的参数太多");
		AssertExp.ce("ASINH(as,2)", "无法识别标识符“AS”");
	}


	/**
	 * 库函数degrees的测试用例
	 * @throws Exception
	 */
	public void test_func_degrees() throws Exception {
		// 0.52·180/π ≈ 29.7938.
		AssertExp.c("degrees(0.52)").all(29.7938053);
		AssertExp.c("degrees(MIN(0.52,1))").all(29.7938053);
		// Applying it twice: 29.7938·180/π ≈ 1707.06.
		AssertExp.c("degrees(degrees(0.52))").all(1707.059302, 1e-6);
		AssertExp.c("degrees('0.52*PI()/180')").all(Double.NaN);
		AssertExp.c("degrees('0.52')").all(29.7938053);
		AssertExp.c("degrees(Null)").all(Double.NaN);
		AssertExp.c("degrees('')").all(Double.NaN);
		//语法异常用例
		AssertExp.ce("degrees()", "函数DEGREES没有足够的参数！");
		AssertExp.ce("degrees(0.52,0.52)", "函数DEGREES的参数太多");
		AssertExp.ce("degrees(as,2)", "无法识别标识符“AS”");
	}


	/**
	 * 库函数radians的测试用例
	 * @throws Exception
	 */
	public void test_func_radians() throws Exception {
		// 30·π/180 ≈ 0.5236.
		AssertExp.c("radians(30)").all(0.5235988);
		AssertExp.c("radians(MAX(30,1))").all(0.5235988);
		// Applying it twice: 0.5236·π/180 ≈ 0.0091385.
		AssertExp.c("radians(radians(30))").all(0.0091385);
		AssertExp.c("radians('30*PI()/180')").all(Double.NaN);
		AssertExp.c("radians('30')").all(0.5235988);
		AssertExp.c("radians(Null)").all(Double.NaN);
		AssertExp.c("radians('')").all(Double.NaN);
		//语法异常用例
		AssertExp.ce("radians()", "函数RADIANS没有足够的参数！");
		AssertExp.ce("radians(30,30)", "函数RADIANS的参数太多");
		AssertExp.ce("radians(as,2)", "无法识别标识符“AS”");
	}


	/**
	 * 库函数asstr的测试用例
	 * @throws Exception
	 */
	public void test_func_asstr() throws Exception {
		Expression exp = new Expression("asstr(123)");
		exp.compile(null);
		assertEquals("123", exp.evaluateString(null));

		exp = new Expression("asstr(123.23)");
		exp.compile(null);
		assertEquals("123.23", exp.evaluateString(null));

		AssertExp.c("asstr(1.234)").all("1.234");
		AssertExp.c("asstr('1.234')").all("1.234");
		AssertExp.c("asstr(1-5.3)").all("-4.3");
		AssertExp.c("asstr(min(3,1)-5.3)").all("-4.3");
		// + on two strings concatenates, giving "1.52" rather than 3.5.
		AssertExp.c("asstr(asstr(1.5)+'2')").all("1.52");
		// Null stays null, while '' stays "".
		AssertExp.c("asstr(null)").all(null);
		AssertExp.c("asstr('')").all("");
		//语法异常用例
		AssertExp.ce("asstr()", "函数ASSTR没有足够的参数！");
		AssertExp.ce("asstr(as)", "无法识别标识符“AS”");
		AssertExp.ce("asstr(2,2)", "函数ASSTR的参数太多");
	}


	/**
	 * 库函数avg(ave)的测试用例
	 * @throws Exception
	 */
	public void test_func_ave() throws Exception {
		// Both spellings must give the same result.
		Expression exp = new Expression("_A([1,2,3,4])");
		Expression exp1 = new Expression("AVE([1,2,3,4])");
		exp.compile(null);
		exp1.compile(null);
		assertEquals("2.5", exp.evaluateString(null));
		assertEquals("2.5", exp1.evaluateString(null));

		//Number List(more then one parameters)
		exp = new Expression("_A([1,2,3,4],2.5)");
		exp1 = new Expression("AVE([1,2,3,4],2.5)");
		exp.compile(null);
		exp1.compile(null);
		assertEquals("2.5", exp.evaluateString(null));
		assertEquals("2.5", exp1.evaluateString(null));

		exp = new Expression("_A([1,2,3,4])");
		exp1 = new Expression("AVE([1,2,3,4])");
		exp.compile(null);
		exp1.compile(null);
		assertEquals("2.5", exp.evaluateString(null));
		assertEquals("2.5", exp1.evaluateString(null));

		//the member of list is null and test function
		exp = new Expression("_A([1,2,3,null,4])");
		exp1 = new Expression("AVE([1,2,3,null,4])");
		exp.compile(null);
		exp1.compile(null);
		assertEquals("2.5", exp.evaluateString(null));
		assertEquals("2.5", exp1.evaluateString(null));

		exp = new Expression("_A([1,2,3,4],2.5)");
		exp1 = new Expression("AVE([1,2,3,4],2.5)");
		exp.compile(null);
		exp1.compile(null);
		assertEquals("2.5", exp.evaluateString(null));
		assertEquals("2.5", exp1.evaluateString(null));

		exp = new Expression("_A([1,2,3,4],null,2.5)");
		exp1 = new Expression("AVE([1,2,3,4],null,2.5)");
		exp.compile(null);
		exp1.compile(null);
		assertEquals("2.5", exp.evaluateString(null));
		assertEquals("2.5", exp1.evaluateString(null));

		// The arguments evaluate to 6, 4, 5 and 3, so 18/4 = 4.5.
		exp = new Expression("ave(2*3,if(2>1,4,3),max(5,3), min(3,4))");
		exp.compile(null);
		assertEquals(4.5, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ave(-1,-2,-3)");
		exp.compile(null);
		assertEquals(-2.0, exp.evaluateDouble(null), 0.0);

		AssertExp.c("ave(1,2,3,4)").all(2.5);
		AssertExp.c("ave(-1,-2,-3,-4)").all(-2.5);
		AssertExp.c("ave([1,2,3,4],-1,-2,-3,-4)").all(0.0);
		AssertExp.c("ave(1,1+1,3,max(4,1))").all(2.5);
		AssertExp.c("ave(ave(1,2,3,4),5)").all(3.75);
		// From the arjoin case, a.objs holds 1,2,3, so (1+2+3+1)/4 = 1.75; the name is not case
		// sensitive.
		AssertExp.c("ave(A.objs, 1)", arcomp, areval).all(1.75);

		// + on an array appends, giving 1,2,3,1,2 plus 1: 10/6.
		AssertExp.c("ave(A.objs+[1,2], 1)", arcomp, areval).all(1.666666666666667);
		AssertExp.c("ave(A.objs+[1,2,null,Nan], 1, null, Nan)", arcomp,
				areval).all(1.666666666666667);
		AssertExp.c("(A.objs+[1,2,null,Nan]+ 1+ null+ Nan).ave()", arcomp,
				areval).all(1.666666666666667);
		AssertExp.c("[A.objs+[1,2,null,Nan], 1, null, Nan].ave()", arcomp,
				areval).all(1.666666666666667);

		// (1+2+3+5)/4 = 2.75, and 'aa' is left out of the count.
		AssertExp.c("ave(A.objs, 5.0)", arcomp, areval).all(2.75);
		AssertExp.c("ave(A.objs+['aa'], 5.0)", arcomp, areval).all(2.75);
		//Null与非数值不参与平均计算
		AssertExp.c("ave('10','2')").all(6.0);
		AssertExp.c("ave(5,-5)").all(0.0);
		AssertExp.c("ave(1,2,3,4,Null)").all(2.5);
		AssertExp.c("ave(1,2,3,4,Nan)").all(2.5);
		// With nothing left to average, the result is NaN rather than an error.
		AssertExp.c("ave(Null)").all(Double.NaN);
		AssertExp.c("ave(Nan)").all(Double.NaN);
		AssertExp.c("ave(Null, Nan)").all(Double.NaN);
		AssertExp.c("ave(1,2,3,4,'a')").all(2.5);
		AssertExp.c("ave(1,2,3,4,'')").all(2.5);
		//语法异常用例
		AssertExp.ce("ave()", "函数AVE没有足够的参数！");
		AssertExp.ce("ave(as,2)", "无法识别标识符“AS”");
		AssertExp.ce("ave(,2)", "逗号");
		//可以计算超大数据的平均
		AssertExp.c("ave(900000000,900000000)").all(900000000.0);

	}


	/**
	 * 库函数avedev的测试用例
	 * @throws Exception
	 */
	public void test_func_avedev() throws Exception {
		// Mean absolute deviation: the mean is 2, deviations are 1,0,1, so 2/3.
		Expression exp = new Expression("avedev(1,2,3)");
		exp.compile(null);
		assertEquals(0.666666667, exp.evaluateDouble(null), 0.0001);

		exp = new Expression("avedev(1,2,3,2,78,2,56,7,9,0,1)");
		exp.compile(null);
		assertEquals(19.04132231, exp.evaluateDouble(null), 0.0001);

		exp = new Expression("avedev([1,2,3,2,78,2,56,7,9,0,1,'df'])");
		exp.compile(null);
		assertEquals(19.04132231, exp.evaluateDouble(null), 0.0001);

		exp = new Expression("avedev(1,2,3,2,78,2,56,7,9,0,1)");
		exp.compile(null);
		assertEquals(19.04132231, exp.evaluateDouble(null), 0.0001);

		// Splitting the same eleven values across arrays and scalars must not change the result.
		exp = new Expression("avedev([1,2,3,2],78,2,[56,7],9,0,1)");
		exp.compile(null);
		assertEquals(19.04132231, exp.evaluateDouble(null), 0.0001);

		// An empty array yields NaN, while one value yields 0.
		exp = new Expression("avedev([])");
		exp.compile(null);
		assertEquals(true, Double.isNaN(exp.evaluateDouble(null)));

		exp = new Expression("avedev([1])");
		exp.compile(null);
		assertEquals(0.0, exp.evaluateDouble(null), 0.0001);

		exp = new Expression("avedev(2)");
		exp.compile(null);
		assertEquals(0.0, exp.evaluateDouble(null), 0.0001);

		exp = new Expression("avedev(a.y4)");
		exp.compile(arcomp);
		assertEquals(6737213.947928994, exp.evaluateDouble(areval), 1e-6);

		AssertExp.c("avedev(1)").all(0.0);
		AssertExp.c("avedev(1, 2, 3, 4, 5)").all(1.2);
		AssertExp.c("avedev([1, 2, 3, 4, 5])").all(1.2);
		// Scalars join the array: six values with mean 3 and absolute deviations 2+1+0+1+2+0 = 6,
		// so 6/6 = 1.0.
		AssertExp.c("avedev([1, 2, 3, 4, 5],3)").all(1.0);
		AssertExp.c("avedev([1, 2, 3, 4, 5],max(1,2,3))").all(1.0);
		// Inner avedev([1..5],3) is 1.0; then 1,1,3,4,5 have mean 2.8 and deviations
		// 1.8+1.8+0.2+1.2+2.2 = 7.2, so 7.2/5 = 1.44.
		AssertExp.c("avedev(avedev([1, 2, 3, 4, 5],3),1,3,4,5)").all(1.44);
		AssertExp.c("avedev('1', 2, 3, '4', 5)").all(1.2);
		//字串结果为空不参数计算
		AssertExp.c("avedev(1, 2, 3,'', 4, 5)").all(1.2);
		AssertExp.c("avedev(1, 2, 3,'a', 4, 5)").all(1.2);
		AssertExp.c("avedev(1, 2, 3,null, 4, 5)").all(1.2);
		//语法异常用例
		AssertExp.ce("avedev()", "函数AVEDEV没有足够的参数！");
		AssertExp.ce("avedev(as,2)", "无法识别标识符“AS”");
		AssertExp.ce("avedev(,2)", "逗号");
	}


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

	public void test_func_cluster() throws Exception {
		// Three samples with two attributes each, split into 2 clusters. The first sample stands
		// apart from the other two, so the split is 2 and 1.
		Expression exp = new Expression("cluster('birch',[[100,0.1],[200,25],[300,30]],2)");
		exp.compile(null);
		ClusterObj c1 = (ClusterObj) exp.evaluateObject(null);
		
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(2,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(2,c1.getCTResult().getClusterSampleCount(0));
		Assert.assertEquals(1,c1.getCTResult().getClusterSampleCount(1));
		
		// Same one-attribute gaps as the birch case, but kmean is expected to number its clusters
		// the other way round: cluster 0 holds 1 sample and cluster 1 holds 2. Cluster index order
		// depends on the algorithm.
		exp = new Expression("cluster('kmean',[[0.1],[25],[30]],2)");
		exp.compile(null);
		c1 = (ClusterObj) exp.evaluateObject(null);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(2,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(1,c1.getCTResult().getClusterSampleCount(0));
		Assert.assertEquals(2,c1.getCTResult().getClusterSampleCount(1));
		
		// A flat list is taken as one sample per element, each with a single attribute. The
		// expected counts match birch's order, not kmean's.
		exp = new Expression("cluster('classic',[0.1,25,30],2)");
		exp.compile(null);
		c1 = (ClusterObj) exp.evaluateObject(null);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(2,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(2,c1.getCTResult().getClusterSampleCount(0));
		Assert.assertEquals(1,c1.getCTResult().getClusterSampleCount(1));			

		// Two bracketed columns give 2 fields over 13 samples. The bare column and the
		// single-bracket forms below must both give 1 field.
		exp = new Expression("cluster([[a.y4],[a.y5]],3)");
		exp.compile(arcomp);
		c1 = (ClusterObj) exp.evaluateObject(areval);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(3,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(13,c1.getCTResult().getSampleNumber());
		Assert.assertEquals(2,c1.getCTResult().getFieldsNumber());
		

						
		exp = new Expression("cluster(a.y4,3)");
		exp.compile(arcomp);
		c1 = (ClusterObj) exp.evaluateObject(areval);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(3,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(13,c1.getCTResult().getSampleNumber());
		Assert.assertEquals(1,c1.getCTResult().getFieldsNumber());
		
		
		exp = new Expression("cluster([a.y4],3)");
		exp.compile(arcomp);
		c1 = (ClusterObj) exp.evaluateObject(areval);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(3,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(13,c1.getCTResult().getSampleNumber());
		Assert.assertEquals(1,c1.getCTResult().getFieldsNumber());
	}


	public void test_func_outlier() throws Exception{

		
		// The // comments inside the string are part of the expression text, so the parser must
		// skip line comments inside array literals. There are 15 rows of 5 values each.
		String data2 = "[ //公司1， 公司2，公司3……\n"
			   + "[ 44.73, 45.47, 45.39, 45.33, 45.24 ],//1月\n"
			   + "[ 45.57, 46.87, 45.40, 46.68, 44.29 ],//2月\n" 
			   + "[ 46.39, 45.31, 46.74, 46.06, 45.51 ],//3月\n"
			   + "[ 45.54, 46.27, 44.57, 45.36, 45.72 ],//…… \n" 
			   + "[ 45.58, 45.59, 46.02, 45.45, 46.42 ],\n"
			   + "[ 45.91, 45.38, 44.98, 44.91, 45.17 ],\n" 
			   + "[ 45.98, 45.29, 45.50, 45.77, 46.44 ],\n"
			   + "[ 46.30, 45.65, 45.21, 45.43, 45.57 ],\n" 
			   + "[ 45.77, 45.38, 45.65, 45.25, 45.89 ],\n"
			   + "[ 44.10, 45.44, 45.27, 45.53, 44.65 ],\n" 
			   + "[ 45.95, 46.22, 46.71, 45.92, 45.90 ],\n"
			   + "[ 44.87, 44.98, 45.91, 45.18, 45.64 ],\n" 
			   + "[ 44.70, 45.89, 46.67, 45.84, 45.07 ],\n"
			   + "[ 45.90, 45.80, 46.30, 46.34, 46.34 ],\n" 
			   + "[ 44.90, 46.23, 45.31, 45.29, 45.16 ] ]";

		
		Expression exp = new Expression("outlier('xbarr'," + data2 + ")");
		exp.compile(null);
		
		OutlierObj obj = (OutlierObj) exp.evaluateObject(null);
		
		// The chart comes back as a map with an "ext" file suffix and a non-empty byte[] under
		// "data".
		Map r= (Map) obj.getChart(100, 100);
		Assert.assertEquals(".jpg", r.get("ext"));
		Assert.assertEquals(true, ((byte[])r.get("data")).length >0 );
	}

	
	public void test_func_correl() throws Exception{
		Expression exp= new Expression("correl([1,2,3],[1,2,3])");
		exp.compile(null);
		// Identical series correlate at exactly 1, and reversed series at -1, within 1e-7.
		Assert.assertEquals(1.0,exp.evaluateDouble(null),1e-7);
		
		exp= new Expression("correl([3,2,1],[1,2,3])");
		exp.compile(null);
		Assert.assertEquals(-1.0,exp.evaluateDouble(null),1e-7);
		
		// The second series ends in null, yet a finite value is still expected. The looser 1e-4
		// tolerance allows for rounding of the reference value.
		exp= new Expression("correl([0.31,106801.97,343328.60,579222,225017.80],[2.29,27360.75,11943.85,78672.35,null])");
		exp.compile(null);
		Assert.assertEquals(0.828639474,exp.evaluateDouble(null),1e-4);

		// Series of unequal length yield NaN rather than an error. So does an empty series.
		exp= new Expression("correl([3,2,1],[1,2,3,4])");
		exp.compile(null);
		Assert.assertEquals(true,Double.isNaN(exp.evaluateDouble(null)));
		
		exp= new Expression("correl([],[1,2,3,4])");
		exp.compile(null);
		Assert.assertEquals(true,Double.isNaN(exp.evaluateDouble(null)));
		
		
		exp= new Expression("correl(a.y4,a.y5)");
		exp.compile(arcomp);
		Assert.assertEquals(0.967178977,exp.evaluateDouble(areval),1e-6);
		
		
		AssertExp.c("correl([1,2,3],[1,2,3])").all(1.0);			
		AssertExp.c("correl([1,2,3],[3,2,1])").all(-1.0);			
		AssertExp.c("correl([3,2,1],[1,2,3,4])").all(Double.NaN);			
		AssertExp.c("correl([0.31,106801.97,343328.60,579222,225017.80],[2.29,27360.75,11943.85,78672.35,null])").all(0.8286395);	
		// Zero arguments and one argument report the same message. A trailing comma is reported as
		// a syntax error, not as a missing argument.
		AssertExp.ce("correl()", "函数CORREL没有足够的参数！");
		AssertExp.ce("correl(['a'])", "函数CORREL没有足够的参数！");
		AssertExp.ce("correl(['a'],)", "逗号附近语法错误");
		AssertExp.ce("correl(['a'],ab)", "无法识别标识符“AB”");
		AssertExp.ce("correl([1,2,3],[1,2,3],[1,2,3])", "函数CORREL的参数太多");
		
		
	}
	
	
	public void test_func_datetostr() {
		// Lower-case q gives the quarter as digits, padded when doubled: January gives "01",
		// September gives "3". Upper-case Q gives the quarter as a Chinese numeral: November gives
		// "四".
		exp= new Expression("datetostr(#20020110#,'yyyy年-qq季')");
		exp.compile(null);
		assertEquals("2002年-01季", exp.evaluateString(null));
		
		exp= new Expression("datetostr(#20020910#,'yyyy年-q季')");
		exp.compile(null);
		assertEquals("2002年-3季", exp.evaluateString(null));
		
		exp= new Expression("datetostr(#20020110#,'yyyy年-QQ季')");
		exp.compile(null);
		assertEquals("2002年-一季", exp.evaluateString(null));
		
		exp= new Expression("datetostr(#20021110#,'yyyy年-Q季')");
		exp.compile(null);
		assertEquals("2002年-四季", exp.evaluateString(null));
		
		AssertExp.c("datetostr(#2010-5-20#)").all("2010-05-20");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy-mm-dd')").all("2010-05-20");
		AssertExp.c("datetostr(#2010-5-20#,'yyyymmdd')").all("20100520");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy/mm/dd')").all("2010/05/20");
		AssertExp.c("datetostr(#2010-5-20#,'mm/dd/yyyy')").all("05/20/2010");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy年mm月dd日')").all("2010年05月20日");
		// Upper-case parts render as Chinese numerals. Mixing in lower-case dd keeps the day as
		// digits.
		AssertExp.c("datetostr(#2010-5-20#,'YYYY年MM月DD日')").all("二零一零年五月二十日");
		AssertExp.c("datetostr(#2010-5-20#,'YYYY年MM月dd日')").all("二零一零年五月20日");
		AssertExp.c("datetostr(#2010-5-20#,'YY年MM月DD日')").all("一零年五月二十日");
		AssertExp.c("datetostr(#2010-5-20#,'yy年mm月dd日')").all("10年05月20日");
		
		// A plain string date is parsed. mmm gives the English month abbreviation.
		AssertExp.c("datetostr('20010801','ddmmmyyyy')").all("01Aug2001");
		//测试当前日期
		String todaystr = new SimpleDateFormat("yyyyMMdd").format(new Date());
		AssertExp.c("datetostr(today(),'yyyymmdd')").all(todaystr);
		AssertExp.c("datetostr(#10-5-20#,'yymmdd')").all("100520");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy')").all("2010");
		//输入了非法的日期语法 抛空
		AssertExp.c("datetostr('2010111','yyyymmdd')").all(null);
		//日期值超出规定范围
		AssertExp.c("datetostr(#2010-2-29#,'yyyy-mm-dd')").all("2010-03-01");
		
		// A null input and an empty string both yield null.
		AssertExp.c("datetostr(null,'yyyymmdd')").all(null);
		AssertExp.c("datetostr('','yyyymmdd')").all(null);
		
		AssertExp.ce("datetostr()", "给定的参数：)无法与函数DATETOSTR需要的参数列表相匹配！");
		AssertExp.ce("datetostr(as)", "无法识别标识符“AS”");
		AssertExp.ce("datetostr(#2010-5-20#,)", "逗号附近语法错误");
		//非法的日期常量
		AssertExp.ce("datetostr(#2010-'a'-20#,'yyyymmdd')", "不合法的日期常量表达式");
		// The error for too many arguments lists the inferred argument types.
		AssertExp.ce("datetostr(#2010-5-20#,'yyyy-mm-dd',1)", "给定的参数：(日期型,字符型,整型)无法与函数DATETOSTR需要的参数列表相匹配！");
		
	}

	
	public  void test_func_decode()
	{
		// Arguments after the first come in search/result pairs, and a trailing unpaired value is
		// the default. Here 1 matches neither 2 nor 4, so the default 'b' is returned.
		Expression exp= new Expression("decode(1,2,'a',4,'a','b')");
		exp.compile(null);
		Assert.assertEquals("b",exp.evaluateString(null));	
		
		exp= new Expression("decode(1,2,'a',1,'z','b')");
		exp.compile(null);
		Assert.assertEquals("z",exp.evaluateString(null));	

		
		// Matching is case-sensitive: 'a' skips 'A' and matches 'a'. The integer result reads back
		// as the string "2".
		exp= new Expression("decode('a','A',1,'a',2)");
		exp.compile(null);
		Assert.assertEquals("2",exp.evaluateString(null));	
		
		exp= new Expression("decode('a','A',1,'a',2,3)");
		exp.compile(null);
		Assert.assertEquals("2",exp.evaluateString(null));	
		
		// Nothing matches, so the trailing default 3 is returned.
		exp= new Expression("decode('a','A',1,'b',2,3)");
		exp.compile(null);
		Assert.assertEquals("3",exp.evaluateString(null));	
	}
   
    

    public void test_func_normal_test()
          throws Exception{
        // An integer literal alone compiles to return type 'I'.
        Expression exp= new Expression("10");
        exp.compile(null);
        assertEquals('I',exp.getReturnType());
        // This sample is expected to pass dttest with P near 0.1903347, checked to within 1e-6.
        exp=new Expression("dttest('norm',[-1.166607732, 0.417776081, -0.494343517, -0.907101195, " +
        "-0.700650434, 1.506669062, -1.416628256, 1.05706415, 0.451272201, -1.038314829, " +
        "-0.415587649, -0.296153514, -0.815025041, 1.608475064,0.292258253, 1.010349361, " +
        "-0.130643293, 0.25693425, 0.082750015, -0.968517265, -0.845396051, 1.730557171," +
        "-1.14621326, 0.322037308, -0.048522401, 0.725328271, 1.728843609, 0.793554401, " +
        "-0.51902413, -0.368842446,-0.42395866, 0.752962348, -1.445106726, 0.065576586, " +
        "1.098529809, -0.15428909, 0.395621717, 0.745957603,-1.11629226, -0.231059687, " +
        "-0.400531764, -2.905228064, -0.231575363, -1.518495819, -0.622038473,-1.135337004, " +
        "-0.696357033, 0.564261497, -0.528341334, 0.530309841, -0.965377713, -0.256733253," +
        "-1.408033821, -0.093614146, -1.030448878, -1.403471499, -1.90321934, -0.206970183, " +
        "0.819713869,2.399630509, 1.541798225, -0.90185675, 0.740006691, -0.218190847, " +
        "-2.263121158, -0.414328486, -1.517393969,1.30226989, 0.083250872, 0.568709852, " +
        "1.372102534, 0.552126869, -0.390687188, -0.253925481, 0.816726059,0.892516946, " +
        "0.842734714, 0.833725129, 0.095974744, 0.43148758, -0.456583064, -0.530486223, " +
        "-2.784280264,-0.519042072, -1.452667473, -0.31858051, 0.789230363, -0.236139769, " +
        "-1.167203396, 0.141690919, 1.062468737,-1.6523792, 0.035489775, 0.93532364, " +
        "-0.949682616, 0.972910867, 0.349787952, -0.053817424, 0.017866503,0.075637418])");
        exp.compile(null);
        DTTestObj p=(DTTestObj)exp.evaluateObject(null);
        assertEquals(((Double)p.getAnar().getAnalysisResult("P")).doubleValue(),0.1903347,0.000001);
        assertEquals(Boolean.TRUE,p.getAnar().getAnalysisResult("PASS"));

        // This sample ends in 400000, far outside the rest, and takes a third argument of 0.96;
        // the expected PASS is false.
        exp=new Expression("dttest('norm',[-0.432565, -1.665584, 0.125332, 0.287676, -1.146471," +
        " 1.190915, 1.189164, -0.037633, 0.327292, 0.174639, "+
        "       -0.186709, 0.725791, -0.588317, 2.183186, -0.136396, 0.113931, 1.066768, 0.059281," +
        " -0.095648, -0.832349, "+
        "       0.294411, -1.336182, 0.714325, 1.623562, -0.691776, 0.857997, 1.254001, -1.593730," +
        " -1.440964, 0.571148," +
        "        -0.399886, 0.689997, 0.815622, 0.711908, 1.290250, 0.668601, 1.190838, -1.202457," +
        " -0.019790, -0.156717," + 
        "        -1.604086, 0.257304, -1.056473, 1.415141, -0.805090, 0.528743, 0.219321, -0.921902," +
        " -2.170674, -0.059188," +
        "        -1.010634, 0.614463, 0.507741, 1.692430, 0.591283, -0.643595, 0.380337, -1.009116," +
        " -0.019511, -0.048221," +
        "        0.000043, -0.317859, 1.095004, -1.873990, 0.428183, 0.895638, 0.730957, 0.577857, " +
        "0.040314, 0.677089," +
        "        0.568900, -0.255645, -0.377469, -0.295887, -1.475135, -0.234004, 0.118445, 0.314809," +
        " 1.443508, -0.350975," +
        "        0.623234, 0.799049, 0.940890, -0.992092, 0.212035, 0.237882, -1.007763, -0.742045," +
        " 1.082295, -0.131500," +
        "        0.389880, 0.087987, -0.635465, -0.559573, 0.443653, -0.949904, 0.781182, 0.568961," +
        " -0.821714, -0.265607, 400000],0.96)");
        exp.compile(null);
        p=(DTTestObj)exp.evaluateObject(null);
        assertEquals(Boolean.FALSE,p.getAnar().getAnalysisResult("PASS"));
    }


    public void test_func_even() {
    	assertEquals(true,ExpFuncsSys.isEven2(2));
    	assertEquals(false,ExpFuncsSys.isEven2(9));
    	// Values past the int range and negative values are checked, so isEven2 must keep the full
    	// long.
    	assertEquals(true,ExpFuncsSys.isEven2(2222222222222222222L));
    	assertEquals(false,ExpFuncsSys.isEven2(999999999999999999L));
    	assertEquals(true,ExpFuncsSys.isEven2(-2));
    	assertEquals(false,ExpFuncsSys.isEven2(-9));
    	assertEquals(true,ExpFuncsSys.isEven2(-2222222222222222222L));
    	assertEquals(false,ExpFuncsSys.isEven2(-999999999999999999L));
    	// The expected values truncate toward zero and move an odd result one step away from zero:
    	// 8.3 gives 8, 7 gives 8, 6.8 gives 6, and -7 gives -8.
    	AssertExp.c("even(8.3)").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        AssertExp.c("even(7)").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        AssertExp.c("even(6.8)").a(6.0,1E-6).a((long)6).a(true).a("6").ao(new Long(6));
        AssertExp.c("even(-8.3)").a(-8.0,1E-6).a((long)-8).a(true).a("-8").ao(new Long(-8));
        AssertExp.c("even(-7)").a(-8.0,1E-6).a((long)-8).a(true).a("-8").ao(new Long(-8));
        AssertExp.c("even(-6.8)").a(-6.0,1E-6).a((long)-6).a(true).a("-6").ao(new Long(-6));
        AssertExp.c("even(MAX(8.3,1))").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        // even(8.3) is 8, so the inner result is 7, and even(7) is 8.
        AssertExp.c("even(even(8.3)-1)").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        AssertExp.c("even('8.3')").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        // Null, an empty string and a non-numeric string all give 0.
        AssertExp.c("even(Null)").all((long)0);
        AssertExp.c("even('')").all((long)0);
        AssertExp.c("even('ab')").all((long)0);
        
    	// Error messages are compared as literal text, so rewording a message breaks these tests.
    	AssertExp.ce("even()","函数EVEN没有足够的参数！");
        AssertExp.ce("even(0.52,0.52)","函数EVEN的参数太多");
        AssertExp.ce("even(as)","无法识别标识符“AS”");
    }


    public void test_func_find() throws Exception{
        Expression exp=new Expression("find('1','123')");
        exp.compile(null);
        assertEquals(0,exp.evaluateInt(null));

        exp=new Expression("find('2','123')");
        exp.compile(null);
        assertEquals(1,exp.evaluateInt(null));

        // find is case-sensitive with zero-based positions: the 'De' at 0 in 'Decdef' does not
        // match, and 'de' is found at 3.
        exp=new Expression("find('de','abcdef')");
        exp.compile(null);
        assertEquals(3,exp.evaluateInt(null));

        exp=new Expression("find('de','Decdef')");
        exp.compile(null);
        assertEquals(3,exp.evaluateInt(null));

        //search 大小写不敏感
        exp=new Expression("search('de','Decdef')");
        exp.compile(null);
        assertEquals(0,exp.evaluateInt(null));

        //search 大小写不敏感
        exp=new Expression("search('de',['abc','De','de'])");
        exp.compile(null);
        assertEquals(1,exp.evaluateInt(null));

        //字符串匹配
        exp=new Expression("find('de',['abc','De','de'])");
        exp.compile(null);
        assertEquals(2,exp.evaluateInt(null));

        AssertExp.c("find('bc','abcd')").a((double)1,0.0).a((long)1).a(true).a("1").ao(new Long(1));
        // A missing substring gives -1, which converts to true as a boolean; only a result of 0
        // converts to false.
        AssertExp.c("find('z','abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("find('B','abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("find(left('abcd',1),'abcd')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        // The inner find gives 1, and '1' is found at position 0 of '12345'.
        AssertExp.c("find(find('b','abcd'),'12345')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        AssertExp.c("find(a,'abcd')",arcomp,areval).all((long)-1);
        // A null needle or a null haystack gives -1.
        AssertExp.c("find(Null,'abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("find('b',Null)").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        
        AssertExp.ce("find()","给定的参数：)无法与函数FIND需要的参数列表相匹配！");
        AssertExp.ce("find('b')","给定的参数：(字符型)无法与函数FIND需要的参数列表相匹配！");
        AssertExp.ce("find('b',)","逗号附近语法错误");
        AssertExp.ce("find(,'abcd')","逗号附近语法错误");
        AssertExp.ce("find(b,'abcd')","无法识别标识符“B”");
        // Two adjacent quoted strings are parsed as two separate arguments, so this call has three
        // string arguments.
        AssertExp.ce("find('b','abcd''abcd')","给定的参数：(字符型,字符型,字符型)无法与函数FIND需要的参数列表相匹配！");
    }


    public void test_func_search() throws Exception{
    	AssertExp.c("search('bc','abcd')").a((double)1,0.0).a((long)1).a(true).a("1").ao(new Long(1));
        AssertExp.c("search('z','abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("search('B','abcd')").a((double)1,0.0).a((long)1).a(true).a("1").ao(new Long(1));
        AssertExp.c("search(left('abcd',1),'abcd')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        AssertExp.c("search(search('b','abcd'),'12345')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        AssertExp.c("search(Null,'abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("search('b',Null)").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        
        AssertExp.ce("search()","给定的参数：)无法与函数SEARCH需要的参数列表相匹配！");
        AssertExp.ce("search('b')","给定的参数：(字符型)无法与函数SEARCH需要的参数列表相匹配！");
        AssertExp.ce("search('b',)","逗号附近语法错误");
        AssertExp.ce("search(,'abcd')","逗号附近语法错误");
        AssertExp.ce("search(b,'abcd')","无法识别标识符“B”");
        AssertExp.ce("search('b','abcd''abcd')","给定的参数：(字符型,字符型,字符型)无法与函数SEARCH需要的参数列表相匹配！");
    }


    //--------------------------函数测试

    public void test_func_format() throws Exception{
        Expression exp= new Expression("format('%.3f',4234234325345.5634)");
        exp.compile(null);
        assertEquals("4234234325345.563",exp.evaluateString(null));


        exp= new Expression("format('%.2f',312.835)");
        exp.compile(null);
        assertEquals("312.83",exp.evaluateString(null));

        exp= new Expression("format('%2d',1)");
        exp.compile(null);
        // The width pads with zeros, not spaces.
        assertEquals("01",exp.evaluateString(null));

        // A lone trailing % is kept as is, while %% becomes a single %.
        exp= new Expression("format('%2d%',1)");
        exp.compile(null);
        assertEquals("01%",exp.evaluateString(null));

        exp= new Expression("format('%2d%%abc',1)");
        exp.compile(null);
        assertEquals("01%abc",exp.evaluateString(null));

        exp= new Expression("format('%%5.3f',1.0) ");
        exp.compile(null);
        assertEquals("%5.3f",exp.evaluateString(null));

        // The ^ operator joins strings: '2005' and '01' give '200501'.
        exp= new Expression("'2005'^format('%2d',1)");
        exp.compile(null);
        assertEquals("200501",exp.evaluateString(null));
        
        // %t formats seconds as a duration and leaves out zero units: 10000 is 2*3600 + 46*60 +
        // 40.
        exp= new Expression("format('%t,%t,%t,%t',100,60,1,10000)");
        exp.compile(null);
        assertEquals("1分40秒,1分,1秒,2小时46分40秒",exp.evaluateString(null));

        AssertExp.c("format('%0:,6.3f',1245.5634)").all("1,245.563");
        AssertExp.c("format('%.3f',1.0)").all("1.000");
        AssertExp.c("format('%3d',1)").all("001");
        AssertExp.c("format('%,f',1111111111111.1111)").all("1,111,111,111,111.111");
        // %d rounds a fraction, so 12.5 gives 13.
        AssertExp.c("format('%d',12.5)").all("13");
        // The n: prefix picks argument n by zero-based index.
        AssertExp.c("format('%0:3d %1:.2f',12.5,10.4)").all("013 10.40");

        // The width is the total of integer and decimal digits: a width of 5 with 3 decimals
        // leaves 2 integer digits, giving 01.000.
        AssertExp.c("format('%5.3f',1.0)").all("01.000");
        AssertExp.c("format('%.3f',1232342342343.5634)").all("1232342342343.563");
        AssertExp.c("format('%3d','1')").all("001");
        // A null argument gives an empty string, but an empty string argument is formatted as 0.
        AssertExp.c("format('%3d',null)").all("");
        AssertExp.c("format('%3d','')").all("000");
        // A format with no % is returned unchanged.
        AssertExp.c("format('.3f',1.0)").all(".3f");

        AssertExp.ce("format()","函数FORMAT没有足够的参数！");
        AssertExp.ce("format('%.3f')","函数FORMAT没有足够的参数！");
        AssertExp.ce("format('%.3f',)","逗号附近语法错误");
        AssertExp.ce("format('%.3f',ab)","无法识别标识符“AB”");
    }


    public void test_func_if() throws Exception{
        // As a condition, a non-empty string, a date and a nonzero number are true; NULL, '' and 0
        // are false.
        assertExpValue(true, "IF('sdf',true,false)","if('sdf',true,false)",null,null);
        assertExpValue(false, "IF('',true,false)","if('',true,false)",null,null);
        assertExpValue(false, "IF(NULL,true,false)","if(null,true,false)",null,null);
        assertExpValue(true, "IF(12,true,false)","if(12,true,false)",null,null);
        assertExpValue(false, "IF(0,true,false)","if(0,true,false)",null,null);

        // With no else branch, a false condition gives false, NaN, 0 and null for the typed
        // results.
        AssertExp.c("if('','true')").a(false).a(Double.NaN).a((long)0).ao(null).a(null).aZ("IF('','true')");
        assertExpValue("true", "IF('a','true')","if('a','true')",null,null);
        assertExpValue(true, "IF(#20020101#,'true')","if(#20020101#,'true')",null,null);
        AssertExp.c("if(0,'true')").a(false).a(Double.NaN).a((long)0).ao(null).a(null).aZ("IF(0,'true')");
        assertExpValue("true", "IF(!0,'true')","if(!0,'true')",null,null);
        assertExpValue("true", "IF(!NULL,'true')","if(!null,'true')",null,null);
        assertExpValue("true", "IF(!'','true')","if(!'','true')",null,null);

        assertExpValue("exists","IF(A,'exists','null')","if(a,'exists','null')",arcomp,areval);
        assertExpValue("exists","IF(A.OBJS,'exists','null')","if(a.objs,'exists','null')",arcomp,areval);
        assertExpValue("true","IF(A.OBJS[1],'true','false')","if(a.objs[1],'true','false')",arcomp,areval);
        assertExpValue("true","IF(A.OBJS[1]-1,'true','false')","if(a.objs[1]-1,'true','false')",arcomp,areval);
        assertExpValue("false","IF(A.OBJS[1]-2,'true','false')","if(a.objs[1]-2,'true','false')",arcomp,areval);
        // objs[1] is 2, so 2-3 is -1, which is nonzero and therefore true, while 2-2 in the line
        // above is 0 and false.
        assertExpValue("true","IF(A.OBJS[1]-3,'true','false')","if(a.objs[1]/*objs[1]是2*/-3,'true','false')",arcomp,areval);
        assertExpValue("false","IF(!(A.OBJS[1]-3),'true','false')","if(!(a.objs[1]-3),'true','false')",arcomp,areval);
        AssertExp.c("if(true,a.objs,[1,2])",arcomp,areval).aarr("[1.0,2.0,3.0]").aZ("IF(true,A.OBJS,[1,2])");
        // Adding 1 to A.OBJS appends an element to the array rather than adding 1 to each element.
        AssertExp.c("if(true,a.objs+1,[1,2])",arcomp,areval).aarr("[1.0,2.0,3.0,1]").aZ("IF(true,A.OBJS+1,[1,2])");

        AssertExp.c("if('abcd',1,2)").all((long)1);
        AssertExp.c("if(left('abcd',1)='a',1,2)").all((long)1);
        // The return type follows both branches: two integers give 'I', a float mixed with an
        // integer gives 'N', a number mixed with a string gives '*', and arrays give 'R'.
        AssertExp.c("if(true,1,2)").all((long)1).aReturntype('I');
        AssertExp.c("if(!false,1,2)").all((long)1);
        AssertExp.c("if(left('abcd',1)='a' and 2 > 1,1.0,2)").all(1.0).aReturntype('N');
        AssertExp.c("if('',1,2)").all((long)2);
        AssertExp.c("if(false,1,2*3-4)").all((long)2);
        AssertExp.c("if('abcd',if(2>3,2,3),2)").all((long)3).aZ("IF('abcd',IF(2>3,2,3),2)");
        AssertExp.c("if(false,1,'C')").all("C").aReturntype('*');
        AssertExp.c("if(false,[1],['C'])").aarr("['C']").aReturntype('R');

        AssertExp.c("if(null,1,2)").all((long)2);
        AssertExp.c("if('',1,2)").all((long)2);

        AssertExp.ce("if()","给定的参数：)无法与函数IF需要的参数列表相匹配！");
        AssertExp.ce("if(,1,2)","逗号");
        AssertExp.ce("if('abcd',2,2,2)",
                    "给定的参数：(字符型,整型,整型,整型)无法与函数IF需要的参数列表相匹配！");
        AssertExp.ce("if(as,2,2)","无法识别标识符“AS”");
    }


    public void test_func_sin() throws Exception {
        AssertExp.c("sin(30*PI()/180)").all(0.5, 0.00000001);
        AssertExp.c("sin(-30*PI()/180)").all(-0.5, 0.00000001);
        AssertExp.c("sin(MAX(30,1)*PI()/180)").all(0.5,0.00000001);
        // sin(30 degrees) is 0.5, so this takes the sine of 0.5 degrees, about 0.0087265.
        AssertExp.c("sin(sin(30*PI()/180)*PI()/180)").a(0.0087265);
        AssertExp.c("sin(sin(30*PI()/180)*PI()/180)").all(0.0087265);
        AssertExp.c("sin(sin(30*PI()/180)*PI()/180)").all(0.0087265);

        // A string holding an expression is not evaluated, so the result is NaN; a numeric string
        // such as '30' is converted to a number.
        AssertExp.c("sin('30*PI()/180')").all(Double.NaN);
        AssertExp.c("sin('30'*PI()/180)").all(0.5);
        AssertExp.c("sin(Null)").all(Double.NaN);
        AssertExp.c("sin('')").all(Double.NaN);
        AssertExp.c("sin('a')").all(Double.NaN);

        AssertExp.ce("sin()","函数SIN没有足够的参数！");
        AssertExp.ce("sin(30,30)","函数SIN的参数太多");
        AssertExp.ce("sin(as,2)","无法识别标识符“AS”");
    }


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


	public void test_func_or() throws Exception {

		assertExpValue(true, "OR(true,true,true)", "or(true,true,true)", null, null);
		assertExpValue(true, "OR(true)", "OR(true)", null, null);
		assertExpValue(false, "OR(true) AND false", "or(true) and false", null, null);
		assertExpValue(true, "OR(false,AND(true))", "or(false, and(true))", null, null);
		assertExpValue(false, "IF(false,OR(true),false)", "if(false, or(true), false)", null, null);

		assertExpValue(true, "OR(1>2,2>3,1>0)", "OR(1>2,2>3,1>0)", null, null);
		assertExpValue(false, "!OR(1>2,2>3,1>0)", "!OR(1>2,2>3,1>0)", null, null);
		assertExpValue(false, "OR(1>2)", "OR(1>2)", null, null);
		assertExpValue(true, "OR(3>2)", "OR(3>2)", null, null);

		AssertExp.c("or(true)").all(true);
		AssertExp.c("or(false)").all(false);
		AssertExp.c("or(!true)").all(false);
		AssertExp.c("or(!false)").all(true);
		AssertExp.c("or(true,123)").all(true);
		// 0, '' and false all count as false, while a non-empty string such as '1' counts as true.
		AssertExp.c("or(false,!true,0,'',5<3)").all(false);
		AssertExp.c("or(false,!true,0,'1',5<3)").all(true);
		AssertExp.c("or(true,0)").all(true);
		AssertExp.c("or('ab','ab',5>3)").all(true);
		AssertExp.c("or('ab',or('a','b'),true)").all(true);
		// null, '' and 0 on their own make OR false.
		AssertExp.c("or(null)").all(false);
		AssertExp.c("or('')").all(false);
		AssertExp.c("or(0)").all(false);

		// An empty argument list, a bare comma and the unknown identifier AS are rejected at
		// compile time with the messages given.
		AssertExp.ce("or()","\u51fd\u6570OR\u6ca1\u6709\u8db3\u591f\u7684\u53c2\u6570\uff01");
		AssertExp.ce("or(,)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef\uff0c\u51fa\u9519\u4f4d\u7f6e:3");
		AssertExp.ce("or(as)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");

	}

	

	public void test_func_predict() throws Exception {
		
		//使用默认参数
		Expression exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12])");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		//修改模型名，以及参数
		exp = new Expression("predict([9466660, 41232066, 9981269], 'polyone', 'period=3').predicts[1]");
		exp.compile(null);
		// With period=3 the model yields three predictions, and [1] takes the second one; the
		// tolerance is 1000 on a value near 21 million.
		assertEquals(20998578.5, exp.evaluateDouble(null), 1000);
		
		//使用模型别名
		exp = new Expression("arima([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12])");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		//函数名和模型别名都大小写不敏感
		exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12],'Polyone')");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12],'Trend','Trend=LINEAR')");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);
		
		//索引modeldesc
		exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12],'Polyone').modeldesc");
		exp.compile(null);
		assertEquals(true, exp.evaluateString(null).indexOf("趋势")>=0);
		
		//索引state
		exp = new Expression("predict([1],'Polyone').state");
		exp.compile(null);
		// One data point is too few to fit, so the result reports state solvefail and a fixed
		// message instead of throwing.
		assertEquals("solvefail", exp.evaluateString(null));

		//索引exceptionmsg
		exp = new Expression("predict([1],'Polyone').exceptionmsg");
		exp.compile(null);
		assertEquals("有效分析数据太少，分析过程失败(时间序列分析趋势分析模型)", exp.evaluateString(null));

		//索引NonMissingObservations
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone').NonMissingObservations[5]");
		exp.compile(null);
		assertEquals(6, exp.evaluateDouble(null), 0.000001);
		
		//索引predicts
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone')");
		exp.compile(null);
		// The missing value does not shift the fit, so the prediction stays 13.
		assertEquals(13, exp.evaluateDouble(null), 0.000001);
		
		//取得对象后再取属性
		{
			// Reuses the expression compiled above and reads the same properties directly from the
			// object.
			PredictObj o = (PredictObj)exp.evaluateObject(null);
			
			//取数据
			double[] NonMissingObservations=(double[])o._exp_getProperty("NonMissingObservations", null);
			assertEquals(6, NonMissingObservations[5], 0.000001);
			

			//取模型描述
			assertEquals(true, o._exp_getProperty("modeldesc",null).toString().indexOf("趋势")>=0);
			
			//取模型名
			assertEquals("TREND", o._exp_getProperty("modelname",null));

		}
		
		//设置period
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone','PERIOD=2').predicts");
		exp.compile(null);
		// PERIOD=2 gives two predictions, written as "[13,14]".
		assertEquals("[13,14]", exp.evaluateString(null));
		
		//hcalcy
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone').hcalcy(5)");
		exp.compile(null);
		// hcalcy takes a zero-based position: position 5 gives 6, and position 12, one past the
		// data, gives 13.
		assertEquals(6, exp.evaluateDouble(null), 0.000001);

		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone','PERIOD=2').hcalcy(12)");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone','PERIOD=2').hcalcy(11.5)");
		exp.compile(null);
		// A fractional position lands on the line between points, so 11.5 gives 12.5.
		assertEquals(12.5, exp.evaluateDouble(null), 0.000001);

		ExpEvaluateHelper_forTestObjectExp eval = new ExpEvaluateHelper_forTestObjectExp();	
		ExpCompilerHelper_forTestObjectExp comp = new ExpCompilerHelper_forTestObjectExp();
		exp = new Expression("predict(a.doublearray,'Polyone','PERIOD=2').hcalcy(11.5)");
		exp.compile(comp);
		// The same call on a.doublearray must give the same 12.5 as the literal array.
		assertEquals(12.5, exp.evaluateDouble(eval), 0.000001);
		
	}


	public void test_func_product() throws Exception {
		exp = new Expression("product(2,4,5)");
		exp.compile(null);
		assertEquals(40.0, exp.evaluateDouble(null), 0.0);
		exp = new Expression("product(2*3,if(2>1,4,3),5)");
		exp.compile(null);
		assertEquals(120.0, exp.evaluateDouble(null), 0.0);

		// As a long, 4.5 becomes 4 and -4.5 becomes -4, so the conversion truncates toward zero.
		AssertExp.c("product(1.5,3)").a(4.5,0.000001).a(4L).a(true).a("4.5").ao(new Double(4.5));
		AssertExp.c("product(1.5,-3)").a(-4.5,0.000001).a(-4L).a(true).a("-4.5").ao(new Double(-4.5));
		AssertExp.c("product(1.5,-3,-2)").all(9.0);
		AssertExp.c("product(1.5,MAX(3,1))").a(4.5,0.000001).a(4L).a(true).a("4.5").ao(new Double(4.5));
		// A whole product renders as "9", without a trailing ".0".
		AssertExp.c("product(product(1.5,3),2)").a(9.0,0.000001).a(9L).a(true).a("9").ao(new Double(9));
		AssertExp.c("product(1,0)").all(0.0,0.000001);
		// A numeric string such as '3' is converted; null, '' and 'a' give NaN instead of failing.
		AssertExp.c("product(1.5,'3')").all(4.5,0.000001);
		AssertExp.c("product(1,pi())").all(3.1415927);
		// A formula inside a string is not evaluated, so 'pi()' fails numeric conversion and the
		// product is NaN rather than a compile error.
		AssertExp.c("product(1,'pi()')").all(Double.NaN);
		AssertExp.c("product(1,null)").all(Double.NaN,1e-5);
		AssertExp.c("product(1,'')").all(Double.NaN,1e-5);
		AssertExp.c("product(1,'a')").all(Double.NaN);
		
		AssertExp.ce("product()","\u51fd\u6570PRODUCT\u6ca1\u6709\u8db3\u591f\u7684\u53c2\u6570\uff01");
		AssertExp.ce("product(as,2)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");
		AssertExp.ce("product(,2)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");
		
	}


	public void test_func_regress() throws Exception {
        Expression exp = new Expression("regress([ 19, 6, 8 ],[ [ 1, 0, -1 ], [ 5, 2, 4 ] ],'LINEAR')");
        exp.compile(null);
        RegressObj o = (RegressObj)exp.evaluateObject(null);
        // An error of 0 means the fit passes exactly through all three observations.
        Assert.assertEquals(0.0,((Double)o._exp_getProperty("error", null)).doubleValue(),0.001);

       
        exp = new Expression("regress([ 19, 6, 8 ], [[ 5, 2, 4 ]] ,'LINEAR')");
        exp.compile(null);
        
        o = (RegressObj)exp.evaluateObject(null);
        
        ExpEvaluateHelper_forTestObjectExp eval = new ExpEvaluateHelper_forTestObjectExp();	
		ExpCompilerHelper_forTestObjectExp comp = new ExpCompilerHelper_forTestObjectExp();
        
		exp = new Expression("regress(a.y4, a.x4, 'LINEAR')");
		exp.compile(comp);
        o = (RegressObj)exp.evaluateObject(eval);
        
        RegressionModel line=(RegressionModel)o.getAna();
        // The residual error is only checked to within 1000.
        Assert.assertEquals(1120341.0,((Double)line.getAnalysisResult().getAnalysisResult("error")).doubleValue(),1000);
        
		exp = new Expression("regress(a.y5, a.x5, 'LINEAR')");
		exp.compile(comp);
        o = (RegressObj)exp.evaluateObject(eval);
        
        line=(RegressionModel)o.getAna();
        Assert.assertEquals(1105290.0,((Double)line.getAnalysisResult().getAnalysisResult("error")).doubleValue(),1000);

	}


	public void test_func_replaceregex(){
		

        //fullMatch参数	
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',true)").a(true).a("sdfsd").ao("sdfsd").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','',true)");
		// When the fourth argument is left out, every match is replaced, the same as passing true.
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','')").a(true).a("sdfsd").ao("sdfsd").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','')");
		// With false only the first match is replaced.
		AssertExp.c("rpx('23123sdfsd45345','[0-9]+','',false)").a(true).a("sdfsd45345").ao("sdfsd45345").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','',false)");
		// $0 in the replacement stands for the whole match.
		AssertExp.c("rpx('23123sdfsd45345','[0-9]+','$0_')").a(true).a("23123_sdfsd45345_").ao("23123_sdfsd45345_").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','$0_')");
	
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',true)").all("sdfsd");
		AssertExp.c("replaceregex('23123sdfsd45345','a','',true)").all("23123sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','5.*','',true)").all("23123sdfsd4");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','#',true)").all("#sdfsd#");
		// With three arguments the third is the replacement, so true is inserted as the text
		// "true".
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+',true)").all("truesdfsdtrue");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',false)").all("sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','')").all("sdfsd");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+')").all("sdfsd");
		AssertExp.c("replaceregex(asstr('23123sdfsd45345'),'sd','#',true)").all("23123#f#45345");
		AssertExp.c("replaceregex(replaceregex('23123sdfsd45345','[0-9]+','',true),'sd','',true)").all("f");
		AssertExp.c("rpx('23123sdfsd45345','[0-9]+','$0_')").all("23123_sdfsd45345_");
		// An empty pattern leaves the input unchanged, whatever the replacement's type.
		AssertExp.c("replaceregex('23123sdfsd45345','','#',true)").all("23123sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','',11,true)").all("23123sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','',#2010-10-10#,true)").all("23123sdfsd45345");
		// 0 as the fourth argument acts as false.
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',0)").all("sdfsd45345");
		// A null input gives null.
		AssertExp.c("replaceregex(Null,'[0-9]+','',true)").all(null);

		//错误参数测试
		AssertExp.ce("replaceregex()","\u7ed9\u5b9a\u7684\u53c2\u6570\uff1a)\u65e0\u6cd5\u4e0e\u51fd\u6570RPX\u9700\u8981\u7684\u53c2\u6570\u5217\u8868\u76f8\u5339\u914d\uff01");
		AssertExp.ce("replaceregex(as)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");
		AssertExp.ce("replaceregex('bc',)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");
		// A fifth argument does not fit the parameter list and fails at compile time.
		AssertExp.ce("replaceregex('bc','abcd','dd',true,123)","\u7ed9\u5b9a\u7684\u53c2\u6570\uff1a(\u5b57\u7b26\u578b,\u5b57\u7b26\u578b,\u5b57\u7b26\u578b,\u903b\u8f91\u578b,\u6574\u578b)\u65e0\u6cd5\u4e0e\u51fd\u6570RPX\u9700\u8981\u7684\u53c2\u6570\u5217\u8868\u76f8\u5339\u914d\uff01");

		
	}


	public void test_func_round() {
		// Halves round away from zero, so -0.5 goes to -1.0 and 0.5 to 1.0.
		exp = new Expression("ROUND(-0.5, 0)");
		exp.compile(null);
		assertEquals(-1.0, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(0.5, 0)");
		exp.compile(null);
		assertEquals(1.0, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(1.475, 2)");
		exp.compile(null);
		// 1.475 is held as a double just below 1.475, yet it must round up to 1.48; plain binary
		// half-up rounding would give 1.47.
		assertEquals(1.48, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-1.475, 2)");
		exp.compile(null);
		assertEquals(-1.48, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-1.476, 2)");
		exp.compile(null);
		assertEquals(-1.48, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(312.835, 2)");
		exp.compile(null);
		assertEquals(312.84, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(312.839999, 2)");
		exp.compile(null);
		assertEquals(312.84, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-312.839999, 2)");
		exp.compile(null);
		assertEquals(-312.84, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(312.834999, 2)");
		exp.compile(null);
		assertEquals(312.83, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-312.834999, 2)");
		exp.compile(null);
		assertEquals(-312.83, exp.evaluateDouble(null), 0.0);

		//舍入到整数
		exp = new Expression("round(0.5,0)");
		exp.compile(null);
		assertEquals(1.0, exp.evaluateDouble(null), 0.0);

		//舍入到10
		exp = new Expression("round(14.5,-1)");
		exp.compile(null);
		assertEquals(10.0, exp.evaluateDouble(null), 0.0);

		//舍入到10
		exp = new Expression("round(15.5,-1)");
		exp.compile(null);
		assertEquals(20.0, exp.evaluateDouble(null), 0.0);

		//舍入到100
		exp = new Expression("round(-1236.5,-2)");
		exp.compile(null);
		assertEquals(-1200.0, exp.evaluateDouble(null), 0.0);

		AssertExp.c("round(2.16,1)").all(2.2);
		AssertExp.c("round(2.15,1)").all(2.2);
		AssertExp.c("round(2.14,1)").all(2.1);
		AssertExp.c("round(2.14,0)").all(2.0);
		AssertExp.c("round(2.94,0)").all(3.0);
		AssertExp.c("round(2.49,0)").all(2.0);
		AssertExp.c("round(1515.193,-1)").all(1520.0);
		AssertExp.c("round(1514.193,-1)").all(1510.0);
		AssertExp.c("round(2.16,MIN(3,1))").all(2.2);
		AssertExp.c("round(round(2.16,1),0)").all(2.0);
		AssertExp.c("round('2.16','1')").all(2.2);
		AssertExp.c("round(2.16,3)").all(2.16);
		// Rounding 2.16 to thousands leaves 0.0.
		AssertExp.c("round(2.16,-3)").all(0.0);
		AssertExp.c("round(PI(),3)").all(3.142);
		// A null or empty digit count acts as 0, but a null or empty value gives NaN.
		AssertExp.c("round(2.16,null)").all(2.0);
		AssertExp.c("round(null,1)").all(Double.NaN);
		AssertExp.c("round(2.16,'')").all(2.0);
		AssertExp.c("round('',1)").all(Double.NaN);

		AssertExp.ce("round()","\u7ed9\u5b9a\u7684\u53c2\u6570\uff1a)\u65e0\u6cd5\u4e0e\u51fd\u6570ROUND\u9700\u8981\u7684\u53c2\u6570\u5217\u8868\u76f8\u5339\u914d\uff01");
		AssertExp.ce("round(as,2)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");
		AssertExp.ce("round(,2)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");

	}


	public void test_func_seconds(){
		ExpSuperCompilerHelper sucmp = new ExpSuperCompilerHelper();
		Expression exp = new Expression("seconds(#20090409#,#20090408 12:00:00#)");
		exp.compile(sucmp);
		// Midnight on the 9th minus noon on the 8th is 12 hours, 12 * 3600 = 43200.
		assertEquals(43200L,exp.evaluateInt(null));
		
		exp = new Expression("seconds(#20090409#,null)");
		exp.compile(sucmp);
		assertEquals(-1L,exp.evaluateInt(null));
		
		exp = new Expression("seconds(null,#20090409#)");
		exp.compile(sucmp);
		assertEquals(-1L,exp.evaluateInt(null));
		
		AssertExp.c("seconds(#20090409#,#20090408 12:00:00#)").all(43200L);
		// Swapping the arguments gives the same count, so the result is not signed.
		AssertExp.c("seconds(#20090408 12:00:00#,#20090409#)").all(43200L);
		AssertExp.c("seconds('20090409',#20090408 12:00:00#)").all(43200L);
		AssertExp.c("seconds('2009-04-09',#20090408 12:00:00#)").all(43200L);
		// A date string that cannot be parsed yields -1, like a null or empty date.
		AssertExp.c("seconds('2009049',#20090408 12:00:00#)").all(-1L);
		AssertExp.c("seconds('2009111',#20090408 12:00:00#)").all(-1L);
		
		AssertExp.c("seconds(null,#20090408 12:00:00#)").all(-1L);
		AssertExp.c("seconds('',#20090408 12:00:00#)").all(-1L);
		// From noon on 8 April to midnight on 11 November is 216.5 days, and 216.5 * 86400 =
		// 18705600.
		AssertExp.c("seconds(#20091111#,#20090408 12:00:00#)").all(18705600L);
		
		AssertExp.ce("seconds()","\u7ed9\u5b9a\u7684\u53c2\u6570");
		AssertExp.ce("seconds('admin')","\u7ed9\u5b9a\u7684\u53c2\u6570");
		AssertExp.ce("seconds('admin',)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");
		AssertExp.ce("seconds('admin',ab)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAB\u201d");
		AssertExp.ce("seconds(#20090409#,#20090409#,#20090409#,#20090409#)","\u7ed9\u5b9a\u7684\u53c2\u6570");
	}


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

	public void test_obj_array() {
		MacroExpCompilerHelper mch = new MacroExpCompilerHelper(null, new MacroDef[] { new MacroDef("@r", 'R') });
		//数组减法与distinct操作符测试
		Expression exp = new Expression("([1, 4,2,3]-[4,5]).indexof(2)");
		exp.compile(null);
		// Subtracting [4,5] leaves [1,2,3], so 2 sits at index 1.
		assertEquals("1", exp.evaluateString(null));
		exp = new Expression("([1, 4,2,3]-[4,5,true,0.3,'a']).indexof(2)");
		exp.compile(null);
		// Elements of the right array that match nothing on the left are ignored, so mixed types
		// still only remove 4.
		assertEquals("1", exp.evaluateString(null));
		exp = new Expression("[1,2,3,3].distinct().join(',')");
		exp.compile(mch);
		assertEquals("1,2,3", exp.evaluateString(null));
		// Transposing gives [[1,3,5],[2,4,6]], and [1,2] reads row 1, column 2, which is 6.
		exp = new Expression("[[1,2],[3,4],[5,6]].matrix()[1,2]");//矩阵转置
		exp.compile(mch);
		assertEquals("6", exp.evaluateString(null));
		// The first row of the transpose gathers the first element of each input row, null rows
		// included.
		exp = new Expression("[['a','b'],['c',null],[5,6]].matrix()[0].join(',')");//矩阵转置
		exp.compile(mch);
		assertEquals("a,c,5", exp.evaluateString(null));
		// Transposing twice restores the original rows, so row 0 is a,b again.
		exp = new Expression("[['a','b'],['c',null],[5,6]].matrix().matrix()[0].join(',')");//矩阵转置
		exp.compile(mch);
		assertEquals("a,b", exp.evaluateString(null));

		exp = new Expression("['1','2','3','3'].distinct().join(',')");
		exp.compile(mch);
		assertEquals("1,2,3", exp.evaluateString(null));

		//取下标角标算子的两种格式测试
		exp = new Expression("'abc'[0]");
		exp.compile(mch);
		assertEquals("a", exp.evaluateString(null));
		// Two indices in one bracket address row 0, column 1 of the nested array.
		exp = new Expression("[[1,2],[3,4]][0,1]");
		exp.compile(mch);
		assertEquals("2", exp.evaluateString(null));
		exp = new Expression("[1,2][0]");
		exp.compile(mch);
		assertEquals("1", exp.evaluateString(null));

		exp = new Expression("['a',''].select(@>'')[0]");
		exp.compile(mch);
		assertEquals("a", exp.evaluateString(null));

		//带返回值表达式的筛选
		exp = new Expression("['a',''].select(@>'',@)[0]");
		exp.compile(mch);
		assertEquals("a", exp.evaluateString(null));

		// The mapping runs after filtering: 'a'+'1' gives a1.
		exp = new Expression("['a',''].select(@>'',@+'1')[0]");
		exp.compile(mch);
		assertEquals("a1", exp.evaluateString(null));

		// Rows whose first value exceeds 1 are [2,3] and [3,4]; column 1 of those is 3 and 4.
		exp = new Expression("[[1,2],[2,3],[3,4]].select(@[0]>1).getcol(1).join(\";\")");
		exp.compile(mch);
		assertEquals("3;4", exp.evaluateString(null));
		// A chain built only from literals counts as constant.
		assertEquals(true, exp.isConstExp());
		// Formatting upper-cases function names but leaves string literals and their quotes as
		// written.
		assertEquals("[[1,2],[2,3],[3,4]].SELECT(@[0]>1).GETCOL(1).JOIN(\";\")", exp.formatZz(null, true));
		// Recompiling the formatted text must give the same result as the original text.
		exp = new Expression(exp.formatZz(null, true));
		exp.compile(mch);
		assertEquals("3;4", exp.evaluateString(null));
		exp = new Expression("[[1,2],[2,3],[3,4]].select(@[0]>1,@[1]).join(';')");
		exp.compile(mch);
		assertEquals("3;4", exp.evaluateString(null));
		// The expected values fit a 1-based rank from the largest: 3,2,1,-1 puts 2 second.
		exp = new Expression("[1,2,3,-1].rank(2)");
		exp.compile(mch);
		assertEquals("2", exp.evaluateString(null));
		// With true the rank counts from the smallest: -1,1,2,3,4 puts 2 third.
		exp = new Expression("[1,2,3,4,-1].rank(2,true)");
		exp.compile(mch);
		assertEquals("3", exp.evaluateString(null));
		exp = new Expression("[1,2,3,4,-1].select(@>0)");
		exp.compile(mch);
		assertEquals("[1,2,3,4]", exp.evaluateString(null));
		exp = new Expression("arsel([1,2,3,4,-1],@>0)");
		exp.compile(mch);
		assertEquals("[1,2,3,4]", exp.evaluateString(null));
		exp = new Expression("[1,2,3,4,-1].select(@<0)");
		exp.compile(mch);
		assertEquals("[-1]", exp.evaluateString(null));
		exp = new Expression("[1,2,3,4,-1].select(@>0).sum()");
		exp.compile(mch);
		assertEquals(10L, exp.evaluateInt(null));
		// Both conditions keep [2,3] and [3,4]; their first column sums to 5.
		exp = new Expression("[[1,2],[2,3],[3,4]].select(@[0]>1&@[1]>=3).getcol(0).sum()");
		exp.compile(mch);
		assertEquals(5L, exp.evaluateInt(null));

		//条件表达式结果数组的筛选
		exp = new Expression("if(2>1,['a','b','c'],[1,2,3]).select(@>'').join(',')");
		exp.compile(mch);
		assertEquals("a,b,c", exp.evaluateString(null));
		exp = new Expression("(case when 2>1 then ['a','b','c'] else [1,2,3] end).join(\",\")");
		exp.compile(mch);
		assertEquals("a,b,c", exp.evaluateString(null));
		assertEquals(true, exp.isConstExp());
		assertEquals("(CASE WHEN 2>1 THEN ['a','b','c'] ELSE [1,2,3] END).JOIN(\",\")", exp.formatZz(null, true));

		//操作符select,mid,sort测试
		exp = new Expression("['a','b','c',''].select(@>'').join(',')");
		exp.compile(mch);
		assertEquals("a,b,c", exp.evaluateString(null));

		exp = new Expression("[[1,2,3],[2,3,4],[3,4,5]].select(@.length>1).join(',')");
		exp.compile(mch);
		assertEquals("[1,2,3],[2,3,4],[3,4,5]", exp.evaluateString(null));

		exp = new Expression("[[1,2,3],[2,3,4],[3,4,5]].select(@[0]>1).join(',')");
		exp.compile(mch);
		assertEquals("[2,3,4],[3,4,5]", exp.evaluateString(null));

		exp = new Expression("['ab','b','c',''].select(@.length>1).join(',')");
		exp.compile(mch);
		assertEquals("ab", exp.evaluateString(null));

		// sort() orders descending, so the expected text is c,b,a.
		AssertExp.c("['a','b','c',''].select(@>'').sort().join(',')", mch, null).all("c,b,a");

		// mid(1) drops the first element of the sorted c,b,a.
		exp = new Expression("['a','b','c',''].select(@>'').sort().mid(1).join(',')");
		exp.compile(mch);
		assertEquals("b,a", exp.evaluateString(null));
		exp = new Expression("['a','b','c',''].select(@>'').sort().max()");
		exp.compile(mch);
		assertEquals("c", exp.evaluateString(null));
		//查找操作符测试
		exp = new Expression("['a','b','c',''].find('a')");
		exp.compile(mch);
		assertEquals("0", exp.evaluateString(null));

		// search matches 'A' against 'a' at index 0, unlike the exact find above.
		exp = new Expression("['a','b','c',''].search('A')");
		exp.compile(mch);
		assertEquals("0", exp.evaluateString(null));

		//日期类型的数组操作符测试
		exp = new Expression("[#20010101#,#20010102#,#20010103#,null].select(@>#20010101#).join(',')");
		exp.compile(mch);
		assertEquals("20010102,20010103", exp.evaluateString(null));

		// No null entry appears in the joined result after sorting.
		exp = new Expression("[#20010101#,#20010102#,#20010103#,null].sort().join(',')");
		exp.compile(mch);
		assertEquals("20010103,20010102,20010101", exp.evaluateString(null));

		exp = new Expression("[#20010101#,#20010102#,#20010103#].mid(1).join(',')");
		exp.compile(mch);
		assertEquals("20010102,20010103", exp.evaluateString(null));

		exp = new Expression("[#20010101#,#20010102#,#20010103#].max()");
		exp.compile(mch);
		assertEquals("20010103", exp.evaluateString(null));

		exp = new Expression("[#20010101#,#20010102#,#20010103#].find(#20010101#)");
		exp.compile(mch);
		assertEquals("0", exp.evaluateString(null));

		//数组筛选操作符测试
		exp = new Expression("arsel(@R,@>0)");
		exp.compile(mch);

		exp = new Expression("[-0.432565]");
		exp.compile(mch);

		exp = new Expression("sum([-0.432565])");
		exp.compile(mch);
		// Summing a one-element array returns that element; the delta absorbs rounding.
		assertEquals(-0.432565, exp.evaluateDouble(null), 0.0000001);
		//java 复杂数组操作符测试
		exp = new Expression("(a.objs+max(a.objs).v).length");
		exp.compile(arcomp);
		assertEquals("4", exp.evaluateString(areval));
		exp = new Expression("len(a.objs+max(a.objs).v)");
		exp.compile(arcomp);
		assertEquals("4", exp.evaluateString(areval));
		exp = new Expression("len(a.objs)");
		exp.compile(arcomp);
		assertEquals("3", exp.evaluateString(areval));
		exp = new Expression("a.objs.sum()");
		exp.compile(arcomp);
		assertEquals("6", exp.evaluateString(areval));
		exp = new Expression("a.objs.max()");
		exp.compile(arcomp);
		assertEquals("3", exp.evaluateString(areval));
		exp = new Expression("a.objs.select(@>1).join(',')");
		exp.compile(arcomp);
		assertEquals("2,3", exp.evaluateString(areval));

		// Every element's v equals 'abc', so all three are kept.
		exp = new Expression("a.objs.select(@.v='abc').join(',')");
		exp.compile(arcomp);
		assertEquals("1,2,3", exp.evaluateString(areval));
		// The elements above 1 are mapped to their v, giving two abc values.
		exp = new Expression("a.objs.select(@>1,@.v).join(',')");
		exp.compile(arcomp);
		assertEquals("abc,abc", exp.evaluateString(areval));
		exp = new Expression("a.objs.rank(2)");
		exp.compile(arcomp);
		assertEquals("2", exp.evaluateString(areval));
		//测试反序
		AssertExp.c("['a','b','c',''].select(@>'').sort().reverse().join(',')", mch, null).all("a,b,c");
		AssertExp.c("['a','b','c',''].select(@>'').reverse().join(',')", mch, null).all("c,b,a");
		AssertExp.c("a.objs.reverse().join(',')", arcomp, areval).all("3,2,1");
		AssertExp.c("['a','b','c',''].select(@>'').count()", mch, null).all(3L);
		// count(true) counts distinct values: a,b,c,c gives 3.
		AssertExp.c("['a','b','c','','c'].select(@>'').count(true)", mch, null).all(3L);
		AssertExp.c("a.objs.count()", arcomp, areval).all(3L);
		// split(2) cuts the array into consecutive chunks of two.
		AssertExp.c("[1,2,3,4].split(2)", mch, null).a("[[1,2],[3,4]]");
	}

	//内部类的计算功能测试
	public void test_obj_math() {
		TestExpInnerObjectMath t = new TestExpInnerObjectMath();
		t.run();
	}


	//测试对对象的方法调用
	public void test_obj_method() throws Exception {
		ExpEvaluateHelper_forTestObjectExp eval = new ExpEvaluateHelper_forTestObjectExp();
		ExpCompilerHelper_forTestObjectExp comp = new ExpCompilerHelper_forTestObjectExp();

		Expression exp = new Expression("a.b.notexists");
		try {
			exp.compile(comp);
			throw new Exception("");
		} catch (Exception e) {
		}
		exp = new Expression("a.notexists()");
		try {
			exp.compile(comp);
			throw new Exception("");
		} catch (Exception e) {
		}
		//测试问号操作符
		exp = new Expression("a?.b");
		exp.compile(comp);
		exp = new Expression("a?.b.i");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		assertEquals("A?.B.I", exp.formatZz(null, true));
		exp = new Expression("a?.b?.i");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		assertEquals("A?.B?.I", exp.formatZz(null, true));
		exp = new Expression("a.b?.i");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		assertEquals("A.B?.I", exp.formatZz(null, true));
		exp = new Expression("1/a?.b?.getint()");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		// Formatting wraps a member chain that divides in parentheses.
		assertEquals("1/(A?.B?.GETINT())", exp.formatZz(null, true));
		exp = new Expression("1/a.b?.getint()/0.5");
		exp.compile(comp);
		// 1/1/0.5 gives 2.
		assertEquals(2, exp.evaluateInt(eval));
		exp = new Expression("a.getb().str.equals('Abc')");
		exp.compile(comp);
		assertEquals(false, exp.evaluateBoolean(eval));
		exp = new Expression("a.getb()?.str?.equals('Abc')");
		exp.compile(comp);
		assertEquals(false, exp.evaluateBoolean(eval));
		exp = new Expression("a.adfd.str");
		exp.compile(comp);
		// Plain access through adfd evaluates to null rather than failing.
		assertEquals(null, exp.evaluateObject(eval));
		exp = new Expression("a.adfd?.str");
		exp.compile(comp);
		try {
			exp.evaluateObject(eval);
			throw new Exception("");
		} catch (Exception e) {
		}
		exp = new Expression("a['b'].i");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		assertEquals("A['b'].I", exp.formatZz(null, true));

		exp = new Expression("a.b.i");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		assertEquals("A.B.I", exp.formatZz(null, true));
		exp = new Expression("a.b.i+1");
		exp.compile(comp);
		assertEquals(2, exp.evaluateInt(eval));
		assertEquals("A.B.I+1", exp.formatZz(null, true));
		exp = new Expression("0.1/a.b.i+1");
		exp.compile(comp);
		// Division binds tighter than addition: 0.1/1+1 is 1.1, and the formatted text shows that
		// grouping.
		assertEquals((0.1 / 1) + 1, exp.evaluateDouble(eval), 0.000001);
		assertEquals("0.1/(A.B.I)+1", exp.formatZz(null, true));
		// With parentheses the divisor is 1+1, so 0.1/2 gives 0.05.
		exp = new Expression("0.1/(a.b.i+1)");
		exp.compile(comp);
		assertEquals(0.05, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("a.b.getint()");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		exp = new Expression("1/a.b.getint()");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		assertEquals("1/(A.B.GETINT())", exp.formatZz(null, true));
		exp = new Expression("1/a.b.getint()/0.5");
		exp.compile(comp);
		assertEquals(2, exp.evaluateInt(eval));
		exp = new Expression("a.b.dd");
		exp.compile(comp);
		assertEquals(0.1, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("a.getb().dd*2");
		exp.compile(comp);
		assertEquals(0.2, exp.evaluateDouble(eval), 0.000001);
		// getb(2).dd is expected to be 0.2, since halving it gives 0.1.
		exp = new Expression("a.getb(2).dd/2");
		exp.compile(comp);
		assertEquals(0.1, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("a.b.getdouble(0.1)");
		exp.compile(comp);
		assertEquals(0.01, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("a.b.str");
		exp.compile(comp);
		assertEquals("abc", exp.evaluateString(eval));
		exp = new Expression("a.b.str.equals('abc')");
		exp.compile(comp);
		assertEquals(true, exp.evaluateBoolean(eval));
		// equals is case-sensitive, so abc does not equal Abc.
		exp = new Expression("a.getb().str.equals('Abc')");
		exp.compile(comp);
		assertEquals(false, exp.evaluateBoolean(eval));
		exp = new Expression("'abc'.equals('abc')");
		exp.compile(comp);
		assertEquals(true, exp.evaluateBoolean(eval));
		// Field 5 is Calendar.DATE, the day of the month, which is 1 for the first of January.
		exp = new Expression("#2001-01-01#.get(5)");
		exp.compile(comp);
		assertEquals(1, exp.evaluateInt(eval));
		exp = new Expression("0.1/today().get(5)");
		exp.compile(comp);
		// The expected value reads the day of month at run time, so it holds on any date.
		assertEquals(0.1d / Calendar.getInstance().get(Calendar.DATE), exp.evaluateDouble(eval), 0.00000001);
		//数组操作符测试
		exp = new Expression("arget(a.b.arraydd,1)");
		exp.compile(comp);
		assertEquals(0.2, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("sum(a.b.arraydd)");
		exp.compile(comp);
		assertEquals(0.6, exp.evaluateDouble(eval), 0.000001);
		//数组取下标测试
		exp = new Expression("a.b.arraydd[0]");
		exp.compile(comp);
		assertEquals(0.1, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("sum(a.b.arrayii)");
		exp.compile(comp);
		// Integer and object arrays are summed as numbers, giving 6 for both.
		assertEquals(6d, exp.evaluateDouble(eval), 0.000001);
		exp = new Expression("sum(a.b.arrayoo)");
		exp.compile(comp);
		assertEquals(6d, exp.evaluateDouble(eval), 0.000001);
	}


	public void test_obj_string() {
		//左右函数的测试
		exp = new Expression("\"abc\".left(1)");
		exp.compile(null);//不用计算时
		assertEquals("a", exp.evaluateString(null));

		exp = new Expression("\"abc\".right(1)");
		exp.compile(null);//不用计算时
		assertEquals("c", exp.evaluateString(null));

		// right() counts characters, so one Chinese character comes back whole.
		exp = new Expression("\"爱上当发生\".right(1)");
		exp.compile(null);//不用计算时
		assertEquals("生", exp.evaluateString(null));

		exp = new Expression("\"爱上当发生\".right(2)");
		exp.compile(null);//不用计算时
		assertEquals("发生", exp.evaluateString(null));

		exp = new Expression("\"爱上当发生\".replaceAll('上','')");
		exp.compile(null);//不用计算时
		assertEquals("爱当发生", exp.evaluateString(null));
	}


	public void test_op_and() throws Exception {
		exp = new Expression("true and false");
		exp.compile(null);//不用计算时
		assertEquals(false, exp.evaluateBoolean(null));
		// The and keyword needs no spaces next to parentheses.
		exp = new Expression("(1>2)and false");
		exp.compile(null);//不用计算时
		assertEquals(false, exp.evaluateBoolean(null));
		exp = new Expression("(2>1)and(3>2)");
		exp.compile(null);//不用计算时
		assertEquals(true, exp.evaluateBoolean(null));
		exp = new Expression("2>1 and(3>2)");
		exp.compile(null);//不用计算时
		assertEquals(true, exp.evaluateBoolean(null));
		// & acts as a synonym for and.
		exp = new Expression("2>1&3>2");
		exp.compile(null);//不用计算时
		assertEquals(true, exp.evaluateBoolean(null));
	}

	public void test_op_between() throws Exception {
		// 1+2+0.1 is 3.1, just above the upper bound.
		Expression exp = new Expression("1+2+0.1 between -2 and 3");
		exp.compile(null);//不用计算时
		assertEquals(false, exp.evaluateBoolean(null));
		assertEquals("1+2+0.1 BETWEEN -2 AND 3", exp.formatZz(null, true));
		// With the bounds reversed no value falls between them.
		exp = new Expression("1+2+0.1 between -2 and -3");
		exp.compile(null);//不用计算时
		assertEquals(false, exp.evaluateBoolean(null));
		assertEquals("1+2+0.1 BETWEEN -2 AND -3", exp.formatZz(null, true));
		exp = new Expression("1+2+0.1 between 2 and 3");
		exp.compile(null);//不用计算时
		assertEquals(false, exp.evaluateBoolean(null));
		assertEquals("1+2+0.1 BETWEEN 2 AND 3", exp.formatZz(null, true));
		exp = new Expression("1>2 and 1+2+0.1 between 2 and 3");
		exp.compile(null);//不用计算时
		assertEquals(false, exp.evaluateBoolean(null));
		// Formatting parenthesizes each operand of AND to show that between binds tighter.
		assertEquals("(1>2) AND (1+2+0.1 BETWEEN 2 AND 3)", exp.formatZz(null, true));
		exp = new Expression("PI() between 3 and 4");
		exp.compile(null);//不用计算时
		assertEquals(true, exp.evaluateBoolean(null));
		assertEquals("PI() BETWEEN 3 AND 4", exp.formatZz(null, true));
		exp = new Expression("#20050102# BETWEEN #20040103# AND #20060102#");
		exp.compile(null);//不用计算时
		assertEquals(true, exp.evaluateBoolean(null));
		assertEquals("#20050102# BETWEEN #20040103# AND #20060102#", exp.formatZz(null, true));

		// Only compiled, since today() makes the outcome depend on the run date.
		exp = new Expression(
				"('abc'=\"CL_NEW\")&(today() BETWEEN #2006-09-01# AND #2006-09-10#)&(case when 1>2 then true else false end)");
		exp.compile(null);//不用计算时
	}



    //CASE WHEN expressions
    public void test_op_case() throws Exception {
        // Every method returns null, yet the expected formatZz text below is still the full
        // expression: keywords upper-cased, quotes kept, literals and booleans as written.
        IFormatZz ifmt=new IFormatZz(){

            public String formatNode(ExpressionNode pnode, ExpressionNode nd) {
                return null;
            }

            public String formatNodeItSelf(ExpressionNode nd) {
                return null;
            }

            public String formatZz(ExpVar var) {
                return null;
            }};

            assertExpValue(1L,"CASE WHEN 1>2 THEN 0 WHEN 2>1 THEN 1 ELSE 2 END","case when 1>2 then 0 when 2>1 then 1 else 2 end",null,null);
            assertExpValue(1l,"CASE WHEN -1>2 THEN -1 WHEN 2>1 THEN 1 ELSE -2 END","case when -1>2 then -1 when 2>1 then 1 else -2 end",null,null);
            // LEFT('ABC'+'DEF',2) gives 'AB', which is not "A", so the ELSE branch 'B' is
            // expected.
            assertExpValue("B","CASE WHEN LEFT('ABC'+'DEF',2)=\"A\" THEN 'A' ELSE 'B' END","CASE WHEN LEFT('ABC'+'DEF',2)=\"A\" THEN 'A' ELSE 'B' END",null,null);
            // Neither WHEN holds (1>2 and 2>4 are false), so the ELSE value 2 is returned.
            Expression exp=new Expression("case when 1>2 then 0 when 2>4 then 1 else 2 end");
            exp.compile(null);
            assertEquals(2, exp.evaluateInt(null));
            exp=new Expression("case when 1>2 then 'shit' when 2>1 then 'yes' else \"god!\" end");
            exp.compile(null);
            assertEquals("yes", exp.evaluateString(null));
            assertEquals("CASE WHEN 1>2 THEN 'shit' WHEN 2>1 THEN 'yes' ELSE \"god!\" END",exp.formatZz(ifmt));
            // A CASE may stand as a WHEN condition. Here the inner CASE yields true, so the first
            // branch 'shit' wins even though 2>1 also holds.
            exp=new Expression("case when case when 1>2 then false else true end then 'shit' when 2>1 then 'yes' else 'god!' end");
            exp.compile(null);
            assertEquals("shit", exp.evaluateString(null));
            assertEquals("CASE WHEN CASE WHEN 1>2 THEN false ELSE true END THEN 'shit' WHEN 2>1 THEN 'yes' ELSE 'god!' END",exp.formatZz(ifmt));
            // Branches mix integer and decimal literals, and evaluateDouble is expected to give
            // 2.0 whichever branch carries the decimal.
            exp=new Expression("case when 1>2 then 1 when 2>1 then 2.0 else 3 end");
            exp.compile(null);
            assertEquals(2.0,exp.evaluateDouble(null),0);

            assertEquals("CASE WHEN 1>2 THEN 1 WHEN 2>1 THEN 2.0 ELSE 3 END",exp.formatZz(ifmt));
            exp=new Expression("case when 1>2 then 1.0 when 2>1 then 2 else 3 end");
            exp.compile(null);
            assertEquals(2.0,exp.evaluateDouble(null),0);
            // SUM(1,2,3)=6 is not below 4, and IF(3>2,true,false) is true, so the second branch
            // gives 2.0.
            exp=new Expression("case when sum(1,2,3)<4 then 1 when if(3>2,true,false) then 2.0 else 3 end");
            exp.compile(null);
            assertEquals(2.0,exp.evaluateDouble(null),0);
            assertEquals("CASE WHEN SUM(1,2,3)<4 THEN 1 WHEN IF(3>2,true,false) THEN 2.0 ELSE 3 END",exp.formatZz(ifmt));
            exp=new Expression("sum(case when true then 1 else 3 end,2)");
            exp.compile(null);
            assertEquals(3.0,exp.evaluateDouble(null),0);
            assertEquals("SUM(CASE WHEN true THEN 1 ELSE 3 END,2)",exp.formatZz(ifmt));
            // The CASE yields 2.0, so the sum is 2.0+2+3+4 = 11.0.
            exp=new Expression("sum(case when sum(1,2,3)<4 then 1 when if(3>2,true,false) then 2.0 else 3 end,2,3,4)");
            exp.compile(null);
            assertEquals(11.0,exp.evaluateDouble(null),0);
            exp=new Expression("case when true then false else true end");
            exp.compile(null);
            assertEquals(false,exp.evaluateBoolean(null));
            // + joins strings: 'yes' + 'shit' + "god!" gives "yesshitgod!".
            exp=new Expression("case when 1>2 then 'shit' when 2>1 then 'yes' else \"god!\" end+case when 4>2 then 'shit' when 2>1 then 'yes' else \"god!\" end+case when 1>2 then 'shit' when 2>6 then 'yes' else \"god!\" end");
            exp.compile(null);
            assertEquals("yesshitgod!",exp.evaluateString(null));
            assertEquals("CASE WHEN 1>2 THEN 'shit' WHEN 2>1 THEN 'yes' ELSE \"god!\" END+CASE WHEN 4>2 THEN 'shit' WHEN 2>1 THEN 'yes' ELSE \"god!\" END+CASE WHEN 1>2 THEN 'shit' WHEN 2>6 THEN 'yes' ELSE \"god!\" END",exp.formatZz(ifmt));
            // A CASE with no ELSE is accepted; the true branch gives 1, read here as the string
            // "1".
            exp=new Expression("CASE WHEN (3>2) OR (1<2) THEN 1 END");
            exp.compile(null);
            assertEquals("1", exp.evaluateString(null));
            exp=new Expression("CASE WHEN (3>2) OR (1<2) THEN (1) END");
            exp.compile(null);
            assertEquals("1", exp.evaluateString(null));
            exp=new Expression("CASE WHEN 3>2  THEN 1*2 END");
            exp.compile(null);
            assertEquals("2", exp.evaluateString(null));
            // The THEN branch is taken: 1*2+3 = 5. The next case takes ELSE instead: 45/5-2 = 7.
            exp=new Expression("CASE WHEN 3>2  THEN 1*2+3 else 45/5-2 END");
            exp.compile(null);
            assertEquals(5,exp.evaluateInt(null));
            exp=new Expression("CASE WHEN 1>2  THEN 1*2+3 else 45/5-2 END");
            exp.compile(null);
            assertEquals(7,exp.evaluateInt(null));
            exp=new Expression("1>2 and CASE WHEN 1>2  THEN FALSE else TRUE END");
            exp.compile(null);
            assertEquals(false,exp.evaluateBoolean(null));
            // When formatted, both operands of AND are wrapped in parentheses.
            assertEquals("(1>2) AND (CASE WHEN 1>2 THEN false ELSE true END)",exp.formatZz(ifmt));
            // A unary minus before a CASE is formatted with the CASE in parentheses, so this and
            // the bracketed form below give the same text.
            exp=new Expression("-CASE WHEN 1>2  THEN 3 else 4 END");
            exp.compile(null);
            assertEquals(-4,exp.evaluateInt(null));
            assertEquals("-(CASE WHEN 1>2 THEN 3 ELSE 4 END)",exp.formatZz(ifmt));
            exp=new Expression("-(CASE WHEN 1>2 THEN 3 else 4 END)");
            exp.compile(null);
            assertEquals(-4,exp.evaluateInt(null));
            assertEquals("-(CASE WHEN 1>2 THEN 3 ELSE 4 END)",exp.formatZz(ifmt));
            // A bare number in parentheses works as a WHEN condition; 1 counts as true.
            exp=new Expression("CASE WHEN (1) THEN 3 END");
            exp.compile(null);
            assertEquals(3,exp.evaluateInt(null));
            exp=new Expression("CASE WHEN (3>2) THEN (3) END");
            exp.compile(null);
            assertEquals(3,exp.evaluateInt(null));
            exp=new Expression("-(CASE WHEN (1>2) THEN (3) else (4) END)");
            exp.compile(null);
            assertEquals(-4,exp.evaluateInt(null));
            assertEquals("-(CASE WHEN 1>2 THEN 3 ELSE 4 END)",exp.formatZz(ifmt));
            exp=new Expression("CASE WHEN a THEN a.objs END");
            exp.compile(arcomp);
            assertEquals("[1,2,3]",exp.evaluateString(areval));

            exp=new Expression("CASE WHEN !a THEN a.objs else a.objs+[1,2] END");
            exp.compile(arcomp);
            assertEquals("[1,2,3,1,2]",exp.evaluateString(areval));
    }



    //Comparison operator 
    public void test_op_compare() throws Exception {
        // + binds tighter than !=, so this is 2!=5.
        exp = new Expression("2!=3+2");
        exp.compile(null);
        assertEquals(true, exp.evaluateBoolean(null));
        exp = new Expression("2<>3");
        exp.compile(null);
        assertEquals(true, exp.evaluateBoolean(null));
        // Truth values: NULL, NaN, 0, '', '0' and 'false' are false. Any other number, a date, a
        // non-empty string and any array, even [], are true.
        assertExpValue(false,"NULL","null",arcomp,areval);
        assertExpValue(true,"!NULL","!null",arcomp,areval);
        assertExpValue(false,"NaN","nan",arcomp,areval);
        assertExpValue(true,"!NaN","!nan",arcomp,areval);
        assertExpValue(false,"0","0",arcomp,areval);
        assertExpValue(true,"!0","!0",arcomp,areval);
        assertExpValue(true,"1","1",arcomp,areval);
        assertExpValue(true,"-1","-1",arcomp,areval);
        assertExpValue(true,"2-3","2-3",arcomp,areval);
        assertExpValue(false,"!(2-3)","!(2-3)",arcomp,areval);
        assertExpValue(true,"-0.0010","-0.001",arcomp,areval);
        assertExpValue(true,"#20010201#","#20010201#",arcomp,areval);
        assertExpValue(true,"#20010201#","#20010201#",arcomp,areval);
        assertExpValue(false,"''","''",arcomp,areval);
        assertExpValue(true,"'a'","'a'",arcomp,areval);
        assertExpValue(false,"'0'","'0'",arcomp,areval);
        assertExpValue(false,"'false'","'false'",arcomp,areval);
        assertExpValue(true,"[]","[]",arcomp,areval);
        assertExpValue(true,"[0]","[0]",arcomp,areval);
        assertExpValue(true,"DBL=NULL","dbl = null",arcomp,areval);
        assertExpValue(false,"'abc'>'def'","'abc' > 'def'",arcomp,areval);
        // A non-numeric string compared with a number gives false.
        assertExpValue(false,"'abc'>12","'abc' > 12//相当于nan和12做比较",arcomp,areval);
        // ASSTR turns 12 into a string, so this compares 'abc' with '12' as text and is true.
        assertExpValue(true,"'abc'>ASSTR(12)","'abc' > asstr(12)",arcomp,areval);
        assertExpValue(true,"1>0.1","1 >0.1",arcomp,areval);
        assertExpValue(true,"true>false","true > false",arcomp,areval);
        assertExpValue(true,"true=true","true = true",arcomp,areval);
        assertExpValue(true,"#20010201#>#20010101#","#2001-02-01# > #20010101#",arcomp,areval);
        assertExpValue(true,"#20010101#>=#20010101#","#2001-01-01# >= #20010101#",arcomp,areval);
        assertExpValue(true,"#20010101#<=#20010101#","#2001-01-01# <= #20010101#",arcomp,areval);
        // Strings and plain numbers holding a date are compared with date literals as dates.
        assertExpValue(true,"'20010101'>=#20010101#","'20010101' >= #20010101#",arcomp,areval);
        assertExpValue(true,"'2001-01-01'>=#20010101#","'2001-01-01' >= #20010101#",arcomp,areval);
        assertExpValue(true,"20010101>=#20010101#","20010101 >= #20010101#",arcomp,areval);
        assertExpValue(true,"'20010102'>#20010101#","'20010102' > #20010101#",arcomp,areval);
        assertExpValue(false,"'20010101'<#20000101#","'20010101' < #20000101#",arcomp,areval);
        assertExpValue(true,"#20010101#=#20010101#","#20010101# = #20010101#",arcomp,areval);
        // A string that is not a date is never equal to a date.
        assertExpValue(false,"#20010101#='20010101,2001'","#20010101# = '20010101,2001'",arcomp,areval);
        assertExpValue(false,"#20010101#=NULL","#20010101# = null",arcomp,areval);
        assertExpValue(false,"NULL=1","null = 1",arcomp,areval);
        assertExpValue(false,"1=NULL","1 = null",arcomp,areval);
        assertExpValue(false,"1.0=NULL","1.0 = null",arcomp,areval);
        assertExpValue(true,"1.0 IS  NOT NULL","1.0 is not null",arcomp,areval);
        assertExpValue(false,"NULL IS  NOT NULL","null is not null",arcomp,areval);
        assertExpValue(false,"'abc'=NULL","'abc' = null",arcomp,areval);
        // Unlike a Java double, NaN equals NaN and equals NULL, while NULL equals nothing but NULL
        // and NaN.
        assertExpValue(false,"NaN=0","nan = 0",arcomp,areval);
        assertExpValue(true,"NaN=NaN","nan = nan",arcomp,areval);
        assertExpValue(true,"NaN=NULL","nan = null",arcomp,areval);
        assertExpValue(true,"NaN IS NULL","nan is null",arcomp,areval);
        assertExpValue(true,"NULL IS NULL","null is null",arcomp,areval);
        assertExpValue(true,"NULL LIKE NULL","null like null",arcomp,areval);
        assertExpValue(true,"NULL=NULL","null = null",arcomp,areval);
        assertExpValue(false,"NULL!=NULL","null != null",arcomp,areval);


    }



    //range operator 
    public void test_op_dotdot() {
        // 1..3 expands to [1,2,3], and each +4, +5 appends an element, giving [1,2,3,4,5]. The sum
        // below is 15.
        Expression exp=new Expression("1..3+4+5");
        exp.compile(null);
        assertEquals("[1,2,3,4,5]",exp.evaluateString(null));
        exp=new Expression("sum(1..3+4+5)");
        exp.compile(null);
        assertEquals(15,exp.evaluateInt(null));
        // A range inside SUM adds all its elements: 1+2+3+3+4 = 13.
        exp=new Expression("sum(1..3,3,4)");
        exp.compile(null);
        assertEquals(13,exp.evaluateInt(null));
        // A descending range counts down. The parenthesised 4+5 is added as numbers first, so 9 is
        // appended.
        exp=new Expression("3..1+(4+5)");
        exp.compile(null);
        assertEquals("[3,2,1,9]",exp.evaluateString(null));
        exp=new Expression("#20011218#..#20011219#");
        exp.compile(null);
        assertEquals("[#20011218#,#20011219#]",exp.evaluateString(null));
        // A descending date range keeps both ends in the order written.
        exp=new Expression("#20011220#..#20011219#");
        exp.compile(null);
        assertEquals("[#20011220#,#20011219#]",exp.evaluateString(null));
    }



    //modulo operator 
    public void test_op_mod() throws Exception {
        // With null or NaN on the left, the remainder is expected to be 0. When the divisor is
        // NaN, null or 0, the expected message contains "by zero".
        AssertExp.c("3%2").all(1l).aZ().aReturntype('I');
        AssertExp.c("3%2.1").all(1l).aZ().aReturntype('I');
        AssertExp.c("'3.0'%2").all(1l).aZ().aReturntype('I');
        AssertExp.c("null%2").all(0l).aZ("NULL%2").aReturntype('I');
        AssertExp.c("NaN%2").all(0l).aZ().aReturntype('I');
        AssertExp.c("NaN%NaN").ee("by zero");
        AssertExp.c("null%null").ee("by zero");
        AssertExp.c("NaN%0").ee("by zero");
    }



    //'in' operator
    public void test_op_in() throws Exception {
        // IN compares whole elements; '1' is not matched as a substring of '123'.
        Expression exp=new Expression("'1' in ['123']");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp=new Expression("'1' in ['1','2','3']");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        // Nothing is IN an empty array.
        exp=new Expression("'1' in []");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp=new Expression("4 in (a.objs+4+5)");
        exp.compile(arcomp);
        assertEquals(true,exp.evaluateBoolean(areval));
        exp=new Expression("4 in (a.objs)");
        exp.compile(arcomp);
        assertEquals(false,exp.evaluateBoolean(areval));
        exp=new Expression("4 in a.objs");
        exp.compile(arcomp);
        assertEquals(false,exp.evaluateBoolean(areval));
        exp=new Expression("2 in a.objs");
        exp.compile(arcomp);
        assertEquals(true,exp.evaluateBoolean(areval));

    }



    //'is' operator 
    public void test_op_is() throws Exception {
        exp = new Expression("1+2 IS NULL");
        exp.compile(null);
        assertEquals(false, exp.evaluateBoolean(null));

    }



    //'like' operator 
    public void test_op_like() throws Exception {
        // LIKE also works on numbers, booleans and dates, matching when the values are equal.
        Expression exp =new Expression("0 like 0");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("true like true");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("#20070101# like #20070101#");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("null like null");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        // '' and null match each other in either order, but a non-empty string matches neither.
        exp =new Expression("'' like null");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("null like ''");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'' like ''");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'abc'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        // * and % both match any run of characters, including none. ? and _ each match exactly one
        // character.
        exp =new Expression("'abc' like 'abc*'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab*'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab*?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like '*ab?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like '?_?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'abc%'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab_'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab*c'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        // The pattern needs a trailing 'e', so it fails.
        exp =new Expression("'abc' like 'ab%ce'");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like ''");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like null");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));

    }



    //'-' 
    public void test_op_minus() throws Exception {
        // A - right after a comparison operator is read as a unary minus on 1.
        Expression exp =new Expression("1!=-1");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        exp =new Expression("1>-1");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        exp =new Expression("1<-1");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp =new Expression("1 is -1");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp =new Expression("1<>-1");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        // FIND is expected to give -1 here, so <>-1 is false.
        exp =new Expression("FIND(\"县医院\",\"\")<>-1");
        exp.compile(null);

        assertEquals(false,exp.evaluateBoolean(null));
        // With a true second argument, formatZz keeps the double quotes as written.
        assertEquals("FIND(\"县医院\",\"\")<>-1",exp.formatZz(null,true));
        
        // Only parsing and compiling of IF with nested | and & are exercised; no result is
        // asserted.
        exp =new Expression("if((FIND('县医院',left('abc',1))<>-1)|(FIND('县人民医院',left('abc',1))<>-1)|(FIND('县中医医院',left('abc',1))<>-1)|(FIND('县中医院',left('abc',1))<>-1),('2'='1')&('2'='5'),1=1)");
        exp.compile(null);
    }



    //array operator '-' 
    public void test_op_minus_array() {
        // Array minus takes out every element that equals any value on the right. One value may be
        // given on its own instead of in an array.
        exp=new Expression("[1,2,3, 4]-[4,5]");
        exp.compile(null);
        assertEquals("[1,2,3]", exp.evaluateString(null));
        exp=new Expression("[1,2,3, 4]-4");
        exp.compile(null);
        assertEquals("[1,2,3]", exp.evaluateString(null));
        exp=new Expression("[1,2.1,3, 4.3]-4.3");
        exp.compile(null);
        assertEquals("[1,2.1,3]", exp.evaluateString(null));

        // Subtracting null removes every null element.
        exp=new Expression("[1,null,null,3, 4]-null");
        exp.compile(null);
        assertEquals("[1,3,4]", exp.evaluateString(null));
        // Removal is case-sensitive: 'a' is removed but 'A' stays.
        exp=new Expression("([1,null,null,'a','A',3, 4]-[null,'a']).join(',')");
        exp.compile(null);
        assertEquals("1,A,3,4", exp.evaluateString(null));
        // After the nulls are removed, the array is [1,'3a',4], so index 1 is '3a'. Indexing
        // starts at 0.
        exp=new Expression("([1,null,null,'3a', 4]-null)[1]");
        exp.compile(null);
        assertEquals("3a", exp.evaluateString(null));


    }



    //'NOT IN' 
    public void test_op_notin() throws Exception {
        // When formatted, NOT IN is upper-cased and the double quotes are kept.
        Expression exp=new Expression("\"1\" not in ['123']");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        assertEquals("\"1\" NOT IN ['123']",exp.formatZz(null,true));
        exp=new Expression("'1' not in ['1','2','3']");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp=new Expression("'1' not in []");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        exp=new Expression("2 not in a.objs");
        exp.compile(arcomp);
        assertEquals(false,exp.evaluateBoolean(areval));
    }




	public void test_op_or() throws Exception {
		exp = new Expression("true or false");
		exp.compile(null);
		assertEquals(true, exp.evaluateBoolean(null));

		// 对数字的位或运算
		assertExpValue(true,"3|2","3|2", null, null);
		// Numbers are OR'ed bit by bit: 3|2 is 0b11|0b10 = 3.
		assertExpValue(3L, "3|2","3|2", null, null);
		// 0b0011|0b0010|0b1001 = 0b1011 = 11.
		assertExpValue(11L, "3|2|9","3|2|9", null, null);

		// 对字符串的位或运算
		assertExpValue("a", "'a'|'b'","'a'|'b'", null, null);
		// String | yields the first operand that is not empty, NULL, NaN, false or 0; here '' is
		// skipped, so 'b' wins.
		assertExpValue("b", "''|'b'|'c'","''|'b'|'c'", null, null);
		assertExpValue("c", "''|NULL|'c'","''|null|'c'", null, null);
		assertExpValue("c", "''|NULL|NaN|'c'","''|null|nan|'c'", null, null);
		assertExpValue("c", "0|NULL|NaN|false|'c'","0|null|nan|false|'c'", null, null);
		AssertExp.c("1|''|null|nan|false|'c'")
		   .all(1l).aZ("1|''|NULL|NaN|false|'c'");

		// 对数组的位或运算
		assertExpValue("b", "[(NULL|A).GETB().B1$+1+'a'][1]",
				"[(null|a).getb().b1$+1+'a'][1]//应该是一个一维数组",
				arcomp, areval);

		AssertExp.c("NULL|A.GETB()" ,arcomp, areval).a("B").acls(B_forTestObjectExp.class)
		   .aZ("NULL|(A.GETB())");

		AssertExp.c("NULL|A.GETB().B1$" ,arcomp, areval)
		   .aarr("['a','b','c']").aReturntype('*')
		   .aRootNode("|").aZ("NULL|(A.GETB().B1$)");
		AssertExp.c("a.nullstr|'abc'" ,arcomp, areval).a(true).a(Double.NaN).a("abc").ao("abc").aReturntype('*')
		   .aRootNode("|").aZ("(A.NULLSTR)|'abc'");
		AssertExp.c("a.nullstr|now()" ,arcomp, areval).a(true).a(System.currentTimeMillis(), 100D)
		   .ao(Calendar.getInstance()).aReturntype('*')
		   .aRootNode("|").aZ("(A.NULLSTR)|NOW()");
	}


	public void test_op_plus_array() {

		Expression exp;
		exp = new Expression("[1,2,3]+[4,5]");
		exp.compile(null);
		assertEquals("[1,2,3,4,5]", exp.evaluateString(null));
		exp = new Expression("[1,2,3]+4+5");
		exp.compile(null);
		assertEquals("[1,2,3,4,5]", exp.evaluateString(null));

		exp = new Expression("4+[1,2,3]");
		exp.compile(null);
		// With a scalar on the left, + prepends: 4+[1,2,3] gives [4,1,2,3].
		assertEquals("[4,1,2,3]", exp.evaluateString(null));

		// 对象下的数组运算
		exp = new Expression("a.objs+a.objs");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1,2,3]", exp.evaluateString(areval));

		exp = new Expression("a.objs+max(a.objs)");
		exp.compile(arcomp);
		assertEquals("[1,2,3,3]", exp.evaluateString(areval));

		exp = new Expression("a.objs+1");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1]", exp.evaluateString(areval));

		exp = new Expression("a.objs+[1]");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1]", exp.evaluateString(areval));

		exp = new Expression("a.objs+1+[3,2]+max(a.objs)");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1,3,2,3]", exp.evaluateString(areval));

		exp = new Expression("sum(a.objs+1+[3,2]+max(a.objs))");
		exp.compile(arcomp);
		assertEquals(15L, exp.evaluateInt(areval));//[1,2,3,1,3,2,3]的和是15

		exp = new Expression("sum(a.objs+1,[3,2],max(a.objs))");
		exp.compile(arcomp);
		// Passing separate arguments sums every element of every argument: (1+2+3+1)+(3+2)+3 = 15,
		// the same as the concatenated form above.
		assertEquals(15L, exp.evaluateInt(areval));

		//值混合的数组
		exp = new Expression("a.objs+max(a.objs).v");
		exp.compile(arcomp);
		assertEquals("[1,2,3,\"abc\"]", exp.evaluateString(areval));

		//		String表达式中子对象返回的是数组
		assertExpValue("a,b,c,1", "(A.GETB().B1$+1).JOIN(',')","(a.getb().b1$+1).join(',')",
				arcomp, areval);
		assertExpValue("a,b,c,d", "(A.GETB().B1$+'d').JOIN(',')","(a.getb().b1$+'d').join(',')",
				arcomp, areval);
		//对返回数组的对象进行操作
		assertExpValue("a,b,c", "(A+A.GETB().B1$)[0].GETB().B1$.JOIN(',')","(a+a.getb().b1$)[0].getb().b1$.join(',')",
				arcomp, areval);



	}

	//	 操作符：下标
	public void test_op_squarebracket(){
		// 对一维数组进行下标操作
		AssertExp.c("[1..3]/*应该是一个一维数组*/").aarr("[1,2,3]")
		.aZ("[1..3]");
		// Ranges include both ends, and indexes start at 0, so [1..3][0] is 1.
		AssertExp.c("[1..3][0]/*应该是一个一维数组*/").all(1L)
		   .aZ("[1..3][0]");

		AssertExp.c("[1..3].join(',')//应该是一个一维数组").all("1,2,3")
		   .aZ("[1..3].JOIN(',')");
		// 对数字区间组成的数组进行操作
		assertExpValue("1,2,3,4", "[1..3+4].JOIN(',')","[1..3+4].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4,5,6", "[1..3+4..6].JOIN(',')","[1..3+4..6].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4,5,6", "[[1..3]+[4..6]].JOIN(',')","[[1..3]+[4..6]].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4,5,6", "[1..3+[4..6]].JOIN(',')","[1..3+[4..6]].join(',')//应该是一个一维数组", null, null);
		// Minus with an array on the left removes the element equal to 1 instead of subtracting
		// from each element, so [1..6]-1 gives 2,3,4,5,6 rather than 0..5.
		assertExpValue("2,3,4,5,6", "[(1..3+[4..6])-1].JOIN(',')","[1..3+[4..6]-1].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4", "[1..3,4].JOIN(',')","[1..3,4].join(',')//应该是一个一维数组", null, null);
		// 对对象进行操作
		assertExpValue("a,b,c", "[A.GETB().B1$].JOIN(',')","[a.getb().b1$].join(',')//应该是一个一维数组",
				arcomp, areval);
		assertExpValue("a,b,c,d", "[A.GETB().B1$+'d'].JOIN(',')","[a.getb().b1$+'d'].join(',')//应该是一个一维数组",
				arcomp, areval);
		assertExpValue("b", "[A.GETB().B1$+1+'a'][1]","[a.getb().b1$+1+'a'][1]//应该是一个一维数组",
				arcomp, areval);
		// 二维数组进行下标操作运算
		AssertExp.c("[[1..3]][0][1]//应该是一个二维数组").all(2l)
		   .aZ("[[1..3]][0][1]");

		// Nested arrays join with their own brackets kept, so the inner arrays are not flattened.
		assertExpValue("[1,2,3],[4,5,6]", "[[1..3],[4,5,6]].JOIN(',')","[[1..3],[4,5,6]].JOIN(',')//应该是一个二维数组",
				null, null);

	}

	public void test_op_strconcat() throws Exception {
		exp = new Expression("'abc'^123");
		exp.compile(null);
		assertEquals("abc123", exp.evaluateString(null));
		exp = new Expression("'234'^123");
		exp.compile(null);
		// ^ always concatenates, even when the string looks numeric: '234'^123 gives "234123", not
		// a sum.
		assertEquals("234123", exp.evaluateString(null));
		exp = new Expression("'abc'+'def'");
		exp.compile(null);
		assertEquals("abcdef", exp.evaluateString(null));
	}


	public void test_op_weakly_typed(){
		//'12'转换成数字12
		// 字符串之间转换成double计算
		AssertExp.c("'12'*3").all(36d).aZ();
		// 字符串之间转换成double计算
		AssertExp.c("'12'*'3'").all(36d).aZ();
		// 字符串之间转换成double计算
		AssertExp.c("'12'/'3'").all(4d).aZ();
		// 字符串之间转换成double计算
		AssertExp.c("'12'-'3'").all(9D).aZ();
		// '12.0E2' parses with the exponent as 1200, and 1200/3 = 400.
		AssertExp.c("'12.0E2'/'3'").all(400D).aZ();//字符串转换成double计算

		//字符串之间相加时连接成字符串
		AssertExp.c("'1'+'1'").all("11").aZ();
		AssertExp.c("1+''+3").all("13").aZ();
		// '1'+'1' concatenates to "11", but * then parses "11" as a number: 11*2 = 22.
		AssertExp.c("('1'+'1')*2").all(22D).aZ();

		// A non-numeric string gives 0 under *, yet 'ab'/3 below gives NaN.
		AssertExp.c("'ab'*3").all(0d).aZ();


		AssertExp.c("null+3").all(3L).aZ("NULL+3");
		// NULL acts like 0 under + and * (null+3 is 3, NULL*3 is 0), but NULL/3 is NaN.
		AssertExp.c("NULL*3").all(0d).aZ();
		AssertExp.c("NULL/3").all(Double.NaN).aZ();

		// A one-element array acts as its element: [12]/3 = 4, whether the 3 is a number, a string
		// or a one-element array.
		AssertExp.c("[12]/3").a(true).a(4d).a(4L).ao(new Double(4D)).a("4").aZ();
		AssertExp.c("[12]/'3'").a(true).a(4d).a(4L).ao(new Double(4D)).a("4").aZ();
		AssertExp.c("[12]/['3']").a(true).a(4d).a(4L).ao(new Double(4D)).a("4").aZ();
		// With more than one element, / has no single value to use, so the result is NaN, false
		// and an empty string.
		AssertExp.c("[12,23]/3").a(false).a(Double.NaN).a(0L).ao(new Double(Double.NaN)).a("").aZ();
		AssertExp.c("[]/3").a(false).a(Double.NaN).a(0L).ao(new Double(Double.NaN)).a("").aZ();
		// + on an empty array appends instead of failing: []+3 is [3], while []/3 and []*3 are
		// NaN.
		AssertExp.c("[]+3").a(true).a(3d).a(3L).ao(new Long(3L)).aarr("[3]").a("[3]").aZ();
		AssertExp.c("[]*3").a(false).a(Double.NaN).a(0L).ao(new Double(Double.NaN)).a("").aZ();

		// false counts as 0, so 1/false is +infinity; as a long it becomes Long.MAX_VALUE, and as
		// a string it becomes "∞".
		AssertExp.c("1/false").a(true).a(Double.POSITIVE_INFINITY).a(Long.MAX_VALUE).ao(new Double(Double.POSITIVE_INFINITY)).a("∞").aZ();
		AssertExp.c("1/true").a(true).a(1d).a(1L).ao(new Double(1D)).a("1").aZ();
		AssertExp.c("1+true").a(true).a(2d).a(2L).ao(new Double(2D)).a("2").aZ();
		AssertExp.c("1+false").a(true).a(1d).a(1L).ao(new Double(1D)).a("1").aZ();
		// 1-true = 0, and a zero result evaluates to false as a boolean.
		AssertExp.c("1-true").a(false).a(0d).a(0L).ao(new Double(0D)).a("0").aZ();
		AssertExp.c("1-false").a(true).a(1d).a(1L).ao(new Double(1D)).a("1").aZ();

		// 字段成员进行运算
		AssertExp.c("A*3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A.objs[2]*3" ,arcomp, areval).a(true).a(9D).a(9L).ao(new Double(9D)).a("9").aZ("A.OBJS[2]*3");
		AssertExp.c("'ab'/3").all(Double.NaN).aZ();
		AssertExp.c("A/3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A-3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A*3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A.objs[2]/3" ,arcomp, areval).a(true).a(1D).a(1L).ao(new Double(1D)).a("1").aZ("(A.OBJS[2])/3");

		AssertExp.c("'ab'+3").a(true).a(Double.NaN).a(0L).ao("ab3").a("ab3").aZ();
		AssertExp.c("A+3" ,arcomp, areval).a(true).a(Double.NaN).a(0L).ao("A3").a("A3").aZ();
		AssertExp.c("A.objs[2]+3" ,arcomp, areval).a(true).a(6D).a(6L).ao(new Double(6D)).a("6").aZ("A.OBJS[2]+3");
		//		NaN参与的运算
		AssertExp.c("-Nan-3" ,arcomp, areval).all(Double.NaN).aZ("(-NaN)-3");
		AssertExp.c("NaN+3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("NaN*3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("NaN/3" ,arcomp, areval).all(Double.NaN).aZ();

		//		对日期值的运算
		AssertExp.c("TODAY()/1000/60/60").a(true).a(((System.currentTimeMillis()+0D)/1000/60/60)).a(System.currentTimeMillis()/1000/60/60).ao(new Double((System.currentTimeMillis()+0D)/1000/60/60)).aReturntype('N').aZ("((TODAY()/1000)/60)/60");
		AssertExp.c("NOW()/1000/60/60").a(true).a(((System.currentTimeMillis()+0D)/1000/60/60)).a(System.currentTimeMillis()/1000/60/60).ao(new Double((System.currentTimeMillis()+0D)/1000/60/60)).aReturntype('N').aZ("((NOW()/1000)/60)/60");

	}


	public void test_performance_compile() throws Exception{
		long l = System.currentTimeMillis();
		ExpressionCompiler comp = new ExpressionCompiler();
		for(int i=0;i<10000;i++){
			comp.compile("if(1>2,sum("
					+"(sum(2+if(false,if(true,1,2),45),4,5)"
					+"+"
					+"34/56*32/6),34,1,2,4),0)");

			comp.compile("if(if(1>2,true,false),sum("
					+"(sum(2+if(false,if(true,1,2),45),4,5)"
					+"+"
					+"34/56*32/6),34,1,2,4),0)");

			comp.compile("if(1>2,3,4)");

			comp.compile("sum(2+345,4,5)");
		}
		long time = System.currentTimeMillis() - l;
		// The bound is wall-clock milliseconds over 10000 rounds of four compiles, so it depends
		// on machine speed and load.
		assertTrue(time < 800);

		System.out.println("编译四个复杂的表达式1000次\t"+(System.currentTimeMillis()-l));
	}


	/**
	 * This test asserts nothing; it only prints the memory in use and the elapsed time.
	 */
	public void test_performance_eval() throws Exception{
		SysFunc.showUsedMem();
		long l = System.currentTimeMillis();

		Expression exp;
		exp = new Expression("if(3>2,sum((sum(2+if(false,if(true,1,2),45),4,5)"
				+"+"
				+"34/56*32/6),34,1,2,4),0)");
		exp.compile(null);
		System.out.println(exp.evaluateDouble(null));

		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("if(if(1>2,true,false),sum("
				+"(sum(2+if(false,if(true,1,2),45),4,5)"
				+"+"
				+"34/56*32/6),34,1,2,4),0)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("if(\"sdfsdf\">\"2\",3,4)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("sum(2+345,4,5)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("sum(sum(2,34/56*32/6),34,1,2,4)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		System.out.println("Expression.evaluateDouble\t"
				+"\r\nsum(sum(2,34/56*32/6),34,1,2,4)"
				+"\r\n"+(System.currentTimeMillis()-l));
		SysFunc.showUsedMem();
	}


	public void test_performance_getfuncinfo(){
		long l = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			ExpFuncOp inf;
			inf = ExpFuncsSys.getFuncInfo("SUM");
			// The name lookup and the index lookup must resolve to the same entry; the check
			// compares only the index.
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo("CHAR");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo("SAME");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
		}
		long time = System.currentTimeMillis() - l;
		// Wall-clock bound for 30000 name lookups.
		assertTrue(time < 30);
		System.out.println("getFuncInfo\t"+time);
	}


	/**
	 * No time bound here; each entry found by the other lookup is checked against the index
	 * lookup.
	 */
	public void test_performance_getfuncinfo_old(){
		long l = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			ExpFuncOp inf;
			inf = ExpFuncsSys.getFuncInfo_old("SUM");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo_old("CHAR");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo_old("SAME");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
		}
		System.out.println("getFuncInfo_old\t"+(System.currentTimeMillis()-l));
	}


	public void test_performance_getopinfo(){
		long l = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			ExpOpsSys inf;
			inf = ExpOpsSys.getOpInfo("+");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("-");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo(">=");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("|");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("<>");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("!");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("~");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo(",");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo(":");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		}
		long time = System.currentTimeMillis()-l;
		// Wall-clock bound covers only the symbol operators in the loop.
		assertTrue(time < 40);
		System.out.println("getOpInfo\t"+time);
		ExpOpsSys inf;
		// Word operators, in any letter case, are checked once outside the timed loop, so they do
		// not count toward the 40 ms bound.
		inf = ExpOpsSys.getOpInfo("or");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("and");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("Or");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("And");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("!=");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("not");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("is");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("like");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("IN");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
	}

	/**
	 * <p>
	 * 对比测试 编译期间查找操作符信息 getOpInfo_old(=基于String比较) 与getOpInfo(基于index比较)运行速度
	 * </p>
	 * 
	 */
	public void test_performance_getopinfospeed_old() {
		// Wall-clock timing: 10000 rounds of 9 lookups each (90000 by name, each checked against
		// the lookup by index) must finish in under 40 ms, or the assertion below fails.
		long now = System.currentTimeMillis();
		ExpOpsSys inf;
		for (int i = 0; i < 10000; i++) {
			// 9个操作
			inf = ExpOpsSys.getOpInfo_old("+");
			// The info found by the operator's text must carry the same index as the info found by
			// that index, so the two lookups agree for every operator listed.
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old("-");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old(">=");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old("|");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old("<>");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old("!");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old("~");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old(",");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo_old(":");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		}
		long delay = System.currentTimeMillis() - now;
		assertTrue(delay < 40);
		System.out.println("getOpInfo_old\t" + delay);

	}


	

	/**
	 * <p>
	 * 空白的表达式
	 * </p>
	 * 
	 * @throws Exception
	 */
	public void test_sys_blankexp() throws Exception {
		// 全部是空格
		Expression exp = new Expression("      ");
		exp.compile(null);
		assertEquals(null, exp.evaluateString(null));
		// 空
		exp = new Expression("");
		exp.compile(null);
		assertEquals(null, exp.evaluateString(null));
		assertEquals("", exp.formatZz(null));
		// 'null'表示null
		exp = new Expression("null");
		exp.compile(null);
		assertEquals(null, exp.evaluateString(null));
		assertEquals("null", exp.formatZz(null));
	}


	/**
	 * <p>
	 * 测试自定义函数
	 * </p>
	 */
	public void test_sys_customfunc() {
		// 新建自定义函数
		CustomFuncs customfuncs = new CustomFuncs(null);
		customfuncs.addFunc("m1()", "asint(\"12222\")-1", null, null);
		customfuncs.addFunc("m2(  )", "asint(\"12222\")-1", null, null);
		customfuncs.addFunc("func1(I x, I y)", "x-y+2", null, null);
		customfuncs.addFunc("func2(I a, I b)", "if(a>0,func1(a,b),func1(b,a))", null, null);
		customfuncs.addFunc("compare(I x, I y)", "func1(x,y)>y", null, null);
		customfuncs.addFunc("gd(C id)", "if(left(id,1)=\"1\",\"国\",\"地\")", null, null);
		customfuncs
				.addFunc(
						"correl1(N x, N y)",
						"IF((sqrt(_S(x*x)-_S(x)*_S(x)/_N(x))*sqrt(_S(y*y)-_S(y)*_S(y)/_N(y)))*_N(x)*_N(y)*_N(x*y)=0,0,(_S(x*y)-_S(x)*_S(y)/_N(x*y))/(sqrt(_S(x*x)-_S(x)*_S(x)/_N(x))*sqrt(_S(y*y)-_S(y)*_S(y)/_N(y))))",
						null, null);
		Expression exp;
		// 直接计算
		exp = new Expression("func1(2,3)");
		exp.compile(customfuncs);
		assertEquals(1L, exp.evaluateInt(null));
		// 简化编译
		exp = new Expression("func1(2,3)");
		exp.compile(customfuncs,null,true);
		assertEquals(1L, exp.evaluateInt(null));

		// 第二个参数是负号
		exp = new Expression("func1(2,-3)");
		exp.compile(customfuncs);
		// A negative argument is wrapped in parentheses when it is substituted, so the body x-y+2
		// becomes 2-(-3)+2 = 7 and never 2--3.
		assertEquals("2-(-3)+2", exp.formatZz(null, true));// 保持int值
		assertEquals(7L, exp.evaluateInt(null));

		// 参数函数调用-二次替换
		exp = new Expression("func1(2,func1(2,3))");
		exp.compile(customfuncs);
		// The inner call is inlined first, 2-3+2 = 1, then parenthesised as the y of the outer
		// body: 2-1+2 = 3.
		assertEquals("2-(2-3+2)+2", exp.formatZz(null, true));// 保持int值
		assertEquals(3L, exp.evaluateInt(null));

		// 参数函数调用
		exp = new Expression("func1(2,func1(2,3))");
		exp.compile(customfuncs, null, true);
		assertEquals(3L, exp.evaluateInt(null));
		
		// 负号
		exp = new Expression("-3");
		exp.compile(customfuncs,null,true);
		assertEquals('I',exp.getReturnType());
				
		// 负数
		exp = new Expression("-func1(2,3)");
		exp.compile(customfuncs,null,true);
		assertEquals('I',exp.getReturnType());

		// 参数函数调用-二次替换，负数
		exp = new Expression("func1(2,-func1(2,3))");
		exp.compile(customfuncs, null, true);
		// -func1(2,3) is -(1), so the result is 2-(-1)+2 = 5.
		assertEquals("2-(-(2-3+2))+2", exp.formatZz(null, true));// 保持int值
		assertEquals(5L, exp.evaluateInt(null));

		// 参数是需要求值的条件表达式:必须按照正常队列
		exp = new Expression("func2(2,1)");
		exp.compile(customfuncs);
		// a=2 is greater than 0, so the IF takes func1(2,1) = 2-1+2 = 3. The arguments must be
		// substituted into both branches before the condition is evaluated.
		assertEquals(3L, exp.evaluateInt(null));

		// 简化编译
		exp = new Expression("func2(2,1)");
		exp.compile(customfuncs,null,true);
		assertEquals(3L, exp.evaluateInt(null));
		
		// 参数是函数，而且参数函数在自定函数定义中只定一次
		exp = new Expression("func2(2,func1(2,3))");
		exp.compile(customfuncs);
		assertEquals(3L, exp.evaluateInt(null));
		exp = new Expression("func2(2,func1(2,3))");
		exp.compile(customfuncs, null, true);
		assertEquals(3L, exp.evaluateInt(null));

		// 参数是函数，而且参数函数在自定函数定义中只定一次，出现负数
		exp = new Expression("func2(-2,func1(2,3))");
		exp.compile(customfuncs);
		// The argument func1(2,3) appears once in the call but is substituted into both IF
		// branches. Since a=-2 fails a>0, the else branch gives 1-(-2)+2 = 5.
		assertEquals("IF(-2>0,(-2)-(2-3+2)+2,(2-3+2)-(-2)+2)", exp.formatZz(null, true));// 保持int值
		assertEquals(5L, exp.evaluateInt(null));

		// 参数是函数，而且参数函数在自定函数定义中只定一次 简化编译
		exp = new Expression("func2(-2,func1(2,3))");
		exp.compile(customfuncs,null,true);
		assertEquals(5L, exp.evaluateInt(null));

		// 无形参
		exp = new Expression("m1()");
		exp.compile(customfuncs);
		assertEquals("ASINT(\"12222\")-1", exp.formatZz(null, true));// 保持int值
		// Definitions with "()" and "(  )" both mean no parameters, and the body gives 12222-1 =
		// 12221.
		assertEquals(12221L, exp.evaluateInt(null));

		// 无参数
		exp = new Expression("m2()");
		exp.compile(customfuncs);
		assertEquals(12221L, exp.evaluateInt(null));

		// correl1
		exp = new Expression("correl1(1+2,3)");
		exp.compile(customfuncs);
		System.out.println(exp.formatZz(null, true));

		// This evaluates to the same value as the label printed below: -3+1 is -2 and func1(4-2,3)
		// is 2-3+2 = 1, so the result is func1(1,-2) = 1-(-2)+2 = 5. The loops only print times
		// and memory; nothing here is asserted.
		exp = new Expression("func2(-3+1,func1(4-2,3))");
		exp.compile(customfuncs);
		SysFunc.showMemInfo();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			exp.evaluateInt(null);
		}
		SysFunc.showMemInfo();
		System.out.println("func2(-2,func1(2,3))  计算10万次" + (System.currentTimeMillis() - now));

		now = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {

			exp.evaluateInt(null);
		}
		System.out.println("func2(-2,func1(2,3))  计算一万次" + (System.currentTimeMillis() - now));
		SysFunc.showUsedMem();
		now = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {

			exp.evaluateInt(null);
		}
		System.out.println("func2(-2,func1(2,3))  计算一万次" + (System.currentTimeMillis() - now));
		SysFunc.showUsedMem();
	}


	/**
	 * <p>
	 * 测试自定义变量
	 * </p>
	 */
	public void test_sys_customvar(){
		CustomFuncs customfuncs=new CustomFuncs(null);
		customfuncs.addVar("abc", 'N', null, null, null, null);
		Expression exp=new Expression("abc");
		// This only checks that a declared custom variable compiles without throwing; no value is
		// asserted.
		exp.compile(customfuncs);
	}

	/**
	 * <p>测试获取DoubleArray。</p>
	 * 
	 */
	public void test_sys_evaluateDoubleArray() throws Exception {
		// 标量
		Expression exp = new Expression("1");
		exp.compile(null);
		// A scalar comes back as a one-element array, while the string constant below gives null
		// instead of an array.
		double[] d=exp.getRootNode().evaluateDoubleArray(null);
		Assert.assertEquals(1.0, d[0], 1.0E-6);
		
		exp = new Expression("'a'");
		exp.compile(null);
		d=exp.getRootNode().evaluateDoubleArray(null);
		Assert.assertEquals(null,d);
		
		// 单行数组
		exp = new Expression("[ 19, 6, 8 ]");
		exp.compile(null);
		d=exp.getRootNode().evaluateDoubleArray(null);
		Assert.assertEquals(19.0, d[0], 1.0E-6);
		Assert.assertEquals(6.0, d[1], 1.0E-6);
		Assert.assertEquals(8.0, d[2], 1.0E-6);

		// A one-dimensional array read as two-dimensional becomes a single row, dd[0].
		double [][] dd=exp.getRootNode().evaluateDoubleArray2(null);
		Assert.assertEquals(19.0, dd[0][0], 1.0E-6);
		Assert.assertEquals(6.0, dd[0][1], 1.0E-6);
		Assert.assertEquals(8.0, dd[0][2], 1.0E-6);
				
		// 二维数组
		exp = new Expression("[[ 19, 6, 8 ], [ 5, 2, 4 ]]");
		exp.compile(null);
		dd=exp.getRootNode().evaluateDoubleArray2(null);
		
		Assert.assertEquals(19.0, dd[0][0], 1.0E-6);
		Assert.assertEquals(6.0, dd[0][1], 1.0E-6);
		Assert.assertEquals(8.0, dd[0][2], 1.0E-6);
		Assert.assertEquals(5.0, dd[1][0], 1.0E-6);
		Assert.assertEquals(2.0, dd[1][1], 1.0E-6);
		Assert.assertEquals(4.0, dd[1][2], 1.0E-6);
		
		//对象
		ExpEvaluateHelper_forTestObjectExp eval=new ExpEvaluateHelper_forTestObjectExp();
		ExpCompilerHelper_forTestObjectExp comp=new ExpCompilerHelper_forTestObjectExp();
		//数组
		exp=new Expression("a.y4");
		exp.compile(comp);
		d=exp.getRootNode().evaluateDoubleArray(eval);
		// The expected numbers come from ExpEvaluateHelper_forTestObjectExp. The same member is
		// read as a flat array and then as one row.
		Assert.assertEquals(726688.2, d[0], 1.0E-6);
		Assert.assertEquals(1314933.5, d[1], 1.0E-6);
		Assert.assertEquals(1931858.6, d[2], 1.0E-6);
		//二维数组
		dd=exp.getRootNode().evaluateDoubleArray2(eval);
		Assert.assertEquals(726688.2, dd[0][0], 1.0E-6);
		Assert.assertEquals(1314933.5, dd[0][1], 1.0E-6);
		Assert.assertEquals(1931858.6, dd[0][2], 1.0E-6);
		
		//二维数组
		exp=new Expression("a.x5d");
		exp.compile(comp);
		dd=exp.getRootNode().evaluateDoubleArray2(eval);
		// The first index is the row: dd[0..2][0] is the first column and dd[0..2][2] is the
		// third.
		Assert.assertEquals(19480.71, dd[0][0], 1.0E-6);
		Assert.assertEquals(24950.61, dd[1][0], 1.0E-6);
		Assert.assertEquals(29447.61, dd[2][0], 1.0E-6);
		Assert.assertEquals(21844.2, dd[0][2], 1.0E-6);
		Assert.assertEquals(28369.7, dd[1][2], 1.0E-6);
		Assert.assertEquals(33955.9, dd[2][2], 1.0E-6);		
	}


	/**
	 * <p>
	 * 测试支持宏定义
	 * </p>
	 */
	public void test_sys_expmacro() {

		MacroDataProvider provider = new MacroDataProvider() {
			public String getMacroValue(String macroName) {
				if (macroName != null && macroName.equals("a")) {
					return "1+2";
				} else if (macroName != null && macroName.equals("b")) {
					return "1>2";
				} else {
					return null;
				}
			}
		};
		// resolveMacro substitutes the text "1+2" before compiling, so the result is 3, and 6 once
		// "+3" follows the macro.
		Expression exp = new Expression(Expression.resolveMacro("<#=a#>", provider));
		exp.compile(null);
		assertEquals("3", exp.evaluateString(null));

		// 宏后接运算
		exp = new Expression(Expression.resolveMacro("<#=a#>+3", provider));
		exp.compile(null);
		assertEquals("6", exp.evaluateString(null));
	}


	/**
	 * <p>比较两个表达式的异同</p>
	 * @throws Exception
	 */
	public void test_sys_expression_compareto() throws Exception {
		Expression exp1,exp2;
		
		//相同：常量类型
		exp1= new Expression("asstr(123)");
		exp1.compile(null);
		exp2= new Expression("asstr( 123 )");
		exp2.compile(null);
		// Spacing and the case of function names do not affect compareTo. A different constant
		// (123.1 against 123) does.
		assertEquals(true, exp1.compareTo(exp2));		

		//不同：常量类型
		exp1= new Expression("asstr(123.1)");
		exp1.compile(null);
		exp2= new Expression("asstr( 123 )");
		exp2.compile(null);
		assertEquals(false, exp1.compareTo(exp2));

		//相同：字符拼接
		exp1= new Expression("left('abc',1) ^ asstr(123)");
		exp1.compile(null);
		exp2= new Expression("LEFT('abc',1)^asstr( 123 )");
		exp2.compile(null);
		assertEquals(true, exp1.compareTo(exp2));

		//不同：字符拼接、字符大小写
		exp1= new Expression("left('abc',1) ^ asstr(asnum(\"abc\"))");
		// These two differ both in the operator (^ against +) and in the case of a string literal,
		// so they compare unequal.
		exp1.compile(null);
		exp2= new Expression("LEFT('abc',1)+asstr( asnum(\"ABC\") )");
		exp2.compile(null);
		assertEquals(false, exp1.compareTo(exp2));

		//相同：字符拼接、字符大小写
		exp1= new Expression("left('abc',1) + asstr(asnum(\"abc\"))");
		exp1.compile(null);
		exp2= new Expression("LEFT('abc',1)+asstr( asnum(\"abc\") )");
		exp2.compile(null);
		assertEquals(true, exp1.compareTo(exp2));
	}

	
	public void test_sys_formatzz() {
		Expression exp = new Expression("1>2&3>1");
		exp.compile(null);
		assertEquals("(1>2)&(3>1)", exp.formatZz(null, true));

		exp = new Expression("strtodate('200101--',\"yyyymm--\")<today() ");
		exp.compile(null);
		assertEquals("STRTODATE('200101--',\"yyyymm--\")<TODAY()", exp
				.formatZz(null, true));

		// 优先级计算正确的情形
		exp = new Expression("1-(2+3)");
		exp.compile(null);
		assertEquals("1-(2+3)", exp.formatZz(null, true));

		exp = new Expression("1-(2*3)");
		exp.compile(null);
		// Parentheses are kept only where precedence needs them. 1-(2*3) drops them, but 1-(2-3)
		// keeps them because subtraction does not regroup.
		assertEquals("1-2*3", exp.formatZz(null, true));

		exp = new Expression("1-(2-3)");
		exp.compile(null);
		assertEquals("1-(2-3)", exp.formatZz(null, true));

		exp = new Expression("(1>2)and(3>1)");
		exp.compile(null);
		assertEquals("(1>2) AND (3>1)", exp.formatZz(null, true));

		exp = new Expression("(1>2)or(3>1)");
		exp.compile(null);
		assertEquals("(1>2) OR (3>1)", exp.formatZz(null, true));

		exp = new Expression("not ((1>2)or(3>1))");
		exp.compile(null);
		// Per the expected text, NOT is written with a leading space and IS NOT NULL with two
		// spaces before NOT.
		assertEquals(" NOT ((1>2) OR (3>1))", exp.formatZz(null, true));

		exp = new Expression(" NOT ((1>2) OR (3>1))");
		exp.compile(null);
		assertEquals(" NOT ((1>2) OR (3>1))", exp.formatZz(null, true));

		exp = new Expression("TRUE LIKE (1>2 OR 3>1)");
		exp.compile(null);
		assertEquals("true LIKE ((1>2) OR (3>1))", exp.formatZz(null, true));

		exp = new Expression("true IS NOT NULL");
		exp.compile(null);
		assertEquals("true IS  NOT NULL", exp.formatZz(null, true));

		exp = new Expression("1 like 2");
		exp.compile(null);
		assertEquals("1 LIKE 2", exp.formatZz(null, true));

		exp = new Expression("not (1 like 2)");
		exp.compile(null);
		assertEquals(" NOT (1 LIKE 2)", exp.formatZz(null, true));

		// 数组
		exp = new Expression("['a','b']");
		exp.compile(null);
		assertEquals("['a','b']", exp.formatZz(null, true));

		exp = new Expression("['a']");
		exp.compile(null);
		assertEquals("['a']", exp.formatZz(null, true));

		exp = new Expression("[]");
		exp.compile(null);
		assertEquals("[]", exp.formatZz(null, true));

		// 日期与字符串比较
		exp = new Expression("#20010101# = '20010101,20030102'");
		exp.compile(null);
		assertEquals("#20010101#='20010101,20030102'", exp.formatZz(null, true));
		exp = new Expression("today() = '20010101,20030102'");
		exp.compile(null);
		assertEquals("TODAY()='20010101,20030102'", exp.formatZz(null, true));

		/*
		 * 当将变量的类型指定为 D 时，
		 * formatZz的时候需要格式成""中括起来，而不是'',这样以免和string发生混淆
		 */
		ExpCompilerHelper COMP = new ExpCompilerHelper() {
			public ExpVar getExpVar(String var) throws ExpException {
				// a和b要格式化输出
				if (var.equalsIgnoreCase("a")) {
					return new ExpVarImpl(var, 'D');
				} else if (var.equalsIgnoreCase("b")) {
					return new ExpVarImpl(var, 'C');
				}
				return null;
			}

			// The test expression calls no functions, so no function info is needed.
			public ExpFuncOp getFuncInfo(String funcName) {
				return null;
			}
		};
		exp = new Expression("a = '20010101,20030102'");
		exp.compile(COMP);
		assertEquals("A=\"20010101,20030102\"", exp.formatZz(null, true));

		

	}


    /**
	 * <p>
	 * 尝试自定义函数对formatzz的影响
	 * </p>
	 */
	public void test_sys_formatzz_customfunc() {
		// 新建自定义函数
		CustomFuncs customfuncs = new CustomFuncs(null);
		customfuncs.addFunc("func1(I x, I y)", "x-y+2", null, null);
		customfuncs.addFunc("func2(I a, I b)", "if(a>0,func1(a,b),func1(b,a))", null, null);
		customfuncs.addFunc("func3(I x, I y)", "x*y+2", null, null);
		customfuncs.addFunc("compare(I x, I y)", "func1(x,y)>y", null, null);
		customfuncs.addFunc("gd(C id)", "if(left(id,1)=\"1\",\"国\",\"地\")", null, null);

		Expression exp;

		// 正常
		exp = new Expression("func1(2,3)");
		exp.compile(customfuncs, null, false);
		// Compiled with simplification off, a top-level inlined call is wrapped in parentheses,
		// and an expression argument such as 2-1 is parenthesised inside the body.
		assertEquals("(2-3+2)", exp.formatZz(null, true));
		// 第一个参数是表达式
		exp = new Expression("func1(2-1,3)");
		exp.compile(customfuncs, null, false);
		assertEquals("((2-1)-3+2)", exp.formatZz(null, true));

		exp = new Expression("func3(2-1,3)");
		exp.compile(customfuncs, null, false);
		assertEquals("((2-1)*3+2)", exp.formatZz(null, true));
		// 前缀参数，照原样输出
		assertEquals("func3(2-1,3)", exp.formatZz(null, false));

		// 参数是需要求值的条件表达式
		exp = new Expression("func2(2,3)");
		exp.compile(customfuncs, null, false);
		// Inlined calls nested inside IF are not wrapped in parentheses.
		assertEquals("IF(2>0,2-3+2,3-2+2)", exp.formatZz(null, true));
	}


    @SuppressWarnings("deprecation")
	public void test_sys_getfuncinfo_alias() {
		// Each alias must resolve to a function info equal to the one for its full name.
		assertEquals(ExpFuncsSys.getFuncInfo("RPX"), ExpFuncsSys
				.getFuncInfo("REPLACEREGEX"));
		assertEquals(ExpFuncsSys.getFuncInfo("D2S"), ExpFuncsSys
				.getFuncInfo("DATETOSTR"));
		assertEquals(ExpFuncsSys.getFuncInfo("S2D"), ExpFuncsSys
				.getFuncInfo("STRTODATE"));
	}


    /**
	 * 
	 * <p>
	 * isConditionExp方法
	 * </p>
	 */
	public void test_sys_isconditionexp() {
		// 编译条件
		ExpSuperCompilerHelper sucmp = new ExpSuperCompilerHelper();

		// 正常测试
		Expression exp = new Expression("A and B");
		exp.compile(sucmp);
		// Per these cases, the result is true only when every operand joined by and/or is itself a
		// comparison, null test, in or like. A bare variable such as A or C anywhere makes it
		// false.
		assertEquals(false, Expression.isConditionExp(exp));

		// 单值
		exp = new Expression("A");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));

		// or
		exp = new Expression("A or 1=2");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));

		// 正常测试
		exp = new Expression("(A>0 or A<=0 ) and ( B>0 or B<=0)");
		exp.compile(sucmp);
		assertEquals(true, Expression.isConditionExp(exp));

		// 多了一个3元表达式
		exp = new Expression("(A>0 or A<=0 ) and ( B>0 or B<=0) and C");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));

		// or运算符左3元表达式错
		exp = new Expression("(A>0 or A<=0 or C) and ( B>0 or B<=0)");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));

		// 空值运算
		// 右错
		exp = new Expression("A and (B is null or B is not null)");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));

		// 正常
		exp = new Expression("A in ['0','1'] and (B is null or B is not null)");
		exp.compile(sucmp);
		assertEquals(true, Expression.isConditionExp(exp));

		// 其他条件错
		exp = new Expression("A in ['0','1'] and (B is null or B is not null) and C");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));

		// like运算
		// 正常
		exp = new Expression("A like '1%' and 1>3");
		exp.compile(sucmp);
		assertEquals(true, Expression.isConditionExp(exp));

		// 错
		exp = new Expression("A like '1%' and C");
		exp.compile(sucmp);
		assertEquals(false, Expression.isConditionExp(exp));
	}


	public void test_sys_isconstexp() {

		Expression exp;

		// 基本
		exp = new Expression("1");
		exp.compile(null);
		assertEquals(true, exp.isConstExp());

		exp = new Expression("1+1");
		exp.compile(null);
		assertEquals(true, exp.isConstExp());

		exp = new Expression("sum(1+1)");
		exp.compile(null);
		assertEquals(true, exp.isConstExp());

		exp = new Expression("now()");
		exp.compile(null);
		// now() counts as constant here, as do constant arrays and method calls on literals.
		assertEquals(true, exp.isConstExp());

		exp = new Expression("if(1>2,2*3/4,sum(1,2,3))");
		exp.compile(null);
		assertEquals(true, exp.isConstExp());

		exp = new Expression("'abc'.split(',')");
		exp.compile(null);
		assertEquals(true, exp.isConstExp());

		exp = new Expression("['a']");
		exp.compile(null);
		assertEquals(true, exp.isConstExp());
	}


	public void test_sys_overloadfunc() {
		Expression exp = new Expression("strtodate('2002年1月10号','YYYY年MM月DD号')");
		exp.compile(null);
		exp = new Expression("strtodate('2002年1月10号')");
		exp.compile(null);
	}


	public void test_sys_priority() {
		exp = new Expression("22>1 or 33>2 and 44>3");
		exp.compile(arcomp);
		assertEquals("OR", exp.getRootNode().getOp().getName());
		assertEquals("(22>1) OR ((33>2) AND (44>3))", exp.formatZz(null, true));

		exp = new Expression("1-22>1 or 33>2 and 44>3");
		exp.compile(arcomp);
		assertEquals("OR", exp.getRootNode().getOp().getName());
		assertEquals(">", exp.getRootNode().getNode(0).getOp().getName());
		assertEquals("-", exp.getRootNode().getNode(0).getNode(0).getOp()
				.getName());

		// 结果是优先级相同的按照从左向右的次序计算，所以有如下结果
		exp = new Expression("1-22>-1 or 33>2 and 44>3");
		exp.compile(arcomp);
		assertEquals("OR", exp.getRootNode().getOp().getName());
		assertEquals(">", exp.getRootNode().getNode(0).getOp().getName());
		assertEquals("-", exp.getRootNode().getNode(0).getNode(0).getOp()
				.getName());

		assertEquals("(1-22>-1) OR ((33>2) AND (44>3))", exp.formatZz(null,
				true));
	}


	/**
	 * 测试宏命令和变量解析
	 */
	public void test_sys_resolveparams() {
		
		// 公共【】
		StringMap params = new StringMap();
		params.setValue("a", "1+2");
		params.setValue("b", "1>2");
		params.setValue("one", "1");
		params.setValue("fZ", "0.6");
		params.setValue("@zfxz", "0.1");
		
		params.setValue("zb1", "xxb.tzze");
		params.setValue("zb2", "xxb.tzze+xxb.lrze");
		
		params.setValue("qymc", "某公司");
		params.setValue("qyid", "209238239324823948234");
		
		params.setValue("bbqz", "20050501"); 
		params.setValue("bbqq", "20050101");
		
		params.setValue("gltj","b3>b4");
		params.setValue("bkcl","case when b3>1 then '#FF0000' when b3>0.5 then '#00FF00' else '#0000FF' end ");
		
		params.setValue("blank","");
		
		params.setValue("SF","YNSF");
		

		ExpEvaluateHelper_Mapimpl hh = new ExpEvaluateHelper_Mapimpl_fortest(params,null);
		// 【@变量】----------------------------------------------------------------------------
		Expression exp = new Expression("-@zfxz");
		exp.compile(hh, null, true);
		assertEquals(-0.1, exp.evaluateDouble(hh), 0.000001);
		
		exp = new Expression("if(23-21<=-@zfxz,'#FF0000',if(23-43>@zfxz,'#0000FF','#FFFFFF'))");
		exp.compile(hh, null, true);
		assertEquals("#FFFFFF", exp.evaluateString(hh));
		assertEquals("IF(23-21<=-@ZFXZ,'#FF0000',IF(23-43>@ZFXZ,'#0000FF','#FFFFFF'))", exp.formatZz(null, true));
		
		// 【表达式】----------------------------------------------------------------------------
		
		exp = new Expression("<#=a#>+fz");
		exp.compile(hh, null, true);
		assertEquals("3.6", exp.evaluateString(hh));
		assertEquals("1+2+0.6", exp.formatZz(null, true));// 经过计算以后的是数字而不是原来的表达式了。
	
		exp = new Expression("gltJ");
		exp.compile(hh, null, false);// 查询条件不计算常量表达式
		exp = new Expression("gltJ");
		exp.compile(hh, null, true);
		
		//case when b3>1 then '#FF0000' when b3>0.5 then '#00FF00' else '#0000FF' end
		exp = new Expression("bkcl");
		exp.compile(hh, null, false);
		
		// 【宏命令】----------------------------------------------------------------------------
		assertEquals("2092", hh.resolveMacro("<#=left(qyid,4)#>"));
		assertEquals("你好2092斯蒂芬", hh.resolveMacro("你好<#=left(qyid,4)#>斯蒂芬"));
		assertEquals("sdfs某公司sdfsdf", hh.resolveMacro("sdfs<#=qymc#>sdfsdf"));
		
		assertEquals("2005年05月", hh.resolveMacro("<#=datetostr(bbqz,'yyyy年mm月')#>"));
		assertEquals("你好209238239324823948234斯蒂芬", hh
				.resolveMacro("你好<#=qyid#>斯蒂芬"));
		
		//if(ZJJG.JXSF_LSXS>fZ,ZJJG.JXSF*fZ,ZJJG.JXSF-ZJJG.JXSF_BZC)*100
		// 可以对宏命令加上obj
		exp = new Expression("if(ZJJG.JXSF_LSXS>fz,ZJJG.JXSF*fz,ZJJG.JXSF-ZJJG.JXSF_BZC)*100");
		exp.compile(hh, null, false);
		assertEquals("IF(ZJJG.JXSF_LSXS>0.6,ZJJG.JXSF*0.6,ZJJG.JXSF-ZJJG.JXSF_BZC)*100",exp.formatZz(null, true));
	
		//if(ZJJG.<#=sf#>_LSXS>fZ,ZJJG.<#=sf#>*fZ,ZJJG.<#=sf#>-ZJJG.<#=sf#>_BZC)*100
		exp = new Expression("if(ZJJG.<#=sf#>_LSXS>fz,ZJJG.<#=sf#>*fz,ZJJG.<#=sf#>-ZJJG.<#=sf#>_BZC)*100");
		exp.compile(hh, null, false);
		assertEquals("IF(ZJJG.YNSF_LSXS>0.6,ZJJG.YNSF*0.6,ZJJG.YNSF-ZJJG.YNSF_BZC)*100",exp.formatZz(null, true));
	
		exp = new Expression("swjgfxzb.<#=sf#>");
		exp.compile(hh, null, false);
		assertEquals("SWJGFXZB.YNSF",exp.formatZz(null, true));
		
		
		// 【系统变量】----------------------------------------------------------------------------
		exp = new Expression("id()=qyid");
		exp.compile(hh, null, false);
		
		assertEquals("ID()=\"209238239324823948234\"",exp.formatZz(null, true));
		
		exp = new Expression("1+qyid");
		exp.compile(hh, null, false);
		assertEquals("1+209238239324823948234",exp.formatZz(null, true));
		
		exp = new Expression("MID(qyid,one)");
		exp.compile(hh, null, false);
		assertEquals("MID(209238239324823948234,1)",exp.formatZz(null, true));
		
		exp = new Expression("'1'^qyid");
		exp.compile(hh, null, false);
		assertEquals("'1'^\"209238239324823948234\"",exp.formatZz(null, true));
		
		exp = new Expression("bbq()=bbqz");
		exp.compile(hh, null, false);
		assertEquals("BBQ()=\"20050501\"", exp.formatZz(null, true));

		// 【\'】
		exp = new Expression("bbq()='<#=datetostr(bbqz,'yyyymm--')#>'");
		exp.compile(hh, null, false);
		assertEquals("BBQ()='200505--'", exp.formatZz(null, true));
		// 【%】
		exp = new Expression("bbq() like \"<#=datetostr(bbqz,'yyyymm%')#>\"");
		exp.compile(hh, null, false);
		assertEquals("BBQ() LIKE \"200505%\"", exp.formatZz(null, true));
		
		exp = new Expression("bbq() >= '<#=year(bbqz)#>01--' and bbq() <= \"<#=datetostr(bbqz,'yyyymm')#>--\"");
		exp.compile(hh, null, false);
		assertEquals("(BBQ()>='200501--') AND (BBQ()<=\"200505--\")", exp.formatZz(null, true));
		
		exp = new Expression("id()=qyid and zb1 is not null");
		exp.compile(hh, null, false);
		
	}


	/**
	 * 测试新的zz语法分析器
	 * 
	 * @throws Exception
	 */
	public void test_sys_zzparser() throws Exception
	{
		ExpZzParser parser = new ExpZzParser("@-1A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1A2"));
		
		parser.parse("@-1xxb->A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1XXB->A2"));
		parser.parse("@-1fact_sbxx->A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1FACT_SBXX->A2"));
		parser.parse("@-1xxb.A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1XXB.A2"));
		parser.parse("xxb->A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB->A2"));
		parser.parse("xxb.A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB.A2"));
		parser.parse("-b0.A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("B0.A2"));
		parser.parse("-b0.@A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("B0.@A2"));
		parser.parse("-xxb->A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB->A2"));
		parser.parse("-xxb-> A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("-"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(">"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("A2"));
		parser.parse("-xxb- >A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("-"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(">"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("A2"));
		parser.parse("-1-xxb->A2");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("-1"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("-"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB->A2"));
		
		parser.parse("-0xfF");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("-0xfF"));
		
		parser.parse("-0x");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("-0x"));
		
		parser.parse("32.3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("32.3"));
		
		parser.parse("-323E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-323E3"));
		
		parser.parse("-323E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-323E-3"));
		
		parser.parse("-32.3E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-32.3E3"));
		
		parser.parse("-32.3E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-32.3E-3"));

		parser.parse("0xfF");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("0xfF"));
		
		parser.parse("323E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("323E3"));
		
		parser.parse("323E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("323E-3"));
		
		parser.parse("32.3E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("32.3E3"));
		
		parser.parse("32.3E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("32.3E-3"));

		parser.parse("A%Q_14^\"sdfsdf\"");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("A"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("%"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("Q_14"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("^"));
		assertTrue(parser.nextToken() == 'C');
		assertTrue(parser.getTokenString().equals("sdfsdf"));
		
		parser.parse("\"abc\"#23434#,54,45.0");
		assertTrue(parser.nextToken() == 'C');
		assertTrue(parser.getTokenString().equals("abc"));
		assertTrue(parser.nextToken() == 'D');
		assertTrue(parser.getTokenString().equals("23434"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(","));
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("54"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(","));
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("45.0"));

        parser.parse("x>y");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals(">"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse(" x > y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals(">"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse(" x > -y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals(">"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("~"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));

        parser.parse(" x and   y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("AND"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));

        parser.parse(" x or   y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("OR"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));

        parser.parse(" \"abc\"^'def' ");
        assertTrue(parser.nextToken() == 'C');
        assertTrue(parser.getTokenString().equals("abc"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("^"));
        assertTrue(parser.nextToken() == 'C');
        assertTrue(parser.getTokenString().equals("def"));
        
        parser.parse(" x !=  y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("!="));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("not x !=  y ");
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("NOT"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("!="));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("not x LIKE  y ");
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("NOT"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("LIKE"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("not x IS  y ");
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("NOT"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("IS"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("1+ @dim.devlll-23");
        assertTrue(parser.nextToken() == 'I');
        assertTrue(parser.getTokenString().equals("1"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("+"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("@DIM.DEVLLL"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("-"));
        assertTrue(parser.nextToken() == 'I');
        assertTrue(parser.getTokenString().equals("23"));
	}

}
