/*
 * Fits ln y as a linear function of the logged predictors, so predictions take the form exp(b0)
 * times each predictor raised to its coefficient. Rows whose response or predictors are not
 * positive are flagged in the shared isnan_hist and removed from non_nan_number before fitting.
 * The error divisor and any later user of those fields therefore see the reduced count. The error
 * is measured on the original y scale, not in logs.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.imsl.stat.LinearRegression;
import com.mellavex.util.MathUtil;

/**
 * 对数线性回归
 * 
 */
public class RegressionLnLinear extends RegressionModelImpl 
{
	private static final long serialVersionUID = -7358932413392694767L;

	public int analize()
	{
		LinearRegression ls = new LinearRegression(varNumber, true);
		
		// 非正的因变量或自变量无法取对数, 视为无效数据
		for (int i=0; i<obsNumber; ++i)
			if (!isnan_hist[i] && (y_hist[i]<=0.0 || MathUtil.min(x_hist[i], varNumber)<=0.0)) {
				// Both updates are needed: the fit and error loops read isnan_hist, and the error
				// divisor reads non_nan_number.
				non_nan_number--;
				isnan_hist[i]=true;
			}
		
		for (int i=0; i<obsNumber; ++i)
			if (!isnan_hist[i])
		ls.update(MathUtil.tlog(x_hist[i]), Math.log(y_hist[i]));
		
		try{
			parameters = ls.getCoefficients();
		}catch(Exception e){
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
		}
		
		predict_hist = new double[obsNumber];
		for (int i=0; i<obsNumber; ++i)
			predict_hist[i] = predictedValue(x_hist[i]);
		
		error = 0.0;
		for (int i=0; i<obsNumber; ++i)
			if (!isnan_hist[i])
			error += MathExt.sq(y_hist[i] - predict_hist[i]);
		// Residuals compare the raw y with the exponentiated prediction, so this is a
		// root-mean-square error in y units.
		error = Math.sqrt(error/(non_nan_number-1));
		
		super.setAnalysisResult("VAR_NUMB", varNumber);
		super.setAnalysisResult("ERROR", error);
		super.setAnalysisResult("PREDICT", this);
		super.setAnalysisResult("COEF", parameters);
		super.setAnalysisResult("PREDICT_HIST", predict_hist);
		return 0;
	}

	public String getAlgorithmName() 
	{
		return "LOGREG";
	}

	public String getAlgorithmDescription() 
	{
		return "对数线性回归分析是一个利用相关因素进行分析和预测的方法, 常用经济数据的分析和预测.";
	}

	public double predictedValue(double[] predictors) 
	{
		if (predictors==null || predictors.length!=varNumber
				|| parameters==null) return Double.NaN;
		
		double p = parameters[0];
		for (int i = 0; i < varNumber; ++i)
			p += Math.log(predictors[i]) * parameters[i + 1];
		
		// For example, parameters {0, 2} and predictor 3 give exp(2·ln 3) = 9.
		return Math.exp(p);
	}

}
