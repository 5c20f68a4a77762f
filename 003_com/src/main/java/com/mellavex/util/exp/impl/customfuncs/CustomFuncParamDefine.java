package com.mellavex.util.exp.impl.customfuncs;

import java.io.Serializable;

/**
 * 函数参数定义，如：
 * <pre>
 * 	 N aaa
 *   I bbb
 *   S cc
 * </pre>
 */
public final class CustomFuncParamDefine implements Serializable {

	private String name;
	
	private char type;
	
	private int index;

	/**
	 * @param index
	 * @param name
	 * @param type
	 */
	public CustomFuncParamDefine(int index, String name, char type) {
		super();
		// index is the position in the parameter list and selects the argument node of a call.
		this.index=index;
		this.name = name;
		this.type = type;
	}

	/**
	 * @return name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return type
	 */
	public final char getType() {
		return type;
	}
	

	public String toString(){
		return type+" "+name;
	}
	
	public int getIndex() {
		return index;
	}
}
