/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.InputNode).
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** One input of the network; it passes its value on unchanged. */
public class InputNode implements Serializable {
	private static final long serialVersionUID = 1L;

	InputNode() {
	}
}
