/*
 * Forecasts the next value of a series by simple exponential smoothing, choosing the smoothing
 * factor from a fixed grid by its in-sample squared error. Both nextValue and evaluate call
 * onceExp, which also sets tag, so getErrorMsg reports the latest fit, including fits made inside
 * evaluate. setValues must be called before nextValue, because values starts as null. calcY is not
 * supported.
 */
package com.eldalio.predict.impl;

import java.util.Arrays;

public class Predict_OnceExp extends Predictimpl {
	public static final String NAME = "OnceExp";
	public static final String CAPTION = "一次指数预测模型";
	private double[] values;

	private int predictTimes;

	private double predictValue;
	private int tag = 2;

	public double calcY(double x) {
		return Double.NaN;
	}

	@Override
	public double nextValue() {
		//预测次数计数
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			//复制数组
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			//更新预测值
			values[values.length - 1] = predictValue;
		}
		//计算历史序列拟合值
		predictValue = onceExp(values);
		return predictValue;
	}

	public void setSeasonLength(int value){
		
	}
	@Override
	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;
	}

	@Override
	public boolean supportCalcY() {
		return false;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getCaption() {
		return CAPTION;
	}

	@Override
	public String getErrorMsg() {
		if (tag == 0)
			return "输入数据过少";

		else if (tag == 1)
			return "输入数据和模型不匹配,请重新选择模型";
		else
			return "正常";
	}

	@Override
	 /** ____________________________________________________________________________________
	  ** 函数名：       evaluate
	  ** 输入参数：     double[] historyDataY  历史数据观测值
	  ** 输出参数：     double  历史序列预测误差
	  ** 功功说明：    计算预测的历史序列误差，并返回
	  ** ____________________________________________________________________________________
	 */ 
	public double evaluate(double[] historyDataY, int seasonL) {

		// For each j from datasize/2 to datasize-2, the first j points are smoothed and point j is
		// scored; the mean of those datasize-1-n squared misses is returned. Below 4 points, the
		// first window has fewer than 2 points or the divisor is 0, so the result is NaN.
		int datasize = historyDataY.length;
		int n = datasize / 2;
		double sum = 0.0;
		double[] Temp = new double[datasize];
		double[] res = new double[datasize];

		// 初始化误差为0
		for (int i = 0; i < datasize; i++) {
			res[i] = 0.0;
		}
		
		for (int j = n; j < datasize - 1; j++) {
			// 依次改变时间序列，拟合模型，计算输入的当前序列数据拟合效果，放入到res数组中
			for (int i = 0; i < j; i++) {
				Temp[i] = historyDataY[i];
			}
			double temp = onceExp(Arrays.copyOf(Temp, j));
			// 误差为预测值与观测值差的平方
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}
		// 返回均方回归均方来衡量预测的误差大小
		return sum / (datasize - 1 - n);
	}
	

	 /** ____________________________________________________________________________________
	  ** 函数名：       onceExp
	  ** 输入参数：     double[] historyDataY
	  ** 输出参数：     double  下一时刻的预测值
	  ** 功功说明：    计算预测的历史序列的时刻t+1的预测值
	  ** ____________________________________________________________________________________
	 */ 
	private double onceExp(double[] historyDataY) {
		int datasize = historyDataY.length;
		tag = 2;
		/* 输入数据过少,返回错误*/
		if (datasize == 0||datasize == 1) {
			tag = 0;
			return Double.NaN;
		}
		int i = 0, j = 0, k = 0;
		// 使用20个权重依次计算拟合值
		int maxN = 20;
		// 权重
		double[] coef = new double[maxN];
		// 每组权重对应的误差平方和
		double[] res = new double[maxN];
		// 预测值
		double[] fc = new double[datasize];
		double result = 0.0;
		double temp = 0.0;
		int n;

		for (i = 0; i < datasize; i++)
			fc[i] = 0.0;

		// datasize is at least 2 here, so n is at least 1 and the division below is defined. For 6
		// points, fc[0] is the mean of the first 3.
		if (datasize > 15) {
			// 如果数据大于15，直接选第一个数据为初始值
			fc[0] = historyDataY[0];
		} else {
			// 如果数据不大于15，前n个数据的平均值为第一个值
			n = datasize / 2;
			for (i = 0; i < n; i++) {
				fc[0] = fc[0] + historyDataY[i];
			}
			fc[0] = fc[0] / n;
		}

		for (i = 0; i < maxN; i++)
			res[i] = 0.0;
		
		// 依次设置权值，并依次计算误差，并选择出最小误差的拟合模型关系
		for (i = 0; i < maxN; i++) {
			// The factors run 0.05, 0.10 and so on up to 1.00. fc[0] is shared by every factor,
			// because each pass rewrites only fc[1] onward, so the k = 0 error term is equal for
			// all 20.
			coef[i] = 0.05 * (i + 1);
			// 对历史序列的拟合结果
			for (j = 1; j < datasize; j++)
				fc[j] = coef[i] * historyDataY[j - 1] + (1 - coef[i]) * fc[j - 1];
			// 计算均方误差
			for (k = 0; k < datasize; k++)
				res[i] = res[i] + Math.pow((fc[k] - historyDataY[k]), 2);
		}
		i = 0;
		// 选择均方误差最小的一组拟合系数
		temp = res[i];
		k = i;
		// The strict comparison keeps the earliest, smallest factor on ties. For 10, 20, fc[0] =
		// 10 and fc[1] = 10 for every factor, so all errors tie and 0.05 is chosen. The forecast
		// is then 0.05*20 + 0.95*10 = 10.5.
		while (i < maxN - 1) {
			i = i + 1;
			if (temp > res[i]) {
				temp = res[i];
				k = i;
			}
		}
		// 初始化拟合模型值为0
		for (i = 1; i < datasize; i++)
			fc[i] = 0.0;
		// 对历史数据进行拟合
		for (j = 1; j < datasize; j++)
			fc[j] = coef[k] * historyDataY[j - 1] + (1 - coef[k]) * fc[j - 1];
		
		// 对时刻N+1处的拟合值赋值
		result = coef[k] * historyDataY[datasize - 1] + (1 - coef[k])* fc[datasize - 1];

		return result;
	}

}
