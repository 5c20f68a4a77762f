/*
 * Forecasts the next value of a series with a grey model fitted by least squares to the steps
 * between neighbouring points. Both nextValue and evaluate call grayPredict. grayPredict builds
 * the 2x2 normal equations, solves them with Equations.solver and turns the two coefficients into
 * a one-step forecast. It also writes tag, so getErrorMsg reports the latest fit, including fits
 * made inside evaluate. setValues must be called before nextValue, because values starts as null.
 */
package com.eldalio.predict.impl;

import java.util.Arrays;

public class Predict_Gray extends Predictimpl {
	public static final String NAME = "Gray";
	public static final String CAPTION = "灰色预测模型";
	private double[] values;
	private int predictTimes;
	private double predictValue;
	/**
	 * Status read by getErrorMsg: 0 means too few points, 1 means the fit could not be solved, and
	 * 2 means normal. Each grayPredict call resets it to 2 before checking.
	 */
	private int tag = 2;

	public double calcY(double x) {
		return Double.NaN;
	}

	public double nextValue() {
		// The first call predicts from the series as set. Each later call first copies the series
		// into a new array one longer and appends the previous prediction, so predictions chain
		// forward and the caller's array is left unchanged. setValues starts over.
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = grayPredict(values);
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
	  ** 输入参数：     double[] historyDataY,int seasonL
	  ** 输出参数：     double
	  ** 功功说明：    计算当前预测值的均方误差
	  ** ____________________________________________________________________________________
	 */ 
	public double evaluate(double[] historyDataY, int seasonL) {

		// This is a walk-forward test. For each j from datasize/2 to datasize-2, the first j
		// points are fitted and point j is predicted; the mean of the squared misses is returned.
		// For 10 points, j runs from 5 to 8 and the divisor is 4. With fewer than 6 points, the
		// first window has at most 2 points, so its NaN makes the mean NaN.
		int datasize = historyDataY.length;
		int n = datasize/2;
		double sum=0.0;
		double[] Temp=new double[datasize];
		double[] res=new double[datasize];

	    //初始化误差为0
		for(int i=0;i<datasize;i++)
		{
			res[i]=0.0;
		}
		for(int j=n;j<datasize-1;j++){
			//依次改变时间序列，拟合模型，计算输入的当前序列数据拟合效果，放入到res数组中
			for(int i=0;i<j;i++)
			{
				Temp[i]=historyDataY[i];
			}
			// Temp is only refilled up to index j, so Arrays.copyOf cuts it to exactly j points;
			// grayPredict takes the array length as the series length.
			double temp = grayPredict(Arrays.copyOf(Temp, j));
			//误差为预测值与观测值差的平方
			res[j]=Math.pow((temp-historyDataY[j]),2);
			sum+=res[j];
		}
		//返回均方回归均方来衡量预测的误差大小
		return sum /(datasize-1-n);
	}
	
	 /** ____________________________________________________________________________________
	  ** 函数名：       grayPredict
	  ** 输入参数：     double[] historyDataY	 
	  ** 输出参数：     double
	  ** 功功说明：    对历史数据序列进行拟合并预测下一个时间的观测预测值
	  ** ____________________________________________________________________________________
	 */ 
	private double grayPredict(double[] historyDataY)
	{
	   int datasize = historyDataY.length;
	   tag = 2;
	   if (datasize <= 2) {
			//输入数据过少,返回错误标志
			tag = 0;
			return Double.NaN;
	   }
  
       int i=0,j=0,k=0;
       //灰色预测结果
       double result=0.0;
       //线性方程的常数项
       double[] b=new double[datasize];
       double[] D1=new double[2];
       //动态灰色预测，线性方程的系数矩阵
       double [][] A=new double[datasize][2];
       double [][] C=new double[2][2];

       // Row i pairs the step y[i+1]-y[i] with minus the mean of y[i] and y[i+1] and a constant 1,
       // so the model is step = x0*(-mean) + x1. Only rows 0 to datasize-2 are filled and summed
       // below.
       for(i=0;i<datasize-1;i++)
       {
          A[i][0]=-0.5*(historyDataY[i]+historyDataY[i+1]);
          A[i][1]=1;
       }
       for(i=0;i<datasize-1;i++){
          b[i]=historyDataY[i+1]-historyDataY[i];
       }
       
       for(i=0;i<2;i++)
       {
         D1[i]=0;
         for(j=0;j<datasize-1;j++) 
    	   D1[i]=A[j][i]*b[j]+D1[i];
       }
       for(i=0;i<2;i++)
       {
           for(j=0;j<2;j++)
           {
           C[i][j]=0.0;
             for(k=0;k<datasize-1;k++) C[i][j]=A[k][i]*A[k][j]+C[i][j];
           }
       }
       // Solving the step equation at the last point for the next value gives (2*x1 +
       // (2-x0)*y_last)/(2+x0). The check below rejects x0 near -2, where that denominator
       // vanishes. For 1, 2, 3, the rows are (-1.5, 1) and (-2.5, 1) with steps 1 and 1, so x0 =
       // 0, x1 = 1 and the forecast is (2 + 2*3)/2 = 4.
       double[] x = Equations.solver(C, D1);
       // 如果方程组无解或者多解，返回错误标志
       if (x == null || Math.abs(2 + x[0]) < 0.000001) {
			tag = 1;
			return Double.NaN;
	   }
       
       // 方程求解得到系数a，b
       result = (1 / (2 + x[0]))* (2 * x[1] + (2 - x[0]) * historyDataY[datasize - 1]);
       // 返回该点处的拟合预测值
       return result;
	}
	

}
