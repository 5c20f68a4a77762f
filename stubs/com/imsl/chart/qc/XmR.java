/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.XmR): individuals chart with limits from
 * the mean moving range.
 */
package com.imsl.chart.qc;

import com.imsl.chart.AxisXY;

/** Individuals chart, limits x̄ ± 3·MR̄/d2(2). */
public class XmR extends ShewhartControlChart {
	private static final long serialVersionUID = 1L;

	public XmR(AxisXY axis, double[] x) {
		super(axis);
		setTitle("XmR Chart");
		values = x.clone();
		double[] mr = new double[Math.max(0, x.length - 1)];
		for (int i = 1; i < x.length; i++) {
			mr[i - 1] = Math.abs(x[i] - x[i - 1]);
		}
		double width = mr.length == 0 ? Double.NaN : 3 * mean(mr) / d2(2);
		setLimits(mean(x), constant(x.length, width), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}
}
