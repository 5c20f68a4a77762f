package com.mellavex.analysis.stat.regression;

import com.mellavex.analysis.Analysis;

/**
 * @desc	回归分析模型
 */
public interface RegressionModel extends Analysis {

	/**
	 * @param	dependent 因变量的列索引
	 * @param	predictors 自变量的列索引
	 */
	public void setVaribles(int dependent, int[] predictors);
}
