/*
 * Read-only ExpVarArray view over a raw Java array, primitive or object. The constructor derives a
 * type code from the component class, and the getters use it to read 'C', 'I' and 'N' arrays
 * directly by reflection; other element types fall back to ExpVar methods or ExpUtil conversions.
 * Several conversions return the backing array itself when its component type already fits, so
 * callers share storage with this object. sort and reverse change that array in place.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.ArrayFunc;

import java.lang.reflect.Array;
import java.util.Arrays;

//备注：本类没有把保存的基本类型的数组转换成 ExpVar 对象数组，而是根据类型动态判断。如果要把该类的保存的数组继续加入到当前列表，要注意类型是否保持一致问题。
	
public class VarArrayArrayImpl extends VarArrayAbstractImpl {
	/**
	 * A null reference acts as an empty array: size is 0, and enumItem, sort and the conversions
	 * return early.
	 */
	protected Object items;

	/**
	 * Expression type code of the component class, from ExpUtil.getClassExpType. The getters read
	 * 'C', 'I' and 'N' arrays directly and treat any other code as a general object array. It
	 * stays '\0' when items is null.
	 */
	private char itemType;

	/**
	 * Stores the given array reference without copying it; a non-array argument throws.
	 */
	public VarArrayArrayImpl(Object items) {
		this.items = items;
		if (items != null) {
			Class cls = items.getClass();
			if (!cls.isArray())
				throw new RuntimeException(items + "is not a array obj!");
			itemType = ExpUtil.getClassExpType(cls.getComponentType());
		}
	}

	public int size() {
		return items == null ? 0 : Array.getLength(items);
	}

	/**
	 * Null elements give null and ExpVar elements are returned as they are. Anything else is
	 * wrapped in a new ExpVarObject of type '*' on each call.
	 */
	public ExpVar getItem(int i) {
		Object o = Array.get(items, i);
		if (o == null)
			return null;
		if (o instanceof ExpVar)
			return (ExpVar) o;
		return new ExpVarObject(null, '*', o);
	}

	/**
	 * The length is fixed by the backing array.
	 */
	public void addItem(ExpVar v) {
		throw new UnsupportedOperationException("addItem");
	}

	/**
	 * Counts over the raw array and skips the per-item conversion that the base class does.
	 */
	public int evaluateCnt(ExpEvaluateHelper h, boolean distinct) {
		int len = size();
		if (len == 0)
			return 0;
		return ArrayFunc.count(items, distinct);
	}

	protected double getItemAsDouble(ExpEvaluateHelper h, int i) {
		switch (itemType) {
			case 'C':
				return ExpUtil.obj2double(Array.get(items, i));
			case 'I':
			case 'N':
				return Array.getDouble(items, i);
		}
		Object o = Array.get(items, i);
		if (o instanceof ExpVar)
			return ((ExpVar) o).toDouble(h);
		else
			return ExpUtil.obj2double(o);
	}

	protected String getItemAsString(ExpEvaluateHelper h, int i) {
		switch (itemType) {
			case 'C':
				return (String) Array.get(items, i);
			case 'I':
				return String.valueOf(Array.getInt(items, i));
			case 'N':
				return String.valueOf(Array.getDouble(items, i));
		}
		Object o = Array.get(items, i);
		if (o instanceof ExpVar)
			return ((ExpVar) o).toStr(h);
		else
			return ExpUtil.obj2str(o, h);
	}

	/**
	 * Plain 'I' arrays box to Integer, but an ExpVar element of type 'I' boxes to Long. ExpVar
	 * elements of any type other than 'I' or 'N' come back as their toStr string.
	 */
	protected Object getItemAsObject(ExpEvaluateHelper h, int i) {
		switch (itemType) {
			case 'C':
				return Array.get(items, i);
			case 'I':
				return new Integer(Array.getInt(items, i));
			case 'N':
				return new Double(Array.getDouble(items, i));
		}
		Object o = Array.get(items, i);
		if (o instanceof ExpVar) {
			ExpVar cl = (ExpVar) o;
			switch (cl.getType()) {
				case 'I':
					return new Long(cl.toInt(h));
				case 'N':
					return new Double(cl.toDouble(h));
				default:
					return cl.toStr(h);
			}
		} else
			return o;
	}

	/**
	 * When the component type is double, the backing array itself is returned, so writes to the
	 * result change this array; the same holds for int and String below.
	 */
	public double[] toDoubleArray(ExpEvaluateHelper h) {
		if (items == null)
			return null;
		Class cls = items.getClass();
		if (cls.getComponentType() == double.class)
			return (double[]) items;
		else
			return super.toDoubleArray(h);
	}

	public int[] toIntArray(ExpEvaluateHelper h) {
		if (items == null)
			return null;
		Class cls = items.getClass();
		if (cls.getComponentType() == int.class)
			return (int[]) items;
		else
			return super.toIntArray(h);
	}

	public String[] toStringArray(ExpEvaluateHelper h) {
		if (items == null)
			return null;
		Class cls = items.getClass();
		// String.class is loaded once by name and cached in stringClass.
		if (cls.getComponentType() == ((stringClass == null) ? (stringClass = loadClass("java.lang.String"))
				: stringClass))
			return (String[]) items;
		else
			return super.toStringArray(h);
	}

	/**
	 * Returns the backing array itself, primitive or not.
	 */
	public Object toObjectArray(ExpEvaluateHelper h) {
		return items;
	}

	/**
	 * The backing array is returned unchanged when its component is String, Calendar or any Number
	 * subclass. Primitive components fail these checks, because Number is not assignable from
	 * int.class, so an int[] goes through the base per-item conversion and comes back as boxed
	 * values.
	 */
	public Object toObjectPrimitValueArray(ExpEvaluateHelper h) {
		if (items == null)
			return null;
		Class cls = items.getClass().getComponentType();
		if (cls == ((stringClass == null) ? (stringClass = loadClass("java.lang.String"))
				: stringClass)
				|| ((numberClass == null) ? (numberClass = loadClass("java.lang.Number"))
						: numberClass).isAssignableFrom(cls)
				|| cls == ((calendarClass == null) ? (calendarClass = loadClass("java.util.Calendar"))
						: calendarClass))
			return items;
		else
			return super.toObjectPrimitValueArray(h);
	}

	/**
	 * Hands over the backing array as it is: double[], int[] and long[] go straight to addDouble,
	 * and other arrays are walked with addObject.
	 */
	public void enumItem(ExpArrayItemEnum callback, ExpEvaluateHelper h) {
		if (items == null)
			return;
		callback.addPrimiteArray(this.toObjectArray(h), h);
	}

	/**
	 * Sorts the backing array in place and returns this. Primitive double, int and long arrays are
	 * sorted ascending, then reversed when asc is false. Object arrays use COMPARATOR_ASC or
	 * COMPARATOR_DESC. Other primitive component types, such as char, are left as they are.
	 */
	public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
		if (items == null)
			return this;
		Class cls = items.getClass().getComponentType();
		if (cls == double.class) {
			Arrays.sort((double[]) items);
			if (!asc)
				ArrayFunc.reverse((double[]) items);
		} else if (cls == int.class) {
			Arrays.sort((int[]) items);
			if (!asc)
				ArrayFunc.reverse((int[]) items);
		} else if (cls == long.class) {
			Arrays.sort((long[]) items);
			if (!asc)
				ArrayFunc.reverse((long[]) items);
		} else if (((objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
				: objectClass).isAssignableFrom(cls))
			Arrays
					.sort((Object[]) items, asc ? COMPARATOR_ASC
							: COMPARATOR_DESC);
		return this;
	}

	/**
	 * Reverses the backing array in place.
	 */
	public ExpVarArray reverse() {
		ArrayFunc.reverse(items);
		return this;
	}

	static Class stringClass;

	static Class numberClass;

	static Class calendarClass;

	static Class objectClass;

	/**
	 * Resolves a class by name. A ClassNotFoundException is wrapped as the cause of a
	 * NoClassDefFoundError, and whatever is thrown is rethrown unchecked.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The cast to T is erased at run time, so the original Throwable is thrown with no throws
	 * clause for checked types. The RuntimeException return type lets callers write throw
	 * rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw (T) thrown;
	}
}
