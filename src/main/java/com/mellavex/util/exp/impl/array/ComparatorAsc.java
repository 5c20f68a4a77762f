/*
 * Orders objects ascending by delegating to ExpUtil.compareObject; it backs COMPARATOR_ASC.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpUtil;

import java.util.Comparator;

final class ComparatorAsc implements Comparator{

	public int compare(Object o1, Object o2) {
		return ExpUtil.compareObject(o1, o2);
		
	}

}
