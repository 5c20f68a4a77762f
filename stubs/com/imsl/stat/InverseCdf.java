/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.InverseCdf): inverts a CdfFunction with
 * commons-math3's Brent solver.
 */
package com.imsl.stat;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BrentSolver;

/** Inverse of a continuous cumulative distribution function. */
public class InverseCdf {
	private final CdfFunction cdf;

	/** Thrown when no x with cdf(x) = p is found. */
	public static class DidNotConvergeException extends Exception {
		private static final long serialVersionUID = 1L;

		public DidNotConvergeException(String message) {
			super(message);
		}
	}

	public InverseCdf(CdfFunction cdf) {
		this.cdf = cdf;
	}

	/** Returns x with cdf(x) = p, searching outwards from guess. */
	public double eval(final double p, double guess) throws DidNotConvergeException {
		if (!(p > 0 && p < 1)) {
			throw new DidNotConvergeException("p must be in (0,1): " + p);
		}
		UnivariateFunction f = new UnivariateFunction() {
			public double value(double x) {
				return cdf.cdf(x) - p;
			}
		};
		double step = Math.max(1, Math.abs(guess));
		double lo = guess, hi = guess;
		double flo = f.value(lo), fhi = flo;
		for (int i = 0; i < 200 && flo > 0; i++) {
			hi = lo;
			fhi = flo;
			lo -= step;
			step *= 2;
			flo = f.value(lo);
		}
		step = Math.max(1, Math.abs(guess));
		for (int i = 0; i < 200 && fhi < 0; i++) {
			lo = hi;
			flo = fhi;
			hi += step;
			step *= 2;
			fhi = f.value(hi);
		}
		if (flo == 0) {
			return lo;
		}
		if (fhi == 0) {
			return hi;
		}
		if (!(flo < 0 && fhi > 0)) {
			throw new DidNotConvergeException("cannot bracket the inverse of p=" + p);
		}
		try {
			return new BrentSolver(1e-14, 1e-12).solve(1000, f, lo, hi);
		} catch (RuntimeException e) {
			throw new DidNotConvergeException(e.getMessage());
		}
	}
}
