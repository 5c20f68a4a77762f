/*
 * Wraps a Java array, primitive or object, as an expression array and reads it through
 * `java.lang.reflect.Array`. The type code taken from the component type chooses how the
 * `getItemAs*` methods read elements. 'C', 'I' and 'N' are read directly. Other types are read as
 * `ExpVar` or converted generically. The `to*Array` methods return the backing array itself when
 * its component type already fits, and otherwise defer to the base class. Sorting and reversal
 * change the backing array in place and return this. A null array counts as size 0.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.util.ExpVarObject;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Calendar;

/**
 *  ExpVarArray的实现类，用于一维数组（Array）
 */

public class VarArrayArrayImpl extends VarArrayAbstractImpl {
    /**
     * Backing array, possibly null. It is changed by sort and reverse and may be returned as is by
     * the `to*Array` methods, so writes through a returned array reach this object.
     */
    protected Object items;

    /**
     * Type code from `ExpUtil.getClassExpType`; it stays the char zero when items is null.
     */
    private char itemType;

    public VarArrayArrayImpl(Object items) {
        this.items = items;
        if (items != null) {
            Class cls = items.getClass();
            if (!cls.isArray()) {
                throw new RuntimeException(items + "is not a array obj!");
            }
            itemType = ExpUtil.getClassExpType(cls.getComponentType());
        }
    }

    public int size() {
        return items == null ? 0 : Array.getLength(items);
    }

    public ExpVar getItem(int i) {
        // No bounds check here: `Array.get` throws `ArrayIndexOutOfBoundsException` for an index
        // outside the array.
        Object o = Array.get(items, i);
        if (o == null) {
            return null;
        }
        if (o instanceof ExpVar) {
            return (ExpVar) o;
        }
        // A plain element is wrapped on each call in a new unnamed `ExpVarObject` of type '*'.
        return new ExpVarObject(null, '*', o);
    }

    public void addItem(ExpVar v) {
        // The array has a fixed length, so adding is rejected.
        throw new UnsupportedOperationException("addItem");
    }

    @Override
    public int evaluateCnt(ExpEvaluateHelper h, boolean distinct) {
        int len = size();
        if (len == 0) {
            return 0;
        }
        // Counting, with or without distinct values, is left to `ArrayFunc.count`; an empty array
        // returns 0 without calling it.
        return ArrayFunc.count(items, distinct);
    }

    @Override
    protected double getItemAsDouble(ExpEvaluateHelper h, int i) {
        switch (itemType) {
        case 'C':
            return ExpUtil.obj2double(Array.get(items, i));
        case 'I':
        case 'N':
            // `Array.getDouble` widens numeric primitive elements to double.
            return Array.getDouble(items, i);
        default:
            Object o = Array.get(items, i);
            if (o instanceof ExpVar) {
                return ((ExpVar) o).toDouble(h);
            }
            return ExpUtil.obj2double(o);
        }
    }

    @Override
    protected String getItemAsString(ExpEvaluateHelper h, int i) {
        switch (itemType) {
        case 'C':
            return (String) Array.get(items, i);
        case 'I':
            return String.valueOf(Array.getInt(items, i));
        case 'N':
            return String.valueOf(Array.getDouble(items, i));
        default:
            Object o = Array.get(items, i);
            if (o instanceof ExpVar) {
                return ((ExpVar) o).toStr(h);
            }
            return ExpUtil.obj2str(o, h);
        }
    }

    @Override
    protected Object getItemAsObject(ExpEvaluateHelper h, int i) {
        switch (itemType) {
        case 'C':
            return Array.get(items, i);
        case 'I':
            // 'I' arrays are boxed as `Integer` here, while `ExpVar` elements of type 'I' below
            // are boxed as `Long`.
            return new Integer(Array.getInt(items, i));
        case 'N':
            return new Double(Array.getDouble(items, i));
        default:
            Object o = Array.get(items, i);
            if (o instanceof ExpVar) {
                ExpVar cl = (ExpVar) o;
                // `ExpVar` elements are boxed by their own type code: 'I' to `Long`, 'N' to
                // `Double`, and any other code to its string form.
                switch (cl.getType()) {
                case 'I':
                    return new Long(cl.toInt(h));
                case 'N':
                    return new Double(cl.toDouble(h));
                default:
                    return cl.toStr(h);
                }
            }
            return o;
        }
    }

    public double[] toDoubleArray(ExpEvaluateHelper h) {
        if (items == null) {
            return null;
        }
        Class cls = items.getClass();
        // Gives back the backing array itself with no copy.
        if (cls.getComponentType() == double.class) {
            return (double[]) items;
        }
        return super.toDoubleArray(h);
    }

    public int[] toIntArray(ExpEvaluateHelper h) {
        if (items == null) {
            return null;
        }
        Class cls = items.getClass();
        if (cls.getComponentType() == int.class) {
            return (int[]) items;
        }
        return super.toIntArray(h);
    }

    public String[] toStringArray(ExpEvaluateHelper h) {
        if (items == null) {
            return null;
        }
        Class cls = items.getClass();
        if (cls.getComponentType() == String.class) {
            return (String[]) items;
        }
        return super.toStringArray(h);
    }

    public Object toObjectPrimitValueArray(ExpEvaluateHelper h) {
        if (items == null) {
            return null;
        }
        Class cls = items.getClass().getComponentType();
        // Arrays of `String`, any `Number` subclass or `Calendar` are returned as is. Primitive
        // component types fail `isAssignableFrom` and go to the base class.
        if (cls == String.class || Number.class.isAssignableFrom(cls) || cls == Calendar.class) {
            return items;
        }
        return super.toObjectPrimitValueArray(h);
    }

    public Object toObjectArray(ExpEvaluateHelper h) {
        return items;
    }

    public void enumItem(ExpArrayItemEnum callback, ExpEvaluateHelper h) {
        if (items == null) {
            return;
        }
        // Hands the whole backing array to the callback in one call instead of item by item.
        callback.addPrimiteArray(toObjectArray(h), h);
    }

    public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
        if (items == null) {
            return this;
        }
        Class cls = items.getClass().getComponentType();
        // double, int and long arrays are sorted ascending and then reversed for descending order.
        // Object arrays use a comparator. Other primitive types, such as float or char, are left
        // unchanged.
        if (cls == double.class) {
            Arrays.sort((double[]) items);
            if (!asc) {
                ArrayFunc.reverse((double[]) items);
            }
            return this;
        } else if (cls == int.class) {
            Arrays.sort((int[]) items);
            if (!asc) {
                ArrayFunc.reverse((int[]) items);
            }
            return this;
        } else if (cls == long.class) {
            Arrays.sort((long[]) items);
            if (!asc) {
                ArrayFunc.reverse((long[]) items);
            }
            return this;
        } else if (Object.class.isAssignableFrom(cls)) {
            Arrays.sort((Object[]) items, (asc) ? COMPARATOR_ASC : COMPARATOR_DESC);
        }
        return this;
    }

    public ExpVarArray reverse() {
        // Reverses the backing array in place.
        ArrayFunc.reverse(items);
        return this;
    }
}
