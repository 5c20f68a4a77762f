/*
 * Collects array items one at a time and folds them into a result chosen by the subclass. Items
 * arrive in three ways. add(ExpressionNode) dispatches on the node's return type. add(ExpVarArray)
 * hands this object to the array's enumItem, which calls back into addObject. addObject itself
 * unwraps ExpVar values and flattens nested arrays. Primitive double, int and long arrays reach
 * addDouble directly, and other values end in addPrimiteObject. Subclasses supply those two
 * methods and override getResultDouble or getResultObject, which otherwise return NaN and null.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

import java.lang.reflect.Array;

public abstract class ExpArrayItemEnum {
    public abstract void addDouble(double v);

    public abstract void addPrimiteObject(Object v);

    /**
     * Null items are dropped. An ExpVar is replaced by its toObject value and dispatched again, so
     * a wrapped array or a wrapped ExpVar is unwrapped once more. When toObject returns the same
     * object, it goes straight to addObject_no_expobj, which ends the recursion.
     */
    public void addObject(Object o, ExpEvaluateHelper h) {
        if (o == null)
            return;
        if (o instanceof ExpVar) {
            Object v = ((ExpVar) o).toObject(h);
            if (v == o)
                addObject_no_expobj(o, h);
            else
                addObject(v, h);
            return;
        }
        if (o instanceof ExpVarArray) {
            this.add((ExpVarArray) o, h);
            return;
        }
        addObject_no_expobj(o, h);
    }

    /**
     * The value is first reduced with ExpUtil.obj2PrimitValue. If that yields a Java array, its
     * elements are spread out one by one; otherwise exactly one addPrimiteObject call is made,
     * possibly with null.
     */
    protected void addObject_no_expobj(Object o, ExpEvaluateHelper h) {
        o = ExpUtil.obj2PrimitValue(o, h);
        if (o != null && o.getClass().isArray()) {
            addPrimiteArray(o, h);
            return;
        }
        this.addPrimiteObject(o);
    }

    /**
     * Widens to double by default, so a long above 2^53 loses precision: 9007199254740993 arrives
     * as 9007199254740992.
     */
    public void addInt(long i) {
        this.addDouble(i);
    }

    /**
     * Default results for collectors that do not produce a result of this kind.
     */
    public double getResultDouble() {
        return Double.NaN;
    }

    public Object getResultObject() {
        return null;
    }

    /**
     * Dispatches on the node's return type. 'I' and 'N' are evaluated without boxing, 'R' is
     * evaluated as an ExpVarArray and enumerated, and anything else goes through addObject.
     */
    public void add(ExpressionNode node, ExpEvaluateHelper h) {
        switch (node.getReturnType()) {
            case 'I':
                addInt(node.evaluateInt(h));
                break;
            case 'N':
                addDouble(node.evaluateDouble(h));
                break;
            case 'R':
                add(node.evaluateArray(h), h);
                break;
            default:
                addObject(node.evaluateObject(h), h);
        }
    }

    public void add(ExpressionNode[] nodes, ExpEvaluateHelper h) {
        int length = nodes.length;
        for (int i = 0; i < length; i++) {
            add(nodes[i], h);
        }
    }

    /**
     * The array drives the enumeration by calling back into this object through enumItem; a null
     * array adds nothing.
     */
    public void add(ExpVarArray o, ExpEvaluateHelper h) {
        if (o != null)
            o.enumItem(this, h);
    }

    /**
     * Primitive double, int and long arrays are read directly and all go through addDouble, so a
     * subclass that overrides addInt does not see their values there. Any other array, including
     * Object arrays and other primitive types, is walked element by element through addObject,
     * which flattens nested arrays.
     */
    public void addPrimiteArray(Object arr, ExpEvaluateHelper h) {
        if (arr == null)
            return;
        int length = Array.getLength(arr);
        Class componentType = arr.getClass().getComponentType();
        // Double.TYPE is cached in a static field on first use; the int and long checks below do
        // the same.
        if (componentType == ((doubleClass == null) ? (doubleClass = Double.TYPE)
                : doubleClass)) {
            double[] parr = (double[]) arr;
            for (int i = 0; i < length; i++) {
                addDouble(parr[i]);
            }
        } else if (componentType == ((integerClass == null) ? (integerClass = Integer.TYPE)
                : integerClass)) {
            int[] parr = (int[]) arr;
            for (int i = 0; i < length; i++) {
                addDouble(parr[i]);
            }
        } else if (componentType == ((longClass == null) ? (longClass = Long.TYPE)
                : longClass)) {
            long[] parr = (long[]) arr;
            for (int i = 0; i < length; i++) {
                addDouble(parr[i]);
            }
        } else
            for (int i = 0; i < length; i++) {
                addObject(Array.get(arr, i), h);
            }
    }

    /**
     * Class objects cached on first use.
     */
    static Class doubleClass;

    static Class longClass;

    static Class integerClass;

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

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T {
        throw (T) thrown;
    }
}
