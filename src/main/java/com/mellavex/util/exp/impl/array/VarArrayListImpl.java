/*
 * Expression array backed by a changeable List whose elements are `ExpVar` values or plain
 * objects, wrapped on read by `getItem`. It can grow through `addItem` and `addAll`. It can shrink
 * by value, comparing primitive values with `ExpUtil.compareObject` and removing every match.
 * Sorting and reversal change the list in place.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.util.ExpVarObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VarArrayListImpl extends VarArrayAbstractImpl {

    /** 元素列表，其元素是ExpVar或Object。  */
    protected List items;

    public VarArrayListImpl(List items) {
        // A null list is replaced by an empty one. A given list is kept, not copied, so later
        // changes appear in the caller's list too.
        this.items = (items != null) ? items : new ArrayList();
    }

    public VarArrayListImpl() {
        items = new ArrayList();
    }

    public VarArrayListImpl(int initsize) {
        items = new ArrayList(initsize);
    }

    /**
     * Copies whatever `src.getItem` returns, so the source's wrapped or null elements arrive as
     * they are.
     */
    public VarArrayListImpl(ExpVarArray src) {
        items = new ArrayList(src.size());
        for (int i = 0; i < src.size(); i++) {
            ExpVar cur = src.getItem(i);
            items.add(cur);
        }
    }

    public int size() {
        return items.size();
    }

    public ExpVar getItem(int i) {
        // An out-of-range index gives null instead of throwing.
        if (i < 0 || i >= size()) {
            return null;
        }
        Object o = items.get(i);
        if (o == null) {
            return null;
        }
        if (o instanceof ExpVar) {
            return (ExpVar) o;
        }
        return new ExpVarObject(null, '*', o);
    }

    public void addItem(ExpVar v) {
        items.add(v);
    }

    public void addAll(ExpVarArray a) {
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                addItem(a.getItem(i));
            }
        }
    }

    public void removeAll(ExpVarArray a, ExpEvaluateHelper h) {
        if (a == null || a.size() == 0) {
            return;
        }
        // Walks backwards so each removal only shifts positions already visited; for size 3, index
        // 2 is checked before 1 and 0.
        for (int i = size() - 1; i >= 0; i--) {
            ExpVar cur = getItem(i);
            Object v = (cur != null) ? cur.toObject_primitValue(h) : null;
            // Case-sensitive membership test against the primitive value; a null element is
            // compared as null.
            if (array_indexof(a, v, h, false) > -1) {
                remove(i);
            }
        }
    }

    private void remove(int i) {
        // Removes by position through `List.remove(int)`, unlike the public `remove(Object)`.
        items.remove(i);
    }

    public void remove(Object o) {
        // The target is first turned into its primitive value, and every equal element is removed,
        // not just the first.
        o = ExpUtil.obj2PrimitValue(o);
        for (int i = size() - 1; i >= 0; i--) {
            ExpVar cur = getItem(i);
            if (ExpUtil.compareObject(o, (cur != null) ? cur.toObject_primitValue(null) : null, null, false) == 0) {
                remove(i);
            }
        }
    }

    /**
     * 如果值不存在则返回-1
     */
    public static int array_indexof(ExpVarArray array, Object value, ExpEvaluateHelper h, boolean ignoreCase) {
        for (int i = 0; i < array.size(); i++) {
            ExpVar cur = array.getItem(i);
            // Linear scan returning the first index whose primitive value compares equal to value.
            if (ExpUtil.compareObject(value, (cur != null) ? cur.toObject_primitValue(h) : null, h, ignoreCase) == 0) {
                return i;
            }
        }
        return -1;
    }

    public ExpVarArray sort(ExpEvaluateHelper h, boolean asc) {
        // `ComparatorExpVar` carries the direction and helper for comparing elements.
        Collections.sort(items, new ComparatorExpVar(asc, h));
        return this;
    }

    public void sort(Comparator cmp) {
        Collections.sort(items, cmp);
    }

    public ExpVarArray reverse() {
        ArrayFunc.reverse(items);
        return this;
    }
}
