/*
 * Gives ExpFuncOp implementations defaults and leaves getName to subclasses. The defaults are
 * return type '*', meaning undetermined, priority 1, index -1, and isFunc true. Every
 * checkOpParams and evaluate variant throws UnsupportedOperationException, and its localized
 * message names the function through getName. A subclass therefore overrides only the check and
 * evaluate methods its function supports. Calling a variant it did not override fails at that call
 * instead of producing a value.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.util.Calendar;

/**
 * ExpFuncOp的抽象实现，提供除getName之外的方法的默认实现，
 * 检测参数和执行的方法默认抛出UnsupportedOperationException
 *  
 */
public abstract class ExpFuncAbstract implements ExpFuncOp
{

	// 默认返回'*'，表示返回值类型不确定
	public char getReturnType()
	{
		return '*';
	}

	// 默认优先级为1
	public int getPriority()
	{
		return 1;
	}

	// 默认索引为-1
	public int getIndex()
	{
		return -1;
	}

	// 当本方法返回true时，本操作符为函数而不是运算符号
	public boolean isFunc()
	{
		return true;
	}

	/**
	 * 检测操作的参数类型是否满足要求，如果是正确的，则返回该操作产生结果的类型 本组检测参数方法在编译语句的时候使用
	 * 
	 */
	public char checkOpParams(ExpressionNode param1)
	{
		// Because the check methods also throw, a function that does not override the check it
		// needs fails when its expression is compiled, not later when it is evaluated.
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 检测操作的参数类型是否满足要求，如果是正确的，则返回该操作产生结果的类型 本组检测参数方法在编译语句的时候使用
	 */
	public char checkOpParams(ExpressionNode param1, ExpressionNode param2)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public long evaluateInt(ExpressionNode param1, ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());

	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public String evaluateStr(ExpressionNode param1, ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public double evaluateDouble(ExpressionNode param1, ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public boolean evaluateBool(ExpressionNode param1, ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public Calendar evaluateDate(ExpressionNode param1, ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public ExpVarArray evaluateArray(ExpressionNode param1, ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 执行本操作，获得它的返回值
	 */
	public Object evaluateObject(ExpressionNode param1,
			ExpEvaluateHelper evalHelper)
	{
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 获取UnsupportedOperationExceptionMsg
	 * 
	 * @return
	 */
	private String getUnsupportedOperationExceptionMsg() {
		// {0} is filled with the concrete subclass's getName, so the message identifies which
		// function lacks the operation.
		return I18N.getString("com.mellavex.util.exp.impl.funcs.expfuncabstract.exp","不支持函数:{0}",getName());
	}
}
