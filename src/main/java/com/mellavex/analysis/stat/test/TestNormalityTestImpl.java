/*
 * Checks the normal-distribution test on two fixed samples: test1 uses a large sample with 1e-6
 * tolerances, and test2 uses 16 measurements with 0.001 tolerances. Both build the test through
 * the factory under "norm", require status 0 and expect PASS true.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

/**
 * <p>为正态分布检验的测试用例</p>
 * 
 *
 */
public class TestNormalityTestImpl extends TestCase {

	/**
	 * Shared with the lognormal test, which expects the same MEAN, STD and P after exponentiating
	 * these values.
	 */
	protected double[] testData = { -1.166607732, 0.417776081, -0.494343517, -0.907101195, -0.700650434, 1.506669062,
			-1.416628256, 1.05706415, 0.451272201, -1.038314829, -0.415587649, -0.296153514, -0.815025041, 1.608475064,
			0.292258253, 1.010349361, -0.130643293, 0.25693425, 0.082750015, -0.968517265, -0.845396051, 1.730557171,
			-1.14621326, 0.322037308, -0.048522401, 0.725328271, 1.728843609, 0.793554401, -0.51902413, -0.368842446,
			-0.42395866, 0.752962348, -1.445106726, 0.065576586, 1.098529809, -0.15428909, 0.395621717, 0.745957603,
			-1.11629226, -0.231059687, -0.400531764, -2.905228064, -0.231575363, -1.518495819, -0.622038473,
			-1.135337004, -0.696357033, 0.564261497, -0.528341334, 0.530309841, -0.965377713, -0.256733253,
			-1.408033821, -0.093614146, -1.030448878, -1.403471499, -1.90321934, -0.206970183, 0.819713869, 2.399630509,
			1.541798225, -0.90185675, 0.740006691, -0.218190847, -2.263121158, -0.414328486, -1.517393969, 1.30226989,
			0.083250872, 0.568709852, 1.372102534, 0.552126869, -0.390687188, -0.253925481, 0.816726059, 0.892516946,
			0.842734714, 0.833725129, 0.095974744, 0.43148758, -0.456583064, -0.530486223, -2.784280264, -0.519042072,
			-1.452667473, -0.31858051, 0.789230363, -0.236139769, -1.167203396, 0.141690919, 1.062468737, -1.6523792,
			0.035489775, 0.93532364, -0.949682616, 0.972910867, 0.349787952, -0.053817424, 0.017866503, 0.075637418 };

	public void test1() {
		DTTest nt = AnalysisFactory.getDefaultInstance().createDTTest("norm", testData, 0.95);
		assertEquals(0, nt.analize());
		// MEAN and STD are compared to 1e-6, so the stored values fix both estimates to six
		// decimals.
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("MEAN"), -0.1222415, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("STD"), 0.78963812, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.95, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("P"), 0.845154, 0.000001);
		assertEquals(nt.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}

	public void test2() {
		// The 16 values sum to 103.98, so MEAN is 103.98 / 16 = 6.49875.
		double[] data = { 6.64, 6.64, 6.49, 6.57, 6.56, 6.51, 6.50, 6.46, 6.45, 6.43, 6.41, 6.40, 6.42, 6.51, 6.48, 6.51 };
		DTTest nt = AnalysisFactory.getDefaultInstance().createDTTest("norm", data, 0.95);
		assertEquals(0, nt.analize());
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("MEAN"), 6.49875, 0.001);
		// The looser 0.001 tolerance matches the three-decimal expected STD and P.
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("STD"), 0.056, 0.001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.95, 0.001);
		assertEquals(nt.getAnalysisResult().getAnalysisResultDouble("P"), 0.2264, 0.001);
		assertEquals(nt.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(true));
	}
}
