/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.Cdf): the distribution functions this code
 * base calls, computed by commons-math3.
 */
package com.imsl.stat;

import org.apache.commons.math3.distribution.BinomialDistribution;
import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.PoissonDistribution;
import org.apache.commons.math3.distribution.TDistribution;

/** Cumulative distribution functions. */
public class Cdf {
	private static final NormalDistribution STD_NORMAL = new NormalDistribution(null, 0, 1);

	private Cdf() {
	}

	/** Standard normal Φ(x). */
	public static double normal(double x) {
		return STD_NORMAL.cumulativeProbability(x);
	}

	/** Student's t with df degrees of freedom. */
	public static double studentsT(double t, double df) {
		if (Double.isNaN(t) || !(df > 0)) {
			return Double.NaN;
		}
		return new TDistribution(null, df).cumulativeProbability(t);
	}

	/** Chi-squared with df degrees of freedom. */
	public static double chi(double x, double df) {
		if (Double.isNaN(x) || !(df > 0)) {
			return Double.NaN;
		}
		return x <= 0 ? 0 : new ChiSquaredDistribution(null, df).cumulativeProbability(x);
	}

	/** F with dfn and dfd degrees of freedom (real values allowed). */
	public static double F(double x, double dfn, double dfd) {
		if (Double.isNaN(x) || !(dfn > 0) || !(dfd > 0)) {
			return Double.NaN;
		}
		return x <= 0 ? 0 : new FDistribution(null, dfn, dfd).cumulativeProbability(x);
	}

	/** P(X &lt;= k) for X binomial(n, p). */
	public static double binomial(int k, int n, double p) {
		return new BinomialDistribution(null, n, p).cumulativeProbability(k);
	}

	/** P(X &lt;= k) for X Poisson with mean theta. */
	public static double poisson(int k, double theta) {
		return new PoissonDistribution(null, theta, PoissonDistribution.DEFAULT_EPSILON,
				PoissonDistribution.DEFAULT_MAX_ITERATIONS).cumulativeProbability(k);
	}
}
