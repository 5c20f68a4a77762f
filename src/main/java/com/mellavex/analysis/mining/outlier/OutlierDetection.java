package com.mellavex.analysis.mining.outlier;

import com.mellavex.analysis.Analysis;

/**
 * @desc	异常点探测
 */
public interface OutlierDetection extends Analysis {

	/** 需要找出的异常点个数，不小于 1 */
	public void setTargetOutlierNumber(int number);

	/** 待探测的数据，每行一个观测，各行等长 */
	public void setData(double[][] data);

	/** 分析后找到的异常点集合 */
	public OutlierSet getOutlierSet();
}
