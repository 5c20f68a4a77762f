/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.LinearRegression): least squares fitted by
 * updating a QR factorisation with Givens rotations one row at a time, t-tests from commons-math3.
 */
package com.imsl.stat;

import org.apache.commons.math3.distribution.TDistribution;

/** Multiple linear regression, built up observation by observation. */
public class LinearRegression {
	private final int nVariables;
	private final boolean hasIntercept;
	private final int p;
	/** Upper triangle of R (row-major p×p). */
	private final double[][] r;
	/** Qᵀy. */
	private final double[] qty;
	private double sse;
	private int nObs;

	public LinearRegression(int nVariables, boolean hasIntercept) {
		this.nVariables = nVariables;
		this.hasIntercept = hasIntercept;
		this.p = nVariables + (hasIntercept ? 1 : 0);
		r = new double[p][p];
		qty = new double[p];
	}

	/** Adds the observation (x, y); x holds the nVariables independent values. */
	public void update(double[] x, double y) {
		if (x.length != nVariables) {
			throw new IllegalArgumentException("x must have " + nVariables + " values");
		}
		double[] row = new double[p];
		int off = 0;
		if (hasIntercept) {
			row[0] = 1;
			off = 1;
		}
		System.arraycopy(x, 0, row, off, nVariables);
		double yy = y;
		for (int i = 0; i < p; i++) {
			if (row[i] == 0) {
				continue;
			}
			double a = r[i][i], b = row[i];
			double h = Math.hypot(a, b);
			double c = a / h, s = b / h;
			r[i][i] = h;
			for (int j = i + 1; j < p; j++) {
				double rij = r[i][j], xj = row[j];
				r[i][j] = c * rij + s * xj;
				row[j] = -s * rij + c * xj;
			}
			double q = qty[i];
			qty[i] = c * q + s * yy;
			yy = -s * q + c * yy;
		}
		sse += yy * yy;
		nObs++;
	}

	private boolean[] pivotOk() {
		double max = 0;
		for (int i = 0; i < p; i++) {
			max = Math.max(max, Math.abs(r[i][i]));
		}
		boolean[] ok = new boolean[p];
		for (int i = 0; i < p; i++) {
			ok[i] = Math.abs(r[i][i]) > max * 1e-12 && max > 0;
		}
		return ok;
	}

	/** Coefficients, intercept first when the model has one; a linearly dependent column gets 0. */
	public double[] getCoefficients() {
		if (nObs == 0) {
			throw new IllegalStateException("no observations");
		}
		boolean[] ok = pivotOk();
		double[] b = new double[p];
		for (int i = p - 1; i >= 0; i--) {
			if (!ok[i]) {
				b[i] = 0;
				continue;
			}
			double s = qty[i];
			for (int j = i + 1; j < p; j++) {
				s -= r[i][j] * b[j];
			}
			b[i] = s / r[i][i];
		}
		return b;
	}

	/** Residual degrees of freedom. */
	private int dfError() {
		int rank = 0;
		for (boolean b : pivotOk()) {
			if (b) {
				rank++;
			}
		}
		return nObs - rank;
	}

	public CoefficientTTests getCoefficientTTests() {
		return new CoefficientTTests();
	}

	/** Standard errors, t statistics and two-sided p-values of the coefficients. */
	public class CoefficientTTests {
		private final double[] coef;
		private final double[] se;
		private final int df;

		CoefficientTTests() {
			coef = getCoefficients();
			df = dfError();
			double s2 = df > 0 ? sse / df : Double.NaN;
			boolean[] ok = pivotOk();
			// (RᵀR)⁻¹ = R⁻¹R⁻ᵀ; its diagonal is the row sums of squares of R⁻¹
			double[][] rinv = new double[p][p];
			for (int j = 0; j < p; j++) {
				if (!ok[j]) {
					continue;
				}
				rinv[j][j] = 1 / r[j][j];
				for (int i = j - 1; i >= 0; i--) {
					if (!ok[i]) {
						continue;
					}
					double s = 0;
					for (int k = i + 1; k <= j; k++) {
						s += r[i][k] * rinv[k][j];
					}
					rinv[i][j] = -s / r[i][i];
				}
			}
			se = new double[p];
			for (int i = 0; i < p; i++) {
				if (!ok[i]) {
					se[i] = Double.NaN;
					continue;
				}
				double s = 0;
				for (int j = i; j < p; j++) {
					s += rinv[i][j] * rinv[i][j];
				}
				se[i] = Math.sqrt(s2 * s);
			}
		}

		public double getStandardError(int i) {
			return se[i];
		}

		public double getTStatistic(int i) {
			return coef[i] / se[i];
		}

		public double getPValue(int i) {
			double t = getTStatistic(i);
			if (Double.isNaN(t) || df <= 0) {
				return Double.NaN;
			}
			return 2 * new TDistribution(null, df).cumulativeProbability(-Math.abs(t));
		}
	}
}
