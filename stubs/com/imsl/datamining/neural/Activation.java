/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.Activation): activation
 * functions of perceptrons.
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** Activation function g of a perceptron: output = g(bias + Σ weight·input). */
public interface Activation extends Serializable {
	/** g(x) = x */
	Activation LINEAR = Standard.LINEAR;
	/** g(x) = 1/(1+e^-x) */
	Activation LOGISTIC = Standard.LOGISTIC;
	/** g(x) = tanh(x) */
	Activation TANH = Standard.TANH;
	/** e^x normalised over the softmax perceptrons of the layer */
	Activation SOFTMAX = Standard.SOFTMAX;

	/** Value at potential x (for SOFTMAX the unnormalised e^x). */
	double g(double x);

	/** Derivative at potential x, where y = g(x) (for SOFTMAX, see the layer's Jacobian). */
	double derivative(double x, double y);

	/** The standard activations. */
	enum Standard implements Activation {
		LINEAR {
			public double g(double x) {
				return x;
			}

			public double derivative(double x, double y) {
				return 1;
			}
		},
		LOGISTIC {
			public double g(double x) {
				return 1 / (1 + Math.exp(-x));
			}

			public double derivative(double x, double y) {
				return y * (1 - y);
			}
		},
		TANH {
			public double g(double x) {
				return Math.tanh(x);
			}

			public double derivative(double x, double y) {
				return 1 - y * y;
			}
		},
		SOFTMAX {
			public double g(double x) {
				return Math.exp(x);
			}

			public double derivative(double x, double y) {
				return y * (1 - y);
			}
		}
	}
}
