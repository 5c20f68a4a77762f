package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.util.MathUtil;
import com.imsl.stat.KolmogorovOneSample;

/**
 * 指数分布拟合检验。
 * 指数分布拟合检验的具体实现类。该检验的具体算法参见接口 <code>ExponentialTest</code> 的说明。
 *
 */
public class ExponentialTestImpl extends AbstractDTTest{


    private static final long serialVersionUID = -413382618638249541L;

    public ExponentialTestImpl() {
    }

    /**
     * 计算指数分布的期望(参数)。
     * @return int : 计算是否正确。正确返回 0，错误返回 1
     */

    public int analize() {

        // A NaN or non-positive mean returns 1, leaving no results set. The mean-only ExpPdf constructor
        // performs none of the range checks of the array constructor.
        double mean = MathUtil.avg(testData,testData.length, true);
        if (Double.isNaN(mean) || mean <= 0)
            return 1;
        ExpPdf cdf = new ExpPdf(mean);
        KolmogorovOneSample kos = new KolmogorovOneSample(cdf, testData);
        setAnalysisResult("MEAN", mean);
        setAnalysisResult("CONF", confidence);
        setAnalysisResult("P", kos.getTwoSidedPValue());
        // Passes when the two-sided K-S p-value exceeds 1 - confidence.
        setAnalysisResult("PASS", new Boolean(kos.getTwoSidedPValue()
                                              > 1 - confidence));
        setAnalysisResult("FUNC",cdf);
        return 0;
    }

    public String getAlgorithmDescription() {
        return Analysis.DISTRIBUTION_TEST_EXP_DESC;
    }

    public String getAlgorithmName() {
        return "EXPTEST";
    }
}
