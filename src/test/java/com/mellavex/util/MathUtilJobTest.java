/*
 * Checks MathUtil rounding and statistics, where NaN marks a missing value. Most statistics take a
 * length, and a flag that says whether NaN entries are left out of the divisor. Null input, length
 * zero and input with no usable values give NaN, 0 or an empty array, as each call defines.
 */
package com.mellavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs of MathUtil: rounding, statistics over data with missing values (NaN), and the null rules.
 */
public class MathUtilJobTest {

	/**
	 * Five values summing to 15, plus NaN at index 5; passing length 6 includes the NaN.
	 */
	private static final double[] DATA = { 1, 2, 5, 4, 3, Double.NaN };

	@Test
	public void rounding() {
		// Halves round away from zero: 82.55 gives 82.6 and -125 to tens gives -130; negative
		// digits round to the left of the point.
		assertEquals(82.6, MathUtil.round(82.55, 1), 0);
		assertEquals(-130, MathUtil.round(-125.0, -1), 0);
		assertEquals(20, MathUtil.round(15.499999, -1), 0);
		// trunc cuts toward zero, so -149.999999 at hundreds gives -100.
		assertEquals(-100.0, MathUtil.trunc(-149.999999, -2), 0);
		assertTrue(Double.isNaN(MathUtil.round(Double.NaN, 1)));
		assertEquals(-5L, StrFunc.round(-4.9999));
		assertEquals(600d, StrFunc.round(550.00033d, -2), 0);
	}

	@Test
	public void statisticsSkipNaN() {
		assertEquals(5, MathUtil.count(DATA));
		assertEquals(15, MathUtil.sum(DATA, 6), 0);
		assertEquals(3, MathUtil.avg(DATA, 6, true), 1e-12);
		// Without ignoring, NaN still counts in the divisor.
		assertEquals(2.5, MathUtil.avg(DATA, 6, false), 1e-12);
		// Deviations from the mean 3 are -2,-1,2,1,0 with squares summing to 10: var divides by 4
		// to give 2.5, stdevp divides by 5 to give sqrt(2), and avedev gives 6/5 = 1.2.
		assertEquals(2.5, MathUtil.var(DATA, 6, true), 1e-12);
		assertEquals(Math.sqrt(2), MathUtil.stdevp(DATA, 6, true), 1e-12);
		assertEquals(1.2, MathUtil.avedev(DATA, 6, true), 1e-12);
		// Consistent with position (n+1)·p = 2.4 in the sorted values 1..5, which lies between 2
		// and 3.
		assertEquals(2.4, MathUtil.quantile(DATA, 0.4), 1e-12);
		assertEquals(3, MathUtil.median(DATA), 0);
		// Indices of the two largest values: 5 at index 2 and 4 at index 3.
		assertArrayEquals(new int[] { 2, 3 }, MathUtil.top(DATA, 2));
		// Rank of each entry by descending value, starting at 0: 5 has rank 0 and 1 has rank 4,
		// and NaN comes last with 5.
		assertArrayEquals(new int[] { 4, 3, 0, 1, 2, 5 }, MathUtil.rank(DATA));
		// Only the first three pairs have both values; consistent with sample covariance over
		// them: (1+0+1)/2 = 1.
		assertEquals(1, MathUtil.covar(new double[] { 1, 2, 3, 4, Double.NaN }, new double[] { 1, 2, 3, Double.NaN, 5 }), 1e-12);
		// The second series is -2x-2, an exact falling line, so the correlation is -1.
		assertEquals(-1, MathUtil.correl(new double[] { 1, 2, 3 }, 3, new double[] { -4, -6, -8 }, 3), 1e-12);
		assertArrayEquals(new double[] { 6, 7, 8 }, MathUtil.ls(new double[] { 4, 5, 6 }, new double[] { 3, 4, 5 }, new double[] { 1, 2, 3 }), 1e-9);
		assertArrayEquals(new double[] { Double.NaN, 0, 0.5, 1 }, MathUtil.tscale(new double[] { Double.NaN, 0, 1, 2 }, 0, 1), 0);
		// The largest absolute value, taken from -8.
		assertEquals(8, MathUtil.amax(new double[][] { { 1, -8 }, { 3 } }), 0);
	}

	@Test
	public void nullAndEmptyRules() {
		assertEquals(0, MathUtil.count(null));
		assertTrue(Double.isNaN(MathUtil.sum(null, 0)));
		// A length of 0 gives a sum of 0, while null data gives NaN.
		assertEquals(0, MathUtil.sum(DATA, 0), 0);
		assertTrue(Double.isNaN(MathUtil.max(new double[] { Double.NaN }, 1)));
		assertTrue(Double.isNaN(MathUtil.min(DATA, 0)));
		assertTrue(Double.isNaN(MathUtil.gmean(new double[] { 0, -1, Double.NaN })));
		// Lengths 4 and 3 differ, so the result is NaN.
		assertTrue(Double.isNaN(MathUtil.correl(new double[] { 1, 2, 3 }, 4, new double[] { 1, 2, 3 }, 3)));
		assertEquals(0, MathUtil.top(null, 3).length);
		assertEquals(0, MathUtil.tlog(null).length);
		assertEquals(null, MathUtil.tscale(null, 0, 1));
	}
}
