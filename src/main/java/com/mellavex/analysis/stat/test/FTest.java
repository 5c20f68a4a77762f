package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;

/**
 * @desc	两样本方差的 F 检验
 */
public interface FTest extends Analysis {

	public void setSamples(int sample1, int sample2);
}
