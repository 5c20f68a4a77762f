/*
 * Callback that walks values of any shape and feeds each scalar to a subclass. Expression nodes,
 * expression arrays, expression variables and Java arrays are unwrapped recursively. Numbers end
 * in addDouble, and other leaf values end in addPrimiteObject. getResultDouble and getResultObject
 * default to NaN and null.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

import java.lang.reflect.Array;

/**
 * 遍历表达式数组元素的回调<br>
 * 
 */
public abstract class ExpArrayItemEnum {

	public abstract void addDouble(double el);

	public abstract void addPrimiteObject(Object el);

	public void addObject(Object el, ExpEvaluateHelper h) {// 表达式对象先取其值再添加
		if (el == null)
			return;
		// An ExpVar is unwrapped to its value. When toObject returns the same object, it is
		// treated as a plain value, which ends the recursion. Any ExpVar is handled here even if
		// it is also an ExpVarArray.
		if (el instanceof ExpVar) {
			Object v = ((ExpVar) el).toObject(h);
			if (v == el)
				addObject_no_expobj(el, h);
			else
				addObject(v, h);
			return;
		}
		if (el instanceof ExpVarArray) {
			add((ExpVarArray) el, h);
			return;
		}
		addObject_no_expobj(el, h);
	}

	protected void addObject_no_expobj(Object el, ExpEvaluateHelper h) {
		// After conversion, a Java array is walked element by element. Anything else, including
		// null, goes to addPrimiteObject.
		el = ExpUtil.obj2PrimitValue(el, h);// 转换为原始值
		if (el != null && el.getClass().isArray())
			addPrimiteArray(el, h);
		else
			addPrimiteObject(el);
	}

	public void addInt(long el) {
		// Widened to double, so magnitudes above 2^53 lose precision.
		addDouble(el);
	}

	public double getResultDouble() {
		return Double.NaN;
	}

	public Object getResultObject() {
		return null;
	}

	public void add(ExpressionNode node, ExpEvaluateHelper h) {
		switch (node.getReturnType()) {
		case 'N':
			addDouble(node.evaluateDouble(h));
			break;
		case 'I':
			addInt(node.evaluateInt(h));
			break;
		case 'R':
			add(node.evaluateArray(h), h);
			break;
		default:
			addObject(node.evaluateObject(h), h);
			break;
		}
	}

	public void add(ExpressionNode[] nodes, ExpEvaluateHelper h) {
		int length = nodes.length;
		for (int i = 0; i < length; i++) {
			add(nodes[i], h);
		}
	}

	public void add(ExpVarArray o, ExpEvaluateHelper h) {
		// The array drives the iteration by calling back into this object. A null array adds
		// nothing.
		if (o != null)
			o.enumItem(this, h);
	}

	public void addPrimiteArray(Object a, ExpEvaluateHelper h) {
		if (a == null)
			return;
		int length = Array.getLength(a);
		Class cls = a.getClass().getComponentType();
		// Arrays of double, int and long feed addDouble directly. Other component types, nested
		// arrays included, go element by element through addObject, which skips null elements.
		if (cls == double.class) {
			double[] array = (double[]) a;
			for (int i = 0; i < length; i++)
				addDouble(array[i]);
		} else if (cls == int.class) {
			int[] array = (int[]) a;
			for (int i = 0; i < length; i++)
				addDouble(array[i]);
		} else if (cls == long.class) {
			long[] array = (long[]) a;
			for (int i = 0; i < length; i++)
				addDouble(array[i]);
		} else {
			for (int i = 0; i < length; i++)
				addObject(Array.get(a, i), h);
		}
	}
}
