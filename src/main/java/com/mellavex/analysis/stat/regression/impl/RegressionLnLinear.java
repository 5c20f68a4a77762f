/*
 * Fits a log-log linear model, regressing ln y on the transformed predictors with an intercept.
 * Predictions are mapped back as exp(b0 + Σ bi·ln xi). analize first flags rows whose response or
 * any predictor is not positive and lowers non_nan_number to match. The fit, the fitted values and
 * the residual error then use only the remaining rows. No prediction interval is offered.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.MathUtil;
import com.imsl.stat.LinearRegression;

public class RegressionLnLinear extends RegressionModelImpl {
    private static final long serialVersionUID = -7358932413392694767L;

    public int analize() {
        LinearRegression ls = new com.imsl.stat.LinearRegression(
        		varNumber, true);
        
        for (int i = 0; i < obsNumber; i++) {
            if (isnan_hist[i])
                continue;
            // y ≤ 0 or a predictor ≤ 0 has no logarithm, so the row is flagged and removed from non_nan_number. This
            // changes the shared flags, so the error loop below skips these rows too.
            if (y_hist[i] <= 0 || hasNonPositive(x_hist[i])) {
                non_nan_number--;
                isnan_hist[i] = true;
                continue;
            }
        }
        
        for (int i = 0; i < obsNumber; i++) {
            if (isnan_hist[i])
                continue;
            // Both sides of the fit are on the log scale, so coef_est holds the intercept and the
            // elasticities of ln y with respect to ln x.
            ls.update(MathUtil.tlog(x_hist[i]), Math.log(y_hist[i]));
        }
        try {
        	coef_est = ls.getCoefficients();
        } catch (Exception e) {
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
        }

        predict_hist = new double[obsNumber];
        for (int i = 0; i < obsNumber; i++) {
            predict_hist[i] = predictedValue(x_hist[i]);
        }
        error = 0;
        for (int i = 0; i < obsNumber; i++) {
            if (isnan_hist[i])
                continue;
            // The residual is taken on the original scale, y minus exp(fitted log), not on the log
            // scale used for fitting.
            error += MathExt.sq(y_hist[i] - predict_hist[i]);
        }
        // non_nan_number has already been reduced by the positivity screen, so the divisor counts
        // only the rows that entered the fit.
        error = Math.sqrt(error / (non_nan_number - 1));

        setAnalysisResult("VAR_NUMB", varNumber);
        setAnalysisResult("ERROR", error);
        setAnalysisResult("PREDICT", this);
        setAnalysisResult("COEF", coef_est);
        setAnalysisResult("PREDICT_HIST", predict_hist);

        return 0;
    }

    private static boolean hasNonPositive(double[] values) {
        for (int j = 0; j < values.length; j++) {
            if (values[j] <= 0)
                return true;
        }
        return false;
    }

    public String getAlgorithmName() {
        return "LOGREG";
    }

    public String getAlgorithmDescription() {
        return Analysis.REGRESSION_LINEAR_LN_DESC;
    }

    /**
     * Equivalent to e^b0 · Π xi^bi. For example, b0 = 0 and b1 = 2 with x = 3 give 9. Non-positive
     * predictors are not screened here.
     */
    public double predictedValue(double[] predictors) {
        if (predictors == null || predictors.length != varNumber || coef_est == null)
            return Double.NaN;
        double p = coef_est[0];
        for (int i = 0; i < varNumber; i++) {
            p += Math.log(predictors[i]) * coef_est[i + 1];
        }
        return Math.exp(p);
    }

	/**
	 * This model always throws, so callers must not request intervals from it.
	 */
	public double[] predictedValueInteval(double[] predictors,
			double confidentLevel) {
		throw new RuntimeException("Not support");
	}
}
