/*
 * Checks the exponential fit on a fixed positive sample. The factory builds the test under "exp",
 * analize must return 0, and MEAN, CONF, P and PASS are compared with stored values to within
 * 1e-6.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

/**
 * <p>为指数分布检验的测试用例</p>
 * 
 *
 */
public class TestExponentialTestImpl extends TestCase {

	/**
	 * All values are positive, inside the support of an exponential distribution.
	 */
	protected double[] testData = { 0.082180221, 0.042686196, 0.097186094, 0.056339242, 0.078982888, 0.124602928,
			0.111821431, 0.175091467, 0.287564688, 0.440357759, 0.152019224, 0.077225072, 0.112370856, 0.49307364,
			0.172969372, 0.065191041, 0.041822195, 0.302551903, 0.295704015, 0.132325229, 0.461467434, 0.00897635,
			0.078513143, 0.114938219, 0.046908649, 0.179439022, 0.01789011, 0.127243409, 0.104002409, 0.026866941,
			0.298588804, 0.0215908, 0.038876235, 0.440184265, 0.096411833, 0.217167341, 0.136450921, 0.084269075,
			0.159436953, 0.025199465, 0.013183467, 0.519406522, 0.009416867, 0.11117949, 0.045530718, 0.510204731,
			0.010188285, 0.264813063, 0.110492621, 0.097969068, 0.135726557, 0.311995663, 0.041826355, 0.062664456,
			0.363670201, 0.203385917, 0.430206904, 0.008279058, 0.074993762, 0.030508644, 0.128173459, 0.160682866,
			0.378448091, 0.219180976, 0.315518567, 0.074975766, 0.603894696, 0.002548316, 0.239011083, 0.216284982,
			0.008550731, 0.023394728, 0.029579293, 0.104315248, 0.19804522, 0.046860971, 0.553526192, 0.309218381,
			0.512726481, 0.280610695, 0.175522277, 0.036129342, 0.020080519, 0.763592587, 0.178627927, 0.020579283,
			0.252104892, 0.318361555, 0.142058822, 0.458465778, 0.344402723, 0.090053804, 0.062807721, 0.076555824,
			0.032805456, 0.715625508, 0.046847508, 0.221513569, 0.284977329, 0.171231371 };

	public void test1() {
		// The confidence 0.95 given here is expected back unchanged as CONF.
		DTTest nt = AnalysisFactory.getDefaultInstance().createDTTest("exp", testData, 0.95);
		assertEquals(0, nt.analize());
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("MEAN"), 0.1820000,0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.95, 0.000001);
		// P must equal 1.0 within 1e-6, so any change to how this test computes or bounds its
		// p-value fails here; PASS true is expected along with it.
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("P"), 1.0, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
