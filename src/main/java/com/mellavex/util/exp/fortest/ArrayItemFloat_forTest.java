package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarImpl;

/**
 * 测试用的数组项，值为一个浮点数
 */
public class ArrayItemFloat_forTest extends ExpVarImpl
{
	public ArrayItemFloat_forTest(String name, double value)
	{
		super(name, 'N');
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}

	public double toDouble(ExpEvaluateHelper h)
	{
		return value;
	}

	private double value;
}
