/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.HiddenLayer).
 */
package com.imsl.datamining.neural;

/** A hidden layer; its perceptrons are logistic unless given another activation. */
public class HiddenLayer extends Layer {
	private static final long serialVersionUID = 1L;

	HiddenLayer() {
		super(Activation.LOGISTIC);
	}
}
