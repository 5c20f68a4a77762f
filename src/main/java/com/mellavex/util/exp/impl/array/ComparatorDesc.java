/*
 * Orders objects descending by negating ExpUtil.compareObject, the reverse of ComparatorAsc.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpUtil;

import java.util.Comparator;

final class ComparatorDesc implements Comparator {

	public int compare(Object o1, Object o2) {
		return -ExpUtil.compareObject(o1, o2);
	}

}
