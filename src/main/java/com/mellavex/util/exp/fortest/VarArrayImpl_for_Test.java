/*
 * Supplies a fixed array of four items for tests. Only size, getItem and the primitive value do
 * any work. Every aggregate, sort and conversion returns 0 or null, and enumItem visits nothing.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.array.ExpArrayItemEnum;

public class VarArrayImpl_for_Test implements ExpVarArray {
	
	ExpVar[] items;
	
	/**
	 * Item i is built from the name "arrayitem" plus i and the value i + 4.56; for example, index
	 * 2 gives "arrayitem2" with about 6.56.
	 */
	public VarArrayImpl_for_Test(){
		items = new ExpVar[4];
		for(int i=0;i<items.length;i++){
			items[i] = new ArrayItemFloat_forTest("arrayitem"+i,i+4.56);
		}
	}

	public double evaluateSum(ExpEvaluateHelper h) {
		return 0;
	}

	public double evaluateAvg(ExpEvaluateHelper h) {
		return 0;
	}

	public Object evaluateMax(ExpEvaluateHelper h) {
		return null;
	}

	public Object evaluateMin(ExpEvaluateHelper h) {
		return null;
	}

	public int evaluateCnt(ExpEvaluateHelper h, boolean distinct) {
		return 0;
	}

	public String toStr(ExpEvaluateHelper h) {
		return null;
	}

	public int size() {
		return items.length;
	}

	/**
	 * No bounds check: an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public ExpVar getItem(int i) {
		return items[i];
	}

	public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
		return null;
	}

	public double[] toDoubleArray(ExpEvaluateHelper h) {
		return null;
	}

	public int[] toIntArray(ExpEvaluateHelper h) {
		return null;
	}

	public String[] toStringArray(ExpEvaluateHelper h) {
		return null;
	}

	public Object[] toMultiDimensionArray(ExpEvaluateHelper h) {
		return null;
	}

	public Object toArrayByItemType(ExpEvaluateHelper h) {
		return null;
	}
	
	public String toString(){
		return "数组";
	}

	public Object toObjectArray(ExpEvaluateHelper h) {
		return null;
	}
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		return null;
	}

	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		return null;
	}

	/**
	 * Returns whatever default the caller passes.
	 */
	public Object _e_x_p_getPrimitValue(Object def) {
		return def;
	}

	public Object toObjectPrimitValueArray(ExpEvaluateHelper h) {
		return null;
	}

	public ExpVarArray getCol(ExpEvaluateHelper h, int index) {
		return null;
	}
	public void enumItem(ExpArrayItemEnum itemEnum, ExpEvaluateHelper h) {

	}

	public ExpVarArray reverse() {
		return null;
	}
}
