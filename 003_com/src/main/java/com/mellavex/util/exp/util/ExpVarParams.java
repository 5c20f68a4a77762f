/*
 * Variable standing for one argument of a function call. It holds a value that drives formatting,
 * and an optional user object that toObject returns in preference to asking the evaluation helper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.IFormatZz;

/**
 * 函数调用中的一个参数.
 * 
 */
public final class ExpVarParams extends ExpVarImpl {
	private Object value;
	/**
	 * Transient, so Java serialization drops it and a deserialized parameter's toObject falls back
	 * to the helper.
	 */
	private transient Object userdata;

	/**
	 * 初始一个参数. 
	 * @param name 参数所对应的字符串
	 * @param tp 参数的类型,参数看ExpVar
	 * @param value 参数的值
	 */
	public ExpVarParams(String name, char tp, Object value) {
		this(name, tp, value, null);		
	}	
	
	/**
	 * 初始一个参数. 
	 * @param name 参数所对应的字符串
	 * @param tp 参数的类型,参数看ExpVar
	 * @param value 参数的值
	 * @param userdata 用于保持参数对应的的用户对象.
	 */	
	public ExpVarParams(String name, char tp, Object value,Object userdata) {
		super(name, tp);
		this.value = value;		
		this.userdata = userdata;
	}

	/**
	 * A null value and empty text both format as NULL. Other text is wrapped in parentheses, so a
	 * value of 5 gives (5).
	 */
	public String formatZz(IFormatZz ifmt) {
		if(value == null){
            return "NULL";
        }
        String text = value.toString();
        if (text != null && text.length() > 0)
		{
			return new StringBuffer().append('(').append(text).append(')').toString();			
		}else{
            return "NULL";
        }
	}

	public int getImplType() {
		return -4;
	}

	public Object getUserData(){
		return this.userdata;
	}
	/**
	 * 有用户对象时返回用户对象,否则由helper计算
	 * 
	 */
	public Object toObject(ExpEvaluateHelper helper)
	{		
		if (userdata != null){
			return userdata;
		}
		// Passes null as the second helper argument, so the getObject it reaches receives no outer
		// helper.
		return helper.getObject(this, null);
	}
	
	/**
	 * 返回该参数的值
	 */
	public Object getValue() {
		return value;
	}
}
