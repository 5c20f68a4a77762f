/*
 * Lets an object supply named properties, method invocation and primitive-value conversion to
 * expression evaluation.
 */
package com.mellavex.util.exp;

/**
 * 可进行表达式存取操作的对象对象接口.
 */
public interface ExpressionAccessable {
	//获取属性值.
	public Object _exp_getProperty(String name, ExpEvaluateHelper p);

	//调用方法
	public Object _e_x_p_invokeMethod(String method, ExpressionNode func, ExpEvaluateHelper p);

	public Object _e_x_p_getPrimitValue(Object ret);
}
