/*
 * Compares the variances of two numeric columns with an F test, and setSamples must pick the
 * columns from analysisData before analize runs. analize divides the first sample's variance by
 * the second's and turns the ratio into an upper-tail p value from the F distribution. It then
 * stores the degrees of freedom, confidence, F, p and a PASS flag. Because the first sample is the
 * numerator, swapping the columns changes F and p.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.util.spreadsheet.Stat;
import com.imsl.stat.Cdf;

/**
 * F分布检验。
 * F分布检验的具体实现类。该检验的具体算法参见接口 <code>FTest</code> 的说明。
 *
 */
public class FTestImpl extends AbstractTest implements FTest{


    private static final long serialVersionUID = 8596484953085921184L;
    /**
     * 保存的第一个样本数据
     */
    private double[] sample1;
    /**
     * 保存第二个样本数据.
     */
    private double[] sample2;

    /**
     * 设定须要检验的的两组样本数据。
     * @param sample1 须要检验的第一组数据的数据在模型中的序号
     * @param sample2 须要检验的第二组数据的数据在模型中的序号
     * @throws IllegalArgumentException 如果传入的数据的类型不是数值型，抛出这个异常
     * @throws IndexOutOfBoundsException 如果传入的数据的指标序号不在允许的范围内，抛出这个异常
     */
    public void setSamples(int sample1, int sample2) throws
            IllegalArgumentException, IndexOutOfBoundsException {

        // Both indices are range-checked before either type is checked, and the fields are
        // assigned only after all four checks pass, so a failed call keeps the previous samples.
        if ( sample1 >= 0 && sample1 < analysisData.getColCount() ) {
            if ( sample2 >= 0 && sample2 < analysisData.getColCount() ) {
                if (analysisData.getColDataType(sample1) != 'N')
                    throw new IllegalArgumentException("指定的数据指标" +
                                                   "不是数值型, 无法进行" +
                                                   "分析.");
                if (analysisData.getColDataType(sample2) != 'N')
                    throw new IllegalArgumentException("指定的数据指标" +
                                                   "不是数值型, 无法进行" +
                                                   "分析.");
                this.sample1 = (double[])analysisData.getColArray(sample1);
                this.sample2 = (double[])analysisData.getColArray(sample2);
            } else
                throw new IndexOutOfBoundsException("输入的指标序号不在" +
                                                    "允许的范围内, 无法进行" +
                                                    "分析.");
        } else
            throw new IndexOutOfBoundsException("输入的指标序号不在" +
                                                "允许的范围内, 无法进行" +
                                                "分析.");
    }

    /**
     * 计算两组样本方差之比，并由 F 分布求出 p 值。
     * @return int : 计算完成返回 0。
     * @throws RuntimeException 任一组样本的有效观测数据少于两个时抛出
     */
    public int analize() {
        int n1 = Stat.n(sample1);
        int n2 = Stat.n(sample2);
        // Each sample needs at least two observations, or its degrees of freedom would be zero.
        if (n1 < 2 || n2 < 2)
            throw new RuntimeException( "数据太少,无法进行分析; " +
                                             "至少要有两个观测数据.");
        double s1 = Stat.var(sample1);
        double s2 = Stat.var(sample2);
        // For variances 8 and 4, F = 2. With 10 and 20 observations the degrees of freedom are 9
        // and 19.
        double f =  s1 / s2;
        // p is the upper-tail probability beyond f, so large ratios give small p.
        double p = 1 - Cdf.F(f, n1 - 1, n2 - 1);
        setAnalysisResult("DEGREE1", n1 - 1);
        setAnalysisResult("DEGREE2", n2 - 1);
        setAnalysisResult("CONF", confidence);
        setAnalysisResult("F", f);
        setAnalysisResult("P", p);
        // PASS needs p strictly between confidence and 1 - confidence. With a confidence of 0.05
        // that is 0.05 < p < 0.95.
        setAnalysisResult("PASS", new Boolean(p > confidence && p < 1 -
                                              confidence));
        return 0;
    }

    /**
     * 获取F检验的算法描述。
     * @return String : F检验算法描述
     */
    public String getAlgorithmDescription() {
        return Analysis.F_TEST_DESC;
    }

    /**
     * 获取F检验的算法名称。
     * @return String : F检验算法名称
     */
    public String getAlgorithmName() {
        return "FTEST";
    }

}
