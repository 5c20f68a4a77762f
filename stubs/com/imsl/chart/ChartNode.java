/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.ChartNode): something drawn on an axis.
 */
package com.imsl.chart;

import java.awt.Graphics2D;
import java.io.Serializable;

/** A node drawn in the coordinate system of an AxisXY; it adds itself to the axis. */
public abstract class ChartNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;

	protected ChartNode(AxisXY axis) {
		axis.nodes.add(this);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** {xmin, xmax, ymin, ymax} of what the node draws. */
	protected abstract double[] getDataRange();

	/** Draws the node, mapping data to pixels with axis.mapX / axis.mapY. */
	protected abstract void paint(Graphics2D g, AxisXY axis);
}
