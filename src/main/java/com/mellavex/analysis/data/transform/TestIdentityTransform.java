/*
 * Checks that the primitive IdentityTransform.transform returns each of 1000 draws from
 * Random.nextChiSquared(10) unchanged, within 1E-6.
 */
package com.mellavex.analysis.data.transform;

import com.imsl.stat.Random;

import junit.framework.TestCase;

public class TestIdentityTransform extends TestCase {

    public void test1() throws Exception {
        final int N = 1000;
        double[] x = new double[N];
        Random rand = new Random();
        for (int i = 0; i < N; i++) {
            x[i] = rand.nextChiSquared(10);
        }
        IdentityTransform it = new IdentityTransform();
        for (int i = 0; i < N; i++) {
            assertEquals(x[i], it.transform(x[i]), 1E-6);
        }
    }

}
