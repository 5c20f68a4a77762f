/*
 * Base class for one-sample distribution tests: it keeps the numeric column under test in
 * testData, which setTestData fills from analysisData and which the subclasses' analize methods
 * read.
 */
package com.mellavex.analysis.stat.test;

/**
 *
 * 分布检验一般数据类。
 *
 * 如果有其他特殊的分布检验要求可以扩 展这个类。
 * 这个类的主要功能是将源数据序列 进行一次转换，然后传给各个分布检 验算法。
 *
 */
public abstract class AbstractDTTest extends AbstractTest implements DTTest {


    private static final long serialVersionUID = -5737241208849976802L;

    /**
     * 须要检查的数据
     */
    protected double[] testData;
/**
 * 设定须要检查的数据序列。
 * 根据参数的序号，将数据模型中的数据序列作为测试数据。
 * @param data 数据的序号
 * @throws RuntimeException
 * @throws IndexOutOfBoundsException
 */
    public void setTestData(int data) throws IndexOutOfBoundsException,
            RuntimeException {
        // The index is range-checked before the type, so an out-of-range index always gives
        // IndexOutOfBoundsException. testData stays unchanged whenever either check fails.
        if ( data >= 0 && data < analysisData.getColCount() ) {
            if (analysisData.getColDataType(data) != 'N')
                throw new RuntimeException("设定的需要检验的数据序列不是数值型," +
                                           "无法进行检验");
            testData = (double []) analysisData.getColArray(data);
        } else {
            throw new IndexOutOfBoundsException("设置的数据指标序号不在" +
                                                "允许的范围内, 无法设置" +
                                                "测试数据.");
        }
    }
}
