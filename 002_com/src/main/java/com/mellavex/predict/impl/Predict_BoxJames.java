/*
 * Forecasts a series one step ahead with an autoregressive-moving-average fit. For every pair of
 * orders p and q from 1 to (length-1)/2, it estimates coefficients from sample autocovariances and
 * scores the pair by mean squared one-step error, then forecasts with the best pair. setValues
 * installs the series and resets the call count, and each later nextValue first appends the
 * previous forecast. boxJamesProcess leaves its forecast in the tempResult field for boxJames to
 * read, and both methods set tag, which getErrorMsg reports.
 */
package com.mellavex.predict.impl;

import java.util.Arrays;

import com.mellavex.util.i18n.I18N;

public class Predict_BoxJames extends Predictimpl
{
	public final static String		NAME		= "BoxJames";
	public final static String		CAPTION		= I18N.getString("com.mellavex.predict.impl.predict_boxjames.CAPTION",
																"博克斯-詹金斯预测模型");

	/**
	 * 历史观测点的值
	 */
	private double[]				values;

	/**
	 * 预测值
	 */
	private double					predictValue;

	/**
	 * 预测次数
	 */
	private int						predictTimes;

	/**
	 * 临时的预测值
	 */
	private double					tempResult;

	/**
	 * Set on every boxJames call, including the fits made inside evaluate, so it describes only
	 * the most recent fit.
	 */
	private int						tag			= 2;

	// 0:输入数据过少 ;1:输入数据和模型不匹配,选择的模型不合适;2:正常

	public double calcY(double x)
	{
		// Always NaN; supportCalcY returns false for this model.
		return Double.NaN;
	}

	public double nextValue()
	{
		// The first call after setValues fits the given data alone; each later call first appends
		// the previous forecast, so 10 values give fits on 10, then 11, then 12 values. The new
		// array leaves the caller's array unchanged.
		if (predictTimes++ > 0)
		{
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = boxJames(values);
		return predictValue;
	}

	public void setSeasonLength(int value)
	{
	}

	public void setValues(double[] values)
	{
		this.values = values;
		// Resetting the count keeps the next nextValue from appending a forecast made for the old
		// data.
		predictTimes = 0;
	}

	public boolean supportCalcY()
	{
		return false;
	}

	public String getCaption()
	{
		return CAPTION;
	}

	public String getName()
	{
		return NAME;
	}

	/**
	 * 根据tag获得错误信息,tag为0表示数据过少,1表示数据与模型失配,2表示正常
	 * @return	错误信息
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
	 * 求模型的错误均方差,即1/T∑（预测值-实际值）平方和
	 * @param historyDataY 	历史数据
	 * @param seasonL		周期
	 * @return 				错误均方差
	 */
	public double evaluate(double[] historyDataY, int seasonL)
	{
		// Backtest: for each j from n = size/2 to size-2, fits the first j values and squares the
		// error against value j. With 10 values, j runs 5..8, and the sum is divided by 10-1-5 =
		// 4.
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
			for (i = 0; i < j; i++)
			{
				Temp[i] = historyDataY[i];
			}

			// Arrays.copyOf trims the reused Temp to exactly the first j values. Each fit also
			// overwrites tag and tempResult.
			double temp = boxJames(Arrays.copyOf(Temp, j));
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}

		return (sum / (datasize - 1 - n));
	}

	/**
	 * 对1<=p,q<=(数据长度-1)/2的所有组合求均方差,找出最小的均方差
	 * 储存此时的p,q值,并在最小均方差中得到此时预测值
	 * @param historyDataY 	历史数据
	 * @return 				最小均方差得到的预测值
	 */
	private double boxJames(double[] historyDataY)
	{
		int datasize = historyDataY.length;

		if (datasize == 0)
		{
			tag = 0;
			return Double.NaN;
		}
		tag = 2;

		// Bounds both orders: 9 values give p and q in 1..4, so 16 pairs are tried. With fewer
		// than three values it is 0, no pair is tried, and p0 = q0 = 0 makes the final run
		// forecast the mean, e.g. {1, 3} gives 2.
		int length = (datasize - 1) / 2;
		int i = 0;
		int j = 0;
		int p = 0;
		int q = 0;
		int p0 = 0;
		int q0 = 0;
		double result = 0.0;
		double temp = 0.0;
		/**
		 * sum 是均方差,是个(length+1)*(length+1)的二维数组
		 * sum中的第[i][j]个元素为在p=i,q=j时,用博克斯-詹金斯预测模型预测所的误差的均方差
		 * 即sum(p,q)=1/(n-v)*∑(x(t)-x[t])^2,v=max(p,q),(v<=t<n);
		 */
		double[][] sum = new double[length + 1][length + 1];

		/**
		 * 若历史数据都相等,返回其中的任一数据
		 */
		for (j = 0, i = 0; j < datasize && historyDataY[i] == historyDataY[j]; j++);
		// The scan stops at the first value unlike the first one, so reaching datasize means the
		// series is constant. That value is returned with tag 2, before any autocovariance is
		// formed.
		if (j == datasize)
			//if the data is the same
		{
			return historyDataY[j - 1];
		}

		/**
		 * 初始化二维数组均方差,为NaN
		 */
		for (i = 1; i < length + 1; i++)
		{
			for (j = 1; j < length + 1; j++)
			{
				sum[i][j] = Double.NaN;
			}
		}

		/**
		 * 对输入参数的pq进行所有组合,并求出各种情況下的均方差
		 */
		for (p = 1; p <= length; p++)
		{
			for (q = 1; q <= length; q++)
			{
				// Each call overwrites tempResult, so after this grid it holds the last pair's
				// forecast, not the best one.
				sum[p][q] = boxJamesProcess(historyDataY, p, q);
			}
		}

		/**
		 * 找出最小均方差
		 * 将第一个赋给一个中间变量,若找到一个小的值就赋值给中间变量
		 * 储存此时的p和q值
		 */
		if (length >= 1)
		{
			temp = sum[1][1];
			p0 = 1;
			q0 = 1;
		}
		for (p = 1; p <= length; p++)
		{
			for (q = 1; q <= length; q++)
			{
				// A NaN entry, from a failed solve, never beats a number in this test, so that order
				// pair is chosen only when every pair failed.
				if (Double.isNaN(temp) || temp > sum[p][q])
				{
					temp = sum[p][q];
					p0 = p;
					q0 = q;
				}
			}
		}
		if (length >= 1 && Double.isNaN(temp))
		{
			// Reached only when every pair failed, in which case the run below uses p = q = 1.
			tag = 1;
		}

		/**
		 * 重复调用以得到此时的预测值并赋值给result
		 */
		boxJamesProcess(historyDataY, p0, q0);
		result = tempResult;

		return result;
	}

	/**
	 * 求出在输入历史数据historyDataY,p和q一定的情况下的方差
	 * 	如sum(p,q)=1/(n-v)*∑(x(t)-x[t])^2,v=max(p,q)
	 * 预测值为在原历史数据发生改变,即最后一个位置插入一个预测值的结果序列中的最后一个数据
	 * 返回sum(p,q)
	 */
	private double boxJamesProcess(double[] historyDataY, int p, int q)
	{
		int datasize = historyDataY.length;
		// L is the largest order boxJames passes, so every array sized from it fits any p and q it
		// chooses.
		int L = (datasize - 1) / 2;
		int i = 0;
		int j = 0;
		int k = 0;
		int u = 0;
		int v = 0;
		double ave_x = 0.0;
		double maxf = 0.0;
		double result = 0.0;

		/**
		 * S为p个元素,即是S(p)=a(p);
		 */
		double[] S = new double[L + 1];
		/**
		 * r是表示样本自相关函数,为(2*L+1)个元素
		 * 初始值为0
		 */
		double[] r = new double[2 * L + 1];
		double[] r1 = new double[L + 1];
		double[] b = new double[L];
		/**
		 * x为在历史数据historyDataY插入一个预测值为最后一个的结果序列
		 * 故为datasize+1个元素
		 */
		double[] x = new double[datasize + 1];
		/**
		 * t为(q+1)个元素,主要用来计算a(1)到a(q)项.
		 */
		double[] t = new double[L + 1];
		/**
		 * f为(q+1)个元素,用于计算a(1)到a(q)项f[i]=∑t[j]*t[i+j]-r1[i];
		 */
		double[] f = new double[L + 1];
		/**
		 * 为(q+1)个元素,用于计算a0到a(q)项.
		 */
		double[] thelta = new double[L + 1];
		/**
		 * A:provide processing equations set,is p*p
		 */
		double[][] A = new double[p][p];
		/**
		 * E:为(q+1)*(q+1)个元素.
		 */
		double[][] E = new double[q + 1][q + 1];
		/**
		 * E1:为(q+1)*(q+1)个元素,i+j<=q时E1[i][j]=t[i+j],否则为0
		 */
		double[][] E1 = new double[q + 1][q + 1];
		/**
		 * E2:为(q+1)*(q+1)个元素,上三角矩阵,E2[i][j]=t[j-i]
		 */
		double[][] E2 = new double[q + 1][q + 1];

		for (i = 0; i < 2 * L + 1; i++)
		{
			r[i] = 0.0;//为(2*L+1)个元素,初始值为0
		}

		for (i = 0; i <= L; i++)
		{
			r1[i] = 0.0;//初始值为0
		}

		//求均值,均值为此数组的元素之和/数组的个数
		for (i = 0; i < datasize; i++)
		{
			ave_x = ave_x + historyDataY[i];
		}

		ave_x = ave_x / (double) datasize;

		/**
		 * 求自相关函数
		 */
		for (k = 0; k <= p + q; k++)
		{
			for (j = 0; j < datasize - k; j++)
			{
				/**
				 * r[k]=1/datasize*Σ((Xi-X平均)*(Xi+k-X平均))
				 */
				r[k] = r[k] + (historyDataY[j] - ave_x) * (historyDataY[j + k] - ave_x);
			}
			// Only lags 0..p+q are filled, and p+q ≤ 2L keeps them inside r.
			r[k] = r[k] / (double) datasize;
		}

		//求S=a(p),用于求x[t],此矩阵为R*a=r
		/**
		 * A*S=b 即A*a=b;此矩阵为R*a=r
		 */
		if (p > 0 && p <= (q + 1))
		{
			//解p阶矩阵；（R*a=r）处理后为p*p的矩阵，A[i][j]表示第i行第j个元素
			/**
			 * i,j是A矩阵的索引
			 */
			for (i = 0; i < p; i++)
			{
				for (j = 0; j < p; j++)
				{
					// Lags q+i-j stay non-negative only because p ≤ q+1 is checked above; e.g.
					// p=3, q=2 uses lags 0..4. For larger p, S stays zero.
					A[i][j] = r[q + i - j];
				}
			}

			//b[i]=r[q+1+i],解出的结果为a[1]到a[p]
			for (i = 0; i < p; i++)
			{
				b[i] = r[q + 1 + i];

			}

			double[] solveTemp = Equations.solver(A, b);
			for (i = 0; i < p; i++)
			{}
			// A null solve marks the pair as failed, and its NaN never wins in boxJames.
			if (solveTemp == null)
			{
				return Double.NaN;
			}
			for (i = 0; i < p; i++)
			{
				S[i + 1] = solveTemp[i];
			}
		}

		//求thelta0，p=0时thelta0=avg(x)
		if (p != 0)
		{
			for (i = 1; i < (p + 1); i++)
			{
				thelta[0] = (thelta[0] + S[i]);
			}

			// Constant = mean × (1 − sum of AR coefficients); e.g. mean 10 with coefficients 0.3
			// and 0.2 gives 5.
			thelta[0] = ave_x * (1.0 - thelta[0]);
		}
		else
		{
			thelta[0] = ave_x;
		}

		//求t,thelta1..q
		//迭代求方程组的解
		//方程个数为q+1
		if (q > 0)
		{
			// With S[0] = -1, r1[k] becomes the lag-k autocovariance of the AR-filtered series Σ
			// S[i]·x(t−i). The absolute value uses the symmetry of r.
			S[0] = -1;
			for (k = 0; k <= q; k++)
			{
				for (i = 0; i <= p; i++)
				{
					for (j = 0; j <= p; j++)
					{
						r1[k] = r1[k] + S[i] * S[j] * r[Math.abs(k + j - i)];
					}
				}
			}

			for (i = 0; i <= q; i++)
			{
				if (i == 0)
				{
					// Newton iteration starts from t = (√r1[0], 0, …, 0).
					t[i] = Math.sqrt(r1[i]);
				}
				else
				{
					t[i] = 0.0;
				}
			}

			for (i = 0; i <= q; i++)
			{
				// f[i] is the mismatch between the MA autocovariance Σ t[j]t[i+j] and r1[i]. E =
				// E1 + E2 is its Jacobian with respect to t.
				f[i] = -r1[i];
				for (j = 0; j <= q - i; j++)
				{
					f[i] = f[i] + t[j] * t[i + j];
				}
			}

			for (i = 0; i <= q; i++)
			{
				for (j = 0; j <= q; j++)
				{
					if ((i + j) > q)
					{
						E1[i][j] = 0.0;
					}
					else
					{
						E1[i][j] = t[i + j];
					}
				}
			}

			for (i = 0; i <= q; i++)
			{
				for (j = 0; j <= q; j++)
				{
					if (i > j)
					{
						E2[i][j] = 0.0;
					}
					else
					{
						E2[i][j] = t[j - i];
					}
				}
			}

			for (i = 0; i <= q; i++)
			{
				for (j = 0; j <= q; j++)
				{
					E[i][j] = E1[i][j] + E2[i][j];
				}
			}

			for (i = 0; i <= q; i++)
			{
				if (maxf < Math.abs(f[i]))
				{
					maxf = Math.abs(f[i]);
				}
			}

			// Newton steps t ← t − E⁻¹f run until the largest mismatch is at most 1e-6 or 1000
			// steps have run. If the cap is hit, the last t is kept, and a failed solve ends the
			// pair with NaN.
			for (u = 0; (maxf > 1.0E-6) && (u < 1000);)
			{

				double h[] = Equations.solver(E, f);

				if (h == null)
				{
					return Double.NaN;
				}

				for (i = 0; i <= q; i++)
				{
					t[i] = t[i] - h[i];
				}

				u++;

				for (i = 0; i <= q; i++)
				{
					f[i] = -r1[i];
					for (j = 0; j <= q - i; j++)
					{
						f[i] = f[i] + t[j] * t[i + j];
					}
				}

				maxf = 0.0;

				for (i = 0; i <= q; i++)
				{
					if (maxf < Math.abs(f[i]))
					{
						maxf = Math.abs(f[i]);
					}
				}

				for (i = 0; i <= q; i++)
				{
					for (j = 0; j <= q; j++)
					{
						if ((i + j) > q)
						{
							E1[i][j] = 0.0;
						}
						else
						{
							E1[i][j] = t[i + j];
						}
					}
				}

				for (i = 0; i <= q; i++)
				{
					for (j = 0; j <= q; j++)
					{
						if (i > j)
						{
							E2[i][j] = 0.0;
						}
						else
						{
							E2[i][j] = t[j - i];
						}
					}
				}

				for (i = 0; i <= q; i++)
				{
					for (j = 0; j <= q; j++)
					{
						E[i][j] = E1[i][j] + E2[i][j];
					}
				}
			}

			for (i = 1; i <= q; i++)
			{
				// MA coefficients are t scaled by the innovation term t[0].
				thelta[i] = -t[i] / t[0];
			}
		}

		//求预测值x（t）
		v = p;

		// v = max(p, q) is the first index whose lags k−i and k−j are all in range. Entries of x
		// before it stay zero.
		if (v < q)
		{
			v = q;
		}

		for (i = 0; i < v; i++)
		{
			x[i] = 0.0;
		}

		if (p == 0 && q == 0)
		{
			for (k = v; k <= datasize; k++)
			{
				x[k] = thelta[0];
			}
		}
		else if (p == 0 && q > 0)
		{
			for (k = v; k <= datasize; k++)
			{
				for (j = 1; j <= q; j++)
				{
					x[k] = thelta[0] - thelta[j] * (historyDataY[k - j] - x[k - j]);
				}
			}
		}
		else if (q == 0 && p > 0)
		{
			for (k = v; k <= datasize; k++)
			{
				for (i = 1; i <= p; i++)
				{
					x[k] = thelta[0] + S[i] * historyDataY[k - i];
				}
			}
		}
		else
		{
			for (k = v; k <= datasize; k++)
			{
				for (i = 1; i <= p; i++)
				{
					// The constant and all MA terms are added once, at i = 1, and the other AR
					// terms accumulate onto that.
					if (1 == i)
					{
						x[k] = thelta[0] + S[i] * historyDataY[k - i];
						for (j = 1; j <= q; j++)
						{
							x[k] = x[k] - thelta[j] * (historyDataY[k - j] - x[k - j]);
						}
					}
					else
					{
						x[k] = x[k] + S[i] * historyDataY[k - i];
					}
				}
			}
		}

		//求此时的均方差 sum,sum/(n-v)
		result = 0.0;
		// The error covers only indices v..size−1, which have real values. x[datasize] has no
		// counterpart and becomes the forecast.
		for (k = v; k < datasize; k++)
		{
			result += Math.pow((x[k] - historyDataY[k]), 2);
		}
		result = result / (double) (datasize - v);

		// Read by boxJames after it reruns the chosen pair.
		tempResult = x[datasize];
		return result;
	}

}
