package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpVarImpl;

/**
 * 自定义函数的参数，理论上是一个变量的引用，
 * 但是其所对应的真实变量是函数使用时给的参数表达式，
 * 而不是一个通过变量名字取值的过程，
 * 因此在本类中只记录了参数的索引，在使用的时候可以对应到新的函数调用节点的参数上进行计算即可。
 *
 */
public class CustomFuncParamVar extends ExpVarImpl {
	
	private int paramIndex;
	
	/**
	 * @param name
	 * @param tp
	 */
	public CustomFuncParamVar(String name,char tp,int paramIndex) {
		super(name, tp);
		// paramIndex selects which argument node of the current call supplies this variable's
		// value.
		this.paramIndex = paramIndex;
	}

	/**
	 * @return paramIndex
	 */
	public int getParamIndex() {
		return paramIndex;
	}

	/**
	 * 实现类型 7 表示自定义函数的参数变量
	 */
	public int getImplType() {
		// CustomFuncBodyEvaluateHelper checks for 7 to send reads to the call's argument.
		return 7;
	}
	

}
