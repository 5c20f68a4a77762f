/*
 * Predicts the next value by least squares on successive differences. Each step y[i+1] − y[i] is
 * regressed on −(y[i] + y[i+1])/2 and a constant, giving a coefficient a and a constant c from the
 * 2×2 normal equations, and the next value follows from the last one. nextValue refits after
 * appending each earlier forecast, evaluate backtests on growing prefixes, and tag records the
 * last fit's outcome for getErrorMsg.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;

public class Predict_Gray extends Predictimpl
{
	public final static String NAME = "Gray";

	public final static String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_gray.CAPTION", "灰色预测模型");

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
	private int tag = 2;

	// 0:输入数据过少 ;1:输入数据和模型不匹配,选择的模型不合适;2:正常

	public double calcY(double x)
	{
		return Double.NaN;
	}

	/**
	 * 计算值,返回算好的值
	 */
	public double nextValue()
	{
		if (predictTimes++ > 0)
		{
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = grayPredict(values);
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
	 * @return 否
	 */
	public boolean supportCalcY()
	{
		return false;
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
		{
			res[i] = 0.0;
		}

		for (int j = n; j < datasize - 1; j++)
		{
			// Each prefix gets a new array of exactly j values, so grayPredict sees the right
			// length.
			Temp = new double[j];
			for (i = 0; i < j; i++)
			{
				Temp[i] = historyDataY[i];
			}

			double temp = grayPredict(Temp);
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}

		return (sum / (datasize - 1 - n));
	}

	/**
	 * 进行参数的求解的操作
	 * 预测值为在历史数据后增加一个预测值的结果序列中的最后一个数据
	 */
	private double grayPredict(double[] historyDataY)
	{
		int datasize = historyDataY.length;
		tag = 2;

		// Three or more values are required, and two or fewer set tag 0.
		if (datasize <= 2)
		{
			tag = 0;
			return Double.NaN;
		}
		/**
		 * 历史数据个数至少三个及以上.
		 */

		int i = 0;
		int j = 0;
		int k = 0;
		double result = 0.0;
		double[] b = new double[datasize];
		/**
		 * b为历史数据超前的一点减去其点y(i+1)-y(i)
		 */
		double[] D1 = new double[2];
		/**
		 * 为参数a与b序列乘积同存回D项,用于计算参数A
		 */
		double[][] A = new double[datasize][2];
		/**
		 * A为用于求参数的经过矩阵转变后的原数据矩阵系数
		 */
		double[][] C = new double[2][2];

		/**
		 * 用于计算参数A的C=A`*A矩阵
		 */
		/**
		 * 为求得参数a(z(n)-z(n-1)的系数z
		 */
		for (i = 0; i < datasize - 1; i++)
		{
			A[i][0] = -0.5 * (historyDataY[i] + historyDataY[i + 1]);
			A[i][1] = 1.0;
		}

		/**
		 * b为历史数据超前的一点减去其点y(i+1)-y(i)
		 */
		for (i = 0; i < datasize - 1; i++)
		{
			b[i] = historyDataY[i + 1] - historyDataY[i];
		}

		/**
		 * 计算矩阵D=(A')*b
		 */
		for (i = 0; i < 2; i++)
		{
			D1[i] = 0.0;

			for (j = 0; j < datasize - 1; j++)
			{
				// D1 = Aᵀb and C = AᵀA form the normal equations C·x = D1, whose solution is x =
				// (a, c).
				D1[i] = D1[i] + A[j][i] * b[j];
			}
		}

		/**
		 * 利用矩阵乘积规则计算矩阵的值,求得C=(A')*A
		 */
		for (i = 0; i < 2; i++)
		{
			for (j = 0; j < 2; j++)
			{
				C[i][j] = 0.0;

				for (k = 0; k < datasize - 1; k++)
				{
					C[i][j] = C[i][j] + A[k][i] * A[k][j];
				}
			}
		}

		/**
		 * 根据参数求出表达式z(n+k+1)=c1*e^k+c2 x:为C^-1*D+b0		
		 */
		double[] x = Equations.solver(C, D1);
		// A null solve, or an a near −2, would make the forecast below divide by about zero, so
		// both set tag 1.
		if (x == null || Math.abs(2.0 + x[0]) <1e-6)
		{
			tag = 1;
			return Double.NaN;
		}
		// Solving y' − y = −a(y + y')/2 + c for the next value y' gives y' = (2c + (2 − a)y)/(2 +
		// a); e.g. a = 0, c = 1 and last value 5 give 6.
		result = (1.0 / (2.0 + x[0])) * (2.0 * x[1] + (2.0 - x[0]) * (historyDataY[datasize - 1]));

		return result;
	}

}
