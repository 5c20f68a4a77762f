/*
 * Fits the curve y = alpha0 + alpha1·alpha2^t to the last 3m points, split into three consecutive
 * groups of m, and forecasts the next point from it. The three group sums give `alpha2`, then
 * `alpha1` and `alpha0`, which stay in fields for `calcY`. `tag` records why a fit failed.
 * `nextValue` appends each earlier forecast before refitting, and `evaluate` scores one-step
 * forecasts over the second half of the data.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

/**
 * 指数预测模型 
 */
public class Predict_Expo extends Predictimpl {

	public static final String NAME = "Expo";

	public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_expo.CAPTION","指数预测模型");

	private double [] values ; 
	private int predictTimes ;
	private double predictValue;

	/**
	 * These are set only by `expCurve`. Before any fit they are 0, and `calcY` reads whatever the
	 * latest fit left.
	 */
	private double alpha0 = 0d;
	private double alpha1 = 0d;
	private double alpha2 = 0d;


	private int tag =2 ;

	/* (non-Javadoc)
	 * @see com.mellavex.predict.Predict#calcY(double)
	 */
	public double calcY(double x) {

		System.out.println(values.length);

		double result = 0;
		// After a failed fit (tag 0 or 1), `calcY` returns 0, not NaN.
		if(this.tag==2){
			int  demention = 3;
			// The x offset mirrors the exponent in `expCurve`, so with 7 stored values, `calcY(8)`
			// repeats the forecast of the fit on those values. `values` must be set first.
			result = alpha0 + alpha1 * Math.pow(alpha2, x - (values.length % demention));
		}
		return result;
	}

	/**
	 * 指数曲线预测 
	 */
	public double nextValue() {
		if(this.predictTimes++ >0){
			double [] vals = new double [values.length +1 ];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length-1] = predictValue;
		}
		this.predictValue =expCurve(values);
		return this.predictValue;
	}

	public void setSeasonLength(int value) {
		// 本worker,该方法无效
	}


	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;
	}	


	public boolean supportCalcY() {
		return true;
	}


	public String getName() {
		return NAME;
	}


	/*
	 * (non-Javadoc)
	 * @see com.mellavex.predict.Predict#getCaption()
	 */
	public String getCaption() {
		return CAPTION;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mellavex.predict.Predict#getErrorMsg()
	 */
	public String getErrorMsg(){			
		if(this.tag==0){
			return I18N.getString("UTIL.COMMON.INPUTDATATOLITTLE","输入数据过少");
		}else if(this.tag==1){
			return I18N.getString("UTIL.COMMON.INPUTDATAANDMODELMISMATCH","输入数据和模型不匹配,请重新选择模型");
		}else{
			return I18N.getString("UTIL.COMMON.NORMAL","正常");
		}
	} 



	/*
	 * 适应度评价 
	 */
	public double evaluate(double[] historyDataY, int seasonL) {
		int datasize = historyDataY.length ;
		int n = datasize/2;
		double sum =0.0;
		double [] Temp = new double [datasize];
		double [] res = new double [datasize];
		int i ;
		for(i = 0 ; i < datasize; i++){
			res[i]= 0.0;
		}
		// For 9 points: n=4, and windows of 4..7 points each forecast the next point. The sum is
		// divided by 4.
		for(int j = n; j < datasize -1; j++){
			for(i =0; i <j ; i++){
				Temp[i] = historyDataY[i]; 
			}
			double temp = expCurve(Arrays.copyOf(Temp, j));
			res[j] = Math.pow((temp - historyDataY[j]),2);
			sum += res[j];


		} 
		return sum/(datasize -1 -n);

	}





	/**
	 * 三段和法拟合指数曲线,并预测下一个值
	 * @param historyDataY
	 * @return
	 */
	private double expCurve(double[] historyDataY){
		int k=0;
		int dataSize = historyDataY.length;
		int demension = 3;//表示有多少段的分组
		// `m` uses integer division. Fewer than 3 points gives m=0 and tag 0, and leading points
		// beyond 3m are unused: with 7 points the groups are indices 1–2, 3–4 and 5–6.
		int m=dataSize/demension;
		this.tag=2;
		if(m==0){
			this.tag=0;
			return  Double.NaN;
		}
		double sum1=0;
		double sum2=0;
		double sum3=0;
		double result=0;
		for(k=(dataSize-1);k>(dataSize-1-m);k--){
			sum3 = sum3 + historyDataY[k];
		}
		for(k=(dataSize-1-m);k>(dataSize-1-2*m);k--){
			sum2 = sum2 + historyDataY[k];
		}
		for(k=(dataSize-1-2*m);k>(dataSize-1-3*m);k--){
			sum1 = sum1 + historyDataY[k];
		}
		// Equal first and second group sums would divide by zero in the growth ratio.
		if(Math.abs(sum2-sum1)<1.0e-6){
				this.tag=1;
			return Double.NaN;	
		}
		// The absolute value keeps the ratio positive when the two differences have opposite
		// signs.
		alpha2 = Math.pow(Math.abs((sum3-sum2)/(sum2-sum1)), 1.0/m);	
		
		if(Math.abs(2*sum2-sum1-sum3)<1.0e-6){
			this.tag=1;
			return  Double.NaN;	
		}
		alpha1 = (1-1/alpha2)*(sum2-sum1)*Math.pow(((sum2-sum1)/(2*sum2-sum1-sum3)),2);
		// `alpha2^m` of exactly 1 means alpha2 = 1, which zeroes the `alpha2-1` denominator below.
		if(Math.pow(alpha2, m) == 1.0)
		{
			this.tag=1;
			return  Double.NaN;	
		}
		alpha0= (sum1 -(alpha2*alpha1*(Math.pow(alpha2, m)-1))/(alpha2-1))/m;
		// The exponent is dataSize+1−dataSize%3. For 7 points it is 8−1=7.
		result = alpha0 + alpha1* Math.pow(alpha2, dataSize+1 - (dataSize % demension));
		return result;

	}
}
