/*
 * Parses a signature string into names, overloaded parameter lists and one return type letter.
 * When a call is checked, it picks the overload that matches best. checkFuncParams has each
 * ExpFuncParamDefine score the argument nodes and returns the type from the highest-scoring
 * overload. If no overload matches, it throws an error that lists every accepted parameter list.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpressionNode;

import java.io.Serializable;

/**
 * 函数定义，用于实现函数的重载
 */
public final class ExpFuncDefine implements Serializable {

	// 函数的所有参数定义
	private ExpFuncParamDefine[] defs;

	// 函数所有的名称
	private String[] names;

	// 返回值类型
	private char returnType;

	//~Constructors ==============================================================

	/**
	 * 构造函数
	 * @param funcdef String
	 */
	public ExpFuncDefine(String funcdef) {

		// 读取函数名称
		int i = funcdef.indexOf(' ');
		// The text before the first space holds '|'-separated names, and the first is the primary
		// one. The string must contain two spaces with a type letter after the second, or the
		// substring and charAt calls throw.
		names = funcdef.substring(0, i).split("\\|");

		// 读取函数参数定义，从名称后的空格之后开始找参数列表终结符' '
		int j = funcdef.indexOf(' ', i+1);
		String sparams = funcdef.substring(i+1, j);

		// 读取返回值类型
		returnType = funcdef.charAt(j+1);

		if (sparams == null || sparams.length() == 0){
			defs = new ExpFuncParamDefine[1];
			defs[0] = new ExpFuncParamDefine(null, returnType);
		}

		// 剖析参数
		String[] strs = sparams.split("\\|");
		// Each '|'-separated segment of the parameter section becomes one overload, and all
		// overloads share the return type.
		defs = new ExpFuncParamDefine[strs.length];

		for(int k=0; k<strs.length; k++)
			defs[k] = new ExpFuncParamDefine(strs[k], returnType);
	}

	//~Methods ===================================================================

	/**
	 * 获取函数名称
	 * @return String
	 */
	public final String getName() {
		return names[0];
	}

	/**
	 * 获取指定下标的函数别名
	 * @return String
	 */
	public final String getName(int i){
		return names[i];
	}

	/**
	 * 获取函数别名个数
	 * @return int
	 */
	public final int getNameCount(){
		return names.length;
	}
	/**
	 * 获取返回值类型
	 * @return char
	 */
	public final char getReturnType() {
		return returnType;
	}

	/**
	 * 检验参数列表是否符合，并返回派生度和返回值类型
	 * 如果给定的参数列表无法匹配，直接抛出异常
	 * @param func ExpFuncOp
	 * @param paraNodes ExpressionNode[]
	 * @param len int
	 * @return char
	 */

	public char checkFuncParams(ExpFuncOp func, ExpressionNode[] paraNodes,
			int len) {

		// 如果只有一个，直接返回一个结果
		if(defs.length == 1)
			return (char) (defs[0].checkFuncParams(func, paraNodes, len, true) & 0xff);

		// 如果有 2 个以上，找出最大派生度的那个
		ExpFuncParamDefine def;
		int r, p;
		int maxpoint = 0;
		char result=0;

		// Each score packs a match rank above the low 8 bits and a type in the low 8 bits; e.g. r
		// = (3<<8)|'N' gives p = 3 and result 'N'. Only a strictly higher rank replaces the pick,
		// so among equal ranks the earliest overload wins, and a rank of 0 is never chosen.
		for(int i=0; i<defs.length; i++){
			def = defs[i];
			r = def.checkFuncParams(func, paraNodes, len, false);
			p = r>>8;
			if (p > maxpoint){
				maxpoint = p;
				result = (char)(r & 0xff);
			}
		}

		// result stays 0 when no overload ranked above 0, and control falls through to the error
		// report.
		if(result> 0)
			return result;


		// 否则抛异常，并显示参数列表错误信息
		StringBuffer log = new StringBuffer(30);

		if(len == 0)
			log.append("函数").append(func.getName()).
					append("必须指定参数。\r\n");
		else{
			// 显示给定的参数列表
			log.append("给定的参数：(");

			for(int i=0; i<len; i++)
				log.append(ExpUtil.typeStr(paraNodes[i].getReturnType())).
						append(',');

			// Replaces the comma after the last given type with the closing parenthesis.
			log.setCharAt(log.length()-1, ')');
			log.append("无法与函数").append(func.getName()).
					append("需要的参数列表相匹配！\r\n");
		}

		// 显示函数需要的参数列表
		log.append("函数").append(func.getName()).
				append("需要的参数列表如下：\r\n");

		for(int i=0; i<defs.length; i++){
			def = defs[i];
			log.append("\t");

			for(int j=0; j<def.getParamCount(); j++)
				log.append(ExpUtil.typeStr(def.getParamType(j))).
						append(',');

			// Removes the comma after each overload's last parameter type.
			log.deleteCharAt(log.length()-1);
			log.append("\r\n");
		}

		throw new ExpException(log.toString());
	}

	/**
	 * 函数参数定义中的参数个数，目前来说一般会大于实际的参数个数，因为有可缺省的参数
	 * @return int,如果小于0说明外部参数个数不固定。
	 */
	public int getParamCount(){
		// Only the first overload's count is reported; -1 means there are no overloads.
		if(defs.length>0){
			return defs[0].getParamCount();
		}
		return -1;
	}
}
