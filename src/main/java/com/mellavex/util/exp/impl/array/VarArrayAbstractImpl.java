/*
 * Implements the shared operations of an expression array on top of size() and getItem(i), which
 * this class calls but leaves to subclasses. Each conversion walks indexes 0 to size()-1 through a
 * protected getItemAs* hook. A hook returns null, or NaN for doubles, when getItem gives null, so
 * missing items never throw here. Sum, average, max and min build a fresh enumerator, hand it this
 * array and read back its result. Sort and reverse throw UnsupportedOperationException unless a
 * subclass overrides them.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.SysFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Object;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.i18n.I18N;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * Shared behaviour for arrays built on getItem and size(). Subclasses replace the getItemAs* hooks
 * with faster conversions.
 */
public abstract class VarArrayAbstractImpl implements ExpVarArray {

    public static final Comparator COMPARATOR_ASC = new ComparatorAsc();
    public static final Comparator COMPARATOR_DESC = new ComparatorDesc();

    /**
     * A new accumulator is built on each call, so repeated evaluations never carry a running total
     * over from an earlier one.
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
     * 数组元素转double
     * 如果无效的double，返回Double.NaN。
     * 数组元素转成double应该可以由Object的各子类重写实现。
     */
    protected double getItemAsDouble(ExpEvaluateHelper h, int i) {
        ExpVar item = getItem(i);
        if (item == null) {
            return Double.NaN;
        }
        return item.toDouble(h);
    }

    /**
     * 数组元素转String
     */
    protected String getItemAsString(ExpEvaluateHelper h, int i) {
        ExpVar item = getItem(i);
        if (item == null) {
            return null;
        }
        return item.toStr(h);
    }

    protected Object getItemAsObject(ExpEvaluateHelper h, int i) {
        ExpVar item = getItem(i);
        if (item == null) {
            return null;
        }
        return item.toObject(h);
    }

    /**
     * 数组的图元转成java的object
     * 如果是ExpVarObject的图元，则能进一步返回原java的值。
     */
    protected Object getItemAsObjectPrimiteValue(ExpEvaluateHelper h, int i) {
        ExpVar item = getItem(i);
        if (item == null) {
            return null;
        }
        return item.toObject_primitValue(h);
    }

    /**
     * 最大值
     */
    public Object evaluateMax(ExpEvaluateHelper h) {
        int len = size();
        // An empty array has no maximum, so this returns null before any enumeration.
        if (len == 0) {
            return null;
        }
        // The true flag is what makes this a maximum; evaluateMin builds the same enumerator with
        // false.
        ExpArrayItemEnum_MAX_MIN max = new ExpArrayItemEnum_MAX_MIN(true);
        max.add(this, h);
        return max.getResultObject();
    }

    /**
     * 最小值
     */
    public Object evaluateMin(ExpEvaluateHelper h) {
        int len = size();
        if (len == 0) {
            return null;
        }
        ExpArrayItemEnum_MAX_MIN max = new ExpArrayItemEnum_MAX_MIN(false);
        max.add(this, h);
        return max.getResultObject();
    }

    public int evaluateCnt(ExpEvaluateHelper h, boolean distinct) {
        int len = size();
        if (len == 0) {
            return 0;
        }
        // Counting runs over primitive values, so two items wrapping equal Java values count once
        // when distinct is true, and nested arrays take part as Object[] trees.
        return ArrayFunc.count(toObjectPrimitValueArray(h), distinct);
    }

    @Override
    public String toString() {
        // Output is capped. After the item at index 101 is appended, the text ends with ",...]".
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < size(); i++) {
            sb.append(String.valueOf(getItem(i))).append(',');
            if (i > 100) {
                sb.append("...]");
                return sb.toString();
            }
        }
        // Replaces the trailing comma with ']'. Only "[" remains when the array is empty.
        if (sb.length() > 1) {
            sb.setCharAt(sb.length() - 1, ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }

    public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
        // Not supported by default. Subclasses that can reorder in place override this.
        throw new UnsupportedOperationException(I18N.getString("com.mellavex.util.exp.impl.array.vararrayabstractimpl.exp1", "暂时不支持"));
    }

    /**
     * This uses the same message key as sort; VarArrayListImpl overrides it to reverse its list in
     * place.
     */
    public ExpVarArray reverse() {
        throw new UnsupportedOperationException(I18N.getString("com.mellavex.util.exp.impl.array.vararrayabstractimpl.exp1", "暂时不支持"));
    }

    /**
     * 转double[], 空值用Double.NaN表示
     */
    public double[] toDoubleArray(ExpEvaluateHelper h) {
        // The length is fixed by one size() call, and null items fill their slots with NaN.
        double[] r = new double[this.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = getItemAsDouble(h, i);
        }
        return r;
    }

    public int[] toIntArray(ExpEvaluateHelper h) {
        int[] r = new int[this.size()];
        for (int i = 0; i < r.length; i++) {
            // The Java cast truncates toward zero and maps NaN to 0, so a null item becomes 0,
            // -2.7 becomes -2, and 3e10 clamps to Integer.MAX_VALUE.
            r[i] = (int) getItemAsDouble(h, i);
        }
        return r;
    }

    public String[] toStringArray(ExpEvaluateHelper h) {
        String[] r = new String[this.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = getItemAsString(h, i);
        }
        return r;
    }

    public Object toObjectArray(ExpEvaluateHelper h) {
        // The declared return type is Object, but the value built here is always an Object[].
        Object[] r = new Object[size()];
        for (int i = 0; i < r.length; i++) {
            Object o = getItemAsObject(h, i);
            // Nested arrays are expanded recursively, so the result is a tree of Object[].
            if (o instanceof ExpVarArray) {
                r[i] = ((ExpVarArray) o).toObjectArray(h);
            } else {
                r[i] = o;
            }
        }
        return r;
    }

    public Object toObjectPrimitValueArray(ExpEvaluateHelper h) {
        Object[] r = new Object[size()];
        for (int i = 0; i < r.length; i++) {
            // This mirrors toObjectArray but uses the primitive-value hook at every level, since
            // the recursion calls the same method on nested arrays.
            Object o = getItemAsObjectPrimiteValue(h, i);
            if (o instanceof ExpVarArray) {
                r[i] = ((ExpVarArray) o).toObjectPrimitValueArray(h);
            } else {
                r[i] = o;
            }
        }
        return r;
    }

    /**
     * 逗号分隔。
     */
    public String toStr(ExpEvaluateHelper h) {
        // The primitive-value array is built first, so each item is reduced to its Java value
        // before joining.
        return ExpUtil.array2Str(toObjectPrimitValueArray(h), ',');
    }

    /**
     * 选取某一列的元素值。
     */
    public ExpVarArray getCol(ExpEvaluateHelper h, int index) {
        // Each row adds exactly one item, using NULL for a null row or a null cell, so the column
        // keeps this array's length unless a row throws.
        VarArrayListImpl r = new VarArrayListImpl(size());
        for (int i = 0; i < size(); i++) {
            Object o = getItemAsObject(h, i);
            if (o == null) {
                r.addItem(ExpVarObject.NULL);
            } else if (o instanceof ExpVarArray) {
                ExpVarArray ar = (ExpVarArray) o;
                // A negative index counts from the end. For example, -1 on a row of size 3 reads
                // index 2.
                ExpVar v = ar.getItem((index < 0) ? ar.size() + index : index);
                r.addItem((v == null) ? ExpVarObject.NULL : ExpVarObject.createVarObject(v.toObject(h)));
            } else if (o.getClass().isArray()) {
                // Array.get throws ArrayIndexOutOfBoundsException when the adjusted index is still
                // out of range. For example, -4 on a length-3 array gives -1.
                o = Array.get(o, (index < 0) ? Array.getLength(o) + index : index);
                r.addItem((o == null) ? ExpVarObject.NULL : ExpVarObject.createVarObject(o));
            } else {
                // A single row that is neither null nor an array aborts the whole column, and the
                // message names this array rather than the row.
                throw new UnsupportedOperationException(I18N.getString("com.mellavex.util.exp.impl.array.vararrayabstractimpl.exp2", "{0}不是多维数组", this));
            }
        }
        return r;
    }

    /**
     * Each item goes through getItemAsObject, so any subclass conversion applies to the callback
     * too.
     */
    public void enumItem(ExpArrayItemEnum callback, ExpEvaluateHelper h) {
        // The size is read once, so the callback sees the items present when enumeration began.
        int len = size();
        for (int i = 0; i < len; i++) {
            callback.addObject(getItemAsObject(h, i), h);
        }
    }

    /**
     * Script method m is looked up on this object as "_exp_" + m.
     */
    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
        return ObjectMethod_Object.evalObjectMethod(this, "_exp_" + m, node, h);
    }

    /**
     * Property p is read by calling the method named "_EXP_GET" + p, matched ignoring case.
     * Failures are rethrown as runtime exceptions.
     */
    public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
        try {
            return SysFunc.getMethodValueIgnoreCase(this, "_EXP_GET" + p, null);
        } catch (Exception ex) {
            ExceptionHandler.rethrowRuntimeException(ex);
        }
        // This line is reached only if the handler returns instead of throwing.
        return null;
    }

    /**
     * The caller's default comes back unchanged, so an array offers no primitive value of its own.
     */
    public Object _e_x_p_getPrimitValue(Object def) {
        return def;
    }
}
