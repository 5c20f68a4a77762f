/*
 * Represents a batch array written as [from]:[end], made of one array variable per position of the
 * from list. createBatchArrayVar joins the names found at each position of from and end. It looks
 * up the variable with that joined name through the compiler helper and keeps it, so item i is the
 * array resolved for from[i]:end[i]. Operations on the batch as a whole throw an
 * unsupported-method exception. The overloads that take an index delegate to the array at that
 * position.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.exception.RuntimeException4I18N;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;

import java.util.Calendar;

/**
 * 批量数组<br>
 * 形如 [from]:[end]
 * 
 */
public class BatchVarArray implements ExpVar, ExpVarArray {
	private static final long serialVersionUID = -7998582826769782927L;
	private final ExpVarArray from;
	private final ExpVarArray end;
	/**
	 * Resolved arrays, one per position of from; set once at construction and read through
	 * getArrayItem.
	 */
	private final ExpVarArray[] items;
	/**
	 * Display text "[from]:[end]" built from the two lists' toString. It is returned by getName,
	 * toString and formatZz.
	 */
	private String name;

	public BatchVarArray(ExpVarArray from, ExpVarArray end, ExpVarArray[] items) {
		this.from = from;
		this.end = end;
		this.items = items;
		this.name = "[" + from.toString() + "]:[" + end.toString() + "]";
	}

	/**
	 * 对from中的每个元素，在环境变量中查找变量 from[i]:end[i]，该变量必须是数组
	 */
	public static final BatchVarArray createBatchArrayVar(ExpVarArray from, ExpVarArray end, ExpCompilerHelper h) {
		// The size comes from from alone, and end is read at the same positions. Example: from
		// holding a,b and end holding x,y resolve the variables a:x and b:y, giving a batch of
		// size 2.
		int size = from.size();
		ExpVarArray[] items = new ExpVarArray[size];
		for (int i = 0; i < size; i++) {
			String var = from.getItem(i).getName() + ":" + end.getItem(i).getName();// from[i]:end[i]
			ExpVar obj = h.getExpVar(var);// 查找指定的变量
			// A name that does not resolve stops construction with an exception that names the
			// variable.
			if (obj == null) {
				throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.1", "无法解析数组{0}", new String[] { var });
			}
			// The variable must itself be an array, because each item is stored and used as an
			// ExpVarArray.
			if (!(obj instanceof ExpVarArray)) {
				throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.2", "变量{0}不是一个数组", new String[] { var });
			}
			items[i] = (ExpVarArray) obj;
		}
		return new BatchVarArray(from, end, items);
	}

	public Object _e_x_p_getPrimitValue(Object def) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	/**
	 * Equality is by identity only, so another batch built from the same names compares false.
	 */
	public boolean compareTo(ExpVar var) {
		if (var == this) {
			return true;
		}
		return false;
	}

	public double evaluateAvg(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	/**
	 * This and the other index overloads pass the call to the array at position i. An index
	 * outside 0..size-1 fails in the array access in getArrayItem.
	 */
	public double evaluateAvg(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).evaluateAvg(h);
	}

	public int evaluateCnt(ExpEvaluateHelper h, boolean distinct) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public int evaluateCnt(int i, ExpEvaluateHelper h) {
		// Counts with distinct set to false, so repeated values in the item array are all counted.
		return getArrayItem(i).evaluateCnt(h, false);
	}

	public Object evaluateMax(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object evaluateMax(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).evaluateMax(h);
	}

	public Object evaluateMin(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object evaluateMin(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).evaluateMin(h);
	}

	public double evaluateSum(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public double evaluateSum(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).evaluateSum(h);
	}

	public String formatZz(IFormatZz ifmt) {
		return name;
	}

	public ExpVarArray getCol(ExpEvaluateHelper h, int i) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public ExpVarArray getCol(int i, ExpEvaluateHelper h, int col) {
		return getArrayItem(i).getCol(h, col);
	}

	public String toString() {
		return name;
	}

	public int getImplType() {
		return 2;
	}

	/**
	 * Single elements are not exposed. Callers reach the data through getArrayItem or the index
	 * overloads.
	 */
	public ExpVar getItem(int i) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public ExpVarArray getArrayItem(int i) {
		return items[i];
	}

	public String getName() {
		return name;
	}

	/**
	 * Uses type code R, the same code ExpArrayItemEnum.add routes to array evaluation.
	 */
	public char getType() {
		return 'R';
	}

	public boolean isArray() {
		return true;
	}

	public boolean isConstExp() {
		return false;
	}

	/**
	 * Counts the resolved arrays, not the elements inside them.
	 */
	public int size() {
		return items.length;
	}

	public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public ExpVarArray sort(int i, ExpEvaluateHelper h, boolean asc) {
		return getArrayItem(i).sort(h, asc);
	}

	public ExpVarArray toArray(ExpEvaluateHelper h) {
		// Conversion to a flat array is left to the evaluate helper, which receives this batch.
		return h.getArray(this, h);
	}

	public boolean toBool(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Calendar toDate(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public double toDouble(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public double[] toDoubleArray(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public double[] toDoubleArray(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).toDoubleArray(h);
	}

	public long toInt(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public int[] toIntArray(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public int[] toIntArray(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).toIntArray(h);
	}

	public Object toObject(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object toObject_primitValue(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object toObjectArray(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object toObjectArray(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).toObjectArray(h);
	}

	public Object toObjectPrimitValueArray(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public Object toObjectPrimitValueArray(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).toObjectPrimitValueArray(h);
	}

	public String toStr(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public String toStr(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).toStr(h);
	}

	public String[] toStringArray(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	public String[] toStringArray(int i, ExpEvaluateHelper h) {
		return getArrayItem(i).toStringArray(h);
	}

	public ExpVar toVar(ExpEvaluateHelper h) {
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	/**
	 * Returns the list that supplied the first half of each variable name.
	 */
	public ExpVarArray getBatchFrom() {
		return from;
	}

	public ExpVarArray getBatchEnd() {
		return end;
	}

	public ExpVarArray reverse() {
		// 目前暂不支持
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

	/**
	 * Because enumeration throws, passing a batch to ExpArrayItemEnum.add(ExpVarArray, h) fails as
	 * well.
	 */
	public void enumItem(ExpArrayItemEnum callback, ExpEvaluateHelper h) {
		// 目前暂不支持这个函数
		throw new RuntimeException4I18N("com.mellavex.util.exp.impl.array.batchvararray.3", "该对象不支持此方法.");
	}

}
