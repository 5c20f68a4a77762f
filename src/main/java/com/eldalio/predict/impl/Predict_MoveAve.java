/*
 * Forecasts the next value of a series as the plain mean of all its points. Both nextValue and
 * evaluate call movArg, which also sets tag, so getErrorMsg reports the latest call, including
 * calls made inside evaluate. calcY is not supported.
 */
package com.eldalio.predict.impl;

import java.util.Arrays;

public class Predict_MoveAve extends Predictimpl {
	public static final String NAME = "MoveAve";
	public static final String CAPTION = "平均移动预测模型";
	private double[] values;
	private int predictTimes;
	private double predictValue;
	private int tag = 2;

	public double calcY(double x) {
		return Double.NaN;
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
	public double nextValue() {
		// After the first call, the previous forecast is appended to a longer copy, and the
		// caller's array is left unchanged. Appending the mean keeps the mean, so repeated calls
		// return the same value up to rounding. For example, 1, 2, 3 gives 2, and then 1, 2, 3, 2
		// gives 2 again. setValues must come first, because values starts as null.
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = movArg(values);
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
	 /** ____________________________________________________________________________________
	  ** 函数名：       evaluate
	  ** 输入参数：     double[] historyDataY, int seasonL
	  ** 输出参数：     double
	  ** 功功说明：    计算预测误差并返回
	  ** ____________________________________________________________________________________
	 */ 
	public double evaluate(double[] historyDataY, int seasonL) {

		// For each j from datasize/2 to datasize-2, the mean of the first j points predicts point
		// j, and the mean of those datasize-1-n squared misses is returned. Fewer than 4 points
		// give NaN, because either the first window has under 2 points or the divisor is 0.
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
			double temp = movArg(Arrays.copyOf(Temp, j));
			// 误差为预测值与观测值差的平方
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}
		// 返回均方回归均方来衡量预测的误差大小
		return sum / (datasize - 1 - n);
	}

	 /** ____________________________________________________________________________________
	  ** 函数名：       movArg
	  ** 输入参数：     double[] historyDataY
	  ** 输出参数：     double
	  ** 功功说明：    对历史数据进行预测，并返回预测时刻t+1的预测值
	  ** ____________________________________________________________________________________
	 */ 
	private double movArg(double[] historyDataY) {
	    
		int datasize = historyDataY.length;
		tag = 2;
		/* 输入数据过少,返回错误*/
		if (datasize == 0||datasize == 1) {
			// This path sets tag to 0, so getErrorMsg reports too few input points.
			tag = 0;
			return Double.NaN;
		}
		double result=0;
		//对每一时刻点的观测标识进行求和
		for( int i=0;i<datasize;i++)
			result=result+historyDataY[i];
		//求取平均值，返回给t+1时刻的预测值
		result=result/datasize;
		return result;
	}
}
