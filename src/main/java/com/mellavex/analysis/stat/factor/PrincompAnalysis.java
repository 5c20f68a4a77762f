package com.mellavex.analysis.stat.factor;

import com.mellavex.analysis.Analysis;

/**
 * @desc	主成分分析
 */
public interface PrincompAnalysis extends Analysis {

	/** 参与分析的列；null 表示全部数值列 */
	public void setVariables(int[] cols);
}
