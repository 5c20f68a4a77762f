/*
 * Describes a named function operator for the expression engine, holding only the name it was
 * built with. It reports itself as a function and gives fixed values for priority, index and
 * parameter count. Every parameter check returns '*', and its typed evaluate methods return
 * constants without reading their arguments.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

/**
 * 对象方法调用函数
 */
public final class ObjectMethodFuncOpDefine extends ExpFuncAbstract implements ExpFuncOp {
	/**
	 * Set once by the constructor and returned unchanged by getName; nothing else in this class
	 * reads it.
	 */
	private String funcname;
	public ObjectMethodFuncOpDefine(String funcName){
		funcname = funcName ;
	}
	/**
	 * Priority 0, index -1 and parameter count -1 are constants that do not depend on funcname.
	 */
	public int getPriority(){
		return 0;
	}
	public int getIndex(){
		return -1 ;
	}
	public String getName(){
		return funcname ;
	}
	public boolean isFunc(){
		return true ;
	}
	public int getParamCount(){
		return -1 ;
	}
	/**
	 * Each of the three parameter checks returns '*', so no argument combination is rejected here,
	 * whether unary, binary or an array of nodes.
	 */
	public char checkOpParams(ExpressionNode v) {
		return '*' ;
	}
	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		return '*' ;
	}
	public char checkParams(ExpressionNode[] nodes, int len) {
		return '*' ;
	}
	/**
	 * These evaluate methods ignore node and h and return 0, null, 0, false, null and null in
	 * turn.
	 */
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
