/*
 * Fits a Poisson model with the sample mean as lambda, runs a one-sample Kolmogorov–Smirnov test
 * of testData against it, and records lambda, confidence, p-value, pass flag and the fitted
 * function.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.util.spreadsheet.Stat;
import com.imsl.stat.KolmogorovOneSample;

/**
 * <p>为泊松分布检验提供实现类</p>
 * 
 *
 */
public class PoissonTestImpl extends AbstractDTTest {

	private static final long serialVersionUID = -2175137611832012568L;

	public int analize() {
		double l = Stat.average(testData);
		// A NaN mean returns status 1 before any result is recorded.
		if (Double.isNaN(l)) {
			return 1;
		}
		//用样本数据计算泊松分布的概率分布
		PoissonPdf cdf = new PoissonPdf(l);
		KolmogorovOneSample kos = new KolmogorovOneSample(cdf, testData);
		//记录统计检验分析结果
		setAnalysisResult("LAMBDA", l);
		setAnalysisResult("CONF", confidence);
		setAnalysisResult("P", kos.getTwoSidedPValue());
		// Passes when p exceeds 1 − confidence: with 0.95 the cut is 0.05.
		setAnalysisResult("PASS", new Boolean(kos.getTwoSidedPValue() > 1.0 - confidence));
		setAnalysisResult("FUNC", cdf);
		return 0;
	}

	public String getAlgorithmDescription() {
		return Analysis.DISTRIBUTION_TEST_POISSON_DESC;
	}

	public String getAlgorithmName() {
		return "POISSONTEST";
	}
}
