/*
 * Forecasts the next value of a series with autoregressive/moving-average fits. For every order
 * pair p,q from 1 to (n-1)/2, it estimates coefficients from the sample autocovariances and
 * measures the in-sample mean squared error. It then refits the pair with the lowest error and
 * returns that fit's one-step forecast. `boxJamesProcess` hands the forecast back through
 * `tempResult` and reports failure through `tag`, so both fields change on every fit, including
 * the fits run by `evaluate`.
 */
package com.mellavex.predict.impl;

import com.mellavex.util.i18n.I18N;
import java.util.Arrays;

public class Predict_BoxJames extends Predictimpl {

	//预测方法名称
	public static final String NAME = "BoxJames";

	//预测方法说明
	public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_boxjames.CAPTION","博克斯-詹金斯预测模型");

	/**
	 * Holds the caller's array until the second `nextValue`, which replaces it with a longer copy.
	 */
	private double [] values ; 
	private double predictValue; 
	private int predictTimes ;
	private double tempResult ;

	/**
	 * getErrorMsg maps tag 0 to too little input and 1 to mismatch; any other value means normal.
	 * Each boxJames call sets it: 0 for no data, 1 when every order pair fails, else 2.
	 */
	private int tag =2 ;

	/* (non-Javadoc)
	 * @see com.mellavex.predict.Predict#calcY(double)
	 */
	public double calcY(double x) {
		return Double.NaN;
	}

	/** (non-Javadoc)
	 * 利用Box_James模型预测
	 */
	public double nextValue() {
		// The first call after `setValues` forecasts from the data as given. Each later call first
		// appends the previous forecast: with [a,b,c], call one fits 3 points and call two fits
		// [a,b,c,f1].
		if(this.predictTimes++ >0){
			double [] vals = new double [values.length +1 ];
			System.arraycopy(values, 0, vals, 0, values.length);
			values = vals;
			values[values.length-1] = predictValue;
		}
		this.predictValue = boxJames(values);
		return this.predictValue;
	}

	/**
	 * 本方法 对于本方法不生效
	 * @param value
	 */
	public void setSeasonLength(int value) {
		//本方法 对于本方法不生效
	}


	/**
	 * 设置预测数据
	 */
	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;

	}

	/*
	 * 不能利用y=f(x)的方式计算数据
	 * (non-Javadoc)
	 * @see com.mellavex.predict.Predict#supportCalcY()
	 */
	public boolean supportCalcY() {
		return false;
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
	 * @see com.mellavex.predict.Predict#getName()
	 */
	public String getName() {

		return NAME;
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
	 * (non-Javadoc)
	 * @see com.mellavex.predict.impl.Predictimpl#evaluate(double[], int)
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
		// For length 10: n=5, and j runs 5..8, forecasting point j from the first j points. The
		// sum is divided by 10-1-5=4, and the last point is never scored.
		for(int j = n; j < datasize -1; j++){
			for(i =0; i <j ; i++){
				Temp[i] = historyDataY[i]; 
			}
			// `boxJames` rewrites `tag` and `tempResult`, so after `evaluate` they reflect the
			// last window, not the caller's data.
			double temp = boxJames(Arrays.copyOf(Temp, j));
			res[j] = Math.pow((temp - historyDataY[j]),2);
			sum += res[j];


		} 
		return sum/(datasize -1 -n);
	}

	/**
	 * 预测部分代码
	 * @param historyDataY
	 * @return
	 */
	private double boxJames(double [] historyDataY ){
		int   datasize = historyDataY.length; 
		if(datasize==0){
			this.tag=0;
			return Double.NaN;
		}
		this.tag=2;
		// `length` is the highest order tried. For one or two points it is 0, no pairs run, and
		// the p0=q0=0 fit returns the mean: [1,3] gives 2.
		int   length = (datasize -1) / 2;
		int   i,j,p,q,p0,q0 ;
		i = j = p = q = p0 = q0 = 0;
		double  result,temp;
		result = temp = 0.0;
		double [][]  sum = new double [length + 1][length + 1];

		// `i` is still 0 here, so every point is compared with the first one. A constant series
		// such as [4,4,4] returns 4 without fitting.
		for(j = 0;j < datasize;j++){
			if(historyDataY[i] != historyDataY[j]){
				break;
			}
		}
		if(j==datasize){
			return historyDataY[j - 1] ;
		}  
		for(i = 1; i < (length + 1); i++){
			for(j = 1; j < (length + 1); j++){
				sum[i][j] = Double.NaN;
			}
		}
		for(p = 1; p <= length; p++){
			for(q = 1; q <= length; q++){
				sum[p][q] = boxJamesProcess(historyDataY, p, q); 
			}
		}
		if(length>=1){
			temp = sum[1][1];
			p0 = q0 = 1;
		}
		// Strict '>' keeps the earliest minimum. A NaN entry wins only while every pair before it
		// failed, so a NaN left at the end means that every pair failed.
		for(p = 1;p <= length;p++){
			for(q = 1;q <= length;q++){
				if(Double.isNaN(temp) || temp > sum[p][q]){
					temp = sum[p][q];
					p0 = p;
					q0 = q;
				}
			}
		}
		if(length>=1 && Double.isNaN(temp)){
			this.tag=1;
		}
		// `tempResult` currently holds the forecast of the last pair scored in the loop, so the
		// best pair must be refit to put its forecast there.
		boxJamesProcess(historyDataY,p0,q0);
		result = this.tempResult;
		return result;

	}

	/**
	 * 按给定的阶数p,q拟合模型,返回拟合的均方误差,下一个点的预测值存入tempResult
	 * @param historyDataY
	 * @param p
	 * @param q
	 * @return
	 */
	private double boxJamesProcess(double [] historyDataY,int p,int q){
		int   datasize = historyDataY.length; 
		final double tolerance = 1.0e-6;
		// `L` equals the caller's `length`, so the arrays fit the largest orders. `r` needs lags
		// up to p+q ≤ 2L.
		int   L=(datasize-1)/2;
		int   i,j,k,u,v;
		i = j = k = u = v = 0;
		double  ave_x,maxf,result;
		ave_x = maxf = result = 0.0;
		double []  S = new double[L+1];
		double [] r = new double[2*L+1];
		double [] r1 = new double[L+1];
		double [] b = new double[L];
		double [] x = new double[datasize+1];
		double [] t = new double[L+1];
		double [] f = new double[L+1];
		double [] thelta = new double[L+1];
		double [][] A = new double[p][p];
		double [][] E = new double[q+1][q+1];
		double [][] E1 = new double[q+1][q+1];
		double [][] E2 = new double[q+1][q+1];
		for(i = 0;i < (2*L+1);i++){
			r[i] = 0.0;
		}
		for(i = 0;i <= L;i++){
			r1[i] = 0.0;
		}
		for(i = 0;i < datasize;i++){
			ave_x += historyDataY[i];
		}
		ave_x = ave_x/datasize;
		// `r[k]` is the lag-k autocovariance about the mean, divided by the full datasize rather
		// than by the datasize-k pairs summed.
		for(k = 0;k <= (p + q);k++){
			for(j = 0;j < datasize - k;j++){
				r[k] += (historyDataY[j] - ave_x) * (historyDataY[j + k] - ave_x) ;
			}
			r[k] /= datasize;
		}
		// 解 A*S=b,得到S[1],...S[p],b存放在 b[0]....b[p-1]内;
		if(p>0 && p <= q + 1){
			for(i = 0;i < p;i++){
				for(j = 0;j < p;j++){
					A[i][j] = r[q + i - j];
				}
			}
			for(i = 0;i < p;i++){
				b[i] = r[q + 1 + i];

			}
			// The solver overwrites `A` and `b` and returns `b`. It returns null when a pivot
			// falls below 1e-6, which marks this pair as failed (NaN).
			double[] solveTemp = Equations.solver(A,b);	
			for(i = 0;i < p;i++){

			} 
			if(solveTemp==null){
				return Double.NaN;
			} else{
				for(i = 0;i < p;i++){
					S[i + 1] = solveTemp[i];
				} 
			}
		}
		if(p == 0){
			thelta[0] = ave_x;
		}else{			
			for(i = 1;i < p + 1;i++){ 
				thelta[0] += S[i];
			}
			// The intercept is mean × (1 − sum of AR coefficients).
			thelta[0] = ave_x * (1.0 - thelta[0]);
		}
		if(q > 0){
			// With `S[0]=-1`, `r1[k]` is the lag-k autocovariance of the series after the AR part
			// is filtered out.
			S[0] = -1.0;
			for(k = 0;k <= q;k++){
				for(i = 0;i <= p;i++){
					for(j = 0;j <= p;j++){
						r1[k] += S[i] * S[j] * r[Math.abs(k + j - i)];
					}
				}
			}
			// `t` starts at (sqrt(r1[0]), 0, …). Newton's method then solves sum_j t[j]·t[i+j] =
			// r1[i], with `f` as the residual and `E` as its Jacobian.
			for(i = 0;i <= q;i++){
				if(0 == i){
					t[i]=Math.sqrt(r1[i]);
				}else{
					t[i] = 0;
				}
			}
			for(i = 0;i <= q;i++){
				f[i] = -r1[i];
				for(j = 0;j <= q-i;j++){
					f[i] = f[i]+t[j]*t[i+j];
				}
			}
			for(i = 0;i <= q;i++){
				for(j = 0;j <= q;j++){
					if(i + j > q){
						E1[i][j] = 0.0;
					}else{
						E1[i][j] = t[i + j];
					}
				}
			}
			for(i = 0;i <= q;i++){
				for(j = 0;j <= q;j++){
					if(i > j){
						E2[i][j] = 0.0;
					}else{
						E2[i][j] = t[j - i];
					}
				}
			}
			for(i = 0;i <= q;i++){
				for(j = 0;j <= q;j++){
					E[i][j] = E1[i][j] + E2[i][j];
				}
			}
			for(i = 0;i <= q;i++){
				if(maxf < Math.abs(f[i])){
					maxf = Math.abs(f[i]);
				}
			}
			u=0;
			// The loop stops at a largest residual ≤ 1e-6 or after 1000 steps. Reaching the cap
			// still uses the last `t`, while a singular Jacobian fails the pair.
			while(maxf > tolerance && u < 1000){
				double [] h = Equations.solver(E,f);
				if(h==null){
					return Double.NaN;
				}
				for(i = 0;i <= q;i++){
					t[i]=t[i]-h[i];
				}
				u=u+1;
				for(i = 0;i <= q;i++){
					f[i] = -r1[i];
					for(j = 0;j <= q-i;j++){
						f[i] = f[i]+t[j]*t[i+j];
					}
				}
				maxf = 0;
				for(i = 0;i <= q;i++){
					if(maxf < Math.abs(f[i])){
						maxf = Math.abs(f[i]);
					}
				}
				for(i = 0;i <= q;i++){
					for(j = 0;j <= q;j++){
						if(i + j > q){
							E1[i][j] = 0.0;
						}else{
							E1[i][j] = t[i + j];
						}
					}
				}
				for(i = 0;i <= q;i++){
					for(j = 0;j <= q;j++){
						if(i > j){
							E2[i][j] = 0.0;
						}else{
							E2[i][j] = t[j - i];
						}
					}
				}
				for(i = 0;i <= q;i++){
					for(j = 0;j <= q;j++){
						E[i][j] = E1[i][j] + E2[i][j];
					}
				}
			}
			for(i = 1;i <= q;i++){
				thelta[i] = -t[i] / t[0];
			}
		}
		// `v` = max(p,q). The first v fitted values are left at 0 and excluded from the error.
		v = p;
		if(v < q){
			v = q;
		}
		for(i = 0;i < v;i++){
			x[i] = 0.0;
		}
		if(0 == p && 0 == q){
			for(k = v;k <= datasize;k++){
				x[k] = thelta[0];
			}
		} else if(0 == p && q > 0){
			for(k = v;k <= datasize;k++){
				for(j = 1;j <= q;j++){
					x[k] = thelta[0] - thelta[j] * (historyDataY[k - j] - x[k - j]);
				}
			}
		} else if(0 == q && p > 0){
			for(k = v;k <= datasize;k++){
				for(i = 1;i <= p;i++){
					x[k] = thelta[0] + S[i]*historyDataY[k - i];
				}
			}
		} else{
			// `k` runs to `datasize`, so `x[datasize]` is the out-of-sample forecast. It uses only
			// observed points k-i and k-j.
			for(k = v;k <= datasize;k++){
				for(i = 1;i <= p;i++){
					if(1 == i){
						x[k] = thelta[0] + S[i]*historyDataY[k - i];
						for(j = 1;j <= q;j++){
							x[k] -= thelta[j] * (historyDataY[k - j] - x[k - j]);
						}
					}else{
						x[k] += S[i]*historyDataY[k - i];
					}
				}
			}
		}
		// The mean squared residual is taken over indices v..datasize-1.
		result = 0.0;
		for(k = v; k < datasize;k++){
			result += Math.pow((x[k] - historyDataY[k]),2);
		}
		result /= (datasize - v);
		this.tempResult = x[datasize];
		return result;
	}
}
