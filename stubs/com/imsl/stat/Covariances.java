/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.Covariances): covariance and correlation
 * matrices by commons-math3, rows holding a missing value (NaN) left out.
 */
package com.imsl.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

/** Variance-covariance (type 0) or correlation (type 2) matrix. */
public class Covariances {
	public static final int VARIANCE_COVARIANCE_MATRIX = 0;
	public static final int CORRELATION_MATRIX = 2;

	private final double[][] rows;

	/** x holds one observation per row. */
	public Covariances(double[][] x) {
		List<double[]> keep = new ArrayList<double[]>();
		for (double[] r : x) {
			boolean ok = true;
			for (double v : r) {
				if (Double.isNaN(v)) {
					ok = false;
					break;
				}
			}
			if (ok) {
				keep.add(r);
			}
		}
		rows = keep.toArray(new double[keep.size()][]);
	}

	public double[][] compute(int matrixType) {
		if (rows.length < 2) {
			throw new IllegalArgumentException("at least two complete observations are needed");
		}
		switch (matrixType) {
		case VARIANCE_COVARIANCE_MATRIX:
			return new Covariance(rows, true).getCovarianceMatrix().getData();
		case CORRELATION_MATRIX:
			return new PearsonsCorrelation(rows).getCorrelationMatrix().getData();
		default:
			throw new IllegalArgumentException("unsupported matrix type " + matrixType);
		}
	}
}
