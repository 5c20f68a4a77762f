/*
 * Forecasts one step with multiplicative Holt-Winters smoothing of level, trend and seasonal
 * index, grid-searching alpha, beta and gamma over 33 values each for the smallest one-step
 * squared error. nextValue uses the season length from setSeasonLength or setProperties, while
 * evaluate takes it as an argument. nextValue appends each forecast to a copy of the series before
 * the next one. Every smoothing run resets tag, which getErrorMsg reads.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_WinterSeason extends Predictimpl {

	public static final String NAME = "WinterSeason";
	public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_winterseason.CAPTION", "温特线性季节指数平滑预测模型");

	/** values 在 setValues 中设置, 每次预测后扩展一个预测值 */
	private double[] values;

	private int predictTimes;
	private double predictValue;
	/**
	 * With the default of 1, every point after the first is smoothed against the previous point's
	 * index.
	 */
	private int seasonLength = 1;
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
		predictValue = winterSeason(values, seasonLength);
		return predictValue;
	}

	/** 设置季节长度 */
	public void setSeasonLength(int value) {
		seasonLength = value;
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

	public void setProperties(String v) {
		// A result equal to Integer.MIN_VALUE leaves the season length unchanged.
		int i = StrFunc.str2int(v, Integer.MIN_VALUE);
		if(i != Integer.MIN_VALUE) {
			setSeasonLength(i);
		}
	}

	public double evaluate(double[] historyDataY, int seasonL) {
		int datasize = historyDataY.length;// 原始数据量
		int n = datasize / 2;// 预测时需要的数据的最小长度
		double sum = 0;// 误差平方和
		double[] Temp = new double[datasize], res = new double[datasize];
		for (int i = 0; i < datasize; i++)
			res[i] = 0;
		for (int j = n; j < datasize - 1; j++) {
			for (int i = 0; i < j; i++)
				Temp[i] = historyDataY[i];// 前面的j个数据
			double temp = winterSeason(Arrays.copyOf(Temp, j), seasonL); // 预测值
			res[j] = Math.pow(temp - historyDataY[j], 2);
			sum += res[j];
		}
		return sum / (datasize - 1 - n);
	}

	private double winterSeason(double[] historyDataY, int sLength) {
		int maxN = 32;// 每个参数均分为32个区域
		int dataSize = historyDataY.length;
		tag = 2;
		// At least sLength+1 points are needed, since the forecast reads the index one full season
		// back.
		if(dataSize <= sLength){
			tag = 0;
			return Double.NaN;
		}
		int i = 0, j = 0, k = 0, i0 = 0, j0 = 0, k0 = 0;// i,j,k分别为alpha，belta，garma的下标,i0,j0,k0用来保存最佳的参数
		int t = 0; // t为数组下标指针
		double[] alpha = new double[maxN + 1];// 平滑参数
		double[] belta = new double[maxN + 1];// 季节指数参数
		double[] garma = new double[maxN + 1];// 增长趋势参数
		double[] S = new double[dataSize];// 平滑值
		double[] b = new double[dataSize];// 趋势
		double[] I = new double[dataSize];// 季节指数
		double[] F = new double[dataSize];// 预测结果
		double[] res = new double[(maxN + 1) * (maxN + 1) * (maxN + 1)];// 储存误差
		double temp = 0, result = 0;
		for (i = 0; i <= maxN; i++) {
			alpha[i] = i * (1.0 / maxN);
			belta[i] = i * (1.0 / maxN);
			garma[i] = i * (1.0 / maxN);
		}
		if (dataSize < 15)
			S[0] = historyDataY[0];
		else {
			for (S[0] = 0, i = 0; i < dataSize / 2; i++)
				S[0] += historyDataY[i];
			S[0] /= (dataSize / 2);
		}

		// The initial trend is the mean of the first dataSize/2 successive differences; for [2, 4,
		// 6, 8] it is (2 + 2)/2 = 2.
		for (b[0] = 0, i = 0; i < dataSize / 2; i++)
			b[0] += historyDataY[i + 1] - historyDataY[i];
		b[0] /= (dataSize / 2);
		// The initial seasonal index is the first value over the initial level.
		I[0] = historyDataY[0] / S[0];
		for (i = 0; i <= maxN; i++)
			for (j = 0; j <= maxN; j++)
				for (k = 0; k <= maxN; k++)
					res[i * (maxN + 1) * (maxN + 1) + j * (maxN + 1) + k] = 0;
		// Every combination is scored on its fitted values F[1..dataSize−1]; S[0], b[0] and I[0]
		// stay fixed while later entries are overwritten on each pass.
		for (temp = 10000000000.0, k0 = 0, i0 = j0 = k0, i = i0, result = 0; i <= maxN; i++)
			for (j = 0; j <= maxN; j++)
				for (k = 0; k <= maxN; k++) {
					for (t = 1; t < dataSize; t++) {
						// Inside the first season there is no index from a season back, so the
						// point is deseasonalized with I[0] and its index is set to the raw ratio
						// to the level.
						if (t >= sLength) {
							S[t] = alpha[i] * (historyDataY[t] / I[t - sLength]) + (1 - alpha[i]) * (S[t - 1] + b[t - 1]);
							I[t] = belta[j] * (historyDataY[t] / S[t]) + (1 - belta[j]) * I[t - sLength];
							b[t] = garma[k] * (S[t] - S[t - 1]) + (1 - garma[k]) * b[t - 1];
							F[t] = (S[t - 1] + b[t - 1] * 1.0) * I[t - sLength];
						} else {
							S[t] = alpha[i] * (historyDataY[t] / I[0]) + (1 - alpha[i]) * (S[t - 1] + b[t - 1]);
							b[t] = garma[k] * (S[t] - S[t - 1]) + (1 - garma[k]) * b[t - 1];
							I[t] = historyDataY[t] / S[t];
							F[t] = (S[t - 1] + b[t - 1] * 1.0) * I[t];
						}
					}
					for (t = 1; t < dataSize; t++)
						res[i * (maxN + 1) * (maxN + 1) + j * (maxN + 1) + k] += Math.pow(F[t] - historyDataY[t], 2);
				}
		// Picks the lowest error; the strict comparison keeps the first combination on ties, and
		// if no error is below 1e10 the three indices stay 0.
		for (i = 0; i <= maxN; i++)
			for (j = 0; j <= maxN; j++)
				for (k = 0; k <= maxN; k++)
					if (temp > res[i * (maxN + 1) * (maxN + 1) + j * (maxN + 1) + k]) {
						temp = res[i * (maxN + 1) * (maxN + 1) + j * (maxN + 1) + k];
						i0 = i;
						j0 = j;
						k0 = k;
					}
		for (t = 1; t < dataSize; t++) {
			if (t >= sLength) {
				S[t] = alpha[i0] * (historyDataY[t] / I[t - sLength]) + (1 - alpha[i0]) * (S[t - 1] + b[t - 1]);
				I[t] = belta[j0] * (historyDataY[t] / S[t]) + (1 - belta[j0]) * I[t - sLength];
				b[t] = garma[k0] * (S[t] - S[t - 1]) + (1 - garma[k0]) * b[t - 1];
				F[t] = (S[t - 1] + b[t - 1] * 1.0) * I[t - sLength];
			} else {
				S[t] = alpha[i0] * (historyDataY[t] / I[0]) + (1 - alpha[i0]) * (S[t - 1] + b[t - 1]);
				b[t] = garma[k0] * (S[t] - S[t - 1]) + (1 - garma[k0]) * b[t - 1];
				I[t] = historyDataY[t] / S[t];
				F[t] = (S[t - 1] + b[t - 1] * 1.0) * I[t];
			}
		}
		// The forecast is the next level plus trend, times the index from one season before the
		// next point; with 10 points and a season of 4 that is I[6].
		result = (S[dataSize - 1] + b[dataSize - 1] * 1.0) * I[dataSize - sLength];
		return result;
	}
}
