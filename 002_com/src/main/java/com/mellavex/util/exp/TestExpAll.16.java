package com.mellavex.util.exp;
import com.mellavex.util.SysFunc;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.impl.customfuncs.CustomFuncs;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.exp.util.ExpSuperCompilerHelper;
import com.mellavex.util.macro.MacroDataProvider;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {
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
    
}
