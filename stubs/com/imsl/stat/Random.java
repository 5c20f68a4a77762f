/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.Random): java.util.Random plus the
 * chi-squared deviates this code base draws (commons-math3 sampling on this generator).
 */
package com.imsl.stat;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.random.RandomGeneratorFactory;

/** Random number generator. */
public class Random extends java.util.Random {
	private static final long serialVersionUID = 1L;

	public Random() {
		super();
	}

	/** A chi-squared deviate with df degrees of freedom. */
	public double nextChiSquared(double df) {
		return new ChiSquaredDistribution(RandomGeneratorFactory.createRandomGenerator(this), df).sample();
	}
}
