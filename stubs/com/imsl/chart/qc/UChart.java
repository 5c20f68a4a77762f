/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.UChart): chart of defects per unit.
 */
package com.imsl.chart.qc;

import com.imsl.chart.AxisXY;

/** u chart: defects per unit u = c/n in samples of sampleSize units, limits ū ± 3√(ū/n). */
public class UChart extends ShewhartControlChart {
	private static final long serialVersionUID = 1L;

	public UChart(AxisXY axis, int sampleSize, int[] numberDefects) {
		super(axis);
		if (sampleSize <= 0) {
			throw new IllegalArgumentException("sampleSize must be positive");
		}
		setTitle("u Chart");
		values = new double[numberDefects.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = (double) numberDefects[i] / sampleSize;
		}
		double u = mean(values);
		setLimits(u, constant(values.length, 3 * Math.sqrt(u / sampleSize)), 0, Double.POSITIVE_INFINITY);
	}
}
