/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.AxisXY): an x-y coordinate system with
 * ticks, labels and grid, drawn with java.awt.
 */
package com.imsl.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** X-y axes; the nodes created on it are drawn in its coordinates. */
public class AxisXY implements Serializable {
	private static final long serialVersionUID = 1L;
	final List<ChartNode> nodes = new ArrayList<ChartNode>();
	private transient Rectangle area;
	private double xmin, xmax, ymin, ymax;

	public AxisXY(Chart chart) {
		chart.axes.add(this);
	}

	/** Pixel column of x (valid while painting). */
	public double mapX(double x) {
		return area.x + (x - xmin) / (xmax - xmin) * area.width;
	}

	/** Pixel row of y (valid while painting). */
	public double mapY(double y) {
		return area.y + area.height - (y - ymin) / (ymax - ymin) * area.height;
	}

	void paint(Graphics2D g, Rectangle area) {
		this.area = area;
		xmin = ymin = Double.POSITIVE_INFINITY;
		xmax = ymax = Double.NEGATIVE_INFINITY;
		for (ChartNode n : nodes) {
			double[] r = n.getDataRange();
			xmin = Math.min(xmin, r[0]);
			xmax = Math.max(xmax, r[1]);
			ymin = Math.min(ymin, r[2]);
			ymax = Math.max(ymax, r[3]);
		}
		if (!(xmin <= xmax)) {
			xmin = 0;
			xmax = 1;
		}
		if (!(ymin <= ymax)) {
			ymin = 0;
			ymax = 1;
		}
		if (xmax == xmin) {
			xmin -= 0.5;
			xmax += 0.5;
		}
		if (ymax == ymin) {
			double d = ymin == 0 ? 1 : Math.abs(ymin) * 0.1;
			ymin -= d;
			ymax += d;
		}
		// margins: half a step in x, 8% in y
		xmin -= 0.5;
		xmax += 0.5;
		double pad = (ymax - ymin) * 0.08;
		ymin -= pad;
		ymax += pad;
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		FontMetrics fm = g.getFontMetrics();
		double step = niceStep((ymax - ymin) / 6);
		for (double v = Math.ceil(ymin / step) * step; v <= ymax; v += step) {
			int py = (int) Math.round(mapY(v));
			g.setColor(new Color(225, 225, 225));
			g.drawLine(area.x, py, area.x + area.width, py);
			g.setColor(Color.BLACK);
			g.drawLine(area.x - 4, py, area.x, py);
			String s = format(Math.abs(v) < step * 1e-9 ? 0 : v);
			g.drawString(s, area.x - 6 - fm.stringWidth(s), py + fm.getAscent() / 2 - 1);
		}
		double xstep = Math.max(1, niceStep((xmax - xmin) / 10));
		for (double v = Math.ceil(xmin / xstep) * xstep; v <= xmax; v += xstep) {
			int px = (int) Math.round(mapX(v));
			g.setColor(Color.BLACK);
			g.drawLine(px, area.y + area.height, px, area.y + area.height + 4);
			String s = format(v);
			g.drawString(s, px - fm.stringWidth(s) / 2, area.y + area.height + 6 + fm.getAscent());
		}
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1f));
		g.drawRect(area.x, area.y, area.width, area.height);
		for (ChartNode n : nodes) {
			n.paint(g, this);
		}
	}

	private static double niceStep(double raw) {
		if (!(raw > 0)) {
			return 1;
		}
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double m = raw / p;
		return (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10) * p;
	}

	/** Short label of a number. */
	public static String format(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e9) {
			return String.valueOf((long) v);
		}
		String s = String.format(java.util.Locale.ROOT, "%.4g", v);
		if (s.contains(".") && !s.contains("e")) {
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}
}
