/*
 * Keeps the largest item passed in when ismax is true, or the smallest otherwise, ordered by
 * ExpUtil.compareObject. add(ExpressionNode) evaluates every non-array node as an object, so
 * values arrive through addObject and addObject_no_expobj. Items that ExpUtil.isNull accepts are
 * skipped, and the first remaining item seeds result.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpressionNode;

public final class ExpArrayItemEnum_MAX_MIN extends ExpArrayItemEnum {
	private Object result;
	private boolean ismax;// 当为true时是取最大的，当为false时取最小的

	public ExpArrayItemEnum_MAX_MIN(boolean ismax) {
		this.ismax = ismax;
	}

	/**
	 * Direct numeric and primitive-object input throws; add below routes nodes of every non-array
	 * type to addObject instead.
	 */
	public void addInt(long i) {
		throw new RuntimeException();
	}

	public void addDouble(double d) {
		throw new RuntimeException();
	}

	public void addPrimiteObject(Object o) {
		throw new RuntimeException();
	}

	protected void addObject_no_expobj(Object o, ExpEvaluateHelper h) {
		if (o != null && o.getClass().isArray()) {
			addPrimiteArray(o, h);
			return;
		}
		if (ExpUtil.isNull(o))
			return;
		if (result == null) {
			result = o;
			return;
		}
		// Ties keep the earlier item: for max with result 5 and o 5 the comparison gives 0, so
		// result stays.
		int cresult = ExpUtil.compareObject(result, o, null);
		if ((cresult < 0 && ismax) || (cresult > 0 && !ismax))
			result = o;
	}

	public void add(ExpressionNode node, ExpEvaluateHelper h) {
		switch (node.getReturnType()) {
			case 'R':
				add(node.evaluateArray(h), h);
				break;
			default:
				addObject(node.evaluateObject(h), h);
		}
	}

	public Object getResultObject() {
		return result;
	}

	/**
	 * Converts the kept item with ExpUtil.obj2double.
	 */
	public double getResultDouble() {
		return ExpUtil.obj2double(result);
	}
}
