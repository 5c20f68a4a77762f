/*
 * Tests testData for normality by fitting a NormalPdf from the data's average and its
 * MathUtil.avedev value. It stores MEAN, STD, CONF and FUNC, then sets P and PASS from either a
 * Shapiro-Wilk test or a one-sample Kolmogorov-Smirnov test against the fit. It returns 1 with no
 * results when testData is null or a parameter is NaN, and 0 otherwise.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.util.spreadsheet.Stat;
import com.mellavex.util.MathUtil;
import com.imsl.stat.KolmogorovOneSample;
import com.imsl.stat.NormalityTest;

/**
 * 正态分布拟合检验。
 * 正态分布拟合检验的具体实现类。该检验的具体算法参见接口 <code>NormalTest</code> 的说明。
 * 通过 IMSL 提供的标准库方法，计算 <code>testData</code> 属性提供的观测值的正态分布拟合。
 *
 */
public class NormalityTestImpl extends AbstractDTTest{


    private static final long serialVersionUID = -6821066539101362328L;

    /**
     * 求正态分布的各个参数。
     * @return int : 求参数是否正确。正确返回 0，错误返回 1
     */
    public int analize() {
        if(testData == null)
            return 1;
        double mean = MathUtil.avg(testData,testData.length, true);
        double std = MathUtil.avedev(testData, testData.length, true);
        // The distribution is built before the NaN check, but it is stored only on the success
        // path.
        NormalPdf cdf = new NormalPdf(mean, std);

        if (Double.isNaN(mean) || Double.isNaN(std))
            return 1;

        // n, from Stat.n, decides which of the two tests runs.
        int n = Stat.n(testData);
        double[] data = new double[n];
        int index = 0;
        for (int i = 0; i < testData.length; i++) {
            if (!Double.isNaN(testData[i])) {
                data[index++] = testData[i];
            }
        }
        setAnalysisResult("MEAN", mean);
        setAnalysisResult("STD", std);
        setAnalysisResult("CONF", confidence);
        setAnalysisResult("FUNC", cdf);
        // 样本量在 3 到 2000 之间时使用 Shapiro-Wilk 检验，否则使用 K-S 检验
        if (n >= 3 && n <= 2000) {
            try {
                NormalityTest nt = new NormalityTest(testData);
                // The W test p value is computed twice, once for P and once for PASS.
                setAnalysisResult("P", nt.ShapiroWilkWTest());
                // PASS holds when p exceeds 1 - confidence, the same rule in all three branches.
                setAnalysisResult("PASS",
                                  new Boolean(nt.ShapiroWilkWTest() >
                                              1 - confidence));
            } catch (Exception e) {
                KolmogorovOneSample kos = new KolmogorovOneSample(cdf,
                    testData);
                setAnalysisResult("P", kos.getTwoSidedPValue());
                setAnalysisResult("PASS",
                                  new Boolean(kos.getTwoSidedPValue() >
                                              1 - confidence));
            }
        } else {
            KolmogorovOneSample kos = new KolmogorovOneSample(cdf, testData);
            setAnalysisResult("P", kos.getTwoSidedPValue());
            setAnalysisResult("PASS",
                              new Boolean(kos.getTwoSidedPValue() > 1 -
                                          confidence));
        }
        return 0;
    }

    public String getAlgorithmDescription() {
        return Analysis.DISTRIBUTION_TEST_NORMAL_DESC;
    }

    public String getAlgorithmName() {
        return "NORMALTEST";
    }
}
