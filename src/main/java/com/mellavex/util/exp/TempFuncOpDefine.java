/*
 * Placeholder function descriptor that TestExpFrame.getFuncInfo returns for any name it cannot
 * resolve otherwise, so expressions that call unknown functions still compile. It reports itself
 * as a function with priority, index and parameter count 0. Every parameter check answers '*', and
 * every evaluate method returns 0, false or null, except the array one.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.fortest.VarArrayImpl_for_Test;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

class TempFuncOpDefine extends ExpFuncAbstract implements ExpFuncOp{
	private String funcname;
	public TempFuncOpDefine(String funcName){
		this.funcname=funcName;
	}
	public int getPriority() {
		return 0;
	}
	public int getIndex() {
		return 0;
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
	/**
	 * Returns a new VarArrayImpl_for_Test on each call instead of null, so array evaluation always
	 * receives an object.
	 */
	public ExpVarArray evaluateArray(ExpressionNode v, ExpEvaluateHelper h){
		return new VarArrayImpl_for_Test();
	}
}
