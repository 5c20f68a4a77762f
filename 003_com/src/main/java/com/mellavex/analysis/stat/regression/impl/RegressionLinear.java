/*
 * Fits an ordinary least-squares model with an intercept on the rows not flagged in isnan_hist. It
 * then stores predictions for every row, the residual error and the coefficients as named analysis
 * results. analize must run before predictedValue returns numbers, because it fills parameters:
 * the intercept first, then one slope per predictor.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.imsl.stat.LinearRegression;

/**
 * 线性回归。
 * 
 */
public class RegressionLinear extends RegressionModelImpl 
{
	private static final long serialVersionUID = -877286315699755355L;

	public int analize() 
	{
		LinearRegression ls = new LinearRegression(varNumber, true);
		
		for (int i=0; i<obsNumber; ++i)
			if (!isnan_hist[i])
		ls.update(x_hist[i], y_hist[i]);
		
		try
		{
			parameters = ls.getCoefficients();
		}
		catch(Exception e)
		{
			// Any failure to obtain coefficients from the fit is reported as too little usable
			// data.
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
		}
		
		predict_hist = new double[obsNumber];
		for (int i=0; i<obsNumber; ++i)
			predict_hist[i] = predictedValue(x_hist[i]);
		
		error = 0.0;
		for (int i=0; i<obsNumber; ++i)
			if (!isnan_hist[i])
			error += MathExt.sq(y_hist[i] - predict_hist[i]);
		// Takes the root of the squared residuals over valid rows divided by non_nan_number-1; for
		// example, residuals 1, -1 and 2 give sqrt(6/2), about 1.73.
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
		return "REG";
	}

	public String getAlgorithmDescription() 
	{
		return "线性回归分析是一个利用相关因素进行分析和预测的方法.";
	}

	public double predictedValue(double[] predictors) 
	{
		// Returns NaN for a wrong-length input, or when no fit has produced parameters yet.
		if (predictors==null || predictors.length!=varNumber
				|| parameters==null) return Double.NaN;
		
		double p = parameters[0];
		for (int i = 0; i < varNumber; ++i)
			p += predictors[i] * parameters[i + 1];
		
		return p;
	}
}
