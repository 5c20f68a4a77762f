/*
 * Forecasts the next value of a series by fitting a fourth-degree polynomial in the time index
 * 1..N by least squares and evaluating it at N+1. Both nextValue and evaluate call PolyCurve.
 * PolyCurve builds the normal equations, solves them with Equations.solver, stores the result in
 * parameter for calcY and sets tag for getErrorMsg. Because evaluate also calls PolyCurve, it
 * replaces both the coefficients and the status. setValues must be called before nextValue,
 * because values starts as null.
 */
package com.eldalio.predict.impl;

import java.util.Arrays;

public class Predict_PolyFour extends Predictimpl {
	public static final String NAME = "PolyFour";
	public static final String CAPTION = "四次多项式预测模型";
	//时间序列值
	private double[] values;
	/**
	 * Holds the coefficients c0 to c4 in ascending powers, as returned by the solver in the latest
	 * PolyCurve call that reached it. The coefficients are zero before that, so calcY returns 0.
	 */
	private double[] parameter = new double[5];

	private int predictTimes;

	private double predictValue;
	/**
	 * Read by getErrorMsg: 0 means fewer than 5 points, 1 means the solver returned null, and 2
	 * otherwise. It is reset to 2 at the start of each PolyCurve call.
	 */
	private int tag = 2;

	@Override
	/*____________________________________________________________________________________
     ** 函数名：   calcY                                                                  **
     ** 输入参数：     double x   拟合时的时间序列数据                                    **
     ** 输出参数：     double     返回当前时刻x对应的拟合值                                **
     ** 功功说明：     计算该时间点的拟合值                                                **
     ** ___________________________________________________________________________________
	 */
	public double calcY(double x) {
		// Computes c0 + c1*x + ... + c4*x^4. x uses the fit's 1-based index scale, so for a series
		// of N points, x = N+1 gives the same value as the last forecast.
		double result = 0;
		for (int i = 0; i < 5; i++) {
			result += parameter[i] * Math.pow(x, i);
		}
		return result;
	}

	@Override

	 //* ____________________________________________________________________________________
	 // * 函数名：       nextValue
	 // * 输入参数：     无
	 // * 输出参数：     double
	 // * 功能说明：    对历史数据序列进行拟合得到拟合值
	 // * ____________________________________________________________________________________
	 //*/
	public double nextValue() {
		// From the second call on, the previous prediction is appended to a new, longer array, and
		// the caller's array is left unchanged. setValues starts over.
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = PolyCurve(values, 4);
		return predictValue;
	}

	public void setSeasonLength(int value){
		
	}

	/*____________________________________________________________________________________
     ** 函数名：   setValues                                                               **
     ** 输入参数：     double[] values   要拟合的历史数据时间序列观测值                        **
     ** 输出参数：                                                                      **
     ** 功功说明：     设置当前拟合的历史观测时间序列数据                                       **
     ** ___________________________________________________________________________________
	 */
	@Override
	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;
	}

	@Override
	public boolean supportCalcY() {
		return true;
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


	 //* ____________________________________________________________________________________
	 // * 函数名：       evaluate
	 // * 输入参数：     double[] historyDataY
	 // *                int seasonL
	 // * 输出参数：     double evaluate 当前拟合效果预测误差
	 // * 功功说明：    根据输入的历史数据序列，选择当前数据序列计算拟合
	 // * 前半部分数据和后半部分数据，并对拟合误差进行校验，并输出校验误差，误差作为衡量拟合好
	 // * 坏的一个衡量标准。
	 // * ____________________________________________________________________________________
	 //*/

	public double evaluate(double[] historyDataY, int seasonL) {

		// For each j from datasize/2 to datasize-2, the first j points are fitted and the miss on
		// point j is squared; the squares are averaged over datasize-1-n terms. A fit needs 5
		// points, so fewer than 10 points give NaN. For 10 points, j runs from 5 to 8 and the
		// divisor is 4.
		int datasize = historyDataY.length;
		//选择拟合的当前序列中途时刻点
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
			//对当前序列进行拟合，并预测
			double temp = PolyCurve(Arrays.copyOf(Temp, j), 4);
			// 误差为预测值与观测值差的平方
			res[j] = Math.pow((temp - historyDataY[j]), 2);
			sum += res[j];
		}
		// 返回均方回归均方来衡量预测的误差大小
		return sum / (datasize - 1 - n);
	}

	 //* ____________________________________________________________________________________
	 // * 函数名：          PolyCurve
	 // * 输入参数：     double[]xx 历史序列数据，可以是文件记录集合
	 // *                 int n 预测的多项式阶数
	 // * 输出参数：     double result  历史文件的t+1时刻的拟合预测结果
	 // *
	 // * 功功说明：    通过当前历史文件的前T个时刻的数据，采用多项式动态拟合法，根据不同阶数的
	 // * 多项式对历史数据进行拟合，返回t+1时刻的预测值，预测值对应当前的时刻t对应过去的历史第一点值
	 // * ____________________________________________________________________________________
	 //*/

	private double PolyCurve(double[] xx, int n) {
		int datasize = xx.length;
		tag = 2;
		// A degree-4 polynomial has five unknowns, so a series shorter than five points is
		// rejected before any matrix is built.
		if (datasize < 5) {
			// 输入数据过少,返回错误
			tag = 0;
			return Double.NaN;
		}

		int i = 0, j = 0, k = 0;
		int maxPolyOrder = n + 1;
		double[][] C = new double[maxPolyOrder][maxPolyOrder];
		double[] D1 = new double[maxPolyOrder];
		double result = 0;
		double[][] A = new double[datasize][n + 1];
		double[] b = new double[datasize];

		for (i = 0; i < datasize; i++) {
			b[i] = xx[i];
		}

		// The while loop multiplies by i+1 j times, so A[i][j] is (i+1)^j and row i holds the
		// powers 0 to 4 of time index i+1. For example, row 1 is 1, 2, 4, 8, 16. The t < n+1 test
		// always holds here, because j is at most n.
		for (j = 0; j < n+1; j++)
			for (i = 0; i < datasize; i++) {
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
		// D1 = A^T b and C = A^T A form the least-squares normal equations. The solver's answer is
		// the coefficient vector that minimises the squared misses over all datasize points.
		for (i = 0; i < n +1; i++) {
			D1[i] = 0.0;
			for (j = 0; j < datasize; j++)
				D1[i] = A[j][i] * b[j] + D1[i];
		}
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
		// The forecast is the polynomial at x = datasize+1, the index just past the last point.
		result = 0.0;
		for (i = 0; i < n + 1; i++)
			result += parameter[i] * Math.pow(datasize + 1, i);
		//返回计算出的t+1时刻的拟合预测值
		return result;
	}
}
