/*
 * Drives the expression engine as a caller would: text becomes an Expression, is compiled against
 * a helper that resolves names to typed variables, and is then evaluated against a helper that
 * supplies values. Vars plays both roles, so one map decides a variable's declared type at compile
 * time and its value at evaluation, which keeps the two consistent. Other tests compile with
 * CustomFuncs, ExpressionMap and MacroExpCompilerHelper instead, and run ExpressionOptimize after
 * compiling. The checks cover values, result types, formatted text and compile error messages.
 */
package com.mellavex.util.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.exp.impl.customfuncs.CustomFuncs;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.util.ExpEvaluateHelper_AbstractImpl;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.exp.util.ExpressionMap;
import com.mellavex.util.exp.util.ExpressionOptimize;
import com.mellavex.util.exp.util.MacroDef;
import com.mellavex.util.exp.util.MacroExpCompilerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The expression language used as a caller uses it: new Expression(text), compile with a
 * compiler helper, evaluate with an evaluate helper.
 */
public class ExpJobsTest {

	/** Variables by upper-cased name, declared to the compiler with the type of their value. */
	static class Vars extends ExpEvaluateHelper_AbstractImpl implements ExpCompilerHelper {
		/**
		 * Keys are upper-cased both on put and on lookup, so "a" and "A" name the same variable.
		 */
		final Map<String, Object> values = new HashMap<String, Object>();

		Vars put(String name, Object value) {
			values.put(name.toUpperCase(), value);
			return this;
		}

		/**
		 * Returns null for a name not in the map, and compiling then fails with an
		 * unknown-identifier message, as with 1+abc. The type letter comes from the value's class:
		 * for example, a Double declares N, so n*2 compiles as a numeric product.
		 */
		public ExpVar getExpVar(String name) {
			String key = name.toUpperCase();
			if (!values.containsKey(key)) {
				return null;
			}
			Object v = values.get(key);
			char t = v instanceof Long ? 'I' : v instanceof Double ? 'N' : v instanceof String ? 'C'
					: v instanceof Boolean ? 'L' : v instanceof Calendar ? 'D' : v instanceof ExpVarArray ? 'R' : '*';
			return new ExpVarImpl(key, t);
		}

		/**
		 * Declares no functions of its own; the built-in calls in these tests still compile, so
		 * they are resolved elsewhere.
		 */
		public ExpFuncOp getFuncInfo(String name) {
			return null;
		}

		/**
		 * Reads the map at evaluation time, so a value put after compiling is still seen; the
		 * typed getters convert this object through ExpUtil.
		 */
		public Object getObject(ExpVar var, ExpEvaluateHelper h) {
			return values.get(var.getName().toUpperCase());
		}

		public long getInt(ExpVar var, ExpEvaluateHelper h) {
			return ExpUtil.obj2long(getObject(var, h));
		}

		public double getDouble(ExpVar var, ExpEvaluateHelper h) {
			return ExpUtil.obj2double(getObject(var, h));
		}

		public boolean getBoolean(ExpVar var, ExpEvaluateHelper h) {
			return ExpUtil.obj2bool(getObject(var, h));
		}

		public String getString(ExpVar var, ExpEvaluateHelper h) {
			return ExpUtil.obj2str(getObject(var, h), h);
		}

		public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper h) {
			return ExpUtil.makeArray(getObject(var, h));
		}
	}

	/**
	 * Compiling must come before evaluating. The helper passed here only declares names, and the
	 * values come from the helper given to the evaluate call.
	 */
	private static Expression compile(String text, Vars v) {
		Expression e = new Expression(text);
		e.compile(v);
		return e;
	}

	/**
	 * Calendar months are zero-based, hence m - 1; clear() zeroes the time fields, so the same
	 * date always gives the same millis.
	 */
	private static Calendar date(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c;
	}

	/**
	 * A null evaluate helper is enough because the errors checked here are raised while compiling,
	 * before any value is read.
	 */
	private static String compileError(String text) {
		try {
			compile(text, new Vars()).evaluateObject(null);
		} catch (ExpException e) {
			return e.getMessage();
		}
		// fail always throws, so the return after it only meets Java's rule that every path
		// returns.
		fail("no error for " + text);
		return null;
	}

	@Test
	public void compileBuildsTreeAndFormatsBack() {
		Vars v = new Vars().put("a", new Long(5));
		// With a = 5, sum(5,2)*3 gives 21; formatZz keeps the source spacing, while the true flag
		// upper-cases names and drops the spaces.
		Expression e = compile("sum(a , 2)*3", v);
		assertTrue(e.getRootNode().isOperator());
		assertEquals("SUM", e.getRootNode().getNode(0).getFunc().getName());
		assertEquals("sum(a , 2)*3", e.formatZz(null));
		assertEquals("SUM(A,2)*3", e.formatZz(null, true));
		assertEquals(21.0, e.evaluateDouble(v), 0);
	}

	@Test
	public void evaluateWithVariablesOfEachType() {
		List<ExpVar> items = new ArrayList<ExpVar>();
		for (int i = 1; i <= 4; i++) {
			// The elements are integers 10, 20, 30 and 40, so sum(ar) is 100 and ar[2] is 30,
			// which shows that array indices start at 1.
			items.add(new ExpVarObject(null, 'I', new Long(i * 10)));
		}
		Vars v = new Vars().put("n", new Double(2.5)).put("s", "abc").put("d", date(2024, 2, 28))
				.put("ok", Boolean.TRUE).put("ar", new com.mellavex.util.exp.impl.array.VarArrayListImpl(items));
		assertEquals(5.0, compile("n*2", v).evaluateDouble(v), 0);
		assertEquals("abcX", compile("s+'X'", v).evaluateString(v));
		assertEquals("20240228", compile("datetostr(d,'yyyymmdd')", v).evaluateString(v));
		// days counts both end dates: Feb 28, Feb 29 and Mar 1 of leap year 2024 give 3, just as
		// Dec 1 to Dec 10 gives 10 below.
		assertEquals(3L, compile("days(d,date(2024,3,1))", v).evaluateInt(v));
		assertFalse(compile("!ok", v).evaluateBoolean(v));
		assertEquals(100.0, compile("sum(ar)", v).evaluateDouble(v), 0);
		assertEquals(30L, compile("ar[2]", v).evaluateInt(v));
	}

	@Test
	public void builtInFunctions() {
		Vars v = new Vars();
		// Halves round away from zero: 1.475 gives 1.48 and -0.5 gives -1.
		assertEquals(1.48, compile("round(1.475,2)", v).evaluateDouble(v), 0);
		assertEquals(-1.0, compile("round(-0.5,0)", v).evaluateDouble(v), 0);
		assertEquals(8L, compile("even(7)", v).evaluateInt(v));
		// String positions start at 0: mid('1234',1,2) starts at the second character, and search
		// finds 'C' in 'abcd' at 2, ignoring case.
		assertEquals("23", compile("mid('1234',1,2)", v).evaluateString(v));
		assertEquals(2L, compile("search('C','abcd')", v).evaluateInt(v));
		assertEquals(10L, compile("days(#1999-12-10#,#1999-12-1#)", v).evaluateInt(v));
		assertEquals(2010L, compile("year('2010年2月29日')", v).evaluateInt(v));
		assertEquals("二○一○年五月一日", compile("dxdate(date(2010,5,1))", v).evaluateString(v));
		assertEquals("1,2,3", compile("arjoin([1,2,3],',')", v).evaluateString(v));
		// @ stands for each element in the arsel condition, so only 3 and 4 are kept.
		assertEquals("[3,4]", compile("arsel([1,2,3,4],@>2)", v).evaluateArray(v).toStr(v));
		assertEquals("b", compile("if(and(true,1>2),'a','b')", v).evaluateString(v));
		// The text 'a' is skipped, and the sample deviation of 1 to 5 is sqrt(10/4) = 1.5811388.
		assertEquals(1.5811388, compile("stdev(1,2,3,'a',4,5)", v).evaluateDouble(v), 1e-7);
		assertEquals("01.000", compile("format('%5.3f',1.0)", v).evaluateString(v));
		assertEquals("壹仟零伍元叁角整", compile("rmbdx(1005.3)", v).evaluateString(v));
		assertEquals("壹万零壹元整", compile("rmbdx(10001)", v).evaluateString(v));
		// RPX is an alias: both names return the same function info object.
		assertTrue(ExpFuncsSys.getFuncInfo("RPX") == ExpFuncsSys.getFuncInfo("replaceregex"));
		assertEquals(116, ExpFuncsSys.getFuncInfo("DAYOFWEEK").getIndex());
	}

	@Test
	public void analysisFunctionGivesResultObject() {
		Vars v = new Vars();
		// An analysis function returns a result object whose fields are read with dot syntax; the
		// model name comes back upper-cased.
		Object o = compile("regress([19,6,8],[[1,0,-1],[5,2,4]],'LINEAR')", v).evaluateObject(v);
		assertEquals("com.mellavex.util.exp.impl.analysis.RegressObj", o.getClass().getName());
		assertEquals("LOGIT", compile("classify([2,3,2,3],[[1,1],[2,2],[1,1],[2,2]],'logit').modelname", v)
				.evaluateString(v));
	}

	@Test
	public void customFunctionsAndVariables() {
		CustomFuncs cf = new CustomFuncs(null);
		// Custom function bodies are inlined, so func1(2,-3) = 2-(-3)+2 = 7 and twice(5) =
		// (5-0+2)*2-4 = 10, giving 17; formatZz shows the expanded text.
		cf.addFunc("func1(I x, I y)", "x-y+2", null, null);
		cf.addFunc("twice(I x)", "func1(x,0)*2-4", null, null);
		Expression e = new Expression("func1(2,-3)+twice(5)");
		e.compile(cf);
		assertEquals(17L, e.evaluateInt(null));
		assertEquals("2-(-3)+2+(5-0+2)*2-4", e.formatZz(null, true));
	}

	@Test
	public void customVariableExportAndImport() {
		CustomFuncs cf = new CustomFuncs(null);
		cf.addVar("v", 'C', "'a'", null, null, null);
		// The property holds a backslash followed by n, and export and import must keep those two
		// characters rather than a newline.
		cf.getVar("v").setProperty("itemfilter", "a\\nb");
		CustomFuncs back = new CustomFuncs(null);
		back.importFromStr(cf.export2Str(), true);
		back.compile(null, null);
		assertEquals("a\\nb", back.getVar("v").getProperty("itemfilter"));
	}

	@Test
	public void objectMethods() {
		Vars v = new Vars().put("d", date(2001, 1, 31));
		// Calendar field 5 is DAY_OF_MONTH, so January 31 gives 31.
		assertEquals(31L, compile("d.get(5)", v).evaluateInt(v));
		// left(5) and right(5) on a three-character string return the whole string instead of
		// failing.
		assertEquals("abcabc", compile("'abc'.left(5)+'abc'.right(5)", v).evaluateString(v));
		assertEquals(2L, compile("new('com.mellavex.util.exp.fortest.Cls_forTestFunc_new',1,2).getparam(1)", v)
				.evaluateInt(v));
	}

	@Test
	public void syntaxErrorAndUnknownVariable() {
		// Compile errors come back as localized messages, so each check matches a substring.
		assertTrue(compileError("format('%.3f',)").indexOf("逗号附近语法错误") >= 0);
		assertTrue(compileError("1+abc").indexOf("无法识别标识符“ABC”") >= 0);
		assertTrue(compileError("sqrt()").indexOf("函数SQRT没有足够的参数！") >= 0);
		assertTrue(compileError("pi(1)").indexOf("函数PI应无参数") >= 0);
	}

	@Test
	public void operatorPrecedence() {
		Vars v = new Vars();
		assertEquals(14L, compile("2+3*4", v).evaluateInt(v));
		assertEquals(20L, compile("(2+3)*4", v).evaluateInt(v));
		// 10-4-3 = 3 shows left associativity, and in 1--2 the second minus is read as a unary
		// sign.
		assertEquals(3L, compile("10-4-3", v).evaluateInt(v));
		assertEquals(-1L, compile("1+-2", v).evaluateInt(v));
		assertEquals(3L, compile("1--2", v).evaluateInt(v));
		assertEquals(1L, compile("7%3*1", v).evaluateInt(v));
		assertTrue(compile("1+1=2 and 3>2 or 1/0>1", v).evaluateBoolean(v));
		assertFalse(compile("not 1=1 or 2<1", v).evaluateBoolean(v));
	}

	@Test
	public void optimizeAndWhoseArgumentsAllFoldToTrue() {
		Vars v = new Vars().put("a", new Long(1)).put("b", new Long(2));
		Expression e = compile("and(a>b or 1>0, 2>1)", v);
		// a>b is false, but 1>0 is a constant true, so the or folds to true even with variables
		// present, and the and of two trues folds to the literal true.
		assertEquals("true", new ExpressionOptimize().optimize(new Expression[] { e }).formatZz(null));
	}

	@Test
	public void typeRules() {
		Vars v = new Vars();
		assertEquals('I', compile("2+3", v).getReturnType());
		// Dividing two integers gives type N, and 7/2 is 3.5 rather than 3.
		assertEquals('N', compile("7/2", v).getReturnType());
		assertEquals(3.5, compile("7/2", v).evaluateDouble(v), 0);
		assertEquals('C', compile("'a'+1", v).getReturnType());
		assertEquals('D', compile("date(2020,1,31)+1", v).getReturnType());
		assertEquals('N', compile("if(1>0,1,2.5)", v).getReturnType());
		// A null argument gives NaN, and the text '30' is converted to a number in arithmetic.
		assertEquals(Double.NaN, compile("sqrt(null)", v).evaluateDouble(v), 0);
		assertEquals(0.5, compile("sin('30'*pi()/180)", v).evaluateDouble(v), 1e-12);
	}

	@Test
	public void arraysInnerMathAndDateOffsets() {
		Vars v = new Vars();
		// Array minus removes the elements found in the right array and keeps the order of the
		// rest: 1, 2, 3.
		assertEquals("1,2,3", compile("([1,4,2,3]-[4,5]).join(',')", v).evaluateString(v));
		assertEquals("[2,3,4]", compile("2..4", v).evaluateArray(v).toStr(v));
		assertEquals(3.0, compile("math.median([5,1,3])", v).evaluateDouble(v), 0);
		assertEquals("2007", compile("od('2006','y+1')", v).evaluateString(v));
		// Monthly steps from Feb 29 2004 keep day 29 and stop at the end date of Apr 30.
		assertEquals("[#20040229#,#20040329#,#20040429#]", compile("#20040229#.listmonths(#20040430#)", v).evaluateString(v));
		// Here the number subtracted from a date counts milliseconds, so 6000 is six seconds
		// earlier.
		assertEquals(date(2020, 1, 31).getTimeInMillis() - 6000,
				compile("date(2020,1,31)-6000", v).evaluateDate(v).getTimeInMillis());
		// split(2) makes groups of two, and the last group holds what is left.
		assertEquals("[[1,2],[3,4],[5]]", compile("[1,2,3,4,5].split(2)", v).evaluateString(v));
	}

	@Test
	public void rangeAfterNameAndTextEndingInBackslash() {
		Vars v = new Vars().put("ab", new Long(2)).put("abcd", new Long(4));
		// Both names resolve in full even though ab is a prefix of abcd, giving the range 2..4.
		assertEquals("[2,3,4]", compile("ab..abcd", v).evaluateArray(v).toStr(v));
		// The expression text is 'x\\'+'y': a doubled backslash inside quotes gives one backslash,
		// and the quote after it still closes the string.
		assertEquals("x\\y", compile("'x\\\\'+'y'", v).evaluateString(v));
	}

	@Test
	public void namedExpressionsAndMacroVariables() {
		// The helper declares any name as an integer, so w0 compiles; only W, 2*3 = 6, is
		// evaluated.
		ExpressionMap map = new ExpressionMap("w=2*3,h=w0+1");
		map.compile(new ExpCompilerHelper() {
			public ExpVar getExpVar(String name) {
				return new ExpVarImpl(name, 'I');
			}

			public ExpFuncOp getFuncInfo(String name) {
				return null;
			}
		});
		assertEquals(6L, map.getValue("W").evaluateInt(null));
		// @r is declared with array type R at compile time without a value; the value comes later
		// from a Vars map under the same name.
		MacroExpCompilerHelper mch = new MacroExpCompilerHelper(null, new MacroDef[] { new MacroDef("@r", 'R') });
		Expression e = new Expression("arjoin(@r.distinct(),'-')");
		e.compile(mch);
		assertEquals('R', e.getRootNode().getNode(0).getNode(0).getVar().getType());
		// Vars upper-cases "@r" on put and on lookup, so the names match; distinct drops the
		// second 3, giving 1-2-3.
		Vars v = new Vars().put("@r", compile("[1,2,3,3]", new Vars()).evaluateArray(null));
		assertEquals("1-2-3", e.evaluateString(v));
	}
}
