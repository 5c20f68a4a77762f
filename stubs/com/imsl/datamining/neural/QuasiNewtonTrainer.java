/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.QuasiNewtonTrainer): trains a
 * feed-forward network by minimising the total error with the BFGS quasi-Newton method (gradient by
 * back-propagation), on inputs (and linear outputs) standardised internally.
 */
package com.imsl.datamining.neural;

import java.io.Serializable;

/** Quasi-Newton (BFGS) trainer. */
public class QuasiNewtonTrainer implements Trainer, Serializable {
	private static final long serialVersionUID = 1L;

	/** The error minimised during training, summed over the patterns. */
	public interface Error extends Serializable {
		/** Error of one pattern. */
		double error(double[] computed, double[] actual);

		/** Gradient of error with respect to computed. */
		double[] errorGradient(double[] computed, double[] actual);
	}

	/** The default error: half the sum of squared differences. */
	public static final Error SUM_OF_SQUARES = SumOfSquares.INSTANCE;

	private enum SumOfSquares implements Error {
		INSTANCE;

		public double error(double[] computed, double[] actual) {
			double s = 0;
			for (int i = 0; i < computed.length; i++) {
				double d = computed[i] - actual[i];
				s += d * d;
			}
			return s / 2;
		}

		public double[] errorGradient(double[] computed, double[] actual) {
			double[] g = new double[computed.length];
			for (int i = 0; i < g.length; i++) {
				g[i] = computed[i] - actual[i];
			}
			return g;
		}
	}

	private Error error = SUM_OF_SQUARES;
	private int maxIterations = 1000;
	private double gradientTolerance = 1e-11;

	public QuasiNewtonTrainer() {
	}

	public void setError(Error error) {
		this.error = error;
	}

	public void setMaximumTrainingIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public void train(Network network, double[][] xData, double[][] yData) {
		if (!(network instanceof FeedForwardNetwork)) {
			throw new IllegalArgumentException("only FeedForwardNetwork can be trained");
		}
		if (xData.length != yData.length || xData.length == 0) {
			throw new IllegalArgumentException("xData and yData must have the same, non-zero, number of rows");
		}
		FeedForwardNetwork net = (FeedForwardNetwork) network;
		FeedForwardNetwork.Flat flat = net.new Flat();
		int nIn = flat.sizes[0], last = flat.sizes.length - 1, nOut = flat.sizes[last];
		for (int t = 0; t < xData.length; t++) {
			if (xData[t].length != nIn || yData[t].length != nOut) {
				throw new IllegalArgumentException("pattern " + t + " does not fit the network");
			}
		}
		// standardise the inputs, and the outputs of an all-linear output layer under least squares
		double[] mx = new double[nIn], sx = new double[nIn];
		standardise(xData, mx, sx);
		boolean scaleOut = error == SUM_OF_SQUARES;
		for (Activation a : flat.act[last]) {
			scaleOut &= a == Activation.LINEAR;
		}
		double[] my = new double[nOut], sy = new double[nOut];
		if (scaleOut) {
			standardise(yData, my, sy);
		} else {
			java.util.Arrays.fill(sy, 1);
		}
		double[][] x = new double[xData.length][nIn];
		double[][] y = new double[yData.length][nOut];
		for (int t = 0; t < x.length; t++) {
			for (int j = 0; j < nIn; j++) {
				x[t][j] = (xData[t][j] - mx[j]) / sx[j];
			}
			for (int k = 0; k < nOut; k++) {
				y[t][k] = (yData[t][k] - my[k]) / sy[k];
			}
		}
		double[] w = flat.read();
		if (net.trained) {
			toScaled(flat, w, mx, sx, my, sy);
		}
		bfgs(flat, w, x, y);
		fromScaled(flat, w, mx, sx, my, sy);
		flat.write(w);
		net.trained = true;
	}

	private static void standardise(double[][] data, double[] mean, double[] sd) {
		int n = data.length;
		for (int j = 0; j < mean.length; j++) {
			double s = 0;
			for (double[] r : data) {
				s += r[j];
			}
			mean[j] = s / n;
			double v = 0;
			for (double[] r : data) {
				v += (r[j] - mean[j]) * (r[j] - mean[j]);
			}
			sd[j] = Math.sqrt(v / n);
			if (!(sd[j] > 0) || Double.isInfinite(sd[j])) {
				sd[j] = Math.abs(mean[j]) > 0 ? Math.abs(mean[j]) : 1;
			}
		}
	}

	/** Raw-scale parameters to the parameters of the same function on standardised data. */
	private static void toScaled(FeedForwardNetwork.Flat f, double[] w, double[] mx, double[] sx, double[] my,
			double[] sy) {
		int k = f.offset[1];
		for (int i = 0; i < f.sizes[1]; i++) {
			int b = k++;
			for (int j = 0; j < f.sizes[0]; j++, k++) {
				w[b] += w[k] * mx[j];
				w[k] *= sx[j];
			}
		}
		int last = f.sizes.length - 1;
		k = f.offset[last];
		for (int i = 0; i < f.sizes[last]; i++) {
			w[k] = (w[k] - my[i]) / sy[i];
			k++;
			for (int j = 0; j < f.sizes[last - 1]; j++, k++) {
				w[k] /= sy[i];
			}
		}
	}

	/** Inverse of toScaled. */
	private static void fromScaled(FeedForwardNetwork.Flat f, double[] w, double[] mx, double[] sx, double[] my,
			double[] sy) {
		int last = f.sizes.length - 1;
		int k = f.offset[last];
		for (int i = 0; i < f.sizes[last]; i++) {
			w[k] = w[k] * sy[i] + my[i];
			k++;
			for (int j = 0; j < f.sizes[last - 1]; j++, k++) {
				w[k] *= sy[i];
			}
		}
		k = f.offset[1];
		for (int i = 0; i < f.sizes[1]; i++) {
			int b = k++;
			for (int j = 0; j < f.sizes[0]; j++, k++) {
				w[k] /= sx[j];
				w[b] -= w[k] * mx[j];
			}
		}
	}

	/** Minimises the error from w (updated in place) by BFGS with a backtracking line search. */
	private double bfgs(FeedForwardNetwork.Flat f, double[] w, double[][] x, double[][] y) {
		int n = w.length;
		double[] g = new double[n], gNew = new double[n], wNew = new double[n];
		double fx = f.error(w, x, y, error, g);
		double[][] h = identity(n, 1 / Math.max(1, norm(g)));
		boolean fresh = true;
		int stall = 0;
		for (int it = 0; it < maxIterations; it++) {
			if (normInf(g) <= gradientTolerance || fx <= 1e-28 || !(fx == fx)) {
				break;
			}
			double[] d = new double[n];
			for (int i = 0; i < n; i++) {
				double s = 0;
				for (int j = 0; j < n; j++) {
					s -= h[i][j] * g[j];
				}
				d[i] = s;
			}
			double slope = dot(g, d);
			if (!(slope < 0)) {
				h = identity(n, 1 / Math.max(1, norm(g)));
				fresh = true;
				for (int i = 0; i < n; i++) {
					d[i] = -h[i][i] * g[i];
				}
				slope = dot(g, d);
			}
			double alpha = 1, fNew = Double.NaN;
			boolean ok = false;
			for (int ls = 0; ls < 60; ls++) {
				for (int i = 0; i < n; i++) {
					wNew[i] = w[i] + alpha * d[i];
				}
				fNew = f.error(wNew, x, y, error, gNew);
				if (fNew <= fx + 1e-4 * alpha * slope) {
					ok = true;
					break;
				}
				double q = -slope * alpha * alpha / (2 * (fNew - fx - alpha * slope));
				alpha = (q == q) ? Math.max(0.1 * alpha, Math.min(0.5 * alpha, q)) : 0.5 * alpha;
			}
			if (!ok) {
				if (fresh) {
					break;
				}
				h = identity(n, 1 / Math.max(1, norm(g)));
				fresh = true;
				continue;
			}
			double[] s = new double[n], yv = new double[n];
			for (int i = 0; i < n; i++) {
				s[i] = wNew[i] - w[i];
				yv[i] = gNew[i] - g[i];
			}
			double sy = dot(s, yv);
			if (sy > 1e-12 * norm(s) * norm(yv)) {
				if (fresh) {
					h = identity(n, sy / dot(yv, yv));
					fresh = false;
				}
				updateInverse(h, s, yv, sy);
			}
			stall = (fx - fNew) <= 1e-15 * Math.abs(fx) ? stall + 1 : 0;
			System.arraycopy(wNew, 0, w, 0, n);
			System.arraycopy(gNew, 0, g, 0, n);
			fx = fNew;
			if (stall >= 5) {
				break;
			}
		}
		return fx;
	}

	private static void updateInverse(double[][] h, double[] s, double[] y, double sy) {
		int n = s.length;
		double rho = 1 / sy;
		double[] hy = new double[n];
		for (int i = 0; i < n; i++) {
			double v = 0;
			for (int j = 0; j < n; j++) {
				v += h[i][j] * y[j];
			}
			hy[i] = v;
		}
		double yhy = dot(y, hy);
		double c = rho * rho * yhy + rho;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				h[i][j] += -rho * (s[i] * hy[j] + hy[i] * s[j]) + c * s[i] * s[j];
			}
		}
	}

	private static double[][] identity(int n, double scale) {
		double[][] m = new double[n][n];
		for (int i = 0; i < n; i++) {
			m[i][i] = scale;
		}
		return m;
	}

	private static double dot(double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++) {
			s += a[i] * b[i];
		}
		return s;
	}

	private static double norm(double[] a) {
		return Math.sqrt(dot(a, a));
	}

	private static double normInf(double[] a) {
		double m = 0;
		for (double v : a) {
			m = Math.max(m, Math.abs(v));
		}
		return m;
	}
}
