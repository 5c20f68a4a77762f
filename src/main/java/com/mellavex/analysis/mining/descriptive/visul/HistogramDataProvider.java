/*
 * Gives histogram bins with their width, frequencies and edges, the observed value range, and a
 * density fitted for the chosen distribution type.
 */
package com.mellavex.analysis.mining.descriptive.visul;

import com.mellavex.analysis.util.Function;

/**
 * @desc	直方图数据：分组、各组频数及拟合的分布密度
 */
public interface HistogramDataProvider {

	public int binNumber();

	public double binWidth();

	public int frequencyInAllBins();

	public int frequencyInBin(int index);

	public double leftEndOfBin(int index);

	public double rightEndOfBin(int index);

	public double maxObsValue();

	public double minObsValue();

	/** 拟合的分布密度；distType 2 指数、3 二项、4 泊松，其它为正态 */
	public Function fittedDistPdf(int distType);
}
