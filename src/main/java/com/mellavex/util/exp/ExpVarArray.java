/*
 * An indexed sequence of ExpVar items that expressions can read. It declares aggregates (sum,
 * average, max, min, count), ordering (sort, reverse), column extraction, item enumeration, and
 * conversion to Java arrays. Most methods take the ExpEvaluateHelper that the items need to
 * produce their values.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.array.ExpArrayItemEnum;

import java.io.Serializable;

/**
 * 表达式中的数组，数组的每一项都是一个ExpVar。
 * VarArrayAbstractImpl、VarArrayListImpl是它的基本实现。
 */
public interface ExpVarArray extends ExpressionAccessable, Serializable {

	/**
	 * 数组项个数
	 */
	public int size();

	/**
	 * 第i项（从0开始）
	 */
	public ExpVar getItem(int i);

	/**
	 * 数值项之和
	 */
	public double evaluateSum(ExpEvaluateHelper h);

	/**
	 * 数值项的平均值
	 */
	public double evaluateAvg(ExpEvaluateHelper h);

	/**
	 * 最大的一项
	 */
	public Object evaluateMax(ExpEvaluateHelper h);

	/**
	 * 最小的一项
	 */
	public Object evaluateMin(ExpEvaluateHelper h);

	/**
	 * 非空项个数，distinct为true时只计不同的值
	 */
	public int evaluateCnt(ExpEvaluateHelper h, boolean distinct);

	/**
	 * 文本形式，如[1,2,3]
	 */
	public String toStr(ExpEvaluateHelper h);

	/**
	 * 排序后的新数组
	 */
	public ExpVarArray sort(ExpEvaluateHelper h, boolean asc);

	/**
	 * 倒序后的新数组
	 */
	public ExpVarArray reverse();

	/**
	 * The three typed converters return Java arrays with the named element type; how each item
	 * converts is left to the implementing class.
	 */
	public double[] toDoubleArray(ExpEvaluateHelper h);

	public int[] toIntArray(ExpEvaluateHelper h);

	public String[] toStringArray(ExpEvaluateHelper h);

	/**
	 * 数组项对象组成的java数组
	 */
	public Object toObjectArray(ExpEvaluateHelper h);

	/**
	 * 数组项基本值组成的java数组
	 */
	public Object toObjectPrimitValueArray(ExpEvaluateHelper h);

	/**
	 * 二维数组的第index列
	 */
	public ExpVarArray getCol(ExpEvaluateHelper h, int index);

	/**
	 * 依次把每一项交给e处理
	 */
	public void enumItem(ExpArrayItemEnum e, ExpEvaluateHelper h);
}
