/*
 * Forecasts a series from its last three values with a small feed-forward network, trained by a
 * quasi-Newton trainer on sliding windows of the history. The network is then rolled forward.
 * Inside the history each step uses actual values; past it, earlier forecasts feed back in as
 * inputs.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.datamining.neural.Activation;
import com.imsl.datamining.neural.FeedForwardNetwork;
import com.imsl.datamining.neural.Perceptron;
import com.imsl.datamining.neural.QuasiNewtonTrainer;
import com.imsl.datamining.neural.Trainer;

public class NeNet extends TimeSeriesModelImpl {

	private static final long serialVersionUID = -78031116612005465L;

	private static final int INPUT_N = 3;

	private static final int OUTPUT_N = 1;

	private static final int PERCEPTRON_N = 3;

	public int analize() {
		super.parserParameters();
		predict = new double[obsNum + period];

		FeedForwardNetwork network = new FeedForwardNetwork();

		network.getInputLayer().createInputs(INPUT_N);
		network.createHiddenLayer().createPerceptrons(PERCEPTRON_N);
		network.getOutputLayer().createPerceptrons(OUTPUT_N);

		network.linkAll();

		// With every perceptron linear, the 3-3-1 network as a whole computes an affine function
		// of its three inputs.
		Perceptron[] perceptrons = network.getPerceptrons();
		for (int i = 0; i < perceptrons.length; i++) {
			perceptrons[i].setActivation(Activation.LINEAR);
		}

		Trainer trainer = new QuasiNewtonTrainer();

		// Window i holds values i..i+2 with target i+3; for obsNum=5 the rows are [x0,x1,x2]→x3
		// and [x1,x2,x3]→x4.
		double[][] xdata = new double[obsNum - INPUT_N][INPUT_N];
		double[][] ydata = new double[obsNum - INPUT_N][OUTPUT_N];

		for (int i = 0; i < obsNum - INPUT_N; i++) {
			ydata[i][0] = nonmissObs[i + INPUT_N];
			for (int j = 0; j < INPUT_N; ++j)
				xdata[i][j] = nonmissObs[i + j];
		}

		trainer.train(network, xdata, ydata);

		// The first three positions have no full window, so they keep the data and are left out of
		// the error, which divides by obsNum-3.
		System.arraycopy(nonmissObs, 0, predict, 0, INPUT_N);

		for (int i = INPUT_N; i < obsNum + period; i++) {
			double[] x = new double[INPUT_N];
			// For i=obsNum+1 the inputs are x[n-2], x[n-1] and predict[n], where n is obsNum.
			for (int j = i - INPUT_N; j < i; j++) {
				x[j + INPUT_N - i] = (j < obsNum) ? nonmissObs[j] : predict[j];
			}
			predict[i] = network.forecast(x)[0];
		}

		predict_without_hist = new double[period];
		System.arraycopy(predict, obsNum, predict_without_hist, 0, period);

		// 计算预测误差
		error = 0;
		for (int i = INPUT_N; i < obsNum; i++) {
			double e = nonmissObs[i] - predict[i];
			error += e * e;
		}
		error = Math.sqrt(error / (obsNum - INPUT_N));

		setAnalysisResult("ERROR", new Double(error));
		setAnalysisResult("PREDICT", predict);
		setAnalysisResult("NONMISS_OBS", nonmissObs);
		setAnalysisResult("PREDICT_WHIOUT_HIST",
				predict_without_hist);
		setAnalysisResult(
				"PREDICT_FUNC",
				new TsFunction(predict));
		setAnalysisResult("HIST_FUNC", new TsFunction(
				nonmissObs));

		return 0;
	}

	public String getAlgorithmName() {
		return "NENET";
	}

	public String getAlgorithmDescription() {
		return "利用神经网络对时间序列进行分析和预测.";
	}

}
