/*
 * Fits a difference model. Each step's change is regressed on the mean of its two endpoints plus a
 * constant, and the normal equations are solved by LU. The fitted rule then gives one-step fitted
 * values over the history and recursive forecasts beyond it.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.math.LU;
import com.imsl.math.Matrix;
import com.imsl.math.SingularMatrixException;

public class Gray extends TimeSeriesModelImpl {

	private static final long serialVersionUID = 1037937216521580495L;

	public int analize() {
		super.parserParameters();

		predict = new double[obsNum + period];

		double coef[] = null;

		// Row i models x[i+1]-x[i] = a·(x[i]+x[i+1])/2 + b, so coef[0] is a and coef[1] is b.
		double[][] A = new double[obsNum - 1][2];
		double[] Y = new double[obsNum - 1];
		for (int i = 0; i < obsNum - 1; i++) {
			A[i][0] = (nonmissObs[i] + nonmissObs[i + 1]) / 2;
			A[i][1] = 1;
			Y[i] = nonmissObs[i + 1] - nonmissObs[i];
		}

		LU lu = null;
		double[][] transpose = Matrix.transpose(A);
		try {
			lu = new LU(Matrix.multiply(transpose, A));
		} catch (SingularMatrixException e) {
			setAnalysisException(new AnalysisException(getAlgorithmName(), e
					.toString()));
			return 2;
		}
		coef = lu.solve(Matrix.multiply(transpose, Y));

		predict[0] = nonmissObs[0];
		// Solving that row for x[i+1] gives (2b + (2+a)·x[i]) / (2-a); with a=0, b=1 and a
		// previous value of 5, the next value is 6. Up to index obsNum the previous value is the
		// actual one, so predict[obsNum] is one step past the last observation.
		for (int i = 1; i <= obsNum; i++) {
			predict[i] = 1 / (2 - coef[0])
					* ((2 * coef[1] + (2 + coef[0]) * nonmissObs[i - 1]));
		}

		for (int i = obsNum + 1; i < obsNum + period; i++) {
			predict[i] = 1 / (2 - coef[0])
					* (2 * coef[1] + (2 + coef[0]) * predict[i - 1]);
		}

		predict_without_hist = new double[period];
		System.arraycopy(predict, obsNum, predict_without_hist, 0, period);

		// 计算预测误差
		error = 0;
		for (int i = 0; i < obsNum; i++) {
			double e = nonmissObs[i] - predict[i];
			error += e * e;
		}
		// predict[0] copies the first value and adds no error; the divisor subtracts the two
		// fitted coefficients.
		error = Math.sqrt(error / (obsNum - 2));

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
		return "GRAY";
	}

	public String getAlgorithmDescription() {
		return "灰色模型时间序列分析算法";
	}
}
