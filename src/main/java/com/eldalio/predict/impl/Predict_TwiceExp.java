/*
 * Forecasts the next point by double exponential smoothing with a grid-searched coefficient. The
 * first nextValue call forecasts from the stored series, and later calls append the previous
 * forecast before smoothing again. evaluate back-tests the same smoothing, and every run resets
 * the tag that getErrorMsg reports.
 */
package com.eldalio.predict.impl;

public class Predict_TwiceExp extends Predictimpl{
	public static final String NAME="TwiceExp";
	public static final String CAPTION="二次指数预测模型";
	private double[] values;
	private int predictTimes;
	private double predictValue;
	private int tag=2;

	public double calcY(double x)
	{
		// There is no fitted curve to evaluate, so NaN; supportCalcY returns false to match.
		return Double.NaN;
	}

	public double nextValue(){
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = twiceExp(values);
		return predictValue;
	}
	public void setSeasonLength(int value) {}

	public void setValues(double[] values){
		this.values=values;
		predictTimes=0;
	}

	public boolean supportCalcY() {
		return false;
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
		// Same walk-forward scoring as the quadratic model; Temp is reused and Arrays.copyOf trims
		// it to the first j points.
		for (int j=n;j<datasize-1;j++){
			for (i=0;i<j;i++){
				Temp[i]=historyDataY[i];
			}
			double temp=twiceExp(java.util.Arrays.copyOf(Temp, j));
			res[j]=Math.pow(temp-historyDataY[j],2);
			sum=sum+res[j];
		}
		return sum/(datasize-1-n);
	}
	/**
	 * Double exponential smoothing. It tries coefficients 0, 0.05 up to 0.95, keeps the one with
	 * the least squared error, and returns level plus trend one step ahead. It needs at least 2
	 * points, otherwise tag becomes 0 and the result is NaN.
	 */
	private double twiceExp(double[] historyDataY){
		int i=0,j=0,k=0;
		int datasize=historyDataY.length;
		tag=2;
		if ((datasize==0)||(datasize==1)) {
			tag=0;
			return Double.NaN;
		}
		int maxN=20;
		double[]coef=new double[maxN+1];
		double[]res=new double[maxN+1];
		double[] fc1=new double[datasize+1];
		double[] fc2=new double[datasize+1];
		double result = 0;
		double a = 0.0;
		double b = 0.0;
		double temp=0;
		for (i=0;i<datasize;i++){
			fc1[i]=0;
			fc2[i]=0;
		}
		// More than 15 points seed both smoothings with the first value; shorter series use the
		// mean of the first half, e.g. 4 points seed with the mean of points 0 and 1.
		if (datasize>15){
			fc1[0]=historyDataY[0];
			fc2[0]=historyDataY[0];
		}
		else {
			int n=datasize/2;
			for (i=0;i<n;i++){
				fc1[0]+=historyDataY[i];
				fc2[0]+=historyDataY[i];
			}
			fc1[0]/=n;
			fc2[0]/=n;
		}
		for (i=0;i<=maxN;i++){
			res[i]=0;
		}
		// Only indexes 0–19 get a coefficient and an error, and the selection loop also stops at
		// 19, so slot 20 is never chosen.
		for (i=0;i<maxN;i++){
			coef[i]=0.05*i;
			for (j=1;j<datasize;j++){
				fc1[j]=coef[i]*historyDataY[j]+(1-coef[i])*fc1[j-1];
				fc2[j]=coef[i]*fc1[j]+(1-coef[i])*fc2[j-1];
			}
			// The error compares the second smoothing, seed at k=0 included, against the data.
			for (k=0;k<datasize;k++)	res[i]+=Math.pow(fc2[k]-historyDataY[k],2);
		}
		i=0;
		temp=res[i];
		k=i;
		while (i<maxN-1){
			i++;
			// The strict comparison keeps the smaller coefficient on ties.
			if (temp>res[i])	{
				temp=res[i];
				k=i;
			}
		}
		for (i=1;i<datasize;i++){
			fc1[i]=coef[k]*historyDataY[i]+(1-coef[k])*fc1[i-1];
			fc2[i]=coef[k]*fc1[i]+(1-coef[k])*fc2[i-1];
		}
		// Level 2·fc1 − fc2 plus trend α/(1−α)·(fc1 − fc2) gives the one-step forecast; with α = 0
		// the trend is 0.
		a=2*fc1[datasize-1]-fc2[datasize-1];
		b=coef[k]/(1-coef[k])*(fc1[datasize-1]-fc2[datasize-1]);
		result=a+b*1;
		return result;
	}

}
