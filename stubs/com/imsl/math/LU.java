/*
 * Stand-in for the IMSL numerical library (com.imsl.math.LU): LU factorisation by commons-math3.
 */
package com.imsl.math;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

/** LU factorisation of a square matrix, used to solve A·x = b. */
public class LU {
	private final DecompositionSolver solver;

	/**
	 * Factors a.
	 * @throws SingularMatrixException if a is singular
	 */
	public LU(double[][] a) throws SingularMatrixException {
		solver = new LUDecomposition(MatrixUtils.createRealMatrix(a)).getSolver();
		if (!solver.isNonSingular()) {
			throw new SingularMatrixException("The matrix is singular.");
		}
	}

	/** Returns x with A·x = b. */
	public double[] solve(double[] b) {
		return solver.solve(new ArrayRealVector(b, false)).toArray();
	}
}
