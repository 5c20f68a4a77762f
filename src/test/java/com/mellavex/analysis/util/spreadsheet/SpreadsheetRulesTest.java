package com.mellavex.analysis.util.spreadsheet;

import static org.junit.Assert.*;

import org.junit.Test;

/** Rules of the spreadsheet functions beyond the project's TestStat and TestMathExt. */
public class SpreadsheetRulesTest {

    /** NaN is a missing value: single arrays drop it, paired arrays drop the pair. */
    @Test
    public void missingValues() {
        double[] x = {1, Double.NaN, 3};
        assertEquals(2, Stat.average(x), 0);
        assertEquals(2, Stat.var(x), 0);
        assertEquals(1, Stat.correl(new double[] {1, 2, Double.NaN, 3}, new double[] {2, 4, 100, 6}), 1e-12);
        assertTrue(Double.isNaN(Stat.var(new double[] {1})));
        assertTrue(Double.isNaN(Stat.large(x, 3)));
    }

    /** Multiple LINEST returns Excel's order (last slope first, intercept last); the classifier helpers. */
    @Test
    public void linestOrderAndMode() {
        double[][] xs = {{1, 0}, {0, 1}, {1, 1}, {2, 3}};
        double[] y = new double[4];
        for (int i = 0; i < 4; i++)
            y[i] = 5 + 2 * xs[i][0] - 3 * xs[i][1];
        assertArrayEquals(new double[] {-3, 2, 5}, Stat.linest(y, xs), 1e-9);
        assertEquals(7L, Stat.mode(new long[] {3, 7, 7, 3, 7}));
        assertEquals(3, Stat.mode(new double[] {3, 7, 7, 3}), 0);
        assertTrue(Double.isNaN(Stat.mode(new double[] {1, 2})));
        assertEquals(2, Stat.ttest(new double[] {1, 2, 3}, new double[] {1, 2}, 2, 2) / Stat.ttest(new double[] {1, 2, 3}, new double[] {1, 2}, 1, 2), 1e-12);
        try {
            Stat.ttest(new double[] {1, 2}, new double[] {1, 2}, 3, 1);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    /** randbetween with equal or swapped bounds has no number strictly between them. */
    @Test(timeout = 10000)
    public void randbetweenEmptyRange() {
        assertTrue(Double.isNaN(MathExt.randbetween(1, 1)));
        assertTrue(Double.isNaN(MathExt.randbetween(2, 1)));
    }

    /** Matrix helpers and the polynomial degree argument. */
    @Test
    public void mathExtMatrices() {
        double[][] a = {{2, 0}, {0, 4}};
        assertArrayEquals(new double[] {0.5, 0}, MathExt.minverse(a)[0], 1e-12);
        assertEquals(8, MathExt.mdeterm(a), 1e-12);
        assertEquals(1 + 2 * 2, MathExt.polyeval(2, new double[] {1, 2, 3}, 1), 0);
        assertEquals(1 + 2 * 2 + 3 * 4, MathExt.polyeval(2, new double[] {1, 2, 3}, 2), 0);
        try {
            MathExt.sumxy(new double[] {1}, new double[] {1, 2});
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
