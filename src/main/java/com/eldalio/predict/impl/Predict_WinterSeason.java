/*
 * Forecasts the next point with multiplicative Holt-Winters smoothing of level S, trend b and
 * seasonal index I, choosing the three weights by exhaustive grid search. nextValue uses the
 * season length set through setSeasonLength or setProperties, while evaluate uses the length
 * passed to it. Each nextValue after the first appends the previous forecast before refitting, and
 * every fit resets the tag that getErrorMsg reads.
 */
package com.eldalio.predict.impl;

import com.mellavex.util.StrFunc;

public class Predict_WinterSeason extends Predictimpl {
	public static final String NAME="WinterSeason";
	public static final String CAPTION="温特线性季节指数平滑预测模型";
	private double[] values;
	private int predictTimes;
	private double predictValue;
	private int seasonLength=1;
	private int tag=2;

	public double calcY(double x)
	{
		return Double.NaN;
	}

	public double nextValue(){
		if (predictTimes++ > 0) {
			double[] vals = new double[values.length + 1];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length - 1] = predictValue;
		}
		predictValue = winterSeason(values,seasonLength);
		return predictValue;
	}

	public void setSeasonLength(int value){
		seasonLength=value;
	}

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
	/**
	 * A result equal to Integer.MIN_VALUE, the fallback passed in, leaves the season length
	 * unchanged.
	 */
	public void setProperties(String value)
	{
		int i=StrFunc.str2int(value, Integer.MIN_VALUE);
		if (i!=Integer.MIN_VALUE) setSeasonLength(i);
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
		for (int j=n;j<datasize-1;j++){
			Temp=new double[j];
			for (i=0;i<j;i++){
				Temp[i]=historyDataY[i];
			}
			double temp=winterSeason(Temp,seasonL);
			res[j]=Math.pow(temp-historyDataY[j],2);
			sum=sum+res[j];
		}
		return sum/(datasize-1-n);
	}
	private double winterSeason(double[] historyDataY,int sLength){
		int maxN=32;
		int dataSize=historyDataY.length;
		tag=2;
		// More points than one season are needed; a season of 4 needs at least 5 points.
		if  (dataSize<=sLength) {
			tag=0;
			return Double.NaN;
		}
		int i=0,j=0,k=0,i0=0,j0=0,k0=0;
		int t=0;
		double[] alpha=new double[maxN+1];
		double[] belta=new double[maxN+1];
		double[] garma=new double[maxN+1];
		double[] S=new double[dataSize];
		double[] b=new double[dataSize];
		double[] I=new double[dataSize];
		double[] F=new double[dataSize];
		// squared errors for every (alpha, belta, garma) combination
		double[] res = new double[35937];
		double temp=0;
		double result = 0;
		for (i=0;i<=maxN;i++)
		{
			// Each weight takes 33 values from 0 to 1 in steps of 1/32, giving 33³ = 35937
			// combinations; combination (i, j, k) is stored at i·33² + j·33 + k.
			alpha[i]=i*(1.0/(double)maxN);
			belta[i]=i*(1.0/(double)maxN);
			garma[i]=i*(1.0/(double)maxN);
		}
		// Under 15 points the level starts at the first value, otherwise at the mean of the first
		// half; the trend starts at the mean of the first dataSize/2 differences.
		if (dataSize<15) S[0]=historyDataY[0];
		else{
			S[0]=0;
			for  (i=0;i<(dataSize/2);i++)	S[0]+=historyDataY[i];
			S[0]/=(dataSize/2);
		}
		b[0]=0;
		for  (i=0;i<(dataSize/2);i++)	b[0]+=historyDataY[i+1]-historyDataY[i];
		b[0]/=(dataSize/2);
		I[0]=historyDataY[0]/S[0];
		for  (i=0;i<=maxN;i++)
			for  (j=0;j<=maxN;j++)
				for  (k=0;k<=maxN;k++)
					res[i*(maxN+1)*(maxN+1)+j*(maxN+1)+k] = 0;
		// A combination is chosen only if its error is below this bound; otherwise all three
		// weights stay at index 0.
		temp=10000000000d;
		i0=0;j0=0;k0=0;
		for  (i=0;i<=maxN;i++)
			for  (j=0;j<=maxN;j++)
				for  (k=0;k<=maxN;k++){
					for  (t=1;t<dataSize;t++){
						if (t>=sLength){
							S[t]=alpha[i]*(historyDataY[t]/I[t-sLength])+(1-alpha[i])*(S[t-1]+b[t-1]);
							I[t]=belta[j]*(historyDataY[t]/S[t])+(1-belta[j])*I[t -sLength];
							b[t]=garma[k]*(S[t]-S[t-1])+(1-garma[k])*b[t-1];
							F[t]=(S[t-1]+b[t-1]*1)*I[t-sLength];
						}
						else {
							S[t]=alpha[i]*(historyDataY[t]/I[0])+(1-alpha[i])*(S[t-1]+b[t-1]);
							b[t]=garma[k]*(S[t]-S[t-1])+(1-garma[k])*b[t-1];
							I[t]=historyDataY[t]/S[t];
							F[t]=(S[t-1]+b[t-1]*1)*I[t];
						}
					}
					for (t=1;t<dataSize;t++) {
						res[i*(maxN+1)*(maxN+1)+j*(maxN+1)+k]+=Math.pow(F[t]-historyDataY[t],2);
					}
				}
		for  (i=0;i<=maxN;i++)
			for  (j=0;j<=maxN;j++)
				for  (k=0;k<=maxN;k++){
					// The strict comparison keeps the first minimum in i, j, k order.
					if  (temp>res[i*(maxN+1)*(maxN+1)+j*(maxN+1)+k]) {
						temp=res[i*(maxN+1)*(maxN+1)+j*(maxN+1)+k];
						i0=i;j0=j;k0=k;
					}
				}
		for (t=1;t<dataSize;t++){
			if (t>=sLength){
				S[t]=alpha[i0]*(historyDataY[t]/I[t-sLength])+(1-alpha[i0])*(S[t-1]+b[t-1]);
				I[t]=belta[j0]*(historyDataY[t]/S[t])+(1-belta[j0])*I[t -sLength];
				b[t]=garma[k0]*(S[t]-S[t-1])+(1-garma[k0])*b[t-1];
				F[t]=(S[t-1]+b[t-1]*1)*I[t-sLength];
			}
			else {
				S[t]=alpha[i0]*(historyDataY[t]/I[0])+(1-alpha[i0])*(S[t-1]+b[t-1]);
				b[t]=garma[k0]*(S[t]-S[t-1])+(1-garma[k0])*b[t-1];
				I[t]=historyDataY[t]/S[t];
				F[t]=(S[t-1]+b[t-1]*1)*I[t];
			}
		}
		// Uses the index one season before the next point: with 8 points and season 4, I[4] serves
		// point 8.
		result=(S[dataSize-1]+b[dataSize-1])*I[dataSize-sLength];
		return result;
	}

}
