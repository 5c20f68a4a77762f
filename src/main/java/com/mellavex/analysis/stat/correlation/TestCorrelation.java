/*
 * JUnit checks on the Pearson model from the default factory: exact coefficients on proportional
 * columns, and the failure status on too little data.
 */
package com.mellavex.analysis.stat.correlation;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.data.AnalysisDataImpl;

import junit.framework.TestCase;

public class TestCorrelation extends TestCase {

	/**
	 * Column 1 = 2 * column 0 and column 2 = -column 0 (r = 1 and -1); the NaN row is dropped.
	 */
	public void testPearson() {
		// Row four holds NaN in column 0, so only four of the five rows are used, as the NOBS
		// assertion checks.
		double[][] rows = {{1, 2, -1}, {2, 4, -2}, {3, 6, -3}, {Double.NaN, 1, 1}, {5, 10, -5}};
		CorrelationAnalysis ca = AnalysisFactory.getDefaultInstance().createCorrelationAnalysisMode();
		ca.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
		assertEquals(0, ca.analize());
		double[][] corr = (double[][]) ca.getAnalysisResult().getAnalysisResult("CORR");
		assertEquals(1, corr[0][1], 1E-12);
		assertEquals(-1, corr[0][2], 1E-12);
		assertEquals(4, ca.getAnalysisResult().getAnalysisResultInt("NOBS"));
	}

	public void testTooFewRows() {
		CorrelationAnalysis ca = AnalysisFactory.getDefaultInstance().createCorrelationAnalysisMode();
		ca.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{1, 2}}, null));
		// A single row leaves fewer than two usable rows, so analize returns 1 and records an
		// exception.
		assertEquals(1, ca.analize());
		assertNotNull(ca.getAnalysisException());
	}
}
