/*
 * Keeps a running sum and count of numeric items. NaN values, non-numeric objects and items that
 * ExpUtil.isNull accepts are not counted, so both results are NaN when nothing was counted.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpUtil;

public final class ExpArrayItemEnum_SUM_AVG extends ExpArrayItemEnum {
	private double sum = 0;

	private int count = 0;

	public void addInt(long i) {
		count++;
		sum += i;
	}

	public void addDouble(double d) {
		if (!Double.isNaN(d)) {
			count++;
			sum += d;
		}
	}

	public void addPrimiteObject(Object o) {
		if (!ExpUtil.isNull(o))
			// 取值时判断一下是否是一个数字
			if (!Double.isNaN(ExpUtil.obj2double(o)))
				addDouble(ExpUtil.obj2double(o));
	}

	public double getResultDouble() {
		return this.getAve();
	}

	/**
	 * Items 2, 4 and a NaN give a count of 2, so the sum is 6 and the average 3.
	 */
	public double getAve() {
		return count > 0 ? sum / count : Double.NaN;
	}

	public double getSum() {
		return count > 0 ? sum : Double.NaN;
	}
}
