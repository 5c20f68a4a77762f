/*
 * Fits y = a0 + a1·a2^t from three sums: the newest 3m values (m = size/3) are split into three
 * consecutive groups of m, and the sums give a2, then a1, then a0. The parameters stay in fields
 * so calcY can evaluate the curve later. nextValue refits after appending each earlier forecast,
 * evaluate backtests on growing prefixes, and tag records the last fit's outcome for getErrorMsg.
 */
package com.mellavex.predict.impl;

import java.util.Arrays;

import com.mellavex.util.i18n.I18N;

public class Predict_Expo extends Predictimpl
{
	public final static String NAME = "Expo";

	public final static String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_expo.CAPTION", "指数预测模型");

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
	 * 模型参数alpha0
	 */
	private double alpha0 = 0.0;

	/**
	 * 模型参数alpha1
	 */
	private double alpha1 = 0.0;

	/**
	 * 模型参数alpha2
	 */
	private double alpha2 = 0.0;

	/**
	 * 计算模型错误是否成功的标志
	 */
	private int tag = 2;

	public double calcY(double x)
	{
		System.out.println(values.length);
		double result = 0.0;
		// Only a successful last fit (tag 2) yields a curve value; otherwise 0 is returned, not
		// NaN.
		if (tag == 2)
			result = alpha0 + alpha1 * Math.pow(alpha2, x - values.length % 3);
		return result;
	}

	/**
	 * 计算值,返回算好的值
	 */
	public double nextValue()
	{
		// Each call after the first appends the previous forecast in a new array before refitting.
		if (predictTimes++ > 0)
		{
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = expCurve(values);
		return predictValue;
	}

	public void setSeasonLength(int value)
	{
	}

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
	 * @return 是
	 */
	public boolean supportCalcY()
	{
		return true;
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
			return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE", "输入数据过少");
		else if (tag == 1)
			return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH", "输入数据和模型不匹配,请重新选择模型");
		else
			return I18N.getString("UTIL.COMMON.NORMAL", "正常");
	}

	/**
	 * 模型评价
	 * 评价模型,返回结果为预测未来点与此时历史点均方差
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
			res[i] = 0.0;

		// Fits each prefix of length j from size/2 to size−2 and averages the squared errors
		// against value j. Each fit overwrites the alpha fields and tag.
		for (int j = n; j < datasize - 1; j++)
		{
			for (i = 0; i < j; i++)
				Temp[i] = historyDataY[i];

			double temp = expCurve(Arrays.copyOf(Temp, j));

			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum = sum + res[j];
		}

		sum = sum / ((datasize - 1) - n);
		return sum;
	}

	/**
	 * 进行参数的求解的操作
	 * 
	 */
	private double expCurve(double[] historyDataY)
	{
		int dataSize = historyDataY.length;
		tag = 2;
		// Fewer than three values give m = 0. The oldest size % 3 values are left out; e.g. 10
		// values give sums over indices 1–3, 4–6 and 7–9.
		int m = dataSize / 3;
		if (m == 0)
		{
			tag = 0;
			return Double.NaN;
		}

		int k = 0;
		double sum1 = 0.0;
		double sum2 = 0.0;
		double sum3 = 0.0;
		double result = 0.0;

		/**
		 * 对求未来某点是需要的系数里的sum进行循环求解,共计求解一次,取出最后三个sum求解.
		 */
		for (k = dataSize - 1; k > dataSize - 1 - m; k--)
			sum3 = sum3 + historyDataY[k];

		for (k = dataSize - 1 - m; k > dataSize - 1 - 2 * m; k--)
			sum2 = sum2 + historyDataY[k];

		for (k = dataSize - 1 - 2 * m; k > dataSize - 1 - 3 * m; k--)
			sum1 = sum1 + historyDataY[k];

		/**
		 * 求解系数a2
		 */
		if (Math.abs(sum2 - sum1) < 1.0E-6)
		{
			// Nearly equal first two sums would make the ratio below divide by about zero.
			tag = 1;
			return Double.NaN;
		}
		// Per-step growth is the m-th root of the ratio of successive sum differences. The
		// absolute value keeps the root real when those differences differ in sign.
		alpha2 = Math.pow(Math.abs((sum3 - sum2) / (sum2 - sum1)), 1.0 / (double) m);

		/**
		 * 求系数a1
		 */
		if (Math.abs(2.0 * sum2 - sum1 - sum3) < 1.0E-6)
		{
			tag = 1;
			return Double.NaN;
		}
		alpha1 = (1.0 - 1.0 / alpha2) * (sum2 - sum1) * Math.pow((((sum2 - sum1) / (2.0 * sum2 - sum1 - sum3))), 2);

		/**
		 * 求系数a0
		 */
		if (Math.pow(alpha2, m) == 1)
		{
			// a2^m equal to 1 would make (a2^m − 1)/(a2 − 1) zero over zero.
			tag=1;
			return Double.NaN;
		}
		alpha0 = (sum1 - alpha2 * alpha1 * (Math.pow(alpha2, m) - 1) / (alpha2 - 1)) / (double) m;

		// The exponent is size + 1 − size % 3; e.g. 10 values give 10.
		result = alpha0 + alpha1 * Math.pow(alpha2, (dataSize + 1) - (dataSize % 3));

		return result;
	}
}
