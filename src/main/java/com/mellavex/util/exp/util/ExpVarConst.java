/*
 * Constant variable whose literal text is kept as the variable name, and every value is derived
 * from that name. Booleans, dates, doubles and longs are converted from the text through ExpUtil,
 * and strings and objects are the text itself. The helper argument is ignored except by toArray,
 * which defers to the base class.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.IFormatZz;

import java.util.Calendar;

/**
 * 常量变量类，如：-1,1,2,2.3,"abc",true等
 *
 */
public final class ExpVarConst extends ExpVarImpl {
    /**
     * 创建一个常量
     */ 
    public ExpVarConst(String value, char tp){
        super(value, tp);
    }

    public String formatZz(IFormatZz ifmt) {
        return super.formatZz(ifmt);
    }

    public int getImplType() {
        // Type -3 matches neither the type-10 nor the type-12 branch of ExpEvaluateHelperWraper,
        // so those shortcuts never apply to constants.
        return -3;
    }

    //=================================================
    //对于常量来说，所有的值都通过名称来计算
    //=================================================
    
    public ExpVarArray toArray(ExpEvaluateHelper helper) {
        return super.toArray(helper);
    }

    public boolean toBool(ExpEvaluateHelper helper) {
        return ExpUtil.obj2bool(getName());
    }

    public Calendar toDate(ExpEvaluateHelper helper) {
        return ExpUtil.obj2date(getName());
    }

    public double toDouble(ExpEvaluateHelper helper) {
        return ExpUtil.obj2double(getName());
    }

    public long toInt(ExpEvaluateHelper helper) {
        return ExpUtil.obj2long(getName());
    }

    public String toStr(ExpEvaluateHelper helper) {
        return getName();
    }

	/**
	 * Returns the text, not a parsed value, so the constant 1 yields the String "1".
	 */
	public Object toObject(ExpEvaluateHelper helper) {
		return getName();
	}
}
