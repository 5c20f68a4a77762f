package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.util.ExpEvaluateHelper_AbstractImpl;

/**
 * Supplies values while a custom function body is evaluated. Parameter variables are answered by
 * evaluating the matching argument node of the current call. Everything else is passed to the
 * outer helper.
 */
final class CustomFuncBodyEvaluateHelper extends ExpEvaluateHelper_AbstractImpl{

	private CustomFuncFromExp customfunc;
	
	/**
	 * 当前自定义函数的节点
	 */
	private ExpressionNode node;
	
	/**
	 * 函数内部计算的时候，对于变量或者其他自定义函数的取值，依然通过调用参数所指定的帮助类来获得，
	 * 这些都是取值帮助类中的东西
	 */
	private ExpEvaluateHelper h;
	
	public CustomFuncBodyEvaluateHelper(CustomFuncFromExp cf, ExpressionNode node, ExpEvaluateHelper h){
		this.customfunc = cf;
		this.node = node;
		this.h = h;
	}

	// 实现类型 7 表示自定义函数的参数变量（CustomFuncParamVar）
	public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
		// CustomFuncParamVar reports implementation type 7. Its argument node is evaluated with
		// the outer helper h, not this one, so the argument sees the caller's variables. It is
		// evaluated again on every read, so a parameter used twice in the body evaluates its
		// argument twice.
		if(var.getImplType()==7){
			return node.getNode(((CustomFuncParamVar)var).getParamIndex()).evaluateInt(h);
		}
		return h.getInt(var,expEvalH);
	}

	public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==7){
			return node.getNode(((CustomFuncParamVar)var).getParamIndex()).evaluateDouble(h);
		}
		return h.getDouble(var,expEvalH);
	}
	
	public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==7){
			return node.getNode(((CustomFuncParamVar)var).getParamIndex()).evaluateBoolean(h);
		}
		return h.getBoolean(var,expEvalH);
	}

	public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==7){
			return node.getNode(((CustomFuncParamVar)var).getParamIndex()).evaluateString(h);
		}
		return h.getString(var,expEvalH);
	}
	
	
	public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==7){
			return node.getNode(((CustomFuncParamVar)var).getParamIndex()).evaluateObject(h);
		}
		return h.getObject(var,expEvalH);
	}

	/**
	 * Function calls inside the body are always delegated, so the body can call any function the
	 * outer helper knows.
	 */
	public long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return h.calcFuncInt(expNode,expEvalH);
	}
	
	public String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return h.calcFuncStr(expNode,expEvalH);
	}

	public double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return h.calcFuncDouble(expNode,expEvalH);
	}

	public boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return h.calcFuncBool(expNode,expEvalH);
	}
	
	public ExpVarArray getArray(ExpVar var,ExpEvaluateHelper expEvalH){
		// Arrays are not checked for parameter variables and always come from the outer helper.
		return h.getArray(var,expEvalH);
	}
	
	public Object calcFuncObject(ExpressionNode expNode,ExpEvaluateHelper expEvalH){
		return h.calcFuncObject(expNode,expEvalH);
	}
	
}
