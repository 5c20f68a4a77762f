/*
 * Implements the eight typed getters and calcFunc variants of ExpEvaluateHelper by converting the
 * result of getObject or calcFuncObject through ExpUtil. Subclasses supply getObject, getArray and
 * calcFuncObject.
 */
package com.mellavex.util.exp;

public abstract class CommonExpEvaluateHelper implements ExpEvaluateHelper {

	public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2long(getObject(var, expEvalH));
	}
	
	public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2double(getObject(var, expEvalH));
	}

	public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2bool(getObject(var, expEvalH));
	}

	/**
	 * Only the string conversions pass the helper on to ExpUtil; the numeric and boolean ones
	 * convert the raw object alone.
	 */
	public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2str(getObject(var, expEvalH),expEvalH);
	}

	public long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2long(calcFuncObject(expNode, expEvalH));
	}

	public String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2str(calcFuncObject(expNode, expEvalH), expEvalH);
	}

	public double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2double(calcFuncObject(expNode, expEvalH));
	}

	public boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2bool(calcFuncObject(expNode, expEvalH));
	}

}
