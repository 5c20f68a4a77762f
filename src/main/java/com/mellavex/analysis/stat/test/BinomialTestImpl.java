/*
 * Fits a binomial distribution to testData from its mean and variance, then runs a one-sample
 * Kolmogorov-Smirnov test against the fit. It stores the fitted N and PROB, the confidence, the
 * two-sided p value, a PASS flag and the fitted distribution as analysis results.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.util.spreadsheet.Stat;
import com.imsl.stat.KolmogorovOneSample;

/**
 * 二项分布拟合检验。
 * 二项分布拟合检验的具体实现类。该检验的具体算法参见接口 <code>BinomialTest</code> 的说明。
 *
 */
public class BinomialTestImpl extends AbstractDTTest{


    private static final long serialVersionUID = 6567317249581442323L;

    public BinomialTestImpl() {
    }

    /**
     * 求二项分布所有的参数。
     * @return int : 求参数是否正确。正确返回 0，错误返回 1
     */
    public int analize() {
        double mean = Stat.average(testData);
        double var = Stat.var(testData);
        if (Double.isNaN(mean) || Double.isNaN(var))
            return 1;
        // Uses the same moment estimate as BinomialPdf(double[]). When the variance exceeds the
        // mean, prob turns negative and the BinomialPdf constructor throws instead of this method
        // returning 1.
        double prob = (1 - var / mean);
        int n = (int)Math.ceil(mean / prob);
        BinomialPdf cdf = new BinomialPdf(n,prob);
        KolmogorovOneSample kos = new KolmogorovOneSample(cdf, testData);
        setAnalysisResult("N", n);
        setAnalysisResult("PROB", prob);
        setAnalysisResult("CONF", confidence);
        setAnalysisResult("P", kos.getTwoSidedPValue());
        // PASS holds when the p value exceeds 1 - confidence.
        setAnalysisResult("PASS", new Boolean(kos.getTwoSidedPValue()
                                              > 1 - confidence));
        setAnalysisResult("FUNC",cdf);
        return 0;
    }

    public String getAlgorithmDescription() {
        return Analysis.DISTRIBUTION_TEST_BINOMIAL_DESC;
    }

    public String getAlgorithmName() {
        return "BINOTEST";
    }
}
