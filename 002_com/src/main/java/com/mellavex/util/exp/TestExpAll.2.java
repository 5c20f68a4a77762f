package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {
	ExpEvaluateHelper_forTestObjectExp areval;

	ExpCompilerHelper_forTestObjectExp arcomp;

	Expression exp;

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

}
