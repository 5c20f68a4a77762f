package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;

/**
 * @desc	两样本均值的 t 检验
 */
public interface TTest extends Analysis {

	public void setSamples(int sample1, int sample2);
}
