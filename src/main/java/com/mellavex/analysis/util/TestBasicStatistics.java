package com.mellavex.analysis.util;

import com.mellavex.analysis.mining.predict.SimplePredict;

import junit.framework.TestCase;

public class TestBasicStatistics extends TestCase {

	/**
	 * y = 2 + 3x exactly: the fit is exact and every residual is 0. SimplePredict is built as
	 * (intercept, slope).
	 */
	public void testLinest() {
		double[] x = {1, 2, 3, 4, 5};
		double[] y = {5, 8, 11, 14, 17};
		SimplePredict p = BasicStatistics.linest(y, x, true);
		assertEquals(2, p.getA(), 1E-9);
		assertEquals(3, p.getB(), 1E-9);
		assertEquals(0, p.getResid()[4], 1E-9);
		assertNull(BasicStatistics.linest(y, new double[] {1, 2}, true));
	}

	/**
	 * y = e^1 * x^2: ln y = 1 + 2 ln x.
	 */
	public void testLogest() {
		double[] x = {1, 2, 3, 4};
		double[] y = new double[4];
		for (int i = 0; i < 4; i++)
			y[i] = Math.E * x[i] * x[i];
		SimplePredict p = BasicStatistics.logest(y, x, true);
		assertEquals(1, p.getA(), 1E-9);
		assertEquals(2, p.getB(), 1E-9);
	}

	/**
	 * Equal samples give p = 1; fewer than two values give NaN.
	 */
	public void testTtest() {
		assertEquals(1, BasicStatistics.ttest(new double[] {1, 2, 3}, new double[] {1, 2, 3}), 1E-9);
		assertTrue(Double.isNaN(BasicStatistics.ttest(new double[] {1}, new double[] {1, 2})));
		// a mean of 5.5 against mu 5.5 with known sigma: z = 0, two-tailed p = 1
		assertEquals(1, BasicStatistics.ztest(new double[] {5, 6}, 5.5, 1, true), 1E-9);
	}
}
