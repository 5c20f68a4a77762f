/*
 * Base for the prediction models, declaring evaluate and getName abstract and giving setProperties
 * an empty default.
 */
package com.mellavex.predict.impl;

import com.mellavex.predict.Predict;

/**
 * 分析和预测运算一体的接口 的简单实现
 */
public abstract class Predictimpl implements Predict {

	public abstract double evaluate(double[] historyDataY, int seasonL);

	public abstract String getName();

	public void setProperties(String v) {
	}
}
