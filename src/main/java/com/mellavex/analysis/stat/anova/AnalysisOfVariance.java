package com.mellavex.analysis.stat.anova;

import com.mellavex.analysis.Analysis;

/**
 * 方差分析算法接口
 */
public interface AnalysisOfVariance extends Analysis{
	
}
