package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.util.MacroDef;
import com.mellavex.util.exp.util.MacroExpCompilerHelper;
import java.util.Calendar;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {
	ExpEvaluateHelper_forTestObjectExp areval;
	ExpCompilerHelper_forTestObjectExp arcomp;
	Expression exp;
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

}
