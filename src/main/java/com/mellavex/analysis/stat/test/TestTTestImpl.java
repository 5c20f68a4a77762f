/*
 * Runs the unequal-variance t-test on two columns of six readings and checks DEGREE, CONF, T, P
 * and PASS to within 0.001.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.data.AnalysisDataImpl;

import junit.framework.TestCase;

/**
 * <p>为独立T检验的测试用例</p>
 * 
 *
 */
public class TestTTestImpl extends TestCase {

	public void test1() {
		double[][] data = { { 30.02, 29.89 }, { 29.99, 29.93 }, { 30.11, 29.72 }, { 29.97, 29.98 }, { 30.01, 30.02 },
				{ 29.99, 29.98 } };
		AnalysisDataImpl ad = new AnalysisDataImpl(2, 6, null, null);
		for (int i = 0; i < ad.getRowCount(); i++) {
			for (int j = 0; j < ad.getColCount(); j++) {
				ad.setDataValueDouble(i, j, data[i][j]);
			}
		}
		TTest test = new TTestImpl();
		test.setAnalysisData(ad);
		test.setSamples(0, 1);
		assertEquals(0, test.analize());
		// The degrees come from Welch's formula, so they need not be whole: 7.03 here.
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("DEGREE"), 7.03, 0.001);
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.05, 0.001);
		// Column means are 180.09 / 6 = 30.015 and 179.52 / 6 = 29.92, so T 1.959 reflects a
		// difference of 0.095.
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("T"), 1.959, 0.001);
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("P"), 0.091, 0.001);
		// CONF stays at 0.05, and 0.091 > 0.025, so PASS is true.
		assertEquals(test.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
