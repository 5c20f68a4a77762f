/*
 * Stand-in for the IMSL numerical library (com.imsl.math.Complex): a complex number that is a Number
 * (its value as a Number is the real part).
 */
package com.imsl.math;

/** An immutable complex number. */
public class Complex extends Number {
	private static final long serialVersionUID = 1L;
	private final double re;
	private final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double doubleValue() {
		return re;
	}

	public float floatValue() {
		return (float) re;
	}

	public int intValue() {
		return (int) re;
	}

	public long longValue() {
		return (long) re;
	}

	public String toString() {
		return im == 0 ? String.valueOf(re) : re + (im < 0 ? "-" : "+") + Math.abs(im) + "i";
	}
}
