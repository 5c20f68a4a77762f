/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.CdfFunction).
 */
package com.imsl.stat;

/** A cumulative distribution function. */
public interface CdfFunction {
	/** Returns P(X &lt;= x). */
	double cdf(double x);
}
