/*
 * Runs a one-sample Kolmogorov-Smirnov test of testData against a uniform distribution whose
 * bounds are the sample's own min and max. It stores MIN, MAX, CONF, P, PASS and the fitted
 * distribution object as analysis results.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.util.MathUtil;
import com.imsl.stat.KolmogorovOneSample;

/**
 * 均匀分布的分布检验<br>
 * UniformTestImpl.java</p>
 */
public class UniformTestImpl extends AbstractDTTest {

	private static final long serialVersionUID = 1L;

	public int analize() {
		if(testData == null) return 1;
		double min = MathUtil.min(testData, testData.length);
		double max = MathUtil.max(testData, testData.length);
		if(Double.isNaN(min) || Double.isNaN(max)) return 1;
		UnifPDF cdf = new UnifPDF(min,max);
		KolmogorovOneSample kos = new KolmogorovOneSample(cdf,testData);
		setAnalysisResult("MIN",min);
		setAnalysisResult("MAX",max);
		setAnalysisResult("CONF",confidence);
		setAnalysisResult("P",kos.getTwoSidedPValue());
		// The test passes when p exceeds 1 - confidence. With confidence 0.95 the threshold is
		// 0.05.
		setAnalysisResult("PASS",new Boolean(kos.getTwoSidedPValue() > 1 - confidence));
		setAnalysisResult("FUNC", cdf);
		return 0;
	}

	public String getAlgorithmDescription() {
		return Analysis.DISTRIBUTION_TEST_UNIFORM_DESC;
	}

	public String getAlgorithmName() {
		return "UNIFORMTEST";
	}

}
