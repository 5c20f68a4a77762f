package com.mellavex.util.exp.impl.objs;

/**
 * 日期对象在表达式中的扩展方法。
 * 方法形如 public static Object _exp_xxx(Calendar o, ExpressionNode node, ExpEvaluateHelper h)，
 * 由ObjectMethod_Object按名称收集；日期没有扩展方法时，d.get(5)这类调用走Calendar自身的方法。
 */
public final class ObjectMethod_Calendar {
	private ObjectMethod_Calendar() {
	}
}
