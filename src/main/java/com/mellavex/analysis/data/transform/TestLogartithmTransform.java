/*
 * Checks LogartithmTransform against Math.log at x + 1; chi-squared draws are non-negative, so the
 * argument is at least 1 and every logarithm stays finite.
 */
package com.mellavex.analysis.data.transform;

import com.imsl.stat.Random;

import junit.framework.TestCase;

public class TestLogartithmTransform extends TestCase {

    public void test1() throws Exception {
        final int N = 1000;
        double[] x = new double[N];
        Random rand = new Random();
        for (int i = 0; i < N; i++) {
            x[i] = rand.nextChiSquared(10);
        }
        LogartithmTransform lt = new LogartithmTransform();
        for (int i = 0; i < N; i++) {
            assertEquals(Math.log(x[i] + 1), lt.transform(x[i] + 1), 1E-6);
        }
    }

}
