/*
 * Checks the primitive ExponentialTransform.transform against Math.exp, within 1E-6, on 1000 draws
 * from Random.nextChiSquared(10).
 */
package com.mellavex.analysis.data.transform;

import com.imsl.stat.Random;

import junit.framework.TestCase;

public class TestExponentialTransform extends TestCase {

    public void test1() throws Exception {
        final int N = 1000;
        double[] x = new double[N];
        Random rand = new Random();
        for (int i = 0; i < N; i++) {
            x[i] = rand.nextChiSquared(10);
        }
        ExponentialTransform et = new ExponentialTransform();
        for (int i = 0; i < N; i++) {
            assertEquals(Math.exp(x[i]), et.transform(x[i]), 1E-6);
        }
    }

}
