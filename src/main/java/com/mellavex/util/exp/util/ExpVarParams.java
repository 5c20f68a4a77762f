/*
 * Holds a named, typed parameter value plus optional user data; formatZz renders the value in
 * parentheses for text output, while toObject prefers the user data and otherwise asks the
 * evaluate helper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.IFormatZz;

/**
 * 参数的表达式参数对象，放在Expression编译完毕的parameters中。
 * 参数的值通过toString方法获得。
 */
public final class ExpVarParams extends ExpVarImpl {

    private Object value;//表达式参数的值
    /**
     * Transient, so Java serialization leaves it out.
     */
    private transient Object userdata;

    public ExpVarParams(String name,char type,Object _value,Object userdata) {
        super(name, type);
        this.value = _value;
        this.userdata=userdata;
    }
    public ExpVarParams(String name,char type,Object _value) {
        this(name, type, _value, null);
    }

    public String formatZz(IFormatZz ifmtzz) {
        if(value==null)return "NULL";
        String r = value.toString();
        // A null value or an empty string form both give "NULL"; a value of 5 gives "(5)".
        if(r==null || r.length() <= 0) return "NULL";
        return new StringBuilder().append('(').append(r).append(')').toString();
    }

    public int getImplType() {
        return -4;
    }
    public Object getUserData(){
        return userdata;
    }


	public Object toObject(ExpEvaluateHelper helper) {
		//有userdata时直接返回，否则由helper求值
		if(userdata!=null)
			return userdata;
		return helper.getObject(this, null);
	}

	public Object getValue() {
		return value;
	}

}
