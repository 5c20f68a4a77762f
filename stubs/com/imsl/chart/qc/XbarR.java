/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.XbarR): X-bar chart with limits from the
 * mean range.
 */
package com.imsl.chart.qc;

import com.imsl.chart.AxisXY;

/** X-bar chart of subgroup means, limits x̿ ± A2·R̄ with A2 = 3/(d2·√n). */
public class XbarR extends ShewhartControlChart {
	private static final long serialVersionUID = 1L;

	/** x[i] holds the observations of subgroup i. */
	public XbarR(AxisXY axis, double[][] x) {
		super(axis);
		setTitle("X-bar Chart (R)");
		int k = x.length;
		values = new double[k];
		double[] range = new double[k];
		for (int i = 0; i < k; i++) {
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (double v : x[i]) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			values[i] = mean(x[i]);
			range[i] = max - min;
		}
		double rbar = mean(range);
		double[] width = new double[k];
		for (int i = 0; i < k; i++) {
			int n = x[i].length;
			width[i] = n < 2 ? Double.NaN : 3 * rbar / (d2(n) * Math.sqrt(n));
		}
		setLimits(mean(values), width, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}
}
