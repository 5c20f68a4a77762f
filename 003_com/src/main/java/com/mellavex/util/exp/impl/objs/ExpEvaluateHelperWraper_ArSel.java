/*
 * Wraps another evaluation helper so that any variable whose implementation type is 100 resolves
 * to one item that callers can swap, while every other variable falls through to the wrapped
 * helper. Callers set the item with setCurrentItem and then evaluate. Each typed getter checks the
 * type first and converts the item with the matching to-method.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.util.ExpEvaluateHelperWraper;

//包装类：对实现类型为100的变量，返回当前项(currentItem)的值，其余变量交给被包装的对象处理
final class ExpEvaluateHelperWraper_ArSel extends ExpEvaluateHelperWraper{
	
	/**
	 * Must be set through setCurrentItem before a type-100 variable is read, because each getter
	 * dereferences it without a check; replacing it between evaluations changes what the same
	 * variable yields.
	 */
	private ExpVar currentItem;
	public ExpEvaluateHelperWraper_ArSel(ExpEvaluateHelper srch) {
		super(srch);
	}
	
	public ExpVarArray getArray(ExpVar var,ExpEvaluateHelper expEvalH){
		if(var.getImplType()==100)return currentItem.toArray(expEvalH);
		return super.getArray(var, expEvalH);
	}
	
	public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==100)return currentItem.toObject(expEvalH);
		return super.getObject(var, expEvalH);
	}
	
	public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==100)return currentItem.toBool(expEvalH);
		return super.getBoolean(var, expEvalH);
	}
	
	public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==100)return currentItem.toDouble(expEvalH);
		return super.getDouble(var, expEvalH);
	}
	
	public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==100)return currentItem.toInt(expEvalH);
		return super.getInt(var, expEvalH);
	}
	
	public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
		if(var.getImplType()==100)return currentItem.toStr(expEvalH);
		return super.getString(var, expEvalH);
	}

	public void setCurrentItem(ExpVar item){
		currentItem = item;
	}
}
