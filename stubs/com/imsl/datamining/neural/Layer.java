/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.Layer).
 */
package com.imsl.datamining.neural;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A layer of perceptrons (hidden or output). */
public abstract class Layer implements Serializable {
	private static final long serialVersionUID = 1L;
	final List<Perceptron> perceptrons = new ArrayList<Perceptron>();
	private final Activation defaultActivation;

	Layer(Activation defaultActivation) {
		this.defaultActivation = defaultActivation;
	}

	/** Adds n perceptrons with the layer's default activation and initial bias 0. */
	public Perceptron[] createPerceptrons(int n) {
		return createPerceptrons(n, defaultActivation, 0.0);
	}

	/** Adds n perceptrons with the given activation and initial bias. */
	public Perceptron[] createPerceptrons(int n, Activation activation, double bias) {
		Perceptron[] r = new Perceptron[n];
		for (int i = 0; i < n; i++) {
			r[i] = new Perceptron(activation, bias);
			perceptrons.add(r[i]);
		}
		return r;
	}

	int size() {
		return perceptrons.size();
	}
}
