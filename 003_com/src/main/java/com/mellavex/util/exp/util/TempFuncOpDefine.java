/*
 * Describes a function by name only: it reports index -1, priority 0 and no parameters, accepts
 * any operands with result type '*', and every evaluate method returns a fixed default (0, false
 * or null) without reading its node or helper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

class TempFuncOpDefine extends ExpFuncAbstract implements ExpFuncOp {

	private String funcname;

	public TempFuncOpDefine(String funcName) {
		this.funcname = funcName;
	}

	public int getPriority() {
		return 0;
	}

	public int getIndex() {
		// -1 matches none of the case labels in ExpressionOptimize.handleFunction, so a node using
		// this function falls to optimizeFunction.
		return -1;
	}

	public String getName() {
		return funcname;
	}

	public boolean isFunc() {
		return true;
	}

	public int getParamCount() {
		return 0;
	}

	/**
	 * Each check returns '*' whatever the operands are.
	 */
	public char checkOpParams(ExpressionNode node) {
		return '*';
	}

	public char checkOpParams(ExpressionNode node1, ExpressionNode node2) {
		return '*';
	}

	public char checkParams(ExpressionNode[] nodes, int len) {
		return '*';
	}

	public long evaluateInt(ExpressionNode node, ExpEvaluateHelper helper) {
		return 0;
	}

	public String evaluateStr(ExpressionNode node, ExpEvaluateHelper helper) {
		return null;
	}

	public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper helper) {
		return 0;
	}

	public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper helper) {
		return false;
	}

	public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper helper) {
		return null;
	}

	public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper helper) {
		return null;
	}

}
