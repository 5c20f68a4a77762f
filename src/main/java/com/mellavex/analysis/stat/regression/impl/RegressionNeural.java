/*
 * Fits a small feed-forward neural network to the unflagged rows. It scales every predictor by one
 * shared maximum, xamax, and the response by yamax, then trains with a quasi-Newton trainer. Both
 * scales are kept as fields, and predictedValue applies the same scaling to its input and undoes
 * it on the output. So analize must run before predictions. There are no coefficients and no
 * intervals.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;
import com.imsl.datamining.neural.Activation;
import com.imsl.datamining.neural.FeedForwardNetwork;
import com.imsl.datamining.neural.QuasiNewtonTrainer;
import com.imsl.datamining.neural.Trainer;

public class RegressionNeural extends RegressionModelImpl {
    
    private static final long serialVersionUID = 8502063522538322241L;
    
    private double xamax;
    private double yamax;
    private FeedForwardNetwork network;
    
    public int analize() {

        if (x_hist == null || y_hist == null)
            throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
        
        // This row-count check and the 500-row limit both use obsNumber, which includes flagged
        // rows. For example, 2 predictors need at least 6 rows.
        if (obsNumber < 3 * varNumber)
        	throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);

        if (obsNumber > 500)
        	throw AnalysisRuntimeException.getDataProblemException(I18N.getString(
				    "com.mellavex.analysis.stat.regression.impl.regressionneural.exp1", 
        		"数据太多，无法使用非线性回归分析，请用线性回归或者对数线性回归分析方法。"));
        
        // Packs the unflagged rows into dense arrays. The response becomes an n×1 matrix because
        // the trainer takes one column per output.
        double[][] xx = new double[non_nan_number][varNumber];
        double[][] yy = new double[non_nan_number][1];
        int index = 0;
        for (int i = 0; i < obsNumber; i++) {
            if (isnan_hist[i])
                continue;
            System.arraycopy(x_hist[i],0,xx[index],0,varNumber);
            yy[index][0] = y_hist[i];
            index++;
        }
        
        // A single scale from MathUtil.amax covers all predictor columns together, not one per
        // column.
        xamax = MathUtil.amax(xx);
        yamax = MathUtil.amax(yy);
        
        // xamax is a divisor both here and in predictedValue, so zero must be rejected.
        if(xamax==0){
        	throw AnalysisRuntimeException.getDataProblemException( I18N.getString(
				    "com.mellavex.analysis.stat.regression.impl.regressionneural.exp2", 
				    "自变量数据都为0, 无法进行分析"));
        }
        
        // A zero response scale becomes 1, so all-zero responses stay zero instead of turning into
        // NaN.
        yamax = yamax==0?1:yamax;
        for (int i = 0; i < non_nan_number; i++) {
            yy[i][0] = (yy[i][0] / yamax);
            for (int j = 0; j < varNumber; j++) {
                xx[i][j] = xx[i][j] / xamax;
            }
        }
        
        try {
            network = new FeedForwardNetwork();
            network.getInputLayer().createInputs(varNumber);
            // The network has one hidden layer of 3 tanh units feeding 1 linear output unit.
            network.createHiddenLayer().createPerceptrons(3, Activation.TANH, 0.0);
            network.getOutputLayer().createPerceptrons(1, Activation.LINEAR, 0.0);
            network.linkAll();
            Trainer trainer = new QuasiNewtonTrainer();
            trainer.train(network, xx, yy);
        } catch (Exception e) {
        	// Training failure is not thrown. It is stored in the inherited exception field, and 2
        	// is returned so the caller can check it.
        	exception = AnalysisRuntimeException.getDataProblemException(null);
        	return 2;
        }
        // A network has no regression coefficients, so COEF is published as null.
        coef_est = null;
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
        error = Math.sqrt(error / (non_nan_number - 1));
        
        setAnalysisResult("VAR_NUMB", varNumber);
        setAnalysisResult("ERROR", error);
        setAnalysisResult("PREDICT", this);
        setAnalysisResult("COEF", coef_est);
        setAnalysisResult("PREDICT_HIST", predict_hist);
        
        return 0;
    }

    public String getAlgorithmName() {
        return "NLREG";
    }

    public String getAlgorithmDescription() {
        return Analysis.REGRESSION_NONLINEAR_DESC;
    }

    public double predictedValue(double[] predictors) {
        if (network == null || predictors == null || predictors.length != varNumber)
            return Double.NaN;

        double[] xx = new double[varNumber];
        for (int i = 0; i < varNumber; i++) {
            xx[i] = predictors[i] / xamax;
        }

        // For example, with xamax 10 a predictor of 5 is fed as 0.5, and a raw output of 0.4 with
        // yamax 20 returns 8.
        return network.forecast(xx)[0] * yamax;
    }
    
	public double[] predictedValueInteval(double[] predictors,
			double confidentLevel) {
		throw new RuntimeException("Not support");
	}
}
