/*
 * Placeholder operator descriptor that TestExpFrame.getFuncInfo returns for the name NOT, matched
 * in any letter case. Unlike TempFuncOpDefine, isFunc gives false, so the name is handled as an
 * operator rather than a function call, and getReturnType declares '*'. Priority, index and
 * parameter count are 0, each check answers '*', and each evaluate method returns 0, false or
 * null.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

class TempOpDefine extends ExpFuncAbstract implements ExpFuncOp{
	private String opName;
	public TempOpDefine(String opName){
		this.opName=opName;
	}
	public int getPriority() {
		return 0;
	}
	public int getIndex() {
		return 0;
	}
	public String getName() {
		return opName;
	}
	public boolean isFunc() {
		return false;
	}
	public int getParamCount() {
		return 0;
	}
	public char checkOpParams(ExpressionNode v1) {
		return '*';
	}
	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		return '*';
	}
	public char checkParams(ExpressionNode[] nodes, int cfi) {
		return '*';
	}
	public long evaluateInt(ExpressionNode v, ExpEvaluateHelper h) {
		return 0;
	}
	public String evaluateStr(ExpressionNode v, ExpEvaluateHelper h) {
		return null;
	}
	public double evaluateDouble(ExpressionNode v, ExpEvaluateHelper h) {
		return 0;
	}
	public boolean evaluateBool(ExpressionNode v, ExpEvaluateHelper h) {
		return false;
	}
	public Calendar evaluateDate(ExpressionNode v, ExpEvaluateHelper h) {
		return null;
	}
	public char getReturnType() {
		return '*';
	}
	public ExpVarArray evaluateArray(ExpressionNode v, ExpEvaluateHelper h){
		return null;
	}
}
