/*
 * Forecasts a time series with a small feed-forward network. Each window of three consecutive
 * observations is an input, and the observation after it is the target. After quasi-Newton
 * training, predict holds one-step forecasts over the history, then recursive forecasts for the
 * period steps beyond it. The RMSE of the history fit and the forecast arrays are stored as
 * analysis results.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.datamining.neural.Activation;
import com.imsl.datamining.neural.FeedForwardNetwork;
import com.imsl.datamining.neural.Perceptron;
import com.imsl.datamining.neural.QuasiNewtonTrainer;
import com.imsl.datamining.neural.Trainer;

public class NeNet extends TimeSeriesModelImpl {
	private static final long serialVersionUID = -78031116612005465L;
	private static final int INPUT_N = 3;
	private static final int OUTPUT_N = 1;
	private static final int PERCEPTRON_N = 3;//隐藏层的感知器个数
	public int analize() {
		super.parserParameters();
		predict = new double[obsNum + period];
		FeedForwardNetwork net = new FeedForwardNetwork();
		net.getInputLayer().createInputs(INPUT_N);
		net.createHiddenLayer().createPerceptrons(PERCEPTRON_N);
		net.getOutputLayer().createPerceptrons(OUTPUT_N);
		net.linkAll();
		Perceptron[] prcs = net.getPerceptrons();
		// Every perceptron gets a linear activation, so the trained net is a linear function of
		// its three inputs.
		for(int i=0; i<prcs.length; i++){
			prcs[i].setActivation(Activation.LINEAR);
		}
		
		Trainer trainer = new QuasiNewtonTrainer(); //无约束非线性拟牛顿训练模型
		//样本集合
		double[][] xData = new double[obsNum-INPUT_N][INPUT_N]; //观察值 自变量(输入自变量)
		double[][] yData = new double[obsNum-INPUT_N][OUTPUT_N]; //输出因变量
		// Window example: observations a,b,c,d,e give rows [a,b,c]->d and [b,c,d]->e. Fewer than
		// INPUT_N observations make the array size negative.
		for (int i = 0; i < obsNum - INPUT_N; i++) {
			yData[i][0] = nonmissObs[i + INPUT_N];
			for (int j = 0; j < INPUT_N; j++) {
				xData[i][j] = nonmissObs[i + j];
			}
		}
		trainer.train(net, xData, yData);
		// The first INPUT_N slots have no full window before them, so they repeat the observations
		// and are left out of the error.
		System.arraycopy(nonmissObs, 0, predict, 0, INPUT_N);
		double[] m;
		//输入的预测值
		for(int i = INPUT_N; i < obsNum+period; ++i){
			m = new double[INPUT_N];
			for(int j = i-INPUT_N; j < i; ++j){
				// Indexes below obsNum read observations and later ones read earlier forecasts.
				// With obsNum 10, predict[11] uses observations 8 and 9 and predict[10].
				m[j+INPUT_N-i] = j<obsNum? nonmissObs[j]: predict[j];
			}
			predict[i] = net.forecast(m)[0];
		}
		predict_without_hist = new double[period];
		System.arraycopy(predict, obsNum, predict_without_hist, 0, period);
        error=0.0;
        for(int i = INPUT_N; i < obsNum; ++i){//平均预测误差(RMSE)
            double subTerm=nonmissObs[i]-predict[i];
            error+=subTerm*subTerm;
        }
        // Divides by the obsNum-INPUT_N residuals actually summed.
        error=Math.sqrt(error/(obsNum-INPUT_N));
		setAnalysisResult("ERROR", error);
        setAnalysisResult("PREDICT", predict);
        setAnalysisResult("NONMISS_OBS", nonmissObs);
        setAnalysisResult("PREDICT_WHIOUT_HIST", predict_without_hist);
        setAnalysisResult("PREDICT_FUNC", new TsFunction(predict));
        setAnalysisResult("HIST_FUNC", new TsFunction(nonmissObs));
		return 0;
	}

	public String getAlgorithmName() {
		return "NENET";
	}
	public String getAlgorithmDescription() {
		return Analysis.TIMESERIES_NEURAL_DESC;
	}

}
