/*
 * Fits a quadratic by least squares to the series, placing its points at x = 1, 2, …, n, and
 * forecasts x = n+1. nextValue refits on each call, calcY evaluates the coefficients of the most
 * recent fit, and getErrorMsg reports the tag that fit left. evaluate goes through the same
 * PolyCurve, so it too replaces parameter and tag.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_PolyTwo extends Predictimpl {

	public static final String NAME = "PolyTwo";
	public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_polytwo.CAPTION", "二次多项式预测模型");

	/** values 在 setValues 中设置, parameter 在 PolyCurve 中更新, 然后在 calcY 中用来计算对应点的y值 */
	private double[] values;
	/**
	 * Coefficients are stored by ascending power, and calcY(x) sums parameter[i]·x^i for i = 0..2.
	 */
	private double[] parameter = new double[3];
	
	private int predictTimes;
	private double predictValue;
	/** 0: 输入数据过少, 1: 输入数据和模型不匹配, 2: 正常 */
	private int tag = 2;
	
	/**
	 * 计算横坐标为 x 的y值 
	 */
	public double calcY(double x) {
		double result = 0;
		for(int i = 0; i < 3; i++) {
			result += parameter[i] * Math.pow(x, i);
		}
		return result;
	}

	public double nextValue() {
		// Calls after the first append the previous forecast to a fresh copy of the series and
		// refit, so repeated calls walk forward one x at a time.
		if(predictTimes++ > 0) {
			// 如果这不是第一次进行 预测运算 , 则先把原始数据扩展一个数据值
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = PolyCurve(values, 2);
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
		return true;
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
		// Rounds run j = n..datasize−2, forecasting historyDataY[j] from the first j values; for 9
		// values n is 4, giving rounds 4..7 and divisor 4. Rounds with j below 3 give NaN.
		int n = datasize / 2;
		double sum = 0; 
		double[] Temp = new double[datasize], res = new double[datasize];
		for (int i = 0; i < datasize; i++)
			res[i] = 0;
		// Each round forecasts position j from the first j values.
		for (int j = n; j < datasize - 1; j++) {
			for (int i = 0; i < j; i++)
				Temp[i] = historyDataY[i];// 前面的j个数据
			double temp = PolyCurve(Arrays.copyOf(Temp, j), 2); // 预测值
			res[j] = Math.pow(temp - historyDataY[j], 2);
			sum += res[j];
		}
		return sum / (datasize - 1 - n);
	}

	/**
	 * 求二次多项式方程的系数
	 * 
	 * <p>
	 * 根据输入和多项式的次数，建立线性方程组：AX=b
	 * <p>
	 * 计算ATA=C,ATb=D
	 * <p>
	 * 解C*X=D,得到多项式的系数X
	 * <p>
	 * 第datasize+1个点的y=X[0]+X[1]*(datasize+1)+X[2]*(datasize+1)^2+...+X[n]*(datasize+1)^n
	 * 
	 * @param xx
	 *            多项式的值
	 * @param n
	 *            多项式的次数
	 * @return 第datasize+1个点的预测值, 数据过少或方程无解时为 NaN
	 */
	private double PolyCurve(double[] xx, int n) {
		int datasize = xx.length, i, j, k;
		tag = 2;
		// Three unknowns need at least three points.
		if(datasize < 3){
			tag = 0;
			return Double.NaN;
		}
		int maxPolyOrder = n + 1;
		double[][] C = new double[maxPolyOrder][maxPolyOrder];
		double[] D1 = new double[maxPolyOrder];
		double result = 0;
		double[][] A = new double[datasize][n + 1];
		double[] b = new double[datasize];
		for (i = 0; i < datasize; i++)
			b[i] = xx[i];
		for (j = 0; j < n + 1; j++) {
			for (i = 0; i < datasize; i++)
				if (j == 0)
					A[i][j] = 1;
				else {
					int t = j;
					A[i][j] = 1;
					// Multiplies by x = i+1 exactly j times, so A[i][j] = x^j; row i = 3 is [1, 4,
					// 16].
					while (t > 0 && t < n + 1) {
						A[i][j] = A[i][j] * (i + 1);
						t--;
					}
				}
		}

		for (i = 0; i < n + 1; i++) {
			D1[i] = 0;
			for (j = 0; j < datasize; j++)
				D1[i] = A[j][i] * b[j] + D1[i];
		}
		for (i = 0; i < n + 1; i++)
			for (j = 0; j < n + 1; j++) {
				C[i][j] = 0;
				for (k = 0; k < datasize; k++) {
					C[i][j] = A[k][i] * A[k][j] + C[i][j];
				}
			}
		// A null solution sets tag to 1, which getErrorMsg turns into the model-mismatch message.
		if ((parameter = Equations.solver(C, D1)) == null) {
			tag = 1;
			return Double.NaN;
		}
		result = 0;
		for (i = 0; i < n + 1; i++)
			result += parameter[i] * Math.pow(datasize + 1, i);
		return result;
	}
}
