/*
 * Pearson chi-square goodness-of-fit test between an observed column and an expected column of
 * analysisData. setDistribution selects the two columns and sets the degrees of freedom from the
 * rows where both values are present. analize relies on that count, so it must run afterwards. It
 * sums (expected - actual)^2 / expected over those rows, turns the sum into an upper-tail
 * chi-square p value and stores the degree, confidence, statistic, p and PASS.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.imsl.stat.Cdf;

/**
 * 分布拟合优度检验。
 * 这是一个通用的分布拟合优度检验算法。
 * 它的原理为：将各观测值与期望值之差的平方除以期望值后求和，得到卡方统计量，
 * 再由相关自由度下的卡方分布求出 p 值。p 值大于置信水平时该数据是合格的；否则为不合格。
 *
 */
public class GoodnessFitTestImpl extends AbstractTest
    implements GoodnessFitTest {

    private static final long serialVersionUID = 1596401227834693499L;

    /**
     * 数据的实际观测值
     */
    private double [ ] actual;

    /**
     * 数据的期望观测值
     */
    private double [ ] expected;

    /**
     * 分布拟合优度检验的自由度.
     */
    private int degree;


/**
 * 设定于数据拟和度的数据序列
 * @param actual 实际观测数据的序号
 * @param expected 期望观测数据的序号
 * @throws IllegalArgumentException
 * @throws IndexOutOfBoundsException
 */
    public void setDistribution(int actual,
                                int expected) throws
        IllegalArgumentException, IndexOutOfBoundsException {
        if (actual >= 0 && actual < analysisData.getColCount()) {
            if (expected >= 0 && expected < analysisData.getColCount()) {
                if (analysisData.getColDataType(actual) != 'N')
                    throw new IllegalArgumentException(
                        "指定的数据指标" +
                        "不是数值型, 无法进行" +
                        "分析.");
                if (analysisData.getColDataType(expected) != 'N')
                    throw new IllegalArgumentException(
                        "指定的数据指标" +
                        "不是数值型, 无法进行" +
                        "分析.");
                this.actual = (double[])analysisData.getColArray(actual);
                this.expected = (double[])analysisData.getColArray(expected);
                // The degree is one less than the number of rows that analize uses, leaving out
                // rows it skips as NaN.
                degree = -1;
                // Rows are paired by position, so the expected column must be at least as long as
                // the actual column, both here and in analize. With no usable rows the degree
                // stays -1.
                for (int i = 0; i < this.actual.length; i++)
                    if (!Double.isNaN(this.actual[i]) && !Double.isNaN(this.expected[i]))
                        degree++;
            } else
                throw new IndexOutOfBoundsException(
                    "输入的指标序号不在" +
                    "允许的范围内, 无法进行" +
                    "分析.");
        } else
            throw new IndexOutOfBoundsException(
                "输入的指标序号不在" +
                "允许的范围内, 无法进行" +
                "分析.");
    }

/**
 * 分布拟合优度检验。
 * @return int : 计算完成返回 0
 */
    public int analize() {
        double chi = 0;
        // Rows where either value is NaN add nothing. For actual {8,12} and expected {10,10}, chi
        // = 4/10 + 4/10 = 0.8 with degree 1.
        for (int i = 0; i < actual.length; i++) {
            if (Double.isNaN(actual[i]) || Double.isNaN(expected[i]))
                continue;
            // A zero expected value would divide by zero and a negative one would flip a term's
            // sign, so either aborts the whole test.
            if (expected[i] <= 0)
                throw new RuntimeException("给定的期望的观测数据为0或者负数无法进行分析");
            chi = chi + MathExt.sq(expected[i] - actual[i]) / expected[i];
        }
        double p =  1 - Cdf.chi(chi, degree);
        setAnalysisResult("DEGREE", degree);
        setAnalysisResult("CONF", confidence);
        setAnalysisResult("CHI", chi);
        setAnalysisResult("P", p);
        // Unlike the distribution tests, PASS here compares p directly with confidence.
        setAnalysisResult("PASS", new Boolean(p > confidence));
        return 0;
    }

    public String getAlgorithmDescription() {
        return Analysis.CHI2_TEST_DESC;
    }

    public String getAlgorithmName() {
        return "CHI2TEST";
    }
}
