/*
 * Stand-in for the IMSL numerical library (com.imsl.math.Matrix): only the members this code base
 * calls, computed with commons-math3.
 */
package com.imsl.math;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/** Static matrix operations on double[][] (row-major). */
public class Matrix {

	private Matrix() {
	}

	/** Returns the product a·b. */
	public static double[][] multiply(double[][] a, double[][] b) {
		return m(a).multiply(m(b)).getData();
	}

	/** Returns the product a·x of a matrix and a column vector. */
	public static double[] multiply(double[][] a, double[] x) {
		return m(a).operate(x);
	}

	/** Returns the product xᵀ·a of a row vector and a matrix. */
	public static double[] multiply(double[] x, double[][] a) {
		return m(a).preMultiply(x);
	}

	/** Returns the transpose of a. */
	public static double[][] transpose(double[][] a) {
		return m(a).transpose().getData();
	}

	private static RealMatrix m(double[][] a) {
		return MatrixUtils.createRealMatrix(a);
	}
}
