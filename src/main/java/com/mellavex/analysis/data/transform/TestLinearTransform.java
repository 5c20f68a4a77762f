/*
 * Checks LinearTransform(2, 3) against 2x + 3 on 1000 random draws, which confirms that the first
 * constructor argument is the slope and the second is the intercept.
 */
package com.mellavex.analysis.data.transform;

import com.imsl.stat.Random;

import junit.framework.TestCase;

public class TestLinearTransform extends TestCase {

    public void test1() throws Exception {
        final int N = 1000;
        double[] x = new double[N];
        Random rand = new Random();
        for (int i = 0; i < N; i++) {
            x[i] = rand.nextChiSquared(10);
        }
        LinearTransform lt = new LinearTransform(2, 3);
        for (int i = 0; i < N; i++) {
            assertEquals(2 * x[i] + 3, lt.transform(x[i]), 1E-6);
        }
    }

}
