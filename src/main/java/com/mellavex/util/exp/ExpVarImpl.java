/*
 * A named variable with a type code fixed at construction, whose value conversions go to the
 * ExpEvaluateHelper passed in, with the variable itself as the lookup key. toDate and
 * toObject_primitValue build on toObject through ExpUtil, and toString yields the name.
 */
package com.mellavex.util.exp;

import java.io.Serializable;
import java.util.Calendar;

public class ExpVarImpl implements ExpVar,Serializable {
	private String name;
	private char type;
	
	public ExpVarImpl(String name, char type) {
		this.name = name;
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public char getType() {
		return type;
	}
	
	public String toString() {
		return name;
	}
	public final boolean isArray() {
		if(type == ExpUtil.TOARRAY) {
			return true;
		}
		return false;
	}

	public int getImplType() {
		return 0;//primit
	}
	
	public boolean compareTo(ExpVar var) {
		// The type must match exactly while the name compares ignoring case, so "Amount" and
		// "AMOUNT" of the same type match.
		if(type == var.getType() && name.equalsIgnoreCase(var.getName())) {
			return true;
		}
		return false;
	}
	
	public long toInt(ExpEvaluateHelper h) {
		return h.getInt(this,h);
	}
	
	public String toStr(ExpEvaluateHelper h) {
		return h.getString(this,h);
	}
	
	public double toDouble(ExpEvaluateHelper h) {
		return h.getDouble(this,h);
	}
	
	public boolean toBool(ExpEvaluateHelper h) {
		return h.getBoolean(this,h);
	}
	
	public Calendar toDate(ExpEvaluateHelper h) {
		return ExpUtil.obj2date(toObject(h));
	}
	
	public ExpVarArray toArray(ExpEvaluateHelper h) {
		return h.getArray(this,h);
	}
	
	public Object toObject(ExpEvaluateHelper h) {
		return h.getObject(this,h);
	}
	
	public Object toObject_primitValue(ExpEvaluateHelper h) {
		return ExpUtil.obj2PrimitValue(toObject(h),h);
	}
	
	public String formatZz(IFormatZz ifmt) {
		// The formatter's text wins; a null formatter or a null result falls back to the name.
		String s = ifmt!=null?ifmt.formatZz(this):null;
		if(s==null)s = toString();
		return s;
	}
	public boolean isConstExp() {
		// getImplType returns 0 here, so this is false unless a subclass overrides getImplType to
		// return 12 or 100.
		int vi = getImplType();
		//实现类型为12或100的变量视为常量
		if( vi == 12 ||
			vi == 100 ) {
			return true;
		}
		return false;
	}

	
}
