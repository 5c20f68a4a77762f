/*
 * Pairs an outlying record with its row index in the data set; the array is stored and returned as
 * passed, not copied.
 */
package com.mellavex.analysis.mining.outlier;

/**
 * @desc	一个异常点：原始记录及其在数据集中的序号
 */
public class Outlier {

	private double[] record;

	private int indexInDataSet;

	public Outlier(double[] record, int indexInDataSet) {
		this.record = record;
		this.indexInDataSet = indexInDataSet;
	}

	public double[] getRecord() {
		return record;
	}

	public int getIndexInDataSet() {
		return indexInDataSet;
	}
}
