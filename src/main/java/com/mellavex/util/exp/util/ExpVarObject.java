/*
 * Variable that carries an arbitrary Java object, with the typed conversions computed through
 * toObject_primitValue and ExpUtil. Implementation type 12 lets ExpEvaluateHelperWraper.getObject
 * return the object directly. The static factory reuses the shared NULL instance for null and
 * passes existing ExpVar values through. Any other object is wrapped with no name.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.IFormatZz;

import java.util.Calendar;

/**
 * 包含一个对象的变量
 */
public class ExpVarObject extends ExpVarImpl {
    /**
     * Shared nameless, valueless instance returned by createVarObject for null. Any change to its
     * protected value field would affect every such null variable.
     */
    public static final ExpVarObject NULL = new ExpVarObject(null, '*', null);
    
    protected Object value;

    public ExpVarObject(String name, char type){
        super(name, type);
        // With this constructor the name doubles as the value, so new ExpVarObject("abc", 'C')
        // holds the string abc.
        this.value = name;
    }

    public ExpVarObject(String name, char tp, Object value){
    	super(name, tp);
        this.value = value;
    }
    public ExpVarObject(Object value){
    	super(null,'*');
        this.value = value;
    }
	/**
	 * 使用对象创建ExpVar对象.
	 * @param value 对象
	 */
	public static ExpVar createVarObject(Object value)
	{
		if(value == null){
			return NULL;
		}
		// An ExpVar is returned as is rather than wrapped, so passing one never nests a variable
		// inside another.
		if (value instanceof ExpVar)
			return (ExpVar) value;

		return new ExpVarObject(value);
	}
    public Object getValue() {
        return value;
    }

    public String formatZz(IFormatZz ifmt) {
        return super.formatZz(ifmt);
    }

    public final int getImplType() {
        return 12;
    }

    //=================================================
    //所有的值都通过包含的对象来计算
    //=================================================

    public final ExpVarArray toArray(ExpEvaluateHelper helper) {
        return super.toArray(helper);
    }

    public final boolean toBool(ExpEvaluateHelper helper) {
        return ExpUtil.obj2bool(toObject_primitValue(helper));
    }

    public final Calendar toDate(ExpEvaluateHelper helper) {
        return ExpUtil.obj2date(toObject_primitValue(helper));
    }

    public final double toDouble(ExpEvaluateHelper helper) {
        return ExpUtil.obj2double(toObject_primitValue(helper));
    }

    public final long toInt(ExpEvaluateHelper helper) {
        return ExpUtil.obj2long(toObject_primitValue(helper));
    }

    public final String toStr(ExpEvaluateHelper helper) {
        // Only toStr also hands the helper to the ExpUtil conversion itself.
        return ExpUtil.obj2str(toObject_primitValue(helper),helper);
    }

	/**
	 * Returns the held object without consulting the helper, unlike the typed conversions, which
	 * go through toObject_primitValue.
	 */
	public Object toObject(ExpEvaluateHelper helper) {
		return getValue();
	}
}
