/*
 * Checks the Poisson test on 100 integer counts: LAMBDA, CONF, P and PASS are compared with stored
 * values to within 1e-6.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

/**
 * <p>为泊松分布检验的测试用例</p>
 * 
 *
 */
public class TestPoissonTestImpl extends TestCase {

	protected double[] testData = { 23, 25, 18, 26, 15, 27, 30, 16, 17, 17, 25,
			22, 22, 13, 24, 18, 17, 29, 24, 17, 18, 16, 18, 10, 21, 16, 28,
			25, 15, 15, 20, 23, 20, 24, 28, 19, 16, 16, 20, 22, 24, 20, 18,
			15, 17, 17, 15, 18, 23, 25, 23, 19, 18, 22, 14, 20, 19, 20, 18,
			17, 27, 20, 21, 24, 21, 14, 20, 24, 22, 18, 15, 20, 17, 19, 16,
			32, 20, 21, 19, 15, 15, 17, 14, 19, 20, 22, 26, 17, 23, 17, 22,
			15, 18, 20, 16, 22, 16, 15, 21, 28 };

	public void test1() {
		DTTest nt = AnalysisFactory.getDefaultInstance().createDTTest("poi", testData, 0.95);
		assertEquals(0, nt.analize());
		// LAMBDA is the sample mean: the 100 values sum to 1985, giving 19.85.
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("LAMBDA"), 19.85, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.95, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("P"), 0.145931, 0.000001);
		// PASS is true because P 0.145931 exceeds 1 − 0.95 = 0.05.
		assertEquals(nt.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
