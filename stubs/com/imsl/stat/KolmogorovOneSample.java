/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.KolmogorovOneSample): one-sample
 * Kolmogorov-Smirnov test against a given CDF, p-value from the asymptotic Kolmogorov distribution.
 */
package com.imsl.stat;

import java.util.Arrays;

/** One-sample Kolmogorov-Smirnov goodness-of-fit test; missing values (NaN) are left out. */
public class KolmogorovOneSample {
	private final double d;
	private final int n;

	public KolmogorovOneSample(CdfFunction cdf, double[] x) {
		double[] s = new double[x.length];
		int m = 0;
		for (double v : x) {
			if (!Double.isNaN(v)) {
				s[m++] = v;
			}
		}
		s = Arrays.copyOf(s, m);
		Arrays.sort(s);
		n = m;
		double dmax = 0;
		for (int i = 0; i < n; i++) {
			double f = cdf.cdf(s[i]);
			dmax = Math.max(dmax, Math.max((i + 1.0) / n - f, f - (double) i / n));
		}
		d = dmax;
	}

	/** Two-sided p-value Q(√n·D) of the Kolmogorov distribution. */
	public double getTwoSidedPValue() {
		if (n == 0) {
			return Double.NaN;
		}
		return kolmogorovQ(Math.sqrt(n) * d);
	}

	/** Q(t) = P(K &gt; t) for the Kolmogorov distribution K. */
	static double kolmogorovQ(double t) {
		if (t <= 0) {
			return 1;
		}
		if (t < 1.18) {
			// P(K <= t) = sqrt(2π)/t Σ exp(-(2k-1)²π²/(8t²)), fast for small t
			double s = 0;
			for (int k = 1; k < 100; k++) {
				double term = Math.exp(-(2 * k - 1) * (2 * k - 1) * Math.PI * Math.PI / (8 * t * t));
				s += term;
				if (term < 1e-17) {
					break;
				}
			}
			return Math.max(0, 1 - Math.sqrt(2 * Math.PI) / t * s);
		}
		double s = 0;
		for (int k = 1; k < 100; k++) {
			double term = Math.exp(-2.0 * k * k * t * t);
			s += (k % 2 == 1 ? term : -term);
			if (term < 1e-17) {
				break;
			}
		}
		return Math.min(1, 2 * s);
	}
}
