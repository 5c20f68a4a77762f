/*
 * JUnit cases that pin MathExt's spreadsheet-style functions against hand-worked values. Most
 * comparisons use a 1E-6 tolerance, while the size checks and the two random-number cases use
 * exact or boolean assertions. The cases share no state.
 */
package com.mellavex.analysis.util.spreadsheet;

import junit.framework.TestCase;

public class TestMathExt extends TestCase {

	public void testBetainc() {
		// The values match the regularized incomplete beta I_x(a, b) with x first: I_0.5(1, 2) = 1
		// - 0.5^2 = 0.75 and I_0.4(1, 2) = 1 - 0.6^2 = 0.64.
		assertEquals(0.75, MathExt.betainc(0.5, 1, 2.), 1E-6);
		assertEquals(0.64, MathExt.betainc(0.4, 1, 2.), 1E-6);
		assertEquals(0.63671875, MathExt.betainc(0.5, 4, 5.), 1E-6);
		assertEquals(0.4059136, MathExt.betainc(0.4, 4, 5.), 1E-6);
	}

	public void testCombin() {
		// Non-integer arguments are truncated, so every call here reduces to 3 choose 2 = 3.
		assertEquals(3.,	MathExt.combin(3., 2), 1E-6);
		assertEquals(3.,	MathExt.combin(3.5, 2), 1E-6);
		assertEquals(3.,	MathExt.combin(3., 2.5), 1E-6);
		assertEquals(3.,	MathExt.combin(3.1, 2.1), 1E-6);
	}

	public void testCubic() {
		assertEquals(8.,	MathExt.cubic(2.), 1E-6);
		assertEquals(-8.,	MathExt.cubic(-2.), 1E-6);
	}

	public void testErf() {
		assertEquals(0.842701,	MathExt.erf(1.), 1E-6);
		assertEquals(1.,	MathExt.erf(100.), 1E-6);
		assertEquals(0.5205,	MathExt.erf(0.5), 1E-6);
	}

	public void testErfc() {
		assertEquals(0.15729899999999997,	MathExt.erfc(1.), 1E-6);
		assertEquals(0.,	MathExt.erfc(100.), 1E-6);
		assertEquals(0.47950000000000004,	MathExt.erfc(0.5), 1E-6);
	}

	public void testEven() {
		// The result moves away from zero to the next even integer, so 3 gives 4 and -3 gives -4.
		assertEquals(4.,	MathExt.even(3.), 1E-6);
		assertEquals(-4.,	MathExt.even(-3.), 1E-6);
	}

	public void testFact() {
		assertEquals(6.,	MathExt.fact(3.), 1E-6);
	}

	public void testGammainc() {
		// Multiplying by exp(gammaln(a)) undoes the regularization. For a = 3 the lower incomplete
		// gamma is 2 - e^-x (x^2 + 2x + 2), which at x = 10 is 2 - 122 e^-10 ≈ 1.994461.
		assertEquals(1.823247,	MathExt.gammainc(5.5, 3) * Math.exp(MathExt.gammaln(3)), 1E-6);
		assertEquals(1.994461,	MathExt.gammainc(10., 3) * Math.exp(MathExt.gammaln(3)), 1E-6);
		assertEquals(0.973453,	MathExt.gammainc(10., 1.05) * Math.exp(MathExt.gammaln(1.05)), 1E-6);
		assertEquals(0.969019,	MathExt.gammainc(5.5, 1.05) * Math.exp(MathExt.gammaln(1.05)), 1E-6);
	}

	public void testGammaln() {
		// gammaln(10) = ln(9!) = ln 362880 ≈ 12.801827.
		assertEquals(12.80182748,	MathExt.gammaln(10.), 1E-6);
		assertEquals(9.210282659,	MathExt.gammaln(0.0001), 1E-6);
	}

	public void testGcd() {
		assertEquals(2., MathExt.gcd(4, 2), 1E-6);
		assertEquals(1., MathExt.gcd(5, 7), 1E-6);
		assertEquals(2., MathExt.gcd(8, 6), 1E-6);
		assertEquals(1., MathExt.gcd(4, 0), 1E-6);
	}

	public void testLog() {
		// The second argument is the base: log2(5.1) ≈ 2.350497.
		assertEquals(2.350497, MathExt.log(5.1, 2), 1E-6);
		assertEquals(1.482999, MathExt.log(5.1, 3), 1E-6);
		assertEquals(1.175249, MathExt.log(5.1, 4), 1E-6);
		assertEquals(1.012304, MathExt.log(5.1, 5), 1E-6);
	}

	public void testLog10() {
		assertEquals(0.30103, MathExt.log10(2), 1E-6);
		assertEquals(0.477121, MathExt.log10(3), 1E-6);
		assertEquals(0.60206, MathExt.log10(4), 1E-6);
		assertEquals(0.69897, MathExt.log10(5), 1E-6);
	}

	public void testMdeterm() {
		double[][] array = new double[][] {{1., 2.}, {3., 4.}};
		// Worked case: 1*4 - 2*3 = -2. The second matrix has proportional rows, so its determinant
		// is 0.
		assertEquals(-2., MathExt.mdeterm(array), 1E-6);
		double[][] array1 = new double[][] {{1., 2.}, {2., 4.}};
		assertEquals(0., MathExt.mdeterm(array1), 1E-6);
	}

	public void testMinverse() {
		double[][] array = new double[][] {{1., 2.}, {3., 4.}};
		double[][] inver = MathExt.minverse(array);
		// The inverse is (1 / -2) * {{4, -2}, {-3, 1}}, giving {{-2, 1}, {1.5, -0.5}}.
		assertEquals(-2., inver[0][0], 1E-6);
		assertEquals(1., inver[0][1], 1E-6);
		assertEquals(1.5, inver[1][0], 1E-6);
		assertEquals(-0.5, inver[1][1], 1E-6);
	}

	public void testMmul() {
		double[][] a = new double[][] {{1.,2.,3.}};
		double[][] b = new double[][] {{4.},{5.},{6.}};
		double[][] c = MathExt.mmult(a,b);
		assertEquals(1, c.length);
		assertEquals(1, c[0].length);
		assertEquals(1. * 4. + 2. * 5. + 3. * 6., c[0][0], 1E-6);
	}

	public void testMod() {
		// In all four cases the magnitude stays 1.1 and the sign follows the divisor.
		assertEquals(-1.1, MathExt.mod(-5.1, -2), 1E-6);
		assertEquals(-1.1, MathExt.mod(5.1, -2), 1E-6);
		assertEquals(1.1, MathExt.mod(-5.1, 2), 1E-6);
		assertEquals(1.1, MathExt.mod(5.1, 2), 1E-6);
	}

	public void testMround() {
		// The halfway value -5 lands on -4, while -5.1 goes to -6.
		assertEquals(-4., MathExt.mround(-5, -2), 1E-6);
		assertEquals(-4., MathExt.mround(-4.5, -2), 1E-6);
		assertEquals(-6., MathExt.mround(-5.1, -2), 1E-6);
		assertEquals(6., MathExt.mround(5.1, 2), 1E-6);
	}

	public void testOdd() {
		// Both inputs move upward to the next odd integer: 4 gives 5 and -4 gives -3.
		assertEquals(5., MathExt.odd(4), 1E-6);
		assertEquals(-3., MathExt.odd(-4), 1E-6);
	}

	public void testPermut() {
		assertEquals(10 * 9 * 8 * 7 * 6, MathExt.permut(10, 5), 1E-6);
	}

	public void testPolyeval() {
		// The coefficients {1, 2} evaluate as 1 + 2x, so x = 1 gives 3 and x = 2 gives 5.
		assertEquals(3., MathExt.polyeval(1, new double[]{1,2}, 1), 1E-6);
		assertEquals(5., MathExt.polyeval(2, new double[]{1,2}, 1), 1E-6);
	}

	public void testProduct() {
		double[] x = new double[] {1,2,3,4};
		assertEquals(24., MathExt.product(x), 1E-6);
	}

	public void testQuotient() {
		assertEquals(2., MathExt.quotient(5.0, 2), 1E-6);
		assertEquals(1., MathExt.quotient(4.5, 3.1), 1E-6);
		assertEquals(3., MathExt.quotient(-10.0, 3), 1E-6);
	}

	public void testRand() {
		double r1 = MathExt.rand();
		double r2 = MathExt.rand();
		assertTrue(r1 != r2);
	}

	public void testRandbetween() {
		double r = MathExt.randbetween(10, 11);
		assertTrue(r > 10 && r < 11);
	}

	public void testRound() {
		// Halves round away from zero, and a negative digit count rounds to tens, so 21.5 becomes
		// 20.
		assertEquals(2.2, MathExt.round(2.15, 1), 1E-6);
		assertEquals(2.1, MathExt.round(2.149, 1), 1E-6);
		assertEquals(-1.48, MathExt.round(-1.475, 2), 1E-6);
		assertEquals(20., MathExt.round(21.5, -1), 1E-6);
	}

	public void testRounddown() {
		// rounddown truncates toward zero at the given digit, so -3.14159 becomes -3.1 and
		// 31415.92654 becomes 31400 at -2.
		assertEquals(3., MathExt.rounddown(3.2, 0), 1E-6);
		assertEquals(76., MathExt.rounddown(76.9, 0), 1E-6);
		assertEquals(3.141, MathExt.rounddown(3.14159, 3), 1E-6);
		assertEquals(-3.1, MathExt.rounddown(-3.14159, 1), 1E-6);
		assertEquals(31400., MathExt.rounddown(31415.92654, -2), 1E-6);
	}

	public void testRoundup() {
		// roundup moves away from zero, so -3.14159 becomes -3.2 at one digit.
		assertEquals(4., MathExt.roundup(3.2, 0), 1E-6);
		assertEquals(77., MathExt.roundup(76.9, 0), 1E-6);
		assertEquals(3.142, MathExt.roundup(3.14159, 3), 1E-6);
		assertEquals(-3.2, MathExt.roundup(-3.14159, 1), 1E-6);
		assertEquals(31500., MathExt.roundup(31415.92654, -2), 1E-6);
	}

	public void testSq() {
		assertEquals(4., MathExt.sq(2), 1E-6);
		assertEquals(4., MathExt.sq(-2), 1E-6);
	}

	public void testSum() {
		double[] x = new double[] {1,2,3,4};
		assertEquals(1 + 2 + 3 + 4., MathExt.sum(x), 1E-6);
	}

	public void testSumsq() {
		double[] x = new double[] {1,2,3,4};
		assertEquals(1 * 1 + 2 * 2 + 3 * 3 + 4 * 4., MathExt.sumsq(x), 1E-6);
	}

	public void testSumxmy2() {
		double[] x = new double[] {1,2,3,4};
		double[] y = new double[] {7,8,9,10};
		// Each pair differs by 6, so the sum of squared differences is 4 * 36.
		assertEquals(6 * 6 + 6 * 6 + 6 * 6 + 6 * 6., MathExt.sumxmy2(x, y), 1E-6);
	}

	public void testSumx2my2() {
		double[] x = new double[] {1,2,3,4};
		double[] y = new double[] {7,8,9,10};
		// Each term is x^2 - y^2, for example 1 - 49 = -48.
		assertEquals(-48 - 60 - 72 - 84., MathExt.sumx2my2(x, y), 1E-6);
	}

	public void testSumx2py2() {
		double[] x = new double[] {1,2,3,4};
		double[] y = new double[] {7,8,9,10};
		assertEquals(50 + 68 + 90 + 116., MathExt.sumx2py2(x, y), 1E-6);
	}

	public void testSumxy() {
		double[] x = new double[] {1,2,3,4};
		double[] y = new double[] {7,8,9,10};
		assertEquals(7 + 16 + 27 + 40., MathExt.sumxy(x, y), 1E-6);
	}

	public void testTranspose() {
		double[][] x = new double[][] {{1,},{2,}};
		// A 2x1 column becomes a 1x2 row.
		x = MathExt.transpose(x);
		assertEquals(1, x.length);
		assertEquals(2, x[0].length);
		assertEquals(1., x[0][0], 1E-6);
		assertEquals(2., x[0][1], 1E-6);
	}

}
