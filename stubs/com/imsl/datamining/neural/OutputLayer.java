/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.OutputLayer).
 */
package com.imsl.datamining.neural;

/** The output layer; its perceptrons are linear unless given another activation. */
public class OutputLayer extends Layer {
	private static final long serialVersionUID = 1L;

	OutputLayer() {
		super(Activation.LINEAR);
	}
}
