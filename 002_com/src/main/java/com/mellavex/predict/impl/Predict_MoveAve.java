/*
 * Predicts the next value as the plain mean of every value it is given. nextValue appends each
 * previous forecast before averaging again, and because that forecast equals the current mean,
 * repeated forecasts stay at it. evaluate backtests on growing prefixes, and tag records whether
 * the last call had enough data for getErrorMsg.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;

public class Predict_MoveAve extends Predictimpl
{
	public final static String NAME = "MoveAve";

	public final static String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_moveave.CAPTION", "平均移动预测模型");

	/**
	 * 历史观测点的值
	 */
	private double[] values;

	/**
	 * 预测次数
	 */
	private int predictTimes;

	/**
	 * 预测值
	 */
	private double predictValue;

	/**
	 * 参数tag,为2时为模型参数获取成功,否则失败
	 */
	private int tag = 2;// 正常则为2，0：数据过少，1：失配

	public double calcY(double x)
	{
		return Double.NaN;
	}

	/**
	 * 获得模型名字name
	 * @return 模型名字name
	 */
	public String getName()
	{
		return NAME;
	}

	/**
	 * 获得模型名字, 用于显示业务对象类型和名称，或者用于显示
	 * 
	 * @return 模型title
	 */
	public String getCaption()
	{
		return CAPTION;
	}

	/**
	 * 获得错误报告
	 * @return 正常，数据错误及数据过少
	 */
	public String getErrorMsg()
	{
		if (tag == 0)
		{
			return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE", "输入数据过少");
		}
		else if (tag == 1)
		{
			return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH", "输入数据和模型不匹配,请重新选择模型");
		}
		return I18N.getString("UTIL.COMMON.NORMAL", "正常");
	}

	/**
	 * 计算值,返回算好的值
	 */
	public double nextValue()
	{
		// After the first call, appends the previous forecast in a new array, which leaves the
		// mean unchanged.
		if (predictTimes++ > 0)
		{
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = movArg(values);
		return predictValue;
	}

	public void setSeasonLength(int value)
	{}

	/**
	 * 获得历史数据
	 */
	public void setValues(double[] values)
	{
		this.values = values;
		predictTimes = 0;
	}

	/**
	 * 是否提供calcY函数
	 * @return 否
	 */
	public boolean supportCalcY()
	{
		return false;
	}

	/**
	 * 对输入值进行均方差的计算,返回误差值.
	 * 这是为省略预测值时候提供的评价模型的均方差,平均移动预测模型
	 */
	public double evaluate(double[] historyDataY, int seasonL)
	{
		int datasize = historyDataY.length;
		int n = datasize / 2;
		double sum = 0.0;
		double[] Temp = new double[datasize];
		double[] res = new double[datasize];
		int i;

		for (i = 0; i < datasize; i++)
		{
			res[i] = 0.0;
		}

		// Averages each prefix of length j from size/2 to size−2 and compares it with value j;
		// e.g. 6 values give j = 3 and 4, divided by 6−1−3 = 2.
		for (int j = n; j < datasize - 1; j++)
		{
			Temp = new double[j];
			for (i = 0; i < j; i++)
			{
				Temp[i] = historyDataY[i];
			}

			double temp = movArg(Temp);
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}

		return (sum / (datasize - 1 - n));
	}

	/**
	 * 模型参数求解
	 */
	private double movArg(double[] historyDataY)
	{
		int datasize = historyDataY.length;
		tag = 2;
		// Fewer than two values return NaN and set tag 0, too little data.
		if (datasize == 0 || datasize == 1)
		{
			tag = 0;
			return Double.NaN;
		}

		int i = 0;
		double result = 0.0;

		// Sums the whole array rather than a window; e.g. {2, 4, 9} gives 5.
		for (i = 0; i < datasize; i++)
		{
			result += historyDataY[i];
		}

		result = result / datasize;
		return result;
	}

}
