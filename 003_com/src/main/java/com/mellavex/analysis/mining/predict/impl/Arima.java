package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;
import com.imsl.stat.AutoCorrelation;
import com.mellavex.util.StrFunc;

import java.util.Arrays;

public class Arima extends TimeSeriesModelImpl {

	private static final long serialVersionUID = -4968705804414232911L;

	/**
	 * 差分次数
	 */
	private int d = 0;

	private double[] diffTransformObservations;

	/**
	 * 自回归阶数
	 */
	private int p = 1;

	/**
	 * 移动平均阶数
	 */
	private int q = 0;

	/**
	 * Returns 0 on success and 2 when there is too little data or the SVD does not converge, with
	 * the exception recorded.
	 */
	public int analize() {
		parserParameters();
		// Needs more than d + 3·max(p,q) + 1 points; for example p=2, d=1, q=0 requires at least 9
		// observations.
		if (obsNum <= d + 3 * Math.max(p, q) + 1 || p < 0 || d < 0 || q < 0) {
			setAnalysisException(new AnalysisException(
					getAlgorithmName(),
					FEW_DATE_MSG));

			return 2;
		}

		predict = new double[obsNum + period];

		double[] coef = new double[p + q + 1];

		diffTransformObservations = new double[obsNum];

		System.arraycopy(nonmissObs, 0, diffTransformObservations, 0, obsNum);

		// 差分d次
		for (int i = 0; i < d; i++) {
			// Runs backwards so each entry subtracts a not-yet-differenced predecessor. Entries
			// 0..i are left alone, so after d passes the first d entries still hold the leading
			// values that the later recovery rebuilds from. For example, [1,3,6] with d=1
			// becomes [1,2,3].
			for (int j = obsNum - 1; j > i; j--) {
				diffTransformObservations[j] = diffTransformObservations[j]
						- diffTransformObservations[j - 1];
			}
		}

		// The first d + max(p,q) positions lack enough lags to be predicted, so they take the
		// differenced data as is.
		System.arraycopy(diffTransformObservations, 0, predict, 0, d
				+ Math.max(p, q));

		double phi[] = new double[p + 1];
		double theta[] = new double[q];

		// Row i holds a constant 1 plus p consecutive differenced values, newest first; the target
		// is the value that follows them.
		double x[][] = new double[obsNum - p - d][p + 1];
		double y[] = new double[obsNum - p - d];

		// 构造自回归最小二乘估计的设计矩阵
		for (int i = 0; i < obsNum - p - d; i++) {
			x[i][0] = 1.0;
			y[i] = diffTransformObservations[i + p + d];
			for (int j = 0; j < p; j++) {
				x[i][j + 1] = diffTransformObservations[i + p + d - 1 - j];
			}
		}

		double xt[][] = Matrix.transpose(x);

		try {
			y = Matrix.multiply(xt, y);
			xt = Matrix.multiply(xt, x);

			SVD svd = new SVD(xt);

			double[][] sigma = new double[1 + p][1 + p];
			double[] s = svd.getS();
			for (int i = 0; i < s.length; i++) {
				// Singular values at or below 1e-8 are zeroed instead of inverted, giving a
				// pseudo-inverse of XᵀX when lags are collinear.
				sigma[i][i] = (Math.abs(s[i]) <= 1e-8) ? 0 : 1 / s[i];
			}

			x = Matrix.multiply(svd.getV(), sigma);
			x = Matrix.multiply(x, Matrix.transpose(svd.getU()));

			phi = Matrix.multiply(x, y);

		} catch (SVD.DidNotConvergeException e) {
			setAnalysisException(new AnalysisException(getAlgorithmName(), e
					.toString()));
			return 2;
		}

		int len = obsNum - Math.max(p, q) - d;
		double[] qy = new double[len];

		// qy holds the residuals of the autoregressive fit, the input to the autocorrelation for
		// the moving-average part.
		for (int i = 0; i < len; i++) {
			qy[i] = diffTransformObservations[i + Math.max(p, q) + d];
			for (int j = 0; j < p; j++) {
				qy[i] = qy[i]
						- phi[j + 1]
						* diffTransformObservations[i + Math.max(p, q) + d - 1 - j];
			}
			qy[i] = qy[i] - phi[0];
		}

		if (q > 0) {
			AutoCorrelation ac = new AutoCorrelation(qy, q);
			double[] gamma = ac.getAutoCorrelations();

			double change = 0;
			for (int cnt = 0; cnt < 100; cnt++) {

				double sum = 1.0;
				for (int j = 0; j < q; j++) {
					sum = sum + theta[j] * theta[j];
				}
				double sig = gamma[0] / sum;
				change = 0;
				for (int k = 1; k <= q; k++) {
					sum = gamma[k] / sig;
					for (int j = 0; j < q - k; j++) {
						sum = sum - theta[j] * theta[k + j];
					}
					change = Math.max(change, Math.abs(sum - theta[k - 1]));
					theta[k - 1] = sum;
				}

			}
			// The iteration does not converge when the residual autocorrelations fit no
			// invertible MA model (e.g. an exact fit leaves only rounding noise); the MA part then
			// stays zero.
			if (!(change < 1e-6)) {
				Arrays.fill(theta, 0);
			}
		}

		System.arraycopy(phi, 0, coef, 0, p + 1);
		System.arraycopy(theta, 0, coef, p + 1, q);

		// Past obsNum, autoregressive lags come from earlier predictions, and moving-average terms
		// drop out because no observed value exists to form a residual.
		for (int i = d + Math.max(p, q); i < obsNum + period; i++) {
			predict[i] = coef[0];
			for (int j = 1; j <= p; j++) {
				if (i - j < obsNum) {
					predict[i] = predict[i]
							+ coef[j] * diffTransformObservations[i - j];
				} else {
					predict[i] = predict[i] + coef[j] * predict[i - j];
				}
			}
			for (int j = 1; j <= q; j++) {
				if (i - j < obsNum) {
					predict[i] = predict[i] + coef[j + p]
							* (diffTransformObservations[i - j] - predict[i - j]);
				}
			}
		}

		// 差分-d次
		// Each value adds the actual prior value where one exists and the prior forecast beyond
		// the data.
		double[] level = new double[obsNum];
		for (int i = d; i > 0; i--) {
			System.arraycopy(nonmissObs, 0, level, 0, obsNum);
			for (int k = 0; k < i - 1; k++) {
				for (int j = obsNum - 1; j > k; j--) {
					level[j] = level[j] - level[j - 1];
				}
			}
			for (int j = i; j < obsNum + period; j++) {
				predict[j] = predict[j] + ((j - 1 < obsNum) ? level[j - 1] : predict[j - 1]);
			}
		}

		predict_without_hist = new double[period];
		System.arraycopy(predict, obsNum, predict_without_hist, 0, period);

		// 计算预测误差
		error = 0;
		for (int i = d + Math.max(p, q); i < obsNum; i++) {
			double e = nonmissObs[i] - predict[i];
			error += e * e;
		}
		// Root mean square error over the obsNum - d - max(p,q) fitted points only.
		error = Math.sqrt(error / (obsNum - d - Math.max(p, q)));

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

	protected void initThisModel() {
		setOption(OPTION_ARIMA_P, new Integer(1));
		setOption(OPTION_ARIMA_D, new Integer(0));
		setOption(OPTION_ARIMA_Q, new Integer(0));
	}

	protected void parserParameters() {
		super.parserParameters();
		Object optionValue = null;
		optionValue = options.get(OPTION_ARIMA_P);

		// A missing or negative value, or one of obsNum or more, is ignored and the current field
		// value is kept.
		int temp = (int) StrFunc.parseDouble(optionValue, p);
		if (temp >= 0 && temp < obsNum)
			p = temp;

		optionValue = options.get(OPTION_ARIMA_D);
		temp = (int) StrFunc.parseDouble(optionValue, d);
		if (temp >= 0 && temp < obsNum) {
			d = temp;
		}

		optionValue = options.get(OPTION_ARIMA_Q);
		temp = (int) StrFunc.parseDouble(optionValue, q);
		if (temp >= 0 && temp < obsNum) {
			q = temp;
		}
	}

	public String getAlgorithmName() {
		return "ARIMA";
	}

	public String getAlgorithmDescription() {
		return "ARIMA时间序列模型";
	}

}
