/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.Network).
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** A neural network: an input layer, hidden layers and an output layer of perceptrons. */
public abstract class Network implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract InputLayer getInputLayer();

	public abstract OutputLayer getOutputLayer();

	public abstract HiddenLayer createHiddenLayer();

	/** Connects every node of each layer to every perceptron of the next layer. */
	public abstract void linkAll();

	/** All perceptrons, hidden layers first (in creation order), then the output layer. */
	public abstract Perceptron[] getPerceptrons();

	/** The network's outputs for the inputs x. */
	public abstract double[] forecast(double[] x);
}
