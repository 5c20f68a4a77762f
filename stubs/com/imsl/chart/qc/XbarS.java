/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.XbarS): X-bar chart with limits from the
 * mean standard deviation.
 */
package com.imsl.chart.qc;

import com.imsl.chart.AxisXY;

/** X-bar chart of subgroup means, limits x̿ ± A3·s̄ with A3 = 3/(c4·√n). */
public class XbarS extends ShewhartControlChart {
	private static final long serialVersionUID = 1L;

	/** x[i] holds the observations of subgroup i. */
	public XbarS(AxisXY axis, double[][] x) {
		super(axis);
		setTitle("X-bar Chart (S)");
		int k = x.length;
		values = new double[k];
		double[] sd = new double[k];
		for (int i = 0; i < k; i++) {
			double m = mean(x[i]);
			double ss = 0;
			for (double v : x[i]) {
				ss += (v - m) * (v - m);
			}
			values[i] = m;
			sd[i] = x[i].length < 2 ? Double.NaN : Math.sqrt(ss / (x[i].length - 1));
		}
		double sbar = mean(sd);
		double[] width = new double[k];
		for (int i = 0; i < k; i++) {
			int n = x[i].length;
			width[i] = n < 2 ? Double.NaN : 3 * sbar / (c4(n) * Math.sqrt(n));
		}
		setLimits(mean(values), width, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}
}
