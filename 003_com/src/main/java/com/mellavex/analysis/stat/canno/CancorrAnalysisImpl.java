/*
 * Performs canonical correlation between two sets of variables measured on the same observations.
 * setData checks both arrays and joins each pair of rows into obs. analize then estimates the
 * joint covariance, splits it into four blocks and takes eigen decompositions of two block
 * products. This gives correlations, and coefficient rows scaled to unit length, ordered by
 * descending eigenvalue. The accessors read those arrays, so they need a successful analize first,
 * and corrQStat fills a statistic cache on first use that setData clears.
 */
package com.mellavex.analysis.stat.canno;

import com.mellavex.analysis.AnalysisModel;
import com.imsl.math.Complex;
import com.imsl.math.Eigen;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;
import com.imsl.stat.Cdf;
import com.imsl.stat.Covariances;
import com.mellavex.util.MathUtil;

/**
 * 典型相关分析
 */
public class CancorrAnalysisImpl extends AnalysisModel implements CancorrAnalysis, CancorrTable {

	private static final long serialVersionUID = 1923863206880796051L;

	/**
	 * Builds two identical 50-row, 5-column arrays and runs setData then analize on them; nothing
	 * is printed.
	 */
	public static void main(String[] args) {
		CancorrAnalysisImpl canno = new CancorrAnalysisImpl();
		double[][] canvar1 = { { 1.0, 5.1, 3.5, 1.4, 0.2 }, { 1.0, 4.9, 3.0, 1.4, 0.2 }, { 1.0, 4.7, 3.2, 1.3, 0.2 }, // 3
				{ 1.0, 4.6, 3.1, 1.5, 0.2 }, { 1.0, 5.0, 3.6, 1.4, 0.2 }, // 5
				{ 1.0, 5.4, 3.9, 1.7, 0.4 }, // 6
				{ 1.0, 4.6, 3.4, 1.4, 0.3 }, // 7
				{ 1.0, 5.0, 3.4, 1.5, 0.2 }, // 8
				{ 1.0, 4.4, 2.9, 1.4, 0.2 }, // 9
				{ 1.0, 4.9, 3.1, 1.5, 0.1 }, // 10
				{ 1.0, 5.4, 3.7, 1.5, 0.2 }, // 11
				{ 1.0, 4.8, 3.4, 1.6, 0.2 }, // 12
				{ 1.0, 4.8, 3.0, 1.4, 0.1 }, // 13
				{ 1.0, 4.3, 3.0, 1.1, 0.1 }, // 14
				{ 1.0, 5.8, 4.0, 1.2, 0.2 }, // 15
				{ 1.0, 5.7, 4.4, 1.5, 0.4 }, // 16
				{ 1.0, 5.4, 3.9, 1.3, 0.4 }, // 17
				{ 1.0, 5.1, 3.5, 1.4, 0.3 }, // 18
				{ 1.0, 5.7, 3.8, 1.7, 0.3 }, // 19
				{ 1.0, 5.1, 3.8, 1.5, 0.3 }, // 20
				{ 1.0, 5.4, 3.4, 1.7, 0.2 }, // 21
				{ 1.0, 5.1, 3.7, 1.5, 0.4 }, // 22
				{ 1.0, 4.6, 3.6, 1.0, 0.2 }, // 23
				{ 1.0, 5.1, 3.3, 1.7, 0.5 }, // 24
				{ 1.0, 4.8, 3.4, 1.9, 0.2 }, // 25
				{ 1.0, 5.0, 3.0, 1.6, 0.2 }, // 26
				{ 1.0, 5.0, 3.4, 1.6, 0.4 }, // 27
				{ 1.0, 5.2, 3.5, 1.5, 0.2 }, // 28
				{ 1.0, 5.2, 3.4, 1.4, 0.2 }, // 29
				{ 1.0, 4.7, 3.2, 1.6, 0.2 }, // 30
				{ 1.0, 4.8, 3.1, 1.6, 0.2 }, // 31
				{ 1.0, 5.4, 3.4, 1.5, 0.4 }, // 32
				{ 1.0, 5.2, 4.1, 1.5, 0.1 }, // 33
				{ 1.0, 5.5, 4.2, 1.4, 0.2 }, // 34
				{ 1.0, 4.9, 3.1, 1.5, 0.2 }, // 35
				{ 1.0, 5.0, 3.2, 1.2, 0.2 }, // 36
				{ 1.0, 5.5, 3.5, 1.3, 0.2 }, // 37
				{ 1.0, 4.9, 3.6, 1.4, 0.1 }, // 38
				{ 1.0, 4.4, 3.0, 1.3, 0.2 }, // 39
				{ 1.0, 5.1, 3.4, 1.5, 0.2 }, // 40
				{ 1.0, 5.0, 3.5, 1.3, 0.3 }, // 41
				{ 1.0, 4.5, 2.3, 1.3, 0.3 }, // 42
				{ 1.0, 4.4, 3.2, 1.3, 0.2 }, // 43
				{ 1.0, 5.0, 3.5, 1.6, 0.6 }, // 44
				{ 1.0, 5.1, 3.8, 1.9, 0.4 }, // 45
				{ 1.0, 4.8, 3.0, 1.4, 0.3 }, // 46
				{ 1.0, 5.1, 3.8, 1.6, 0.2 }, // 47
				{ 1.0, 4.6, 3.2, 1.4, 0.2 }, // 48
				{ 1.0, 5.3, 3.7, 1.5, 0.2 }, // 49
				{ 1.0, 5.0, 3.3, 1.4, 0.2 }, };
		double[][] canvar2 = { { 1.0, 5.1, 3.5, 1.4, 0.2 }, { 1.0, 4.9, 3.0, 1.4, 0.2 }, { 1.0, 4.7, 3.2, 1.3, 0.2 }, { 1.0, 4.6, 3.1, 1.5, 0.2 },
				{ 1.0, 5.0, 3.6, 1.4, 0.2 }, { 1.0, 5.4, 3.9, 1.7, 0.4 }, { 1.0, 4.6, 3.4, 1.4, 0.3 }, { 1.0, 5.0, 3.4, 1.5, 0.2 },
				{ 1.0, 4.4, 2.9, 1.4, 0.2 }, { 1.0, 4.9, 3.1, 1.5, 0.1 }, { 1.0, 5.4, 3.7, 1.5, 0.2 }, { 1.0, 4.8, 3.4, 1.6, 0.2 },
				{ 1.0, 4.8, 3.0, 1.4, 0.1 }, { 1.0, 4.3, 3.0, 1.1, 0.1 }, { 1.0, 5.8, 4.0, 1.2, 0.2 }, { 1.0, 5.7, 4.4, 1.5, 0.4 },
				{ 1.0, 5.4, 3.9, 1.3, 0.4 }, { 1.0, 5.1, 3.5, 1.4, 0.3 }, { 1.0, 5.7, 3.8, 1.7, 0.3 }, { 1.0, 5.1, 3.8, 1.5, 0.3 },
				{ 1.0, 5.4, 3.4, 1.7, 0.2 }, { 1.0, 5.1, 3.7, 1.5, 0.4 }, { 1.0, 4.6, 3.6, 1.0, 0.2 }, { 1.0, 5.1, 3.3, 1.7, 0.5 },
				{ 1.0, 4.8, 3.4, 1.9, 0.2 }, { 1.0, 5.0, 3.0, 1.6, 0.2 }, { 1.0, 5.0, 3.4, 1.6, 0.4 }, { 1.0, 5.2, 3.5, 1.5, 0.2 },
				{ 1.0, 5.2, 3.4, 1.4, 0.2 }, { 1.0, 4.7, 3.2, 1.6, 0.2 }, { 1.0, 4.8, 3.1, 1.6, 0.2 }, { 1.0, 5.4, 3.4, 1.5, 0.4 },
				{ 1.0, 5.2, 4.1, 1.5, 0.1 }, { 1.0, 5.5, 4.2, 1.4, 0.2 }, { 1.0, 4.9, 3.1, 1.5, 0.2 }, { 1.0, 5.0, 3.2, 1.2, 0.2 },
				{ 1.0, 5.5, 3.5, 1.3, 0.2 }, { 1.0, 4.9, 3.6, 1.4, 0.1 }, { 1.0, 4.4, 3.0, 1.3, 0.2 }, { 1.0, 5.1, 3.4, 1.5, 0.2 },
				{ 1.0, 5.0, 3.5, 1.3, 0.3 }, { 1.0, 4.5, 2.3, 1.3, 0.3 }, { 1.0, 4.4, 3.2, 1.3, 0.2 }, { 1.0, 5.0, 3.5, 1.6, 0.6 },
				{ 1.0, 5.1, 3.8, 1.9, 0.4 }, { 1.0, 4.8, 3.0, 1.4, 0.3 }, { 1.0, 5.1, 3.8, 1.6, 0.2 }, { 1.0, 4.6, 3.2, 1.4, 0.2 },
				{ 1.0, 5.3, 3.7, 1.5, 0.2 }, { 1.0, 5.0, 3.3, 1.4, 0.2 }, };
		canno.setData(canvar1, canvar2);
		canno.analize();
	}

	/**
	 * Keeps this placeholder until the eigen stage of analize fails and replaces it;
	 * getAnalysisException returns whichever is current.
	 */
	private Exception exception = new RuntimeException("No exception happen");

	private int varNumberOne; // 第一组变量的个数

	private int varNumberTwo; // 第二组变量的个数

	private int obsNumber; // 观测数

	private double[][] obs; // 输入数据

	/**
	 * The blocks hold the joint covariance split at column varNumberOne: first set with first,
	 * first with second, second with first, second with second.
	 */
	private double[][] cov11, cov12, cov21, cov22; // 协方差矩阵的组成部分
													// [var1,var1],[var1,var2],[var2,var1],[var2,var2]

	private double[] correlation;

	private double[][] canonCoefV, canonCoefW;

	/**
	 * Null means not yet computed; corrQStat fills every entry on its first call, and setData
	 * resets it to null so new data is not served stale values.
	 */
	private double[] qstat; // 用于计算卡方

	/**
	 * Set to 1 by the constructor and again when covariance estimation fails; getModelState
	 * returns it.
	 */
	private int state;

	public CancorrAnalysisImpl() {
		qstat = null;
		state = 1;
	}

	public CancorrAnalysisImpl(double[][] canvar1, double[][] canvar2) {
		this();
		setData(canvar1, canvar2);
	}

	/**
	 * Has three outcomes: it throws if covariance estimation fails, returns 2 and stores the
	 * exception if inversion or eigen decomposition fails, and otherwise returns 0.
	 */
	public int analize() {

		try {
			Covariances covariances = new Covariances(obs);
			double[][] cov = covariances.compute(0);// 估计方差协方差矩阵
			// 将方差协方差矩阵分块
			cov11 = new double[varNumberOne][varNumberOne];
			cov12 = new double[varNumberOne][varNumberTwo];
			cov21 = new double[varNumberTwo][varNumberOne];
			cov22 = new double[varNumberTwo][varNumberTwo];
			for (int i = 0; i < varNumberOne; i++) {
				System.arraycopy(cov[i], 0, cov11[i], 0, varNumberOne);
				System.arraycopy(cov[i], varNumberOne, cov12[i], 0, varNumberTwo);
			}
			// Second-set rows start at varNumberOne, so subtracting it puts them at row 0 of cov21
			// and cov22.
			for (int i = varNumberOne; i < (varNumberOne + varNumberTwo); i++) {
				System.arraycopy(cov[i], 0, cov21[i - varNumberOne], 0, varNumberOne);
				System.arraycopy(cov[i], varNumberOne, cov22[i - varNumberOne], 0, varNumberTwo);
			}
		} catch (Exception e) {
			state = 1;
			// Failure here propagates as an exception, unlike the next stage, which reports
			// through a return code.
			throw new RuntimeException(e.getMessage() + "有效数据太少无法进行分析");
		}

		try {
			
			/*
			 * 典型相关系数为矩阵 cov11.inverse * cov12 * cov22.inverse * cov21 特征值的平方根,
			 * 其特征向量为第一组变量的典型系数;
			 * 矩阵 cov22.inverse * cov21 * cov11.inverse * cov12 的特征向量为第二组变量的典型系数
			 */
			double[][] invcov11 = new SVD(cov11).inverse();
			double[][] invcov22 = new SVD(cov22).inverse();
			// The products associate to the right: q by q times q by p, then p by q times that,
			// then p by p. The result is p by p, so there are varNumberOne eigenvalues.
			Eigen eigen = new Eigen(Matrix.multiply(invcov11, Matrix.multiply(cov12, Matrix.multiply(invcov22, cov21))));
			
			Complex[] eigenValues = eigen.getValues();
			Complex[][] eigenVectors = eigen.getVectors();
			int[] order = descendingOrder(eigenValues);
			// Holds varNumberOne entries, although the accessors only expose indices below
			// canonNumber.
			correlation = new double[eigenValues.length];
			canonCoefV = new double[eigenVectors[0].length][eigenVectors.length];

			for (int i = 0; i < correlation.length; i++) {
				// Math.sqrt yields NaN if the real part is negative.
				correlation[i] = Math.sqrt(eigenValues[order[i]].doubleValue());
			}
			// Transposed so each row holds one eigenvector, and row k pairs with correlation[k].
			// Both are taken by descending eigenvalue.
			for (int i = 0; i < eigenVectors.length; i++) {
				for (int j = 0; j < eigenVectors[0].length; j++) {
					// Column order[j] of the eigenvector matrix is the eigenvector for the j-th
					// largest eigenvalue, so it becomes row j.
					canonCoefV[j][i] = eigenVectors[i][order[j]].doubleValue();
				}
			}
			
			// Only the vectors and their order are used from this second q by q product; the
			// correlations come from the first.
			eigen = new Eigen(Matrix.multiply(invcov22, Matrix.multiply(cov21, Matrix.multiply(invcov11, cov12))));
			eigenVectors = eigen.getVectors();
			order = descendingOrder(eigen.getValues());
			canonCoefW = new double[eigenVectors[0].length][eigenVectors.length];
			for (int i = 0; i < eigenVectors.length; i++) {
				for (int j = 0; j < eigenVectors[0].length; j++) {
					canonCoefW[j][i] = eigenVectors[i][order[j]].doubleValue();
				}
			}
		} catch (Exception e) {
			this.exception = new RuntimeException(e.getMessage() + "数据有问题无法进行分析");
			return 2;
		}
		// Runs only on the success path, because both catch blocks leave the method before
		// reaching it.
		this.standarize(canonCoefV);
		this.standarize(canonCoefW);
		return 0;
	}

	/**
	 * Pairs are limited by the smaller set. For example, 5 and 3 variables give 3 pairs.
	 */
	public int canonNumber() {
		return Math.min(this.canonNumberV(), this.canonNumberW());
	}

	public int canonNumberV() {
		return varNumberOne;
	}

	public int canonNumberW() {
		return varNumberTwo;
	}

	/**
	 * With 5 and 3 variables and k = 1, the result is (5 - 1) * (3 - 1) = 8.
	 */
	public int corrDF(int k) {
		if (k >= this.canonNumber()) {
			throw new IllegalArgumentException("典型相关系数的序号必须在0到" + (this.canonNumber() - 1) + "之间（包括）");
		}
		return (canonNumberV() - k) * (canonNumberW() - k);
	}

	public double corrPValue(int k) {
		// Arguments are evaluated left to right, so corrQStat checks both bounds of k before
		// corrDF runs.
		return 1.0 - Cdf.chi(corrQStat(k), corrDF(k));// 自由度
	}

	/**
	 * Computed for every index on first use, then served from the cache until setData clears it.
	 */
	public double corrQStat(int k) {
		if (k >= 0 && k < canonNumber()) {
			if (qstat == null) {
				qstat = new double[this.canonNumber()];
				// Builds running products from the last index down. With three correlations c0, c1
				// and c2, qstat[2] = 1 - c2², qstat[1] = (1 - c1²)(1 - c2²), and qstat[0] is the
				// product of all three.
				for (int i = this.canonNumber() - 1; i >= 0; i--) {
					double lam = this.canonCorrCoef(i);
					if (i == this.canonNumber() - 1) {
						qstat[i] = 1 - (lam * lam);
					} else {
						qstat[i] = qstat[i + 1] * (1 - (lam * lam));
					}
				}
				for (int i = 0; i < this.canonNumber(); i++) {
					// Replaces each product with minus a multiplier times its natural log. With 50
					// observations and 5 variables per set, the multiplier at i = 0 is 50 - 0 - 1
					// - 5.5 = 43.5.
					qstat[i] = -(obsNumber - i - 1 - 0.5 * (this.canonNumberV() + this.canonNumberW() + 1)) * Math.log(qstat[i]);
				}
			}
			return qstat[k];
		} else {
			throw new IllegalArgumentException("典型相关系数的序号必须在0到" + (this.canonNumber() - 1) + "之间（包括）");
		}
	}

	public Exception getAnalysisException() {
		return this.exception;
	}

	public double[] coefCanonW(int k) {
		if (k >= 0 && k < this.canonNumber()) {
			// Returns the stored row itself, so changes made by the caller alter the kept
			// coefficients.
			return this.canonCoefW[k];
		}
		throw new IllegalArgumentException("参数的范围不在" + "0" + "到" + (this.canonNumber() - 1) + "之间,无法获取计算结果");
	}

	public double[] coefCannoV(int k) {
		if (k >= 0 && k < this.canonNumber()) {
			return this.canonCoefV[k];
		} else {
			throw new IllegalArgumentException("参数的范围不在" + "0" + "到" + (this.canonNumber() - 1) + "之间");
		}
	}

	public double canonCorrCoef(int k) {
		if (k >= 0 && k < this.canonNumber()) {
			return this.correlation[k];
		} else {
			throw new IllegalArgumentException("参数的范围不在" + "0" + "到" + (this.canonNumber() - 1) + "之间,无法获取计算结果");
		}
	}

	public int getModelState() {
		return this.state;
	}

	/**
	 * Returns an empty string for any name; setOption likewise ignores its input.
	 */
	public Object getOption(String optionName) {
		return "";
	}

	public CancorrTable getResult() {
		return this;
	}

	public int obsNumber() {
		return obsNumber;
	}

	public void setData(double[][] canvar1, double[][] canvar2) {
		// The outer lengths are checked first, and then the first row of each set. The first row
		// fixes the column count that every later row must match.
		if (canvar1 == null || canvar2 == null || canvar1.length == 0 || canvar2.length == 0) {
			throw new IllegalArgumentException("数据为空,无法进行分析");
		} else if (canvar1.length != canvar2.length) {
			throw new IllegalArgumentException("传入的两个二维数组的第一维度大小不相等");
		} else if (canvar2[0] == null || canvar2[0].length == 0) {
			throw new IllegalArgumentException("数据为空,无法进行分析");
		} else if (canvar1[0] == null || canvar1[0].length == 0) {
			throw new IllegalArgumentException("数据为空,无法进行分析");
		}
		this.obsNumber = canvar1.length;
		this.varNumberOne = canvar1[0].length;
		this.varNumberTwo = canvar2[0].length;

		// Each row holds the canvar1 values followed by the canvar2 values. With 5 and 5
		// variables, columns 0 to 4 come from canvar1 and columns 5 to 9 from canvar2.
		obs = new double[this.obsNumber][varNumberOne + varNumberTwo];

		for (int i = 0; i < this.obsNumber; i++) {
			if (canvar1[i] == null || canvar1[i].length != varNumberOne) {
				throw new IllegalArgumentException("传入的第一个数组第二维度长度不一致");
			}
			if (canvar2[i] == null || canvar2[i].length != varNumberTwo) {
				throw new IllegalArgumentException("传入的第二个数组第二维度长度不一致");
			}
			System.arraycopy(canvar1[i], 0, obs[i], 0, varNumberOne);
			System.arraycopy(canvar2[i], 0, obs[i], varNumberOne, varNumberTwo);
		}
		qstat = null;
	}

	public void setOption(String optionName, Object optionValue) {
	}

	/**
	 * Returns the indices of the values ordered by descending real part.
	 */
	private static int[] descendingOrder(Complex[] values) {
		int[] order = new int[values.length];
		for (int i = 0; i < order.length; i++) {
			int j = i;
			while (j > 0 && values[order[j - 1]].doubleValue() < values[i].doubleValue()) {
				order[j] = order[j - 1];
				j--;
			}
			order[j] = i;
		}
		return order;
	}
	
	/**
	 * Divides each row by the square root of MathUtil.ssq of that row, in place; a row where ssq
	 * is 0 is left unchanged.
	 */
	private void standarize(double[][] vectors){
		int m = vectors.length;
		for(int i = 0; i < m; i++){
			double nrm2 = MathUtil.ssq(vectors[i]);
			if(nrm2 != 0){
				nrm2 = Math.sqrt(nrm2);
				for(int j = 0; j < vectors[i].length; j++){
					vectors[i][j] = vectors[i][j] / nrm2;
				}
			}
		}
	}

	public String getAlgorithmName() {
		return "CANNON";
	}

	public String getAlgorithmDescription() {
		return "典型相关分析是用于分析两组指标之间的相关性的分析方法.";
	}
}
