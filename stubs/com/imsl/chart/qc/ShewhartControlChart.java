/*
 * Stand-in for the IMSL numerical library (com.imsl.chart.qc.ShewhartControlChart): a control chart
 * drawn with java.awt - the statistic of each subgroup, the centre line and the 3-sigma limits.
 */
package com.imsl.chart.qc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.special.Gamma;

import com.imsl.chart.AxisXY;
import com.imsl.chart.ChartNode;

/** Base of the Shewhart control charts: points, centre line, upper and lower control limits. */
public abstract class ShewhartControlChart extends ChartNode {
	private static final long serialVersionUID = 1L;
	/** Plotted statistic per subgroup (subgroup i at x = i+1). */
	protected double[] values = new double[0];
	protected double center;
	/** Control limits per subgroup. */
	protected double[] upper = new double[0];
	protected double[] lower = new double[0];

	protected ShewhartControlChart(AxisXY axis) {
		super(axis);
	}

	/** Sets the limits to center ± width[i], the lower clipped at lowest. */
	protected void setLimits(double center, double[] width, double lowest, double highest) {
		this.center = center;
		upper = new double[width.length];
		lower = new double[width.length];
		for (int i = 0; i < width.length; i++) {
			upper[i] = Math.min(highest, center + width[i]);
			lower[i] = Math.max(lowest, center - width[i]);
		}
	}

	protected double[] getDataRange() {
		double lo = center, hi = center;
		for (double[] a : new double[][] { values, upper, lower }) {
			for (double v : a) {
				if (!Double.isNaN(v) && !Double.isInfinite(v)) {
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
				}
			}
		}
		return new double[] { 1, Math.max(1, values.length), lo, hi };
	}

	protected void paint(Graphics2D g, AxisXY axis) {
		int n = values.length;
		drawLimit(g, axis, upper, new Color(200, 0, 0), true, "UCL");
		drawLimit(g, axis, lower, new Color(200, 0, 0), true, "LCL");
		double[] c = new double[Math.max(1, n)];
		java.util.Arrays.fill(c, center);
		drawLimit(g, axis, c, new Color(0, 140, 0), false, "CL");
		Path2D.Double path = new Path2D.Double();
		boolean started = false;
		for (int i = 0; i < n; i++) {
			if (Double.isNaN(values[i])) {
				started = false;
				continue;
			}
			double px = axis.mapX(i + 1), py = axis.mapY(values[i]);
			if (started) {
				path.lineTo(px, py);
			} else {
				path.moveTo(px, py);
				started = true;
			}
		}
		g.setColor(new Color(0, 60, 200));
		g.setStroke(new BasicStroke(1.5f));
		g.draw(path);
		for (int i = 0; i < n; i++) {
			if (Double.isNaN(values[i])) {
				continue;
			}
			boolean out = values[i] > upper[i] || values[i] < lower[i];
			g.setColor(out ? Color.RED : new Color(0, 60, 200));
			int px = (int) Math.round(axis.mapX(i + 1)), py = (int) Math.round(axis.mapY(values[i]));
			g.fillOval(px - 3, py - 3, 7, 7);
		}
		g.setStroke(new BasicStroke(1f));
	}

	private void drawLimit(Graphics2D g, AxisXY axis, double[] lim, Color color, boolean dashed, String label) {
		if (lim.length == 0) {
			return;
		}
		g.setColor(color);
		g.setStroke(dashed ? new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[] { 6f, 4f }, 0f) : new BasicStroke(1.2f));
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i < lim.length; i++) {
			double py = axis.mapY(lim[i]);
			double x0 = axis.mapX(i + 0.5), x1 = axis.mapX(i + 1.5);
			if (i == 0) {
				path.moveTo(x0, py);
			} else {
				path.lineTo(x0, py);
			}
			path.lineTo(x1, py);
		}
		g.draw(path);
		double last = lim[lim.length - 1];
		g.drawString(label + "=" + AxisXY.format(last), (int) axis.mapX(lim.length + 0.5) + 4,
				(int) axis.mapY(last) + 4);
	}

	/** Expected range of n standard normal values, ∫ 1 - Φ(x)^n - (1-Φ(x))^n dx (Simpson's rule). */
	static double d2(int n) {
		NormalDistribution z = new NormalDistribution(null, 0, 1);
		int steps = 2000;
		double a = -10, b = 10, h = (b - a) / steps, s = 0;
		for (int i = 0; i <= steps; i++) {
			double x = a + i * h;
			double p = z.cumulativeProbability(x);
			double f = 1 - Math.pow(p, n) - Math.pow(1 - p, n);
			s += f * (i == 0 || i == steps ? 1 : i % 2 == 1 ? 4 : 2);
		}
		return s * h / 3;
	}

	/** c4(n) = E[s]/σ for samples of n normal values. */
	static double c4(int n) {
		return Math.sqrt(2.0 / (n - 1)) * Math.exp(Gamma.logGamma(n / 2.0) - Gamma.logGamma((n - 1) / 2.0));
	}

	static double mean(double[] a) {
		double s = 0;
		int m = 0;
		for (double v : a) {
			if (!Double.isNaN(v)) {
				s += v;
				m++;
			}
		}
		return s / m;
	}

	static double[] constant(int n, double v) {
		double[] a = new double[n];
		java.util.Arrays.fill(a, v);
		return a;
	}
}
