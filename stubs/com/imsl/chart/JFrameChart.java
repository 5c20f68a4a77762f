/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.JFrameChart). Unlike the original it opens
 * no window: it only holds the Chart, so it works headless.
 */
package com.imsl.chart;

/** Holder of a chart (no frame is shown). */
public class JFrameChart {
	private final Chart chart = new Chart();

	public JFrameChart() {
	}

	public Chart getChart() {
		return chart;
	}
}
