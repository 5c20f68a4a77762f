package com.mellavex.analysis.mining.descriptive.dimension;

import com.mellavex.analysis.Analysis;

/**
 * @desc	降维分析：把原始指标缩减为较少的几个维度
 */
public interface DimensionReduction extends Analysis {

	/** 原始数据，每行一个观测，各行等长 */
	public void setData(double[][] data);

	/** 需要缩减到的维度数目，不小于 1 */
	public void setTargetDimension(int n);

	/** 分析后得到的维度集合 */
	public DimensionSet getDimensionSet();
}
