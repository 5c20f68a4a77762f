/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.DiscriminantAnalysis): linear discriminant
 * analysis with a pooled covariance matrix and proportional prior probabilities.
 */
package com.imsl.stat;

import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/** Linear discriminant functions, one per group. */
public class DiscriminantAnalysis {
	private final int nVariables;
	private final int nGroups;
	private final double[][] sum;
	/** Corrected sums of squares and crossproducts within groups, pooled (updated by Welford). */
	private final double[][] sscp;
	private final int[] count;
	private double[][] coef;

	public DiscriminantAnalysis(int nVariables, int nGroups) {
		if (nVariables < 1 || nGroups < 1) {
			throw new IllegalArgumentException("nVariables and nGroups must be positive");
		}
		this.nVariables = nVariables;
		this.nGroups = nGroups;
		sum = new double[nGroups][nVariables];
		sscp = new double[nVariables][nVariables];
		count = new int[nGroups];
	}

	/**
	 * Adds observations: each row holds nVariables values then the group number 1..nGroups. Rows with
	 * a missing value (NaN) are left out. Then computes the discriminant functions.
	 */
	public void update(double[][] x) {
		for (double[] row : x) {
			boolean miss = false;
			for (int j = 0; j <= nVariables; j++) {
				miss |= Double.isNaN(row[j]);
			}
			if (miss) {
				continue;
			}
			int g = (int) row[nVariables] - 1;
			if (g < 0 || g >= nGroups || g + 1 != row[nVariables]) {
				throw new IllegalArgumentException("group number out of range: " + row[nVariables]);
			}
			int n = count[g];
			double[] delta = new double[nVariables];
			for (int j = 0; j < nVariables; j++) {
				delta[j] = n == 0 ? 0 : row[j] - sum[g][j] / n;
			}
			for (int j = 0; j < nVariables; j++) {
				for (int k = 0; k < nVariables; k++) {
					sscp[j][k] += delta[j] * delta[k] * n / (n + 1.0);
				}
				sum[g][j] += row[j];
			}
			count[g]++;
		}
		computeCoefficients();
	}

	private void computeCoefficients() {
		int total = 0, used = 0;
		for (int c : count) {
			total += c;
			if (c > 0) {
				used++;
			}
		}
		int df = total - used;
		if (df < nVariables) {
			throw new IllegalStateException("too few observations for " + nVariables + " variables");
		}
		RealMatrix pooled = MatrixUtils.createRealMatrix(sscp).scalarMultiply(1.0 / df);
		DecompositionSolver solver = new LUDecomposition(pooled, 1e-13).getSolver();
		if (!solver.isNonSingular()) {
			throw new IllegalStateException("the pooled covariance matrix is singular");
		}
		RealMatrix inv = solver.getInverse();
		coef = new double[nGroups][nVariables + 1];
		for (int g = 0; g < nGroups; g++) {
			if (count[g] == 0) {
				coef[g][0] = Double.NEGATIVE_INFINITY;
				continue;
			}
			double[] mean = new double[nVariables];
			for (int j = 0; j < nVariables; j++) {
				mean[j] = sum[g][j] / count[g];
			}
			double[] w = inv.operate(mean);
			double c = Math.log((double) count[g] / total);
			for (int j = 0; j < nVariables; j++) {
				coef[g][j + 1] = w[j];
				c -= 0.5 * w[j] * mean[j];
			}
			coef[g][0] = c;
		}
	}

	/**
	 * Coefficients [group][1 + nVariables] of the linear discriminant functions: the constant
	 * (including the log prior) first, then one per variable.
	 */
	public double[][] getCoefficients() {
		if (coef == null) {
			throw new IllegalStateException("update has not been called");
		}
		double[][] r = new double[nGroups][];
		for (int g = 0; g < nGroups; g++) {
			r[g] = coef[g].clone();
		}
		return r;
	}
}
