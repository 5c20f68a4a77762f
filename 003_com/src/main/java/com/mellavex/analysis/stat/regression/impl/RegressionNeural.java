package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.imsl.datamining.neural.Activation;
import com.imsl.datamining.neural.FeedForwardNetwork;
import com.imsl.datamining.neural.QuasiNewtonTrainer;
import com.imsl.datamining.neural.Trainer;
import com.mellavex.util.MathUtil;

/**
 * 神经网络回归方法
 * 
 */
public class RegressionNeural extends RegressionModelImpl
{
	private static final long serialVersionUID = 8502063522538322241L;
	private double xamax, yamax;
	private FeedForwardNetwork network;

	public int analize()
	{
		if (x_hist==null || y_hist==null)
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
		
		// At least three rows per variable are required, e.g. 4 variables need 12; the count
		// includes flagged rows.
		if (obsNumber < 3*varNumber)
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
		
		if (obsNumber > 500)
			throw AnalysisRuntimeException.getDataProblemException("数据太多，无法使用非线性回归分析，请用线性回归或者对数线性回归分析方法。");
		
		// Only unflagged rows are copied, so non_nan_number must equal the number of false entries
		// in isnan_hist.
		double[][] xx = new double[non_nan_number][varNumber];
		double[][] yy = new double[non_nan_number][1];
		for (int i=0,index=0; i<obsNumber; ++i)
			if (!isnan_hist[i])
			{
				System.arraycopy(x_hist[i], 0, xx[index], 0, varNumber);
				yy[index][0] = y_hist[i];
				index++;
			}
		
		// scale the data by its largest absolute value
		xamax = MathUtil.amax(xx);
		yamax = MathUtil.amax(yy);
		
		if (xamax==0.0) 
			throw AnalysisRuntimeException.getDataProblemException("自变量数据都为0, 无法进行分析");
		
		// All-zero y is left unscaled instead of dividing by zero.
		if (yamax == 0.0) yamax = 1.0;

		for (int i = 0; i < non_nan_number; i++)
		{
			yy[i][0] = yy[i][0] / yamax;
			for (int j = 0; j < varNumber; j++)
				xx[i][j] = xx[i][j] / xamax;
		}
		
		try{
			// create a 3 layer feedforward network 
			// using a tanh function for the 2nd layer
			// Create a feed-forward network with
			// one hidden layer
			network = new FeedForwardNetwork();
			
			// Create the inputs
			network.getInputLayer().createInputs(varNumber);
			
			// Create one hidden layer with three perceptrons
			// using a hyperbolic tangent function
			network.createHiddenLayer().createPerceptrons(3, Activation.TANH, 0.0);
			
			// Create 1 output perceptron
			// using an identity function
			network.getOutputLayer().createPerceptrons(1, Activation.LINEAR, 0.0);
			
			// Feed every perceptron into every other perceptron in
			// the next layer of the network
			network.linkAll();
			
			// create a trainer to train the network.
			Trainer trainer = new QuasiNewtonTrainer();
			
			// train the network
			trainer.train(network, xx, yy);
		}catch(Exception e){
			// Training failure is kept in exception and reported by return code 2 instead of being
			// thrown.
			exception = AnalysisRuntimeException.getDataProblemException(null);
			return 2;
		}
		
		// The network has no coefficient vector, so COEF is published as null.
		parameters = null;
		predict_hist = new double[obsNumber];
		for (int i=0; i<obsNumber; ++i)
			predict_hist[i] = predictedValue(x_hist[i]);

		error = 0.0;
		for (int i=0; i<obsNumber; ++i)
			if (!isnan_hist[i])
			error += MathExt.sq(y_hist[i] - predict_hist[i]);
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
		return "NLREG";
	}

	public String getAlgorithmDescription()
	{
		return "非线性回归分析是线性回归分析的扩展, 它可以分析因变量和自变量之间的非线性关系.";
	}

	public double predictedValue(double[] predictors)
	{
		if (network==null || predictors==null||predictors.length!=varNumber) 
			return Double.NaN;
		
		double[] xx = new double[varNumber];
		for (int i = 0; i < varNumber; ++i)
			xx[i] = predictors[i] / xamax;
		
		// This uses the factors from the last analize; e.g. a raw output of 0.4 with yamax 250
		// gives 100.
		return network.forecast(xx)[0] * yamax;
	}
}
