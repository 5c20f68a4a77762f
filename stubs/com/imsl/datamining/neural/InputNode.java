/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.InputNode).
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** One input of the network; it passes its value on unchanged. */
public class InputNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int index;

	InputNode(int index) {
		this.index = index;
	}

	/** Position among the network's inputs (0-based). */
	public int getIndex() {
		return index;
	}
}
