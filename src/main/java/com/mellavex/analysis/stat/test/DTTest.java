package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;

/**
 * @desc	分布检验：检验一列数据是否服从某种分布
 */
public interface DTTest extends Analysis {

	/** 被检验数据的列索引 */
	public void setTestData(int col);

	/** 检验的置信度 */
	public void setConfidence(double confidence);
}
