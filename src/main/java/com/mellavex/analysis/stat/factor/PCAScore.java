/*
 * Scores an observation on the components from PCA: each value is standardized with the stored
 * mean and sample deviation, then s[j] sums z_i times vectors[i][j]. The mean observation
 * therefore scores 0 on every component, and the input length must equal the number of analysed
 * columns.
 */
package com.mellavex.analysis.stat.factor;

/**
 * 主成分得分: 把一个观测标准化后投影到各主成分上.
 */
public class PCAScore {

	private double[] mean;

	private double[] std;

	/** vectors[i][j]: 第 i 个指标在第 j 个主成分上的系数(特征向量) */
	private double[][] vectors;

	public PCAScore(double[] mean, double[] std, double[][] vectors) {
		this.mean = mean;
		this.std = std;
		this.vectors = vectors;
	}

	/**
	 * @param obs 一个观测, 长度等于参与分析的指标数
	 * @return 各主成分得分 double[]
	 */
	public Object score(double[] obs) {
		if (obs == null)
			throw new NullPointerException("传入的数组为空指针, 无法进行运算.");
		if (obs.length != mean.length)
			throw new IllegalArgumentException("观测数据的长度与分析指标的个数不一致, 无法计算主成分得分.");
		int m = vectors.length == 0 ? 0 : vectors[0].length;
		double[] s = new double[m];
		for (int i = 0; i < obs.length; i++) {
			double z = (obs[i] - mean[i]) / std[i];
			for (int j = 0; j < m; j++)
				s[j] += z * vectors[i][j];
		}
		return s;
	}
}
