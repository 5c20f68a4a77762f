package com.mellavex.analysis.stat.regression;

/**
 * @desc	用回归结果进行预测
 */
public interface RegressionPredict {

	/** 自变量取 x 时的预测值 */
	public double predictedValue(double[] x);

	/** 自变量取 x 时，置信水平 confLevel 下的预测区间 {下限, 上限} */
	public double[] predictedValueInteval(double[] x, double confLevel);
}
