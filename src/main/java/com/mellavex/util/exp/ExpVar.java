package com.mellavex.util.exp;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 表达式中的变量。
 * 变量的值总是通过计算时传入的ExpEvaluateHelper取得；ExpVarImpl是它的基本实现。
 */
public interface ExpVar extends Serializable {

	/**
	 * 变量名，即表达式中书写的名称
	 */
	public String getName();

	/**
	 * 变量类型：I 整数，N 浮点数，C 字符串，L 逻辑，D 日期，R 数组，* 变体
	 */
	public char getType();

	/**
	 * 类型是否为数组（R）
	 */
	public boolean isArray();

	/**
	 * 实现类型标识：0 普通变量，1 测试单元格，2 批量/括号数组，5 sql字段，6 宏，7 自定义函数参数，
	 * 8 自定义变量，10 表达式节点变量，12 对象常量，100 数组项，-3 常量，-4 参数；12和100视为常量
	 */
	public int getImplType();

	/**
	 * 类型相同且名称相同（忽略大小写）时返回true
	 */
	public boolean compareTo(ExpVar v);

	public long toInt(ExpEvaluateHelper h);

	public String toStr(ExpEvaluateHelper h);

	public double toDouble(ExpEvaluateHelper h);

	public boolean toBool(ExpEvaluateHelper h);

	public Calendar toDate(ExpEvaluateHelper h);

	public ExpVarArray toArray(ExpEvaluateHelper h);

	public Object toObject(ExpEvaluateHelper h);

	/**
	 * 变量值的基本值形式，ExpressionAccessable对象取其基本值；h可以为null
	 */
	public Object toObject_primitValue(ExpEvaluateHelper h);

	/**
	 * 变量在公式中的表示，f为null或返回null时使用变量名
	 */
	public String formatZz(IFormatZz f);

	/**
	 * 变量是否可以视为常量
	 */
	public boolean isConstExp();
}
