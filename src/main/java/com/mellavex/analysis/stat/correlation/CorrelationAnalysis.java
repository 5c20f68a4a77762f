package com.mellavex.analysis.stat.correlation;

import com.mellavex.analysis.Analysis;

/**
 * @desc	相关分析
 */
public interface CorrelationAnalysis extends Analysis {
}
