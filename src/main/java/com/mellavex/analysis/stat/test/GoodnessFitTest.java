/*
 * Declares a chi-square goodness-of-fit analysis taking actual and expected frequency arguments.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;

/**
 * @desc	卡方拟合优度检验：实际频数与期望频数是否一致
 */
public interface GoodnessFitTest extends Analysis {

	public void setDistribution(int actual, int expected);
}
