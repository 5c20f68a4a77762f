/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.MultiClassification):
 * classification into k classes by a network with k softmax outputs trained on cross-entropy.
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** Classifies patterns into classes 1..k with a network whose k outputs are class probabilities. */
public class MultiClassification implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Cross-entropy -Σ actual·ln(computed) of a pattern. */
	static final QuasiNewtonTrainer.Error CROSS_ENTROPY = CrossEntropy.INSTANCE;

	private enum CrossEntropy implements QuasiNewtonTrainer.Error {
		INSTANCE;

		public double error(double[] computed, double[] actual) {
			double s = 0;
			for (int i = 0; i < computed.length; i++) {
				if (actual[i] != 0) {
					s -= actual[i] * Math.log(Math.max(computed[i], 1e-300));
				}
			}
			return s;
		}

		public double[] errorGradient(double[] computed, double[] actual) {
			double[] g = new double[computed.length];
			for (int i = 0; i < g.length; i++) {
				g[i] = actual[i] == 0 ? 0 : -actual[i] / Math.max(computed[i], 1e-300);
			}
			return g;
		}
	}

	private final Network network;

	public MultiClassification(Network network) {
		this.network = network;
	}

	/** The error to train with: cross-entropy. */
	public QuasiNewtonTrainer.Error getError() {
		return CROSS_ENTROPY;
	}

	/** Trains on patterns x with classes y (1..number of outputs). */
	public void train(Trainer trainer, double[][] x, int[] y) {
		int k = network.getOutputLayer().size();
		if (x.length != y.length) {
			throw new IllegalArgumentException("x and y must have the same number of rows");
		}
		double[][] target = new double[y.length][k];
		for (int i = 0; i < y.length; i++) {
			if (y[i] < 1 || y[i] > k) {
				throw new IllegalArgumentException("class " + y[i] + " is not in 1.." + k);
			}
			target[i][y[i] - 1] = 1;
		}
		trainer.train(network, x, target);
	}

	/** The class (1..k) with the largest output. */
	public int predictedClass(double[] x) {
		double[] p = network.forecast(x);
		int best = 0;
		for (int i = 1; i < p.length; i++) {
			if (p[i] > p[best]) {
				best = i;
			}
		}
		return best + 1;
	}
}
