/*
 * Compares two values after unwrapping any ExpVar through toObject with the stored helper. It then
 * applies ExpUtil.compareObject and negates the result when asc is false.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;

import java.util.Comparator;

/**
 * 比较两个对象
 */
final class ComparatorExpVar implements Comparator {

	private boolean asc;

	private ExpEvaluateHelper h;

	public ComparatorExpVar(boolean asc,ExpEvaluateHelper h) {
		this.asc = asc;
		this.h=h;
	}
	public int compare(Object a,Object b){
		Object v1 = a;
		Object v2 = b;
		if (v1 instanceof ExpVar)
			v1 = ((ExpVar) v1).toObject(h);
		if (v2 instanceof ExpVar)
			v2 = ((ExpVar) v2).toObject(h);
		int r =  ExpUtil.compareObject(v1, v2);
		return asc ? r : -r;
	}
}
