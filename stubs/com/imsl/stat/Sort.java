/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.Sort): ascending sorts that carry a
 * permutation vector along.
 */
package com.imsl.stat;

import java.util.Arrays;

/** Sorting. */
public class Sort {

	private Sort() {
	}

	/** Sorts a ascending in place. */
	public static void ascending(int[] a) {
		Arrays.sort(a);
	}

	/** Sorts a ascending in place; iperm is rearranged by the same moves. */
	public static void ascending(double[] a, int[] iperm) {
		int n = a.length;
		Integer[] idx = order(n);
		Arrays.sort(idx, (x, y) -> Double.compare(a[x], a[y]));
		double[] sa = new double[n];
		int[] sp = new int[n];
		for (int i = 0; i < n; i++) {
			sa[i] = a[idx[i]];
			sp[i] = iperm[idx[i]];
		}
		System.arraycopy(sa, 0, a, 0, n);
		System.arraycopy(sp, 0, iperm, 0, n);
	}

	/** Sorts a ascending in place; iperm is rearranged by the same moves. */
	public static void ascending(int[] a, int[] iperm) {
		int n = a.length;
		Integer[] idx = order(n);
		Arrays.sort(idx, (x, y) -> Integer.compare(a[x], a[y]));
		int[] sa = new int[n];
		int[] sp = new int[n];
		for (int i = 0; i < n; i++) {
			sa[i] = a[idx[i]];
			sp[i] = iperm[idx[i]];
		}
		System.arraycopy(sa, 0, a, 0, n);
		System.arraycopy(sp, 0, iperm, 0, n);
	}

	private static Integer[] order(int n) {
		Integer[] idx = new Integer[n];
		for (int i = 0; i < n; i++) {
			idx[i] = i;
		}
		return idx;
	}
}
