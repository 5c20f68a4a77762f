/*
 * Orders long[] keys lexicographically but ignores their last element, so rows with equal
 * predictor values compare equal whatever their class.
 */
package com.mellavex.analysis.mining.classification.impl;

import java.util.Comparator;

class LongArrayComparator implements Comparator {

	public int compare(Object arg0, Object arg1) {
 		//逐位比较数组，最后一位（类别）不参与比较
		if (!(arg0 instanceof long[]))
			throw new IllegalArgumentException();
		if (!(arg1 instanceof long[]))
			throw new IllegalArgumentException();
		long[] la = (long[]) arg0;
		long[] lb = (long[]) arg1;
		if (la.length != lb.length)
			throw new IllegalArgumentException();
		// Example: [1,2,9] against [1,2,3] gives 0, and [1,3,0] against [1,2,0] gives 1.
		for (int i = 0; i < la.length - 1; i++) {
			if (la[i] < lb[i])
				return -1;
			else if (la[i] > lb[i])
				return 1;
		}
		return 0;
	}
}
