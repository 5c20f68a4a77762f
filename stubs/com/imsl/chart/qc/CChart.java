/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.CChart): chart of defect counts.
 */
package com.imsl.chart.qc;

import com.imsl.chart.AxisXY;

/** c chart: number of defects per unit, limits c̄ ± 3√c̄ (lower at least 0). */
public class CChart extends ShewhartControlChart {
	private static final long serialVersionUID = 1L;

	public CChart(AxisXY axis, int[] numberDefects) {
		super(axis);
		setTitle("c Chart");
		values = new double[numberDefects.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = numberDefects[i];
		}
		double c = mean(values);
		setLimits(c, constant(values.length, 3 * Math.sqrt(c)), 0, Double.POSITIVE_INFINITY);
	}
}
