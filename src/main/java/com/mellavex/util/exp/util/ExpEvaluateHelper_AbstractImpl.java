/*
 * Base helper in which every function call and every variable read throws
 * UnsupportedOperationException with a localized message. Subclasses override only the operations
 * they support. Messages for variable reads name the variable, and messages for function calls
 * name the node's function.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

public class ExpEvaluateHelper_AbstractImpl implements ExpEvaluateHelper {

	public boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(expNode));
	}

	public double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(expNode));
	}

	public long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(expNode));
	}

	public Object calcFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(expNode));
	}

	public String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(expNode));
	}

	public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(var));
	}

	public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(var));
	}

	public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(var));
	}

	public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(var));
	}

	public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(var));
	}

	public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
		throw new UnsupportedOperationException(getExceptionMsg(var));
	}

	/**
	 * The key selects the localized text, the second argument is the default pattern, and {0}
	 * takes var.
	 */
	protected String getExceptionMsg(ExpVar var){
		return I18N.getString("com.mellavex.util.exp.util.expevaluatehelper_abstractimpl.str1", 
				"无法获得表元或变量{0}的值",var);
	}
	
	/**
	 * Uses expNode.getFunc() rather than the node itself, so a null node fails with
	 * NullPointerException before any message is built.
	 */
	protected String getExceptionMsg(ExpressionNode expNode){
		return I18N.getString("com.mellavex.util.exp.util.expevaluatehelper_abstractimpl.str2", 
				"无法执行函数{0}的运算!",expNode.getFunc());
	}
}
