/*
 * Compares two long arrays of equal length position by position from index 0, returning -1 or 1 at
 * the first differing position and 0 otherwise; a non-long[] argument or unequal lengths throw
 * IllegalArgumentException.
 */
package com.mellavex.analysis.mining.classification.impl;

import java.util.Comparator;

/**
 * <p>Title: LongArrayComparator</p>
 * <p>Description: long[]的比较器</p>
 */
class LongArrayComparator implements Comparator{
	
	public int compare(Object o1, Object o2) {
		if (!(o1 instanceof long[])) {
			throw new IllegalArgumentException();
		}
		if (!(o2 instanceof long[])) {
			throw new IllegalArgumentException();
		}
		long[] la = (long[])o1;
		long[] lb = (long[])o2;
		if (la.length != lb.length) {
			throw new IllegalArgumentException();
		}
		for (int i=0; i<la.length-1; i++) {
			if (la[i]<lb[i]) {
				return -1;
			}else if (la[i]>lb[i]) {
				return 1;
			}
		}
		return 0;
	}

}
