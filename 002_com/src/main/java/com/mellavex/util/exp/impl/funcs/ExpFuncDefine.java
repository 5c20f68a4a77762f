/*
 * Parses a function definition string into its alias names, its alternative parameter lists and a
 * return type, and matches call arguments against those lists. When several parameter lists exist,
 * each is scored, and the highest-scoring list supplies the result type. If no list scores above
 * zero, a localized error is built that lists the given argument types and every accepted
 * parameter list.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;

/**
 * 定义一个函数，根据参数的不同，分解为多个实函数。
 */
public final class ExpFuncDefine implements Serializable {

	private ExpFuncParamDefine[] defs;

	private String[] names;

	private char returnType;

	public ExpFuncDefine(String funcdef) {//sum|summary num*<|num*.... abs|absolute num<|num<...
		// The string must hold two spaces, since a missing second space makes the substring below
		// throw. For "a|b X|Y Z": names={a,b}, parameter lists "X" and "Y", return type 'Z'.
		int i = funcdef.indexOf(' ');
		names = funcdef.substring(0, i).split("\\|");
		int j = funcdef.indexOf(' ', i + 1);
		String sparams = funcdef.substring(i + 1, j);
		returnType = funcdef.charAt(j + 1);
		if(sparams==null||sparams.length()==0) {
			defs = new ExpFuncParamDefine[1];
			defs[0] = new ExpFuncParamDefine(null,returnType);
		}
		String[] strs = sparams.split("\\|");
		defs = new ExpFuncParamDefine[strs.length];
		for (int k = 0; k < strs.length; k++) {
			defs[k] = new ExpFuncParamDefine(strs[k],returnType);
		}
	}

	public final String getName() {
		return names[0];
	}

	public final String getName(int i) {
		return names[i];
	}

	public final int getNameCount() {
		return names.length;
	}

	public final char getReturnType() {
		return returnType;
	}

	/**
	 * 判断给定的参数与此函数匹配并返回此函数对应的实函数。
	 * 如果参数不匹配，抛一个异常
	 * @param func
	 * @param nodes
	 * @param len
	 * @return
	 */
	public char checkFuncParams(ExpFuncOp func, ExpressionNode[] nodes, int len) {
		// The matcher returns a packed int whose low byte is the result type and whose remaining
		// high bits hold a match score.
		if (defs.length == 1) //只有一个参数定义时直接按该定义检查
			return (char) (defs[0].checkFuncParams(func, nodes, len, true) & 0xFF);
		//按得分选出最匹配的参数定义
		int maxpoint = 0;
		char result = 0;
		for (int i = 0; i < defs.length; i++) {
			ExpFuncParamDefine def = defs[i];
			int r = def.checkFuncParams(func, nodes, len, false);
			int p = r >> 8;
			// Only a strictly higher score replaces the current best, so on a tie the earlier
			// definition wins. With scores 3 and 5, the second definition's type is chosen.
			if (p > maxpoint) {
				maxpoint = p;
				result = (char) (r & 0xFF);
			}
		}
		// A result of 0 means no definition scored above zero, so the code falls through to the
		// error.
		if (result > 0)
			return result;
		//抛出异常，找不到对应的实函数
		StringBuffer log = new StringBuffer(30);
		if (len != 0) {
			log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp2","给定的参数：("));
			for (int i = 0; i < len; i++) {
				log.append(ExpUtil.typeStr(nodes[i].getReturnType())).append(',');
			}
			// Replaces the trailing comma after the last argument type with ')'.
			log.setCharAt(log.length() - 1, ')');
			log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp3","无法与函数{0}需要的参数列表相匹配！\r\n",func.getName()));
		} else {
			log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp1","函数{0}必须指定参数。\r\n",func.getName()));
		}
		log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp4","函数{0}需要的参数列表如下：\r\n",func.getName()));
		for (int i = 0; i < defs.length; i++) {
			ExpFuncParamDefine def = defs[i];
			log.append("\t");
			for (int j = 0; j < def.getParamCount(); j++) {
				log.append(ExpUtil.typeStr(def.getParamType(j))).append(',');
			}
			// Removes the trailing comma after each definition's last parameter type.
			log.deleteCharAt(log.length() - 1);
			log.append("\r\n");
		}
		throw new ExpException(log.toString());
	}

	public int getParamCount(){
		if (defs.length > 0){
			// Only the first definition's count is reported, even when the alternatives differ in
			// length.
			return defs[0].getParamCount();
		} else {
			return -1;
		}
	}
	
}
