/*
 * Forecasts the next value of a series by fitting a straight line in the time index 1..N by least
 * squares and extending it to N+1. Both nextValue and evaluate call PolyCurve. PolyCurve solves
 * the 2x2 normal equations with Equations.solver, stores the result in parameter for calcY and
 * sets tag for getErrorMsg. Because evaluate also calls PolyCurve, it replaces both the line and
 * the status. setValues must be called before nextValue, because values starts as null.
 */
package com.eldalio.predict.impl;

import java.util.Arrays;

public class Predict_PolyOne extends Predictimpl {
	public static final String NAME = "PolyOne";
	public static final String CAPTION = "一次多项式预测模型";

	private double[] values;
	private int predictTimes;
	private double predictValue;
	/**
	 * Holds the intercept and slope from the latest PolyCurve call that reached the solver. Both
	 * are zero before that, so calcY returns 0.
	 */
	private double[] parameter = new double[2];
	/**
	 * Read by getErrorMsg: 0 means fewer than 2 points, 1 means the solver returned null, and 2
	 * otherwise. It is reset to 2 at the start of each PolyCurve call.
	 */
	private int tag = 2;

	@Override
	  /** ____________________________________________________________________________________
	  ** 函数名：       calcY
	  ** 输入参数：     double x
	  ** 输出参数：     double
	  ** 功功说明：    输入当前时刻点的时间序列，计算该时间点的拟合值
	  ** ____________________________________________________________________________________
	 */  
	public double calcY(double x) {
		// Computes c0 + c1*x, with x on the fit's 1-based index scale.
		double result = 0;
		//对历史数据拟合，获取该时刻点对应的拟合值
		for (int i = 0; i < 2; i++) {
			result += parameter[i] * Math.pow(x, i);
		}
		return result;
	}

	@Override
	/** ____________________________________________________________________________________
	 ** 函数名：       nextValue
	 ** 输入参数：     无
	 ** 输出参数：     double
	 ** 功功说明：    对历史数据序列进行拟合得到拟合值
	 ** ____________________________________________________________________________________
	*/
	public double nextValue() {
		// From the second call on, the previous prediction is appended to a new, longer array, so
		// the line is refitted on its own forecasts. setValues starts over.
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = PolyCurve(values, 1);

		return predictValue;
	}

	public void setSeasonLength(int value){
		
	}
	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;
	}

	public boolean supportCalcY() {
		return true;
	}

	@Override
	public String getCaption() {
		return CAPTION;
	}

	@Override
	  /** ____________________________________________________________________________________
	  ** 函数名：       getName
	  ** 输入参数：     无
	  ** 输出参数：     NAME
	  ** 功功说明：     返回该模型所对应的名称
	  ** ____________________________________________________________________________________
	 */
	public String getName() {
		return NAME;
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
	  ** 输入参数：     historyDataY当前历史数据中时间序列观测值，seasonL季节长度
	  ** 输出参数：     
	  ** 功功说明：    对历史数据拟合计算拟合误差大小
	  ** ____________________________________________________________________________________
	 */
	public double evaluate(double[] historyDataY, int seasonL) {
		// For each j from datasize/2 to datasize-2, a line is fitted to the first j points and its
		// squared miss on point j is added; the total is divided by datasize-1-n. Fewer than 4
		// points give NaN. For exactly 4 points, only j = 2 runs and the divisor is 1.
		int datasize = historyDataY.length;
		//拟合一半大小的历史序列数据
		int n = datasize / 2;
		double sum = 0.0;
		double[] Temp = new double[datasize];
		double[] res = new double[datasize];
		//对误差初始化为0
		for (int i = 0; i < datasize; i++) {
			res[i] = 0.0;
		}
		//从历史序列的一半时间点开始依次逐点拟合历史数据，计算误差，可以看出
		//拟合历史序列一半等价于观测均方误差后面一半值
		for (int j = n; j < datasize - 1; j++) {
			// 依次改变时间序列，拟合模型，计算输入的当前序列数据拟合效果，放入到res数组中
			for (int i = 0; i < j; i++) {
				Temp[i] = historyDataY[i];
			}
			double temp = PolyCurve(Arrays.copyOf(Temp, j), 1);
			// 误差为预测值与观测值差的平方
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}
		// 返回均方回归均方来衡量预测的误差大小
		return sum / (datasize - 1 - n);
	}

	 /** ____________________________________________________________________________________
	  ** 函数名：       PolyCurve
	  ** 输入参数：     double[]xx, int n  历史序列数据
	  ** 输出参数：     double result 拟合曲线上t+1时刻点对应的值
	  ** 功功说明：    对历史数据拟合并返回t+1时刻的预测值
	  ** ____________________________________________________________________________________
	 */
	private double PolyCurve(double[] xx, int n) {
		
		int datasize = xx.length;
		tag = 2;
		// A line has two unknowns, so at least two points are needed.
		if (datasize == 0||datasize == 1) {
			// 输入数据过少 返回错误标志
			tag = 0;
			return Double.NaN;
		}

		int i = 0, j = 0, k = 0;
		int maxPolyOrder = n + 1;
		double[][] C = new double[maxPolyOrder][maxPolyOrder];
		double[]D1 = new double[maxPolyOrder];
		double result = 0;

		double[][] A = new double[datasize][n+1];
		double[] b = new double[datasize];

		for (i = 0; i < datasize; i++) {
			b[i] = xx[i];
		}
		//构建成模型的矩阵等式
		for (j = 0; j < n+ 1; j++)
			for (i = 0; i < datasize; i++) {
				// Column 0 is 1 and column 1 is the time index i+1, because the while loop
				// multiplies by i+1 once when j is 1.
				if (j == 0)
					A[i][j] = 1.0;
				else {
					int t = j;
					A[i][j] = 1.0;
					while (t > 0 && t < n + 1) {
						A[i][j] = A[i][j] * (i + 1);
						t--;
					}
				}
			}
		// D1 = A^T b and C = A^T A form the least-squares normal equations for intercept and
		// slope.
		for (i = 0; i < n + 1; i++) {
			D1[i] = 0.0;
			for (j = 0; j < datasize; j++)
				D1[i] = A[j][i] * b[j] + D1[i];
		}
		//对等式矩阵进行处理，最终等式化简为一次方程的等式矩阵
		for (i = 0; i < n + 1; i++)
			for (j = 0; j < n + 1; j++) {
				C[i][j] = 0;
				for (k = 0; k < datasize; k++)
					C[i][j] = A[k][i] * A[k][j] + C[i][j];
			}
		/**
		 * 求解线性方程组C x = D1，调用Equations中的solver函数求解，
		 * 如果方程组无解，返回错误标志，否则得到多项式系数
		 **/
		if ((parameter = Equations.solver(C, D1)) == null) {
			// 如果方程组无解,返回错误标志
			tag = 1;
			return Double.NaN;
		}

		//利用求出的系数求一次方程与t+1时刻的拟合预测值
		result = 0.0;
		
		// The forecast is the line at x = datasize+1. For 2, 4, 6, C = [[3, 6], [6, 14]] and D1 =
		// [12, 28], giving parameter = [0, 2] and a forecast of 8 at x = 4.
		for (i = 0; i < n + 1; i++)
			result += parameter[i] * Math.pow(datasize + 1, i);
		return result;
	}

}
