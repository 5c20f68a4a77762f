/*
 * Checks the math functions reached through the math object of the expression language by
 * compiling literal-only expressions against a test compiler helper and comparing the results
 * within 0.000001. Each case reuses the exp field: it builds an Expression from source text,
 * compiles it with arcomp, then evaluates it, always in that order. Several aggregate functions
 * take an array, an optional count of leading elements to use (the 临近 argument) and an optional
 * flag for skipping NaN (the 忽略 argument). getSuite wraps the class for callers that assemble
 * larger suites.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestExpInnerObjectMath extends TestCase {

	/**
	 * Compiler helper for every case; setUp replaces it before each test method, so each test
	 * compiles against a newly created helper.
	 */
	private ExpCompilerHelper_forTestObjectExp arcomp;
	/**
	 * Reassigned for every case, and each new Expression is compiled before it is evaluated.
	 */
	private Expression exp;

	protected void setUp() throws Exception {
		super.setUp();
		arcomp = new ExpCompilerHelper_forTestObjectExp();

	}

	public void test_InnerObj_math_stdevp() {
		// Population form: the mean is 3, the squared deviations 4, 1, 0, 1, 4 sum to 10, 10/5 =
		// 2, and sqrt(2) ≈ 1.414214.
		exp = new Expression("math.stdevp([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(1.414214, exp.evaluateDouble(null), 0.000001);

		// 临近
		exp = new Expression("math.stdevp([1, 2, 3, 4, 5], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(0.816497, exp.evaluateDouble(null), 0.000001);

		// The NaN entries are skipped, which leaves [1,2,3] and the same 0.816497 even though the
		// count is 5.
		exp = new Expression("math.stdevp([1, 2, 3, NaN, NaN], 5, true)"); // 忽略=true
		exp.compile(arcomp);
		assertEquals(0.816497, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_avg() {
		// Upper-case AVG also compiles, so the function name is matched regardless of case.
		exp = new Expression("math.AVG([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(3.000000, exp.evaluateDouble(null), 0.000001);
		// 临近
		exp = new Expression("math.avg([1, 2, 3, 4, 5], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(2.000000, exp.evaluateDouble(null), 0.000001);
		// 忽略
		exp = new Expression("math.avg([1, NaN, 3, 4, 5], 3, true)"); // 忽略=true
		exp.compile(arcomp);
		assertEquals(2.000000, exp.evaluateDouble(null), 0.000001);

		// With skipping off, the expected 1.3333 equals (1+0+3)/3, so the NaN slot counts as zero
		// and still adds to the divisor.
		exp = new Expression("math.avg([1, NaN, 3, 4, 5], 3, false)"); // 忽略=false
		exp.compile(arcomp);
		assertEquals(1.3333333333333333, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_corr() {
		exp = new Expression("math.corr([1, 2, 3, 4, 5], [5, 4, 3, 2, 1])");
		exp.compile(arcomp);
		assertEquals(-1.000000, exp.evaluateDouble(null), 0.000001);
		// 临近
		exp = new Expression("math.corr([1, 2, 3, 4, 5], [5, 4, 3, 2], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(-1.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_max() {
		exp = new Expression("math.max([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(5.000000, exp.evaluateDouble(null), 0.000001);
		// 临近
		exp = new Expression("math.max([1, 2, 3, 4, 5], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(3.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_median() {

		exp = new Expression("math.median([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(3.000000, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_min() {
		exp = new Expression("math.min([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(1.000000, exp.evaluateDouble(null), 0.000001);

		// 临近
		exp = new Expression("math.min([3, 4, 5, 1, 2], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(3.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_pi() {
		// 无参
		exp = new Expression("math.pi");
		exp.compile(arcomp);
		assertEquals(3.141592653589793, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_quantile() {
		// 区间 0～1，表示分位点的值
		exp = new Expression("math.quantile([1, 2, 3, 4, 5, 6, 7, 8, 9, 10], 0.5)");
		exp.compile(arcomp);
		assertEquals(5.500000, exp.evaluateDouble(null), 0.000001);

		// 区间 0～1，表示分位点的值
		exp = new Expression("math.quantile([1, 2, 3, 4, 5, 6, 7, 8, 9, 10], 0.3)");
		exp.compile(arcomp);
		assertEquals(3.300000, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_round() {
		// With no digit count, the value rounds to a whole number: 10.500001 becomes 11.
		exp = new Expression("math.round(10.500001)");
		exp.compile(arcomp);
		assertEquals(11.000000, exp.evaluateDouble(null), 0.000001);

		// 小数点止位
		exp = new Expression("math.round(10.499999, 1)");
		exp.compile(arcomp);
		assertEquals(10.500000, exp.evaluateDouble(null), 0.000001);

		// multiple
		exp = new Expression("math.round(10.499999, -1)"); // 小数点止位=-1
		exp.compile(arcomp);
		assertEquals(10.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_std() {
		// Sample form, dividing by n-1: the squared deviations sum to 10 and 10/4 = 2.5, so the
		// result is sqrt(2.5), against sqrt(2) for stdevp.
		exp = new Expression("math.std([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(Math.sqrt(2.5), exp.evaluateDouble(null), 0.000001);
		// 临近
		exp = new Expression("math.std([1, 2, 3, 4, 5], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(1.000000, exp.evaluateDouble(null), 0.000001);
		// 是否忽略
		exp = new Expression("math.std([1, 2, 3, NaN, NaN], 5, true)"); // 忽略=true
		exp.compile(arcomp);
		assertEquals(1.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_sum() {
		exp = new Expression("math.sum([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(15.000000, exp.evaluateDouble(null), 0.000001);

		// 临近
		exp = new Expression("math.sum([1, 2, 3, 4, 5], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(6.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_trunc() {
		// trunc drops the fraction instead of rounding, so 10.500001 gives 10, not 11.
		exp = new Expression("math.trunc(10.500001)");
		exp.compile(arcomp);
		assertEquals(10.000000, exp.evaluateDouble(null), 0.000001);

		// 小数点止位
		exp = new Expression("math.trunc(10.499999, 1)");
		exp.compile(arcomp);
		assertEquals(10.400000, exp.evaluateDouble(null), 0.000001);

		// multiple
		exp = new Expression("math.trunc(10.499999, -1)"); // 小数点止位=-1
		exp.compile(arcomp);
		assertEquals(10.000000, exp.evaluateDouble(null), 0.000001);

		// multiple
		exp = new Expression("math.trunc(-10.499999, -1)"); // 小数点止位=-1
		exp.compile(arcomp);
		assertEquals(-10.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_var() {
		// The sample variance of 1..5 is 10/4 = 2.5, the square of the std result.
		exp = new Expression("math.var([1, 2, 3, 4, 5])");
		exp.compile(arcomp);
		assertEquals(2.500000, exp.evaluateDouble(null), 0.000001);

		// 临近
		exp = new Expression("math.var([1, 2, 3, 4, 5], 3)"); // 临近=3
		exp.compile(arcomp);
		assertEquals(1.000000, exp.evaluateDouble(null), 0.000001);

		// 是否忽略
		exp = new Expression("math.var([1, 2, 3, NaN, NaN], 5, true)"); // 忽略=true
		exp.compile(arcomp);
		assertEquals(1.000000, exp.evaluateDouble(null), 0.000001);

	}

	public void test_InnerObj_math_gmean() {
		// The NaN is left out: the cube root of 1*2*4 = 8 is 2.
		exp = new Expression("math.gmean([1, 2, 4, NaN])");
		exp.compile(arcomp);
		assertEquals(2.000000, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_dot() {
		// 1*1 + 2*2 + 3*3 = 14.
		exp = new Expression("math.dot([1, 2, 3], [1, 2, 3])");
		exp.compile(arcomp);
		assertEquals(14.000000, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_ls() {
		exp = new Expression("math.ls([1, 2, 3], [1, 2, 3], [1, 2, 3])");
		exp.compile(arcomp);
		// ls yields an array rather than a number, so it is read through evaluateObject and cast
		// to double[], and three elements are checked.
		double[] result = (double[]) exp.evaluateObject(null);
		assertEquals(result[0], 1.000000, 0.000001);
		assertEquals(result[1], 2.000000, 0.000001);
		assertEquals(result[2], 3.000000, 0.000001);
	}

	public void test_InnerObj_math_lnls() {
		exp = new Expression("math.lnls([1, 2, 3], [1, 2, 3], [1, 2, 3])");
		exp.compile(arcomp);
		// lnls also yields a double[] and is read the same way as ls.
		double[] result = (double[]) exp.evaluateObject(null);
		assertEquals(result[0], 1.000000, 0.000001);
		assertEquals(result[1], 2.000000, 0.000001);
		assertEquals(result[2], 3.000000, 0.000001);
	}

	public void test_InnerObj_math_pcorr() {
		exp = new Expression("math.pcorr([1, 2, 3], [-1, -2, -3], [1, 2, 3])");
		exp.compile(arcomp);
		assertEquals(1.000000, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_covar() {
		// The expected -1 matches sample covariance: the deviation products -1, 0, -1 sum to -2,
		// divided by n-1 = 2.
		exp = new Expression("math.covar([1, 2, 3], [-1, -2, -3])");
		exp.compile(arcomp);
		assertEquals(-1.000000, exp.evaluateDouble(null), 0.000001);
	}

	public void test_InnerObj_math_devsq() {
		// The sum of squared deviations from the mean 2 is 1+0+1 = 2.
		exp = new Expression("math.devsq([1, 2, 3])");
		exp.compile(arcomp);
		assertEquals(2.000000, exp.evaluateDouble(null), 0.000001);
	}

	public static TestSuite getSuite() {
		TestSuite suit = new TestSuite();
		suit.addTestSuite(TestExpInnerObjectMath.class);
		return suit;
	}

}
