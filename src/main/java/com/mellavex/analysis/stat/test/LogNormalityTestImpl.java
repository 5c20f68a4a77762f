/*
 * Tests testData for a log-normal fit by taking logarithms and passing them to a
 * NormalityTestImpl. It then copies that test's results under the same keys.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;

/**
 * 对数正态分布拟合检验。
 * 对数正态分布拟合检验的具体实现类。该检验的具体算法参见接口 <code>LogNormalityTest</code> 的说明。
 *
 */
public class LogNormalityTestImpl extends AbstractDTTest{


    private static final long serialVersionUID = -8184810318135973920L;

    public LogNormalityTestImpl() {
    }

    /**
     * 将相关的数据做对数变换后，调用 <code>NormalityTestImpl</code> 类的 <code>analize</code> 方法进行对数正态分布计算。
     * @return int : 返回 <code>NormalityTestImpl</code> 的执行结果。
     */

    public int analize() {
        // The logarithms overwrite the elements of testData in place, so each call transforms
        // whatever values testData holds at that moment. Math.log gives NaN for negative values
        // and negative infinity for zero.
        for (int i = 0; i < testData.length; i++)
            testData[i] = Math.log(testData[i]);
        AbstractDTTest lntest = new NormalityTestImpl();
        lntest.setConfidence(confidence);
        // Assigning the protected field directly bypasses setTestData and its column checks, and
        // the inner test shares the same array.
        lntest.testData = testData;
        int test = lntest.analize();
        // MEAN, STD and FUNC describe the normal fit on the log scale, not on the original values.
        setAnalysisResult("MEAN", lntest.getAnalysisResult("MEAN"));
        setAnalysisResult("STD", lntest.getAnalysisResult("STD"));
        setAnalysisResult("CONF", lntest.getAnalysisResult("CONF"));
        setAnalysisResult("P", lntest.getAnalysisResult("P"));
        setAnalysisResult("PASS", lntest.getAnalysisResult("PASS"));
        setAnalysisResult("FUNC", lntest.getAnalysisResult("FUNC"));
        // The inner return code passes through unchanged: 1 for null data or NaN parameters,
        // otherwise 0.
        return test;
    }

    public String getAlgorithmDescription() {
        return Analysis.DISTRIBUTION_TEST_LOGNORMAL_DESC;
    }

    public String getAlgorithmName() {
        return "LOGNORMALTEST";
    }
}
