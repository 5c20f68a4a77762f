/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.NormalityTest): the Shapiro-Wilk W test with
 * Royston's approximations (Applied Statistics algorithm R94, 1995).
 */
package com.imsl.stat;

import java.util.Arrays;

import org.apache.commons.math3.distribution.NormalDistribution;

/** Tests of normality; missing values (NaN) are left out. */
public class NormalityTest {
	private static final NormalDistribution NORMAL = new NormalDistribution(null, 0, 1);
	private final double[] x;

	public NormalityTest(double[] x) {
		double[] s = new double[x.length];
		int m = 0;
		for (double v : x) {
			if (!Double.isNaN(v)) {
				s[m++] = v;
			}
		}
		this.x = Arrays.copyOf(s, m);
		Arrays.sort(this.x);
	}

	/** Performs the Shapiro-Wilk W test (3 &lt;= n &lt;= 5000) and returns its p-value. */
	public double ShapiroWilkWTest() {
		int n = x.length;
		if (n < 3 || n > 5000) {
			throw new IllegalArgumentException("Shapiro-Wilk needs 3 to 5000 observations, got " + n);
		}
		double range = x[n - 1] - x[0];
		if (range <= 0) {
			throw new IllegalArgumentException("all observations are equal");
		}
		double[] a = coefficients(n);
		double mean = 0;
		for (double v : x) {
			mean += v;
		}
		mean /= n;
		double num = 0, ss = 0;
		for (int i = 0; i < n; i++) {
			num += a[i] * x[i];
			ss += (x[i] - mean) * (x[i] - mean);
		}
		double w = Math.min(1, num * num / ss);
		return pValue(w, n);
	}

	private static double poly(double[] c, double x) {
		double r = 0;
		for (int i = c.length - 1; i >= 0; i--) {
			r = r * x + c[i];
		}
		return r;
	}

	/** Royston's approximation of the coefficients a (antisymmetric, ascending). */
	static double[] coefficients(int n) {
		double[] a = new double[n];
		if (n == 3) {
			a[0] = -Math.sqrt(0.5);
			a[2] = Math.sqrt(0.5);
			return a;
		}
		double[] m = new double[n];
		double summ2 = 0;
		for (int i = 0; i < n; i++) {
			m[i] = NORMAL.inverseCumulativeProbability((i + 1 - 0.375) / (n + 0.25));
			summ2 += m[i] * m[i];
		}
		double ssumm2 = Math.sqrt(summ2);
		double u = 1 / Math.sqrt(n);
		double an = poly(new double[] { 0, 0.221157, -0.147981, -2.071190, 4.434685, -2.706056 }, u)
				+ m[n - 1] / ssumm2;
		double fac;
		int first;
		if (n > 5) {
			double an1 = poly(new double[] { 0, 0.042981, -0.293762, -1.752461, 5.682633, -3.582633 }, u)
					+ m[n - 2] / ssumm2;
			fac = Math.sqrt((summ2 - 2 * m[n - 1] * m[n - 1] - 2 * m[n - 2] * m[n - 2])
					/ (1 - 2 * an * an - 2 * an1 * an1));
			a[n - 2] = an1;
			a[1] = -an1;
			first = 2;
		} else {
			fac = Math.sqrt((summ2 - 2 * m[n - 1] * m[n - 1]) / (1 - 2 * an * an));
			first = 1;
		}
		a[n - 1] = an;
		a[0] = -an;
		for (int i = first; i < n - first; i++) {
			a[i] = m[i] / fac;
		}
		return a;
	}

	/** Royston's normalising transformation of W to a p-value. */
	static double pValue(double w, int n) {
		if (n == 3) {
			double p = 6 / Math.PI * (Math.asin(Math.sqrt(w)) - Math.asin(Math.sqrt(0.75)));
			return Math.max(0, Math.min(1, p));
		}
		double y = Math.log(1 - w);
		double m, s;
		if (n <= 11) {
			double gamma = -2.273 + 0.459 * n;
			if (y >= gamma) {
				return 1e-99;
			}
			y = -Math.log(gamma - y);
			m = poly(new double[] { 0.5440, -0.39978, 0.025054, -6.714e-4 }, n);
			s = Math.exp(poly(new double[] { 1.3822, -0.77857, 0.062767, -0.0020322 }, n));
		} else {
			double ln = Math.log(n);
			m = poly(new double[] { -1.5861, -0.31082, -0.083751, 0.0038915 }, ln);
			s = Math.exp(poly(new double[] { -0.4803, -0.082676, 0.0030302 }, ln));
		}
		return 1 - NORMAL.cumulativeProbability((y - m) / s);
	}
}
