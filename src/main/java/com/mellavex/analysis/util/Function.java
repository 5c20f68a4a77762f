package com.mellavex.analysis.util;

/**
 * @desc	一元函数 y = f(x)
 */
public interface Function {

	public double value(double x);
}
