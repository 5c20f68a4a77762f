/*
 * Builds a four-row, two-column data table, runs an F test on columns 0 and 1, and checks the
 * degrees of freedom, CONF, F, P and PASS results.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.data.AnalysisDataImpl;

import junit.framework.TestCase;

/**
 * <p>为F检验的测试用例</p>
 * 
 *
 */
public class TestFTestImpl extends TestCase {

	public void test1() {
		double[][] data = { { 52, 39 }, { 19, 3 }, { 71, 42 }, { 73.24, 86 } };
		AnalysisDataImpl ad = new AnalysisDataImpl(2, 4, null, null);
		for (int i = 0; i < ad.getRowCount(); i++) {
			for (int j = 0; j < ad.getColCount(); j++) {
				ad.setDataValueDouble(i, j, data[i][j]);
			}
		}
		FTest test = new FTestImpl();
		test.setAnalysisData(ad);
		test.setSamples(0, 1);
		assertEquals(0, test.analize());
		// Both degrees are 3, one less than the four values in each column.
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("DEGREE1"), 3, 0.001);
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("DEGREE2"), 3, 0.001);
		// CONF 0.05 is never set by this test, so it comes from the test's default.
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.05, 0.001);
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("F"), 0.545, 0.001);
		assertEquals(test.getAnalysisResult().getAnalysisResultDouble("P"), 0.685, 0.001);
		assertEquals(test.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
