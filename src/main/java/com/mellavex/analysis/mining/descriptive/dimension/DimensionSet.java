/*
 * Indexed access to the dimensions produced by a dimension reduction.
 */
package com.mellavex.analysis.mining.descriptive.dimension;

/**
 * @desc	降维分析得到的维度集合
 */
public interface DimensionSet {

	public Dimension getDimension(int index);

	public int getDimensionCount();
}
