/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.PChart): chart of the proportion
 * defective.
 */
package com.imsl.chart.qc;

import com.imsl.chart.AxisXY;

/** p chart: proportion defective in samples of sampleSize, limits p̄ ± 3√(p̄(1-p̄)/n) within [0,1]. */
public class PChart extends ShewhartControlChart {
	private static final long serialVersionUID = 1L;

	/** proportions[i] is the fraction defective of sample i (0..1). */
	public PChart(AxisXY axis, int sampleSize, double[] proportions) {
		super(axis);
		if (sampleSize <= 0) {
			throw new IllegalArgumentException("sampleSize must be positive");
		}
		setTitle("p Chart");
		values = proportions.clone();
		double p = mean(values);
		setLimits(p, constant(values.length, 3 * Math.sqrt(p * (1 - p) / sampleSize)), 0, 1);
	}
}
