/*
 * Fits an ordinary least-squares model with an intercept to the rows not flagged as missing, using
 * the IMSL LinearRegression class. analize must run first. It fills the coefficients with their
 * standard errors, t statistics and p-values, the fitted values, the residual error and the design
 * matrix X. predictedValue, predictedValueInteval and confidenceInterval then read that shared
 * state. Results are published under string keys through setAnalysisResult.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;
import com.imsl.stat.Cdf;
import com.imsl.stat.CdfFunction;
import com.imsl.stat.InverseCdf;
import com.imsl.stat.LinearRegression;

public class RegressionLinear extends RegressionModelImpl {
	
    /**
     * Each of these arrays is indexed like coef_est: slot 0 is the intercept and slot j+1 is
     * predictor j, so each has varNumber+1 entries.
     */
    protected double[] coef_std = null;
	protected double[] coef_t = null;
	protected double[] coef_pvalue = null;

    private static final long serialVersionUID = -877286315699755355L;
    private LinearRegression linearRegressionObject;
    /**
     * Design matrix of the unflagged rows with a leading column of ones. It is kept after analize
     * because predictedValueInteval rebuilds X'X from it.
     */
    private double[][] X;

    public int analize() {
        linearRegressionObject = new com.imsl.stat.LinearRegression(
        		varNumber, true);
        // Sized by non_nan_number, so that count must equal the number of rows whose isnan_hist
        // flag is false, or obs_index will overrun or leave zero rows.
        X  = new double[non_nan_number][varNumber + 1];
        int obs_index = 0;
        for (int i = 0; i < obsNumber; i++) {
            if (isnan_hist[i])
                continue;
            linearRegressionObject.update(x_hist[i], y_hist[i]);
            
            X[obs_index][0] = 1;
            for (int j=0; j<varNumber; j++)
            	X[obs_index][j+1] = x_hist[i][j];
            obs_index++;
        }
        try {
        	coef_est = linearRegressionObject.getCoefficients();
        	coef_std = new double[varNumber+1];
        	coef_t = new double[varNumber+1];
        	coef_pvalue = new double[varNumber+1];
        	LinearRegression.CoefficientTTests ttest = linearRegressionObject.getCoefficientTTests();
        	for (int i=0; i<varNumber+1; i++) {
        		coef_std[i] = ttest.getStandardError(i);
        		coef_t[i] = ttest.getTStatistic(i);
        		coef_pvalue[i] = ttest.getPValue(i);
        	}
        } catch (Exception e) {              
			// Any failure while reading the coefficients or t tests is reported as not enough
			// usable data, and the original exception is dropped.
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
        }
        // Flagged rows still get a prediction here, because predictedValue only checks length and
        // null, but the error loop below skips them.
        predict_hist = new double[obsNumber];
        for (int i = 0; i < obsNumber; i++) {
            predict_hist[i] = predictedValue(x_hist[i]);
        }
        error = 0;
        for (int i = 0; i < obsNumber; i++) {
        	if (isnan_hist[i])
                continue;
            error += MathExt.sq(y_hist[i] - predict_hist[i]);
        }
        // Root mean square residual with n-1 in the denominator. For example, 5 usable rows with
        // squared residuals summing to 8 give sqrt(8/4) ≈ 1.41.
        error = Math.sqrt(error / (non_nan_number - 1));

        setAnalysisResult("VAR_NUMB", varNumber);
        setAnalysisResult("ERROR", error);
        setAnalysisResult("PREDICT", this);
        setAnalysisResult("predictInterval", this);
        setAnalysisResult("ci", this);
        setAnalysisResult("COEF", coef_est);
        setAnalysisResult("PREDICT_HIST", predict_hist);
		setAnalysisResult("STD", coef_std);
		setAnalysisResult("T", coef_t);
		setAnalysisResult("PVALUE", coef_pvalue);

        return 0;
    }

    public String getAlgorithmName() {
        return "REG";
    }

    public String getAlgorithmDescription() {
        return Analysis.REGRESSION_LINEAR_DESC;
    }

    public double predictedValue(double[] predictors) {
        if (predictors == null || predictors.length != varNumber 
        		|| coef_est == null)
            return Double.NaN;
        double p = coef_est[0];
        for (int i = 0; i < varNumber; i++) {
            p += predictors[i] * coef_est[i + 1];
        }
        return p;
    }

    public double[] predictedValueInteval(double[] predictors, double confidentLevel) {
        if (predictors == null || predictors.length != varNumber 
        		|| coef_est == null || confidentLevel <= 0 || confidentLevel >= 1)
            return new double[] { Double.NaN, Double.NaN };
        
        double yhat = predictedValue(predictors);
        
        // Computes s = x (X'X)^-1 x', where x is the predictor row with a leading 1, and uses the
        // SVD inverse of X'X. The half-width is then quantile · error · sqrt(s).
        double[][] Xt = Matrix.transpose(X);
        Xt = Matrix.multiply(Xt, X);
        try {
			SVD svd = new SVD(Xt);
			Xt = svd.inverse();
			double[] x = new double[varNumber+1];
			x[0] = 1;
			System.arraycopy(predictors, 0, x, 1, varNumber);
			double[] xXt = Matrix.multiply(x, Xt);
			double s = 0;
			for (int k=0; k<x.length; k++) {
				s += xXt[k] * x[k];
			}

			InverseCdf icdf=new InverseCdf(
				new CdfFunction(){
					public double cdf(double value){
						return Cdf.normal(value);
					}
				});
			try {
				// The probability (level+1)/2 gives a two-sided band. At level 0.95 it is 0.975,
				// and the standard normal quantile is about 1.96.
				double alpha = icdf.eval((confidentLevel+1)/2, confidentLevel);
				return new double[] {yhat - alpha * error * Math.sqrt(s)  , 
						yhat + alpha * error * Math.sqrt(s)};
			} catch (InverseCdf.DidNotConvergeException e) {
		        return new double[] { Double.NaN, Double.NaN };
			}       			
		} catch (SVD.DidNotConvergeException e) {
	        return new double[] { Double.NaN, Double.NaN };
		}
    }

    @Override
    public double[] confidenceInterval(int i, double p) {
        // Index 0 is the intercept and 1..varNumber are the predictors, matching coef_est and
        // coef_std.
        if (i < 0||i > varNumber)
            return new double[] { Double.NaN, Double.NaN };
        if (Double.isNaN(p) || p <= 0 || p >= 1)
            return new double[] { Double.NaN, Double.NaN };
        InverseCdf icdf=new InverseCdf(
			new CdfFunction(){
				public double cdf(double value){
					return Cdf.normal(value);
				}
			});
		try {
			// A standard normal quantile is used, not a t quantile. For p = 0.9 the probability is
			// 0.95, alpha ≈ 1.645, and the interval is coef ± 1.645·std.
			double alpha = icdf.eval(0.5+p/2, 0.5+p/2);
			return new double[] {coef_est[i]-alpha*coef_std[i], coef_est[i]+alpha*coef_std[i]};
		} catch (InverseCdf.DidNotConvergeException e) {
			return new double[] { Double.NaN, Double.NaN };
		} 
    }
}
