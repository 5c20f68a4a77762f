/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.InputLayer).
 */
package com.imsl.datamining.neural;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The input layer of a network. */
public class InputLayer implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<InputNode> nodes = new ArrayList<InputNode>();

	InputLayer() {
	}

	/** Adds n inputs. */
	public InputNode[] createInputs(int n) {
		InputNode[] r = new InputNode[n];
		for (int i = 0; i < n; i++) {
			r[i] = new InputNode();
			nodes.add(r[i]);
		}
		return r;
	}

	int size() {
		return nodes.size();
	}
}
