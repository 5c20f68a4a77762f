/*
 * Base ExpVarArray built on the size() and getItem(i) that subclasses provide. The getItemAs
 * helpers turn a missing item into NaN or null, and the conversions, toStr, getCol and enumItem
 * loop over those helpers. Sum, average, max and min each build an ExpArrayItemEnum collector and
 * pass this array to its add, which calls back into enumItem, which feeds each converted item to
 * the collector's addObject. sort and reverse throw unless a subclass overrides them.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Object;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.SysFunc;

import java.lang.reflect.Array;
import java.util.Comparator;

public abstract class VarArrayAbstractImpl implements ExpVarArray {
	/**
	 * 缺省的比较函数
	 */
	public final static Comparator COMPARATOR_ASC = new ComparatorAsc();

	/**
	 * Same ordering as COMPARATOR_ASC with the sign flipped.
	 */
	public final static Comparator COMPARATOR_DESC = new ComparatorDesc();

	/**
	 * Returns NaN rather than 0 when no numeric item was counted, including for an empty array.
	 */
	public double evaluateSum(ExpEvaluateHelper h) {
		ExpArrayItemEnum_SUM_AVG ea = new ExpArrayItemEnum_SUM_AVG();
		ea.add(this, h);
		return ea.getSum();
	}

	public double evaluateAvg(ExpEvaluateHelper h) {
		ExpArrayItemEnum_SUM_AVG ea = new ExpArrayItemEnum_SUM_AVG();
		ea.add(this, h);
		return ea.getAve();
	}

	/**
	 * Missing items map to NaN here and to null in the three helpers below; subclasses override
	 * these to read their own storage directly.
	 */
	protected double getItemAsDouble(ExpEvaluateHelper h, int i) {
		ExpVar item = getItem(i);
		if (item == null)
			return Double.NaN;
		else
			return item.toDouble(h);
	}

	protected String getItemAsString(ExpEvaluateHelper h, int i) {
		ExpVar item = getItem(i);
		if (item == null)
			return null;
		else
			return item.toStr(h);
	}

	protected Object getItemAsObject(ExpEvaluateHelper h, int i) {
		ExpVar item = getItem(i);
		if (item == null)
			return null;
		else
			return item.toObject(h);
	}

	protected Object getItemAsObjectPrimiteValue(ExpEvaluateHelper h, int i) {
		ExpVar item = getItem(i);
		if (item == null)
			return null;
		else
			return item.toObject_primitValue(h);
	}

	/**
	 * An empty array returns null before any collector is built; the collector also gives null
	 * when it skips every item.
	 */
	public Object evaluateMax(ExpEvaluateHelper h) {
		int len = size();
		if (len == 0)
			return null;
		ExpArrayItemEnum_MAX_MIN max = new ExpArrayItemEnum_MAX_MIN(true);
		max.add(this, h);
		return max.getResultObject();
	}

	public Object evaluateMin(ExpEvaluateHelper h) {
		int len = size();
		if (len == 0)
			return null;
		ExpArrayItemEnum_MAX_MIN max = new ExpArrayItemEnum_MAX_MIN(false);
		max.add(this, h);
		return max.getResultObject();
	}

	/**
	 * Counting, with or without distinct, is left to ArrayFunc.count over the primitive-value
	 * array.
	 */
	public int evaluateCnt(ExpEvaluateHelper h, boolean distinct) {
		int len = size();
		if (len == 0)
			return 0;
		return ArrayFunc.count(toObjectPrimitValueArray(h), distinct);
	}

	/**
	 * At most 102 items are printed: once the item at index 101 is appended the loop stops and
	 * adds "...]", giving "[x0,...,x101,...]". Otherwise the trailing comma becomes ']', so two
	 * items print as "[1,2]" and an empty array as "[]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < this.size(); i++) {
			sb.append(String.valueOf(getItem(i))).append(',');
			if (i > 100) {
				sb.append("...]");
				return sb.toString();
			}
		}
		if (sb.length() > 1)
			sb.setCharAt(sb.length() - 1, ']');
		else
			sb.append(']');
		return sb.toString();
	}

	public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
		throw new UnsupportedOperationException("暂时不支持");
	}

	public ExpVarArray reverse() {
		throw new UnsupportedOperationException("暂时不支持");
	}

	public double[] toDoubleArray(ExpEvaluateHelper h) {
		double[] r = new double[size()];
		for (int i = 0; i < r.length; i++)
			r[i] = getItemAsDouble(h, i);
		return r;
	}

	/**
	 * The cast truncates toward zero (2.9 becomes 2, -2.9 becomes -2), and a missing item's NaN
	 * becomes 0.
	 */
	public int[] toIntArray(ExpEvaluateHelper h) {
		int[] r = new int[size()];
		for (int i = 0; i < r.length; i++)
			r[i] = (int) getItemAsDouble(h, i);
		return r;
	}

	public String[] toStringArray(ExpEvaluateHelper h) {
		String[] r = new String[size()];
		for (int i = 0; i < r.length; i++)
			r[i] = getItemAsString(h, i);
		return r;
	}

	/**
	 * Nested ExpVarArray items are converted recursively, so the result is a tree of Object
	 * arrays.
	 */
	public Object toObjectArray(ExpEvaluateHelper h) {
		Object[] r = new Object[size()];
		for (int i = 0; i < r.length; i++) {
			Object o = getItemAsObject(h, i);
			if (o instanceof ExpVarArray)
				r[i] = ((ExpVarArray) o).toObjectArray(h);
			else {
				r[i] = o;
			}
		}
		return r;
	}

	public Object toObjectPrimitValueArray(ExpEvaluateHelper h) {
		Object[] r = new Object[size()];
		for (int i = 0; i < r.length; i++) {
			Object o = getItemAsObjectPrimiteValue(h, i);
			if (o instanceof ExpVarArray)
				r[i] = ((ExpVarArray) o).toObjectPrimitValueArray(h);
			else
				r[i] = o;
		}
		return r;
	}

	/**
	 * Items are comma-joined after each is reduced to its primitive value.
	 */
	public String toStr(ExpEvaluateHelper h) {
		return ExpUtil.array2Str(toObjectPrimitValueArray(h), ',');
	}

	/**
	 * Each row must be an ExpVarArray or a Java array, and any other row type throws. A negative
	 * index counts from the end, so -1 on a 3-item row reads index 2. Null rows and missing cells
	 * become ExpVarObject.NULL.
	 */
	public ExpVarArray getCol(ExpEvaluateHelper h, int index) {
		VarArrayListImpl r = new VarArrayListImpl(size());
		for (int i = 0; i < this.size(); i++) {
			Object o = getItemAsObject(h, i);
			if (o == null)
				r.addItem(ExpVarObject.NULL);
			else if (o instanceof ExpVarArray) {
				ExpVarArray ar = (ExpVarArray) o;
				ExpVar v = ar.getItem(index < 0 ? ar.size() + index : index);
				r.addItem(v == null ? ExpVarObject.NULL : ExpVarObject
						.createVarObject(v.toObject(h)));
			} else if (o.getClass().isArray()) {
				o = Array.get(o, index < 0 ? Array.getLength(o) + index : index);
				r.addItem(o == null ? ExpVarObject.NULL : ExpVarObject
						.createVarObject(o));
			} else
				throw new UnsupportedOperationException(this + "不是多维数组");
		}
		return r;
	}

	/**
	 * Items are unwrapped with toObject before they reach the callback, so collectors see plain
	 * values, and addObject flattens nested arrays.
	 */
	public void enumItem(ExpArrayItemEnum callback, ExpEvaluateHelper h) {
		int len = size();
		for (int i = 0; i < len; i++)
			callback.addObject(getItemAsObject(h, i), h);
	}

	/**
	 * Expression method names get a prefix before lookup, so a call to sum resolves to _exp_sum on
	 * this object.
	 */
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		return ObjectMethod_Object.evalObjectMethod(this, "_exp_" + m, node, h);
	}

	/**
	 * A property p is read by invoking the method named _EXP_GET followed by p, matched ignoring
	 * case, so size matches a method such as _exp_getSize. Exceptions are handed to
	 * ExceptionHandler.rethrowRuntimeException.
	 */
	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		try {
			return SysFunc.getMethodValueIgnoreCase(this, "_EXP_GET" + p, null);
		} catch (Exception ex) {
			ExceptionHandler.rethrowRuntimeException(ex);
		}
		return null;
	}

	/**
	 * Returns the supplied default.
	 */
	public Object _e_x_p_getPrimitValue(Object def) {
		return def;
	}
}
