/*
 * Runs principal component analysis on the correlation matrix of chosen numeric columns.
 * setVariables reads analysisData, so it must follow setAnalysisData. analize drops incomplete
 * rows, standardizes, eigen-decomposes the correlation matrix, orders components by descending
 * eigenvalue, and stores eigenvalues, variance shares, loadings and a PCAScore built from the
 * means, deviations and eigenvectors.
 */
package com.mellavex.analysis.stat.factor;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.AnalysisModel;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

/**
 * 主成分分析. 对选定的数值指标求相关系数矩阵(含缺失值的记录整行剔除),
 * 按特征值从大到小给出各主成分.
 * <p>分析结果: EIGEN 特征值, PERCENT 各主成分的方差贡献率, LOADING 因子载荷
 * (指标 × 主成分), SCORE 主成分得分计算器 {@link PCAScore}.
 */
public class PCA extends AnalysisModel implements PrincompAnalysis {

	private static final long serialVersionUID = -3868395208651384401L;

	/** 参与分析的指标, null 表示全部数值型指标 */
	private int[] variables;

	/**
	 * A null argument skips validation and later means all numeric columns; an invalid index or
	 * non-numeric column throws before the field changes.
	 */
	public void setVariables(int[] cols) {
		if (cols != null) {
			for (int i = 0; i < cols.length; i++) {
				if (cols[i] < 0 || cols[i] >= analysisData.getColCount())
					throw new IndexOutOfBoundsException("指定的指标序号不在允许的范围内, 无法进行分析.");
				if (analysisData.getColDataType(cols[i]) != 'N')
					throw new IllegalArgumentException("指定的指标不是数值型, 无法进行分析.");
			}
		}
		this.variables = cols;
	}

	public int analize() {
		if (analysisData == null) {
			exception = new AnalysisException(getAlgorithmName(), NO_DATE_MSG);
			return NO_DATA;
		}
		int[] cols = variables;
		if (cols == null) {
			int k = 0;
			cols = new int[analysisData.getColCount()];
			for (int i = 0; i < cols.length; i++)
				if (analysisData.getColDataType(i) == 'N')
					cols[k++] = i;
			int[] t = new int[k];
			System.arraycopy(cols, 0, t, 0, k);
			cols = t;
		}
		int p = cols.length;
		// 含缺失值的记录整行剔除
		int rows = analysisData.getRowCount();
		double[][] x = new double[rows][];
		int n = 0;
		for (int r = 0; r < rows; r++) {
			double[] row = new double[p];
			boolean ok = true;
			// Reading stops at the first NaN, and the row is kept only if all p values were read;
			// x is filled densely, so only its first n slots are used.
			for (int j = 0; j < p && ok; j++) {
				row[j] = ((double[]) analysisData.getColArray(cols[j]))[r];
				ok = !Double.isNaN(row[j]);
			}
			if (ok)
				x[n++] = row;
		}
		if (p < 1 || n < 2) {
			exception = new AnalysisException(getAlgorithmName(), FEW_DATE_MSG);
			return NO_DATA;
		}
		double[] mean = new double[p];
		double[] std = new double[p];
		for (int j = 0; j < p; j++) {
			for (int i = 0; i < n; i++)
				mean[j] += x[i][j];
			mean[j] /= n;
			for (int i = 0; i < n; i++)
				std[j] += (x[i][j] - mean[j]) * (x[i][j] - mean[j]);
			std[j] = Math.sqrt(std[j] / (n - 1));
			// Written as !(std > 0) so that both a zero and a NaN deviation end the analysis with
			// a failure status.
			if (!(std[j] > 0)) {
				// 常数指标没有相关系数
				exception = new AnalysisException(getAlgorithmName(), DATA_PROB_MSG);
				return SOLVE_FAIL;
			}
		}
		double[][] corr = new double[p][p];
		for (int a = 0; a < p; a++) {
			for (int b = a; b < p; b++) {
				double s = 0;
				for (int i = 0; i < n; i++)
					s += (x[i][a] - mean[a]) * (x[i][b] - mean[b]);
				corr[a][b] = corr[b][a] = s / (n - 1) / std[a] / std[b];
			}
		}
		EigenDecomposition ed = new EigenDecomposition(MatrixUtils.createRealMatrix(corr));
		final double[] values = ed.getRealEigenvalues();
		Integer[] order = new Integer[p];
		for (int i = 0; i < p; i++)
			order[i] = new Integer(i);
		// Indexes are sorted rather than values, so each eigenvalue stays paired with its
		// eigenvector; comparing o2 against o1 gives descending order.
		java.util.Arrays.sort(order, new java.util.Comparator() {
			public int compare(Object o1, Object o2) {
				return Double.compare(values[((Integer) o2).intValue()], values[((Integer) o1).intValue()]);
			}
		});
		double[] eigen = new double[p];
		double[] percent = new double[p];
		double[][] vectors = new double[p][p];
		double[][] loading = new double[p][p];
		double total = 0;
		for (int j = 0; j < p; j++) {
			// Small negative eigenvalues from rounding are clamped to 0 so the square root in the
			// loadings stays real; total is the sum used for the variance shares.
			eigen[j] = Math.max(0, values[order[j].intValue()]);
			total += eigen[j];
		}
		for (int j = 0; j < p; j++) {
			double[] vec = ed.getEigenvector(order[j].intValue()).toArray();
			// 符号约定: 每个特征向量的分量之和非负
			double sum = 0;
			for (int i = 0; i < p; i++)
				sum += vec[i];
			// Flipping vectors whose components sum negative makes the sign reproducible. Two
			// columns with r = 1 give eigenvalues 2 and 0, vector (0.707, 0.707), loadings 0.707 *
			// sqrt(2) = 1 and share 2/2 = 1.
			double sign = sum < 0 ? -1 : 1;
			for (int i = 0; i < p; i++) {
				vectors[i][j] = sign * vec[i];
				loading[i][j] = vectors[i][j] * Math.sqrt(eigen[j]);
			}
			percent[j] = eigen[j] / total;
		}
		setAnalysisResult("EIGEN", eigen);
		setAnalysisResult("PERCENT", percent);
		setAnalysisResult("LOADING", loading);
		setAnalysisResult("SCORE", new PCAScore(mean, std, vectors));
		return SOLVE_SUCCESS;
	}

	public String getAlgorithmDescription() {
		return Analysis.FACTOR_ANALYSIS_PCA_DESC;
	}

	public String getAlgorithmName() {
		return Analysis.FACTOR_ANALYSIS_PCA;
	}
}
