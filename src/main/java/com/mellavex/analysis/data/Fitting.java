package com.mellavex.analysis.data;

/**
 * @desc	缺失值拟合：以数组下标为横坐标，填补序列中的 NaN
 */
public interface Fitting {

	/**
	 * @param	x 含缺失值（NaN）的序列
	 * @param	param 拟合参数，可以为 null
	 * @return	与 x 等长的新数组，已知值照抄，缺失值用拟合值填补
	 */
	public double[] fit(double[] x, Object param);
}
