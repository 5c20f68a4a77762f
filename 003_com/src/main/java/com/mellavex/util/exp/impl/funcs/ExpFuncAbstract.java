/*
 * Gives expression functions default behaviour. A function reports itself as a function with
 * priority 1, index -1 and the undetermined return type '*'. Both parameter checks and every
 * evaluate variant throw UnsupportedOperationException. A subclass therefore overrides only the
 * checks and the evaluate variants for the result types it produces. The error message uses
 * getName, which this class does not define and so takes from the ExpFuncOp contract.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

import java.util.Calendar;

/**
 * 函数实现类的基类，提供默认的实现方法，具体实现类可以根据需要复盖
 */

public abstract class ExpFuncAbstract implements ExpFuncOp {

	public ExpFuncAbstract() {
		super();
	}

	/**
	 * 默认返回 '*' ，因为不确定 ：）
	 */
	public char getReturnType() {
		// '*' stays the return type until a subclass supplies a concrete type letter.
		return '*';
	}

	/**
	 * 默认的优先级为1
	 */
	public int getPriority() {
		return 1;
	}

	/**
	 * 一个标识，暂时不用。
	 */
	public int getIndex() {
		return -1;
	}

	public boolean isFunc() {
		return true;
	}

	/**
	 * 由子类复盖
	 * @param n
	 * @return
	 */
	public char checkOpParams(ExpressionNode n) {
		// The one-operand and two-operand checks both fail by default, so a subclass must override
		// whichever form is called on it.
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	/**
	 * 由子类复盖
	 */
	public char checkOpParams(ExpressionNode n1, ExpressionNode n2) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public long evaluateInt(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public String evaluateStr(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public double evaluateDouble(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public boolean evaluateBool(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public Calendar evaluateDate(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public ExpVarArray evaluateArray(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public Object evaluateObject(ExpressionNode n, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	private String getUnsupportedOperationExceptionMsg()
	{
		// Every unsupported method shares this message, so the exception names the function that
		// lacked the implementation.
		return "不支持函数:" +  getName();
	}

}
