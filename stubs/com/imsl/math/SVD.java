/*
 * Stand-in for the IMSL numerical library (com.imsl.math.SVD): singular value decomposition by
 * commons-math3.
 */
package com.imsl.math;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/** Singular value decomposition A = U·S·Vᵀ, singular values in decreasing order. */
public class SVD {
	private final SingularValueDecomposition svd;

	/** Thrown when the iteration does not converge. */
	public static class DidNotConvergeException extends Exception {
		private static final long serialVersionUID = 1L;

		public DidNotConvergeException(String message) {
			super(message);
		}
	}

	public SVD(double[][] a) throws DidNotConvergeException {
		try {
			svd = new SingularValueDecomposition(MatrixUtils.createRealMatrix(a));
		} catch (org.apache.commons.math3.exception.MaxCountExceededException e) {
			throw new DidNotConvergeException(e.getMessage());
		}
	}

	/** Singular values, largest first. */
	public double[] getS() {
		return svd.getSingularValues();
	}

	/** Left singular vectors as columns. */
	public double[][] getU() {
		return svd.getU().getData();
	}

	/** Right singular vectors as columns. */
	public double[][] getV() {
		return svd.getV().getData();
	}

	/** Moore-Penrose generalized inverse. */
	public double[][] inverse() {
		return svd.getSolver().getInverse().getData();
	}
}
