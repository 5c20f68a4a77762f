/*
 * Checks that the binomial fit of a fixed integer sample reports N 21, PROB about 0.506732, the
 * 0.95 confidence passed in, P about 0.219536 and PASS true.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

/**
 * <p>为二项分布检验的测试用例</p>
 *
 */
public class TestBinomialTestImpl extends TestCase {

	protected double[] testData = { 11, 4, 8, 9, 10, 9, 10, 8, 8, 10, 12,
			8, 11, 9, 10, 15, 11, 13, 10, 9, 13, 9, 9, 13, 7, 14, 11, 12, 11,
			11, 11, 15, 13, 9, 9, 8, 15, 11, 7, 11, 12, 11, 10, 9, 5, 8, 10,
			7, 14, 8, 12, 12, 10, 12, 11, 13, 14, 13, 11, 13, 7, 10, 10,
			10, 10, 10, 10, 10, 6, 10, 8, 11, 13, 12, 10, 14, 9, 9, 8, 7, 6,
			11, 8, 9, 11, 12, 12, 11, 9, 6, 9, 9, 11, 8, 11, 10, 11, 12, 14, 8 };

	public void test1() {
		// The key "bino" picks the test from the default factory, and 0.95 comes back unchanged as
		// CONF.
		DTTest nt = AnalysisFactory.getDefaultInstance().createDTTest("bino", testData, 0.95);
		assertEquals(0, nt.analize());
		// Expected values are checked to 1e-6, so any change in how the fit estimates or rounds
		// them breaks these assertions.
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("N"), 21.0, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("PROB"), 0.506732, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.95, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("P"), 0.219536, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
