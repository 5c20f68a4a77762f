/*
 * JUnit check that the factory's "unif" distribution test, run on 100 fixed samples lying in (0,
 * 1) at confidence 0.95, returns success and stores the expected statistics under string keys.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

public class TestUniformTestImpl extends TestCase {
	
	/**
	 * The smallest value here is 0.00080181 and the largest 0.99458371. These are the MIN and MAX
	 * the test expects, within 1e-6.
	 */
	protected double[] testData = new double[] { 0.331216679, 0.784300686, 0.318043036,
			0.54143339, 0.546634933, 0.00820726, 0.401570003, 0.233667577,
			0.832408898, 0.49301704, 0.788191039, 0.99458371, 0.842924381,
			0.860125819, 0.677678981, 0.223129889, 0.804693368, 0.728565192,
			0.00080181, 0.494732425, 0.840456987, 0.282051184, 0.690951785,
			0.889857944, 0.629651111, 0.771596646, 0.030302068, 0.797249901,
			0.554198087, 0.642898302, 0.84541926, 0.529685502, 0.188216607,
			0.0917458, 0.142162052, 0.109886108, 0.925724676, 0.040342148,
			0.016009973, 0.199230571, 0.81224957, 0.376618656, 0.404010077,
			0.743704731, 0.086409861, 0.268126619, 0.462857365, 0.559372038,
			0.78238901, 0.890071584, 0.861500696, 0.936952225, 0.617681401,
			0.992150952, 0.211415832, 0.160119347, 0.829338504, 0.104461711,
			0.884360362, 0.908847591, 0.636131748, 0.940042239, 0.506956086,
			0.92628388, 0.054012681, 0.591291145, 0.397479364, 0.563017997,
			0.279999836, 0.010111964, 0.655156423, 0.579088408, 0.480041521,
			0.117898284, 0.798466852, 0.287304635, 0.198712545, 0.169850509,
			0.412262993, 0.818573928, 0.639038382, 0.258421846, 0.588709153,
			0.878531421, 0.958611332, 0.373558653, 0.720920870, 0.350363298,
			0.757062737, 0.741167775, 0.480238852, 0.491534160, 0.717171194,
			0.971048220, 0.054909096, 0.739184657, 0.465509082, 0.411308820,
			0.528413268, 0.119726580 };

	public void test1() {
		DTTest nt = AnalysisFactory.getDefaultInstance().createDTTest(
				"unif", testData, 0.95d);
		// analize returns 0 on success and 1 when the data is null or its min or max is NaN.
		assertEquals(0, nt.analize());
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("MIN"), 0.000802, 1e-6);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("MAX"), 0.9945837, 1e-6);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.95, 1e-6);
		// The two-sided Kolmogorov p-value of about 0.472 is well above 1 - 0.95 = 0.05. That is
		// why PASS is expected to be true.
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("P"), 0.472348, 1e-6);
		// Boolean equality compares values, so a freshly boxed true matches the stored result.
		assertEquals(nt.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
