/*
 * Forwards function calls and variable reads to a wrapped helper, and falls back to
 * ExpEvaluateHelper_AbstractImpl, which throws UnsupportedOperationException, when none was given.
 * Variables are checked by implementation type first: type 10 is cast to ExpVarExpNode and its own
 * expression is evaluated, and in getObject type 12 is cast to ExpVarObject and converted by
 * toObject. The expEvalH argument is passed on unchanged, so nested evaluation keeps the caller's
 * helper rather than this wrapper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

public class ExpEvaluateHelperWraper extends ExpEvaluateHelper_AbstractImpl {
	/**
	 * May be null, in which case every method uses the superclass behaviour.
	 */
	protected ExpEvaluateHelper srch=null;
	
	public ExpEvaluateHelperWraper(ExpEvaluateHelper srch){
		this.srch=srch;
	}
	
	public boolean calcFuncBool(ExpressionNode expNode,ExpEvaluateHelper expEvalH){
		return srch!=null?srch.calcFuncBool(expNode,expEvalH):super.calcFuncBool(expNode,expEvalH);
	}

	public double calcFuncDouble(ExpressionNode expNode,ExpEvaluateHelper expEvalH){
		return srch!=null?srch.calcFuncDouble(expNode,expEvalH):super.calcFuncDouble(expNode,expEvalH);
	}
	
	public long calcFuncInt(ExpressionNode expNode,ExpEvaluateHelper expEvalH){
		return srch!=null?srch.calcFuncInt(expNode,expEvalH):super.calcFuncInt(expNode,expEvalH);
	}
	
	public String calcFuncStr(ExpressionNode expNode,ExpEvaluateHelper expEvalH){
		return srch!=null?srch.calcFuncStr(expNode,expEvalH):super.calcFuncStr(expNode,expEvalH);
	}
	
	public Object calcFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return srch!=null?srch.calcFuncObject(expNode,expEvalH):super.calcFuncObject(expNode,expEvalH);
	}
	

	public ExpVarArray getArray(ExpVar var,ExpEvaluateHelper expEvalH){
		// The cast relies on type 10 always being an ExpVarExpNode; the inner expression is
		// evaluated with the caller's helper.
		if(var.getImplType()==10){
			return ((ExpVarExpNode)var).getExpression().evaluateArray(expEvalH);
		}
		return srch!=null?srch.getArray(var,expEvalH):super.getArray(var,expEvalH);
	}
	
	public boolean getBoolean(ExpVar var,ExpEvaluateHelper expEvalH){
		if(var.getImplType()==10){
			return ((ExpVarExpNode)var).getExpression().evaluateBoolean(expEvalH);
		}
		return srch!=null?srch.getBoolean(var,expEvalH):super.getBoolean(var,expEvalH);
	}

	public double getDouble(ExpVar var,ExpEvaluateHelper expEvalH){
		if(var.getImplType()==10){
			return ((ExpVarExpNode)var).getExpression().evaluateDouble(expEvalH);
		}
		return srch!=null?srch.getDouble(var,expEvalH):super.getDouble(var,expEvalH);
	}

	public long getInt(ExpVar var,ExpEvaluateHelper expEvalH){
		if(var.getImplType()==10){
			return ((ExpVarExpNode)var).getExpression().evaluateInt(expEvalH);
		}
		return srch!=null?srch.getInt(var,expEvalH):super.getInt(var,expEvalH);
	}
	
	public String getString(ExpVar var,ExpEvaluateHelper expEvalH){
		if(var.getImplType()==10){
			return ((ExpVarExpNode)var).getExpression().evaluateString(expEvalH);
		}
		return srch!=null?srch.getString(var,expEvalH):super.getString(var,expEvalH);
	}
	
	public Object getObject(ExpVar var,ExpEvaluateHelper expEvalH){
		if(var.getImplType()==10){
			return ((ExpVarExpNode)var).getExpression().evaluateObject(expEvalH);
		}else if(var.getImplType()==12){
			return ((ExpVarObject)var).toObject(expEvalH);
		}
		return srch!=null?srch.getObject(var,expEvalH):super.getObject(var,expEvalH);
	}

}
