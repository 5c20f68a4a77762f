package com.mellavex.util.exp;

/**
 * <P>表达式取值帮助接口，用于表达式函数的计算时。计算表达式时需要外部提供变量数据等数据，
 * 通过该接口完成。外部需要实现对基本取值类型的取值接口。
 */
public interface ExpEvaluateHelper {
	/**
	 *取得一个表达式变量的值，返回整型。
	 *@param var
	 *            表达式变量
	 *@return 变量的值 以整型表示
	 */
	long getInt(ExpVar var, ExpEvaluateHelper expEvalH);

	/**
	 *取得一个表达式变量的值，返回浮点型。
	 *
	 *@param var
	 *            表达式变量
	 *@return 变量的值 以浮点型表示
	 */
	double getDouble(ExpVar var, ExpEvaluateHelper expEvalH);

	/**
	 *取得一个表达式变量的值，返回布林型。
	 *
	 *@param var
	 *            表达式变量
	 *@return 变量的值 以布林型表示
	 */
	boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH);

	/**
	 *取得一个表达式变量的值，返回字符串型。
	 *
	 *@param var
	 *            表达式变量
	 *@return 变量的值 以字符串型表示
	 */
	String getString(ExpVar var, ExpEvaluateHelper expEvalH);

	/**
	 *取得一个表达式变量的值，返回对象型。
	 *
	 *@param var
	 *            表达式变量
	 *@return 变量的值以对象型表示
	 */
	public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH);

	/**
	 *取得一个表达式变量的值，返回 ExpVarArray 对象。
	 *
	 *@param var
	 *            表达式变量
	 *@return 变量代表的数组对象
	 */
	public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH);

	/**
	 *获取表达式的数值返回值。数值型
	 *
	 *@return 变量数值
	 */
	long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH);

	/**
	 *获取表达式的数值返回值。字符串型
	 *
	 *@return 字符串变量
	 */
	String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH);

	/**
	 *获取表达式的数值返回值。浮点型
	 *
	 *@return 浮点型变量
	 */
	double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH);

	/**
	 *获取表达式的数值返回值。布林型
	 *
	 *@return 布林型变量
	 */
	boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH);

	/**
	 *获取表达式的数值返回值。对象型
	 *
	 *@param expNode
	 *            表达式节点
	 *@return 对象型变量
	 */
	Object calcFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH);
}
