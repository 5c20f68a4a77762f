/*
 * Gives indexed access to a set of outliers and reports how many it holds.
 */
package com.mellavex.analysis.mining.outlier;

/**
 * @desc	异常点集合，按异常程度从大到小排列
 */
public interface OutlierSet {

	public Outlier getOutlier(int index);

	public int getOutlierCount();
}
