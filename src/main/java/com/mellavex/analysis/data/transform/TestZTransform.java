/*
 * Builds a ZTransform from the mean and standard deviation that MathUtil reports for 1000 random
 * draws and standardizes every draw in place. It then expects the result to have mean 0 and
 * standard deviation 1.
 */
package com.mellavex.analysis.data.transform;

import com.mellavex.util.MathUtil;
import com.imsl.stat.Random;

import junit.framework.TestCase;

public class TestZTransform extends TestCase {

    public void test1() throws Exception {
        final int N = 1000;
        double[] x = new double[N];
        Random rand = new Random();
        for (int i = 0; i < N; i++) {
            x[i] = rand.nextChiSquared(10);
        }
        double mean = MathUtil.avg(x, N, true);
        double std = MathUtil.stddev(x, N, true);
        // The same MathUtil calls, with the same arguments, measure the sample both before and
        // after the transform, so both measurements follow the same definition.
        ZTransform zt = new ZTransform(mean, std);
        for (int i = 0; i < N; i++) {
            x[i] = zt.transform(x[i]);
        }
        mean = MathUtil.avg(x, N, true);
        std = MathUtil.stddev(x, N, true);
        assertEquals(0, mean, 1E-6);
        assertEquals(1, std, 1E-6);
    }

}
