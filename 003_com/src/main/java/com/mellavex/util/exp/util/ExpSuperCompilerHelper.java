/*
 * Fallback compiler helper that accepts any name. Each variable becomes an ExpVarImpl of type '*',
 * a function unknown to ExpFuncsSys gets a new TempFuncOpDefine on every call, and macro lookups
 * return null.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.macro.MacroDataProvider;

public class ExpSuperCompilerHelper implements ExpCompilerHelper, MacroDataProvider {

	public ExpVar getExpVar(String var) throws ExpException {
		return new ExpVarImpl(var, '*');
	}

	public ExpFuncOp getFuncInfo(String funcName) {
	   //系统函数,找不到时返回临时的函数定义
		ExpFuncOp f = ExpFuncsSys.getFuncInfo(funcName);
		if(f != null){
			return f;
		}
		return new TempFuncOpDefine(funcName);
	}

	public String getMacroValue(String macro) {
		return null;
	}

}
