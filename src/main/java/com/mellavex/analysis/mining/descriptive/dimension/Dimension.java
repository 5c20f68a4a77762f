package com.mellavex.analysis.mining.descriptive.dimension;

/**
 * @desc	降维后的一个维度
 */
public interface Dimension {

	/** 原始记录在该维度上的取值 */
	public double computeDimensionValue(double[] record);

	/** 该维度所含原始信息的比例 */
	public double getDimensionInformationPercentage();
}
