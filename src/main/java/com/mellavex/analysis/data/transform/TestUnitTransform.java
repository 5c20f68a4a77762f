/*
 * Builds a UnitTransform from the extremes that MathUtil reports for 1000 random draws and maps
 * every draw through it in place. It then expects the mapped sample to span exactly 0 to 1.
 */
package com.mellavex.analysis.data.transform;

import com.mellavex.util.MathUtil;
import com.imsl.stat.Random;

import junit.framework.TestCase;

public class TestUnitTransform extends TestCase {

    public void test1() throws Exception {
        final int N = 1000;
        double[] x = new double[N];
        Random rand = new Random();
        for (int i = 0; i < N; i++) {
            x[i] = rand.nextChiSquared(10);
        }
        double min = MathUtil.min(x, N);
        double max = MathUtil.max(x, N);
        // The smallest draw maps to (min - min) / (max - min) = 0 and the largest to 1, which is
        // what the final assertions check.
        UnitTransform ut = new UnitTransform(min, max);
        for (int i = 0; i < N; i++) {
            x[i] = ut.transform(x[i]);
        }
        min = MathUtil.min(x, N);
        max = MathUtil.max(x, N);
        assertEquals(min, 0, 1E-6);
        assertEquals(max, 1, 1E-6);
    }

}
