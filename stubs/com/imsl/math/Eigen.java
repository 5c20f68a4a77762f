/*
 * Stand-in for the IMSL numerical library (com.imsl.math.Eigen): eigen-decomposition of a general
 * real matrix by commons-math3, eigenpairs returned by decreasing real part of the eigenvalue.
 */
package com.imsl.math;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealVector;

/** Eigenvalues and eigenvectors of a square real matrix. */
public class Eigen {
	private final Complex[] values;
	private final Complex[][] vectors;

	/** Thrown when the iteration does not converge. */
	public static class DidNotConvergeException extends Exception {
		private static final long serialVersionUID = 1L;

		public DidNotConvergeException(String message) {
			super(message);
		}
	}

	public Eigen(double[][] a) throws DidNotConvergeException {
		EigenDecomposition ed;
		try {
			ed = new EigenDecomposition(MatrixUtils.createRealMatrix(a));
		} catch (org.apache.commons.math3.exception.MaxCountExceededException e) {
			throw new DidNotConvergeException(e.getMessage());
		}
		final double[] re = ed.getRealEigenvalues();
		final double[] im = ed.getImagEigenvalues();
		int n = re.length;
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer x, Integer y) {
				return Double.compare(re[y], re[x]);
			}
		});
		values = new Complex[n];
		vectors = new Complex[n][n];
		for (int j = 0; j < n; j++) {
			int k = order[j];
			values[j] = new Complex(re[k], im[k]);
			RealVector v = ed.getEigenvector(k);
			double norm = v.getNorm();
			for (int i = 0; i < n; i++) {
				vectors[i][j] = new Complex(norm == 0 ? 0 : v.getEntry(i) / norm, 0);
			}
		}
	}

	/** Eigenvalues, largest real part first. */
	public Complex[] getValues() {
		return values.clone();
	}

	/** Eigenvectors as columns (vectors[i][j] is component i of eigenvector j), unit length. */
	public Complex[][] getVectors() {
		Complex[][] r = new Complex[vectors.length][];
		for (int i = 0; i < r.length; i++) {
			r[i] = vectors[i].clone();
		}
		return r;
	}
}
