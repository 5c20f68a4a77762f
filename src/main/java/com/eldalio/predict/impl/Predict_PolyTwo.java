/*
 * Fits a quadratic by least squares to the series placed at x = 1, 2, …, n and extrapolates it to
 * x = n+1. setValues stores the series and resets the step count, and each nextValue after the
 * first appends the previous forecast and refits. The coefficients and the tag that getErrorMsg
 * reads are fields shared with evaluate, and every fit overwrites them.
 */
package com.eldalio.predict.impl;

public class Predict_PolyTwo extends Predictimpl{
	public static final String NAME="PolyTwo";
	public static final String CAPTION="二次多项式预测模型";
	private double[] values;
	/**
	 * Coefficients of c0 + c1·x + c2·x², all zero until a fit runs; calcY reads whatever the last
	 * fit left here.
	 */
	private double[] parameter = new double[3];
	private int predictTimes;
	private double predictValue;
	private int tag=2;

	public double calcY(double x)
	{
		double result=0;
		for(int i=0;i<3;i++)
			result+=parameter[i]*Math.pow(x,i);
		return result;
	}

	public double nextValue(){
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = PolyCurve(values,2);
		return predictValue;
	}
	public void setSeasonLength(int value) {}

	public void setValues(double[] values){
		this.values=values;
		predictTimes=0;
	}

	public boolean supportCalcY() {
		return true;
	}

	public String getName() {
		return NAME;
	}

	@Override
	public String getCaption() {
		return CAPTION;
	}

	@Override
	public String getErrorMsg() {
		if (tag==0) return "输入数据过少";
		if (tag==1) return "输入数据和模型不匹配,请重新选择模型";
		return "正常";
	}

	/**
	 * Walk-forward score: each j from half the length up to length-2 fits the first j points and
	 * squares the miss at point j; for 10 points, j = 5..8, divided by 4.
	 */
	public double evaluate(double[] historyDataY, int seasonL) {
		int datasize=historyDataY.length;
		int n=datasize/2;
		double sum=0;
		double[] Temp=new double[datasize];
		double[] res=new double[datasize];
		int i;
		for (i=0;i<datasize;i++){
			res[i]=0;
		}
		for (int j=n;j<datasize-1;j++){
			Temp=new double[j];
			for (i=0;i<j;i++){
				Temp[i]=historyDataY[i];
			}
			double temp=PolyCurve(Temp,2);
			res[j]=Math.pow(temp-historyDataY[j],2);
			sum=sum+res[j];
		}
		return sum/(datasize-1-n);
	}
	private double PolyCurve(double[] xx,int n){
		int datasize=xx.length;
		tag=2;
		if  (datasize<3) {
			tag=0;
			return Double.NaN;
		}
		int i=0,j=0,k=0;
		int maxPolyOrder=n+1;
		double[][] C=new double[maxPolyOrder][maxPolyOrder];
		double[] D1=new double[maxPolyOrder];
		double result = 0;

		// Row i holds (i+1)^j; the while loop multiplies by i+1 exactly j times.
		double[][] A=new double[datasize][n+1];
		double[] b=new double[datasize];
		for( i=0; i<datasize; i++)
			b[i]=xx[i] ;
		for( j=0; j<n+1; j++){
			for( i=0; i<datasize; i++)
			{
				if( j==0 )
					A[i][j]=1;
				else
				{
					int t=j;
					A[i][j]=1;
					while( t>0 && t<n+1)
					{
						A[i][j]*=(i+1);
						t--;
					}
				}
			}
		}

		// D1 = Aᵀb and C = AᵀA form the normal equations of the fit.
		for( i=0; i<n+1; i++)
		{
			D1[i]=0 ;
			for( j=0; j<datasize; j++)
			{
				D1[i]+=A[j][i]*b[j];
			}
		}
		for( i=0; i<n+1; i++ )
			for( j=0; j<n+1; j++)
			{
				C[i][j]=0;
				for( k=0; k<datasize; k++)
					C[i][j]+=A[k][i]*A[k][j];
			}

		parameter = Equations.solver(C, D1);
		// A null solution counts as a failed fit, reported as tag 1.
		if (parameter == null) {
			tag=1;
			return Double.NaN;
		}

		result=0;
		// Evaluates at x = datasize+1, the slot after the last point; with 4 points, at x = 5.
		for( i=0; i<n+1; i++)
			result+=parameter[i]*Math.pow(datasize+1,i);
		return result;
	}


}
