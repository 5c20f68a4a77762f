/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.Chart): the root of a chart tree, painted
 * with java.awt into any Graphics2D (no window needed).
 */
package com.imsl.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A chart: white background, a title and the axes added to it. */
public class Chart implements Serializable {
	private static final long serialVersionUID = 1L;
	final List<AxisXY> axes = new ArrayList<AxisXY>();
	private Dimension screenSize = new Dimension(500, 400);

	public Chart() {
	}

	/** Size of the area paintChart draws into. */
	public void setScreenSize(Dimension screenSize) {
		this.screenSize = new Dimension(screenSize);
	}

	/** Paints the whole chart into g, in the area (0,0)-screenSize. */
	public void paintChart(Graphics2D g) {
		int w = screenSize.width, h = screenSize.height;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		String title = null;
		for (AxisXY a : axes) {
			for (ChartNode n : a.nodes) {
				if (title == null) {
					title = n.getTitle();
				}
			}
		}
		int top = 10;
		if (title != null) {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
			g.setColor(Color.BLACK);
			int tw = g.getFontMetrics().stringWidth(title);
			g.drawString(title, Math.max(2, (w - tw) / 2), 20);
			top = 32;
		}
		Rectangle area = new Rectangle(64, top, Math.max(10, w - 64 - 96), Math.max(10, h - top - 40));
		for (AxisXY a : axes) {
			a.paint(g, area);
		}
	}
}
