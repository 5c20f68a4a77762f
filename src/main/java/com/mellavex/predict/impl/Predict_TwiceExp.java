/*
 * Forecasts one step with double exponential smoothing, picking the smoothing coefficient from a
 * grid by the smallest squared error of the doubly smoothed series against the data. nextValue
 * feeds each forecast back into a copy of the series for the next call, evaluate scores the model
 * on prefixes of a history, and tag records whether the last run had at least two points.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

/**
 * 二次指数平滑预测模型
 */
public class Predict_TwiceExp extends Predictimpl {

	public static final String NAME = "TwiceExp";
	public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_twiceexp.CAPTION", "二次指数预测模型");

	/** values 在 setValues 中设置, 每次预测后扩展一个预测值 */
	private double[] values;

	private int predictTimes;
	private double predictValue;
	/** 0: 输入数据过少, 1: 输入数据和模型不匹配, 2: 正常 */
	private int tag = 2;

	/**
	 * 不支持计算y值 , 总是返回 NaN
	 */
	public double calcY(double x) {
		return Double.NaN;
	}

	public double nextValue() {
		if(predictTimes++ > 0) {
			// 如果这不是第一次进行 预测运算 , 则先把原始数据扩展一个数据值
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = twiceExp(values);
		return predictValue;
	}

	/** 不支持季度的设置 */
	public void setSeasonLength(int value) {
	}

	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;
	}

	public boolean supportCalcY() {
		return false;
	}

	public String getName() {
		return NAME;
	}

	public String getCaption() {
		return CAPTION;
	}

	public String getErrorMsg() {
		if(tag == 0){
			return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE","输入数据过少");
		}
		if(tag == 1){
			return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH","输入数据和模型不匹配,请重新选择模型");
		}
		return I18N.getString("UTIL.COMMON.NORMAL","正常");
	}

	public double evaluate(double[] historyDataY, int seasonL) {
		int datasize = historyDataY.length;// 原始数据量
		int n = datasize / 2;
		double sum = 0;// 误差平方和
		double[] Temp = new double[datasize], res = new double[datasize];
		for (int i = 0; i < datasize; i++)
			res[i] = 0;
		// Each round j = n..datasize−2 forecasts historyDataY[j] from the first j values; 8 values
		// give rounds 4..6 and divisor 3.
		for (int j = n; j < datasize - 1; j++) {
			for (int i = 0; i < j; i++)
				Temp[i] = historyDataY[i];// 前面的j个数据
			double temp = twiceExp(Arrays.copyOf(Temp, j)); // 预测值
			res[j] = Math.pow(temp - historyDataY[j], 2);
			sum += res[j];
		}
		return sum / (datasize - 1 - n);
	}

	private double twiceExp(double[] historyDataY) {
		int datasize = historyDataY.length, i, j, k;// datasize为数据长度
		int maxN = 20;// 平滑系数的步长为1/maxN，尝试20个系数
		double[] coef = new double[20 + 1];
		double[] res = new double[20 + 1];// 储存各系数的误差
		double[] fc1 = new double[datasize + 1], fc2 = new double[datasize + 1];
		double result = 0;
		double a = 0, b = 0, temp = 0;
		// Fewer than two points gives NaN and sets tag to 0, so getErrorMsg reports too little
		// data.
		if (datasize == 0 || datasize == 1) {
			tag = 0;
			return Double.NaN;
		} else {
			tag = 2;
			for (i = 0; i < datasize; i++) {
				fc1[i] = 0;
				fc2[i] = 0;
			}
			// Both series start at the first value when there are more than 15 points, otherwise
			// at the mean of the first datasize/2 values, e.g. the first 3 of 7.
			if (datasize > 15) {
				fc1[0] = historyDataY[0];
				fc2[0] = historyDataY[0];
			} else {
				int n = datasize / 2;
				for (i = 0; i < n; i++) {
					fc1[0] += historyDataY[i];
					fc2[0] += historyDataY[i];
				}
				fc1[0] /= n;
				fc2[0] /= n;
			}
		}
		for (i = 0; i <= maxN; i++)
			res[i] = 0;
		// Tries coefficients 0, 0.05, …, 0.95, scoring each by the squared gaps between fc2 and
		// the data at every point.
		for (i = 0; i < maxN; i++) {
			coef[i] = i * (1.0 / maxN);
			for (j = 1; j < datasize; j++) {
				fc1[j] = coef[i] * historyDataY[j] + (1 - coef[i]) * fc1[j - 1];
				fc2[j] = coef[i] * fc1[j] + (1 - coef[i]) * fc2[j - 1];
			}
			for (k = 0; k < datasize; k++)
				res[i] = res[i] + Math.pow(fc2[k] - historyDataY[k], 2);
		}
		// 选出误差最小的平滑系数下标 k
		for (i = 0, temp = res[i], k = i; i < maxN - 1; i++, k = (temp > res[i]) ? i : k, temp = (temp > res[i]) ? res[i] : temp)
			;
		for (i = 1; i < datasize; i++) {
			fc1[i] = coef[k] * historyDataY[i] + (1 - coef[k]) * fc1[i - 1];
			fc2[i] = coef[k] * fc1[i] + (1 - coef[k]) * fc2[i - 1];
		}
		// At the last point, level a = 2·fc1 − fc2 and slope b = α/(1−α)·(fc1 − fc2) give the
		// forecast a + b; α = 0.5 makes b = fc1 − fc2, and α = 0 leaves both series at their start
		// so b is 0.
		a = 2 * fc1[datasize - 1] - fc2[datasize - 1];
		b = (coef[k] / (1 - coef[k])) * (fc1[datasize - 1] - fc2[datasize - 1]);
		result = a + b * 1;
		return result;
	}
}
