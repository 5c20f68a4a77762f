/*
 * Holds the coefficients, residuals and fit type of a fitted linear or log-linear curve, and
 * evaluates that curve at new x values.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.util.MathUtil;

public class SimplePredict {

	private double a;

	private double b;

	private double[] resid;

	private int type;

	private double error;

	public static final int LIN = 0;

	public static final int LNLIN = 1;

	public SimplePredict(double a, double b, double[] resid, int type) {
		this.a = a;
		this.b = b;
		this.resid = resid;
		// Any type other than LNLIN falls back to LIN. resid is kept as passed, not copied, and
		// error is taken from MathUtil.avg over all of resid.
		this.type = (type == LNLIN || type == LIN) ? type : LIN;
		error = MathUtil.avg(resid, resid.length, true);
	}

	public int getType() {
		return type;
	}

	public double getA() {
		return a;
	}

	public double getB() {
		return b;
	}

	public double[] getResid() {
		return resid;
	}

	public double getError() {
		return error;
	}

	public double predict(double x) {
		// LIN returns a+b·x; LNLIN returns e^a·x^b, so x must be positive; a=0, b=2, x=3 gives 9.
		if (type == LIN)
			return a + b * x;
		else
			return Math.exp(a + b * Math.log(x));
	}
}
