/*
 * Serves as the base for expression functions. It fixes the defaults: return type '*', priority 1,
 * index -1, and a function flag. Every parameter check and typed evaluate method throws
 * UnsupportedOperationException with a localized message that names the function, so a subclass
 * overrides only the checks and result types it supports.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.util.Calendar;

/**
 * 函数的抽象基类, 未实现的运算均抛出UnsupportedOperationException。
 */
public abstract class ExpFuncAbstract implements ExpFuncOp {

	/**
	 * 函数的返回类型总是为*型
	 */
	public char getReturnType() {
		return '*';
	}

	/**
	 * Every function shares this one fixed priority unless a subclass overrides it.
	 */
	public int getPriority() {
		return 1;
	}

	public int getIndex() {
		return -1;
	}

	public boolean isFunc() {
		return true;
	}

	public char checkOpParams(ExpressionNode v) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public long evaluateInt(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public String evaluateStr(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	public Object evaluateObject(ExpressionNode node, ExpEvaluateHelper h) {
		throw new UnsupportedOperationException(getUnsupportedOperationExceptionMsg());
	}

	private String getUnsupportedOperationExceptionMsg() {
		// The name comes from getName in the ExpFuncOp contract, so the message identifies the
		// concrete function that was called.
		return I18N.getString("com.mellavex.util.exp.impl.funcs.expfuncabstract.exp","不支持函数:{0}",getName());
	}
}
