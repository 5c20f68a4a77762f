/*
 * Stand-in for the IMSL numerical library (com.imsl.datamining.neural.FeedForwardNetwork): a
 * multilayer perceptron with forward pass and back-propagated error gradient.
 */
package com.imsl.datamining.neural;

import java.util.ArrayList;
import java.util.List;

/** A fully connected feed-forward network. */
public class FeedForwardNetwork extends Network {
	private static final long serialVersionUID = 1L;
	private final InputLayer inputLayer = new InputLayer();
	private final List<HiddenLayer> hiddenLayers = new ArrayList<HiddenLayer>();
	private final OutputLayer outputLayer = new OutputLayer();
	/** Seed of the initial weights, so that training is repeatable. */
	private long seed = 1234567L;
	boolean trained;

	public FeedForwardNetwork() {
	}

	public InputLayer getInputLayer() {
		return inputLayer;
	}

	public OutputLayer getOutputLayer() {
		return outputLayer;
	}

	public HiddenLayer createHiddenLayer() {
		HiddenLayer h = new HiddenLayer();
		hiddenLayers.add(h);
		return h;
	}

	/** Links all layers; weights start as small random numbers (seeded). */
	public void linkAll() {
		java.util.Random rnd = new java.util.Random(seed);
		int prev = inputLayer.size();
		for (Layer l : layers()) {
			for (Perceptron p : l.perceptrons) {
				p.weights = new double[prev];
				double r = 1 / Math.sqrt(Math.max(1, prev));
				for (int i = 0; i < prev; i++) {
					p.weights[i] = (2 * rnd.nextDouble() - 1) * r;
				}
			}
			prev = l.size();
		}
		trained = false;
	}

	public Perceptron[] getPerceptrons() {
		List<Perceptron> all = new ArrayList<Perceptron>();
		for (Layer l : layers()) {
			all.addAll(l.perceptrons);
		}
		return all.toArray(new Perceptron[all.size()]);
	}

	public double[] forecast(double[] x) {
		Flat f = new Flat();
		return f.forward(f.read(), x)[f.sizes.length - 1].clone();
	}

	List<Layer> layers() {
		List<Layer> l = new ArrayList<Layer>(hiddenLayers);
		l.add(outputLayer);
		return l;
	}

	/** The network as flat arrays: parameters per perceptron are (bias, weights...), layer by layer. */
	final class Flat {
		final int[] sizes;
		final Activation[][] act;
		final int[] offset;
		final int nParams;
		final List<Layer> layers = layers();

		Flat() {
			sizes = new int[layers.size() + 1];
			act = new Activation[sizes.length][];
			offset = new int[sizes.length];
			sizes[0] = inputLayer.size();
			int n = 0;
			for (int l = 1; l < sizes.length; l++) {
				Layer layer = layers.get(l - 1);
				sizes[l] = layer.size();
				act[l] = new Activation[sizes[l]];
				for (int i = 0; i < sizes[l]; i++) {
					Perceptron p = layer.perceptrons.get(i);
					act[l][i] = p.getActivation();
					if (p.weights.length != sizes[l - 1]) {
						throw new IllegalStateException("the network is not linked (call linkAll)");
					}
				}
				offset[l] = n;
				n += sizes[l] * (sizes[l - 1] + 1);
			}
			nParams = n;
		}

		double[] read() {
			double[] w = new double[nParams];
			for (int l = 1; l < sizes.length; l++) {
				int k = offset[l];
				for (Perceptron p : layers.get(l - 1).perceptrons) {
					w[k++] = p.bias;
					System.arraycopy(p.weights, 0, w, k, p.weights.length);
					k += p.weights.length;
				}
			}
			return w;
		}

		void write(double[] w) {
			for (int l = 1; l < sizes.length; l++) {
				int k = offset[l];
				for (Perceptron p : layers.get(l - 1).perceptrons) {
					p.bias = w[k++];
					System.arraycopy(w, k, p.weights, 0, p.weights.length);
					k += p.weights.length;
				}
			}
		}

		/** Outputs of every layer (index 0 = the inputs). */
		double[][] forward(double[] w, double[] x) {
			if (x.length != sizes[0]) {
				throw new IllegalArgumentException("expected " + sizes[0] + " inputs, got " + x.length);
			}
			double[][] out = new double[sizes.length][];
			out[0] = x;
			for (int l = 1; l < sizes.length; l++) {
				int m = sizes[l - 1];
				double[] prev = out[l - 1];
				double[] z = new double[sizes[l]];
				int k = offset[l];
				for (int i = 0; i < sizes[l]; i++) {
					double s = w[k++];
					for (int j = 0; j < m; j++) {
						s += w[k++] * prev[j];
					}
					z[i] = s;
				}
				out[l] = activate(l, z);
			}
			return out;
		}

		private double[] activate(int l, double[] z) {
			double[] y = new double[z.length];
			double max = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < z.length; i++) {
				if (act[l][i] == Activation.SOFTMAX) {
					max = Math.max(max, z[i]);
				} else {
					y[i] = act[l][i].g(z[i]);
				}
			}
			if (max > Double.NEGATIVE_INFINITY) {
				double sum = 0;
				for (int i = 0; i < z.length; i++) {
					if (act[l][i] == Activation.SOFTMAX) {
						y[i] = Math.exp(z[i] - max);
						sum += y[i];
					}
				}
				for (int i = 0; i < z.length; i++) {
					if (act[l][i] == Activation.SOFTMAX) {
						y[i] /= sum;
					}
				}
			}
			return y;
		}

		/** Total error over the patterns; when grad is not null it receives the gradient. */
		double error(double[] w, double[][] x, double[][] y, QuasiNewtonTrainer.Error err, double[] grad) {
			if (grad != null) {
				java.util.Arrays.fill(grad, 0);
			}
			int last = sizes.length - 1;
			boolean softmaxEntropy = err == MultiClassification.CROSS_ENTROPY;
			for (Activation a : act[last]) {
				softmaxEntropy &= a == Activation.SOFTMAX;
			}
			double total = 0;
			for (int t = 0; t < x.length; t++) {
				double[][] out = forward(w, x[t]);
				total += err.error(out[last], y[t]);
				if (grad == null) {
					continue;
				}
				double[] delta; // dE/dz of the current layer
				if (softmaxEntropy) {
					delta = new double[sizes[last]];
					double ysum = 0;
					for (double v : y[t]) {
						ysum += v;
					}
					for (int i = 0; i < delta.length; i++) {
						delta[i] = out[last][i] * ysum - y[t][i];
					}
				} else {
					delta = backActivation(last, out[last], err.errorGradient(out[last], y[t]));
				}
				for (int l = last; l >= 1; l--) {
					int m = sizes[l - 1];
					double[] prev = out[l - 1];
					double[] dprev = new double[m];
					int k = offset[l];
					for (int i = 0; i < sizes[l]; i++) {
						double d = delta[i];
						grad[k++] += d;
						for (int j = 0; j < m; j++) {
							grad[k] += d * prev[j];
							dprev[j] += d * w[k];
							k++;
						}
					}
					if (l > 1) {
						delta = backActivation(l - 1, prev, dprev);
					}
				}
			}
			return total;
		}

		/** dE/dz from dE/dy for layer l with outputs y. */
		private double[] backActivation(int l, double[] y, double[] dy) {
			double[] dz = new double[y.length];
			double smax = 0;
			for (int i = 0; i < y.length; i++) {
				if (act[l][i] == Activation.SOFTMAX) {
					smax += dy[i] * y[i];
				}
			}
			for (int i = 0; i < y.length; i++) {
				if (act[l][i] == Activation.SOFTMAX) {
					dz[i] = y[i] * (dy[i] - smax);
				} else {
					dz[i] = dy[i] * act[l][i].derivative(Double.NaN, y[i]);
				}
			}
			return dz;
		}
	}
}
