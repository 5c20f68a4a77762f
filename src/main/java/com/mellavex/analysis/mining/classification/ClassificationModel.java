package com.mellavex.analysis.mining.classification;

import com.mellavex.analysis.Analysis;

/**
 * @desc	分类模型
 */
public interface ClassificationModel extends Analysis {

	/**
	 * @param	refClass 类别指标（'I' 型）的列索引
	 * @param	predictors 预测指标的列索引
	 */
	public void setVariables(int refClass, int[] predictors);
}
