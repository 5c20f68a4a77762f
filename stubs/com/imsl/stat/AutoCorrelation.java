/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.AutoCorrelation): sample autocorrelation
 * function.
 */
package com.imsl.stat;

/** Sample autocorrelations of a stationary series. */
public class AutoCorrelation {
	private final double[] acf;

	public AutoCorrelation(double[] x, int maximumLag) {
		int n = x.length;
		if (maximumLag < 0 || maximumLag >= n) {
			throw new IllegalArgumentException("maximumLag must be in 0.." + (n - 1));
		}
		double mean = 0;
		for (double v : x) {
			mean += v;
		}
		mean /= n;
		double[] gamma = new double[maximumLag + 1];
		for (int k = 0; k <= maximumLag; k++) {
			double s = 0;
			for (int t = 0; t + k < n; t++) {
				s += (x[t] - mean) * (x[t + k] - mean);
			}
			gamma[k] = s / n;
		}
		acf = new double[maximumLag + 1];
		for (int k = 0; k <= maximumLag; k++) {
			acf[k] = gamma[k] / gamma[0];
		}
	}

	/** Autocorrelations for lags 0..maximumLag (lag 0 is 1). */
	public double[] getAutoCorrelations() {
		return acf.clone();
	}
}
