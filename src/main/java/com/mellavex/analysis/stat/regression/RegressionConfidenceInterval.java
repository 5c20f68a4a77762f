package com.mellavex.analysis.stat.regression;

/**
 * @desc	回归系数的置信区间
 */
public interface RegressionConfidenceInterval {

	/**
	 * @param	coefIndex 系数的索引（0 为常数项）
	 * @param	p 置信水平
	 * @return	{下限, 上限}
	 */
	public double[] confidenceInterval(int coefIndex, double p);
}
