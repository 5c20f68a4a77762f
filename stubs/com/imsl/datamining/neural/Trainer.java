/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.Trainer).
 */
package com.imsl.datamining.neural;

/** Trains a network on patterns: xData[i] are the inputs and yData[i] the wanted outputs. */
public interface Trainer {
	void train(Network network, double[][] xData, double[][] yData);
}
