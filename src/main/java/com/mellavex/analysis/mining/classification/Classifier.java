package com.mellavex.analysis.mining.classification;

/**
 * @desc	训练好的分类器
 */
public interface Classifier {

	/**
	 * @param	obs 一个观测的各预测指标值
	 * @return	类别；无法分类时返回 Integer.MAX_VALUE
	 */
	public int classify(Object[] obs);

	/**
	 * @return	观测 obs 属于类别 cls 的概率
	 */
	public double prob(Object[] obs, int cls);
}
