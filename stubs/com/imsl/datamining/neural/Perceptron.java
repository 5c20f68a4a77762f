/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.Perceptron).
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** A perceptron: output = activation(bias + Σ weight·input over the nodes of the layer before). */
public class Perceptron implements Serializable {
	private static final long serialVersionUID = 1L;
	private Activation activation;
	double bias;
	double[] weights = new double[0];

	Perceptron(Activation activation, double bias) {
		this.activation = activation;
		this.bias = bias;
	}

	public Activation getActivation() {
		return activation;
	}

	public void setActivation(Activation activation) {
		if (activation == null) {
			throw new NullPointerException("activation");
		}
		this.activation = activation;
	}
}
