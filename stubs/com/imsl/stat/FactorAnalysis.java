/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.FactorAnalysis), principal-component
 * extraction only: eigen-decomposition of the symmetric matrix by commons-math3.
 */
package com.imsl.stat;

import java.util.Arrays;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealVector;

/** Principal-component factor loadings of a covariance (type 0) or correlation (type 1) matrix. */
public class FactorAnalysis {
	/** Loading estimation method: principal components. */
	public static final int PRINCIPAL_COMPONENT_MODEL = -1;

	private final double[][] cov;
	private final int nFactors;
	private int method = PRINCIPAL_COMPONENT_MODEL;
	private double[][] loadings;
	private double[] percents;

	public FactorAnalysis(double[][] cov, int matrixType, int nFactors) {
		if (matrixType < 0 || matrixType > 1) {
			throw new IllegalArgumentException("matrixType must be 0 (covariance) or 1 (correlation)");
		}
		if (nFactors < 1 || nFactors > cov.length) {
			throw new IllegalArgumentException("nFactors must be in 1.." + cov.length);
		}
		this.cov = cov;
		this.nFactors = nFactors;
	}

	/** Only the principal-component method is provided. */
	public void setFactorLoadingEstimationMethod(int method) {
		if (method != PRINCIPAL_COMPONENT_MODEL) {
			throw new IllegalArgumentException("only principal components are supported");
		}
		this.method = method;
	}

	private void compute() {
		if (loadings != null) {
			return;
		}
		int p = cov.length;
		EigenDecomposition ed = new EigenDecomposition(MatrixUtils.createRealMatrix(cov));
		final double[] val = ed.getRealEigenvalues();
		Integer[] order = new Integer[p];
		double trace = 0;
		for (int i = 0; i < p; i++) {
			order[i] = i;
			trace += val[i];
		}
		Arrays.sort(order, (a, b) -> Double.compare(val[b], val[a]));
		loadings = new double[p][nFactors];
		percents = new double[nFactors];
		double cum = 0;
		for (int f = 0; f < nFactors; f++) {
			int k = order[f];
			double lambda = Math.max(0, val[k]);
			RealVector v = ed.getEigenvector(k);
			v = v.mapDivide(v.getNorm());
			// sign: the component sum is made non-negative
			double sum = 0;
			for (int i = 0; i < p; i++) {
				sum += v.getEntry(i);
			}
			double sign = sum < 0 ? -1 : 1;
			for (int i = 0; i < p; i++) {
				loadings[i][f] = sign * v.getEntry(i) * Math.sqrt(lambda);
			}
			cum += val[k];
			percents[f] = cum / trace;
		}
	}

	/** Loadings [variable][factor]: eigenvector times the square root of its eigenvalue. */
	public double[][] getFactorLoadings() {
		compute();
		double[][] r = new double[loadings.length][];
		for (int i = 0; i < r.length; i++) {
			r[i] = loadings[i].clone();
		}
		return r;
	}

	/** Cumulative share of the total variance explained by factors 1..k, for each k. */
	public double[] getPercents() {
		compute();
		return percents.clone();
	}
}
