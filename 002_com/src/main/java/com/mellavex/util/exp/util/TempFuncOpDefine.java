/*
 * Stands in for a function known only by its name. It reports index -1, priority 0 and parameter
 * count -1, accepts any arguments by returning '*' from every check, and evaluates to fixed
 * defaults of 0, false or null.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

/** 
 *数据库中存在表达式，其内包含有数据库函数， 如果存在数据库不存在而esen util中存在的函数，则使用临时的定义来解析语法正确性。
 *在表达式编译时，采用了此临时的定义。
 *对所有的参数都不做校验，因为也不可能校验了。
 */
class TempFuncOpDefine extends ExpFuncAbstract implements ExpFuncOp {
	private String funcname;

	public TempFuncOpDefine(String funcName) {
		this.funcname = funcName;
	}

	public int getPriority() {
		return 0;
	}

	public int getIndex() {
		return -1;
	}

	public String getName() {
		return funcname;
	}

	public boolean isFunc() {
		return true;
	}

	public int getParamCount() {
		return -1;
	}

	/**
	 * '*' is returned whatever the operands are, so argument types never make a check fail here.
	 */
	public char checkOpParams(ExpressionNode v) {
		return '*';
	}

	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		return '*';
	}

	public char checkParams(ExpressionNode[] nodes, int length) {
		return '*';
	}

	public long evaluateInt(ExpressionNode node, ExpEvaluateHelper h) {
		return 0;
	}

	public String evaluateStr(ExpressionNode node, ExpEvaluateHelper h) {
		return null;
	}

	public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper h) {
		return 0;
	}

	public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper h) {
		return false;
	}

	public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper h) {
		return null;
	}

	public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper h) {
		return null;
	}

}
