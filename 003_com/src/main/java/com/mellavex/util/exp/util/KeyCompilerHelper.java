/*
 * Resolves variable names during compilation by asking a wrapped helper first. Names it cannot
 * resolve are accepted as '*'-typed variables when they start with "." and no allowlist is given,
 * or are looked up among the allowlist names registered as '*'-typed macros. Function lookup
 * always returns null, and macro values come from the wrapped helper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.macro.MacroDataProvider;

/**
 *  此编译类对静态编译的参数进行额外的处理(对条件参数进行分析以及对allowlist参数进行分析)
 */
class KeyCompilerHelper implements ExpCompilerHelper, MacroDataProvider {

	private String[] allowlist = null;
	private ExpCompilerHelper helper = null;
	MacroExpCompilerHelper mhelper = null;

	public KeyCompilerHelper(ExpCompilerHelper helper, String[] allowlist) {
		this.allowlist = allowlist;
		this.helper = helper;
		// mhelper is built only for a non-empty allowlist, and getExpVar uses it only in that
		// case.
		if (this.allowlist != null && this.allowlist.length != 0) {
			MacroDef[] defs = new MacroDef[this.allowlist.length];
			for (int i = 0; i < defs.length; i++) {
				// 设为*类型
				defs[i] = new MacroDef(this.allowlist[i], '*');
			}
			mhelper = new MacroExpCompilerHelper(this.helper, defs);
		}
	}

	public ExpFuncOp getFuncInfo(String funcName) {
		return null;
	}

	public ExpVar getExpVar(String var) throws ExpException {
		// 第一步获取参数值
		ExpVar p = this.helper.getExpVar(var);
		// 从常量中获取不到或者条件中获取不到
		if (p == null) {
			if (allowlist == null || allowlist.length == 0) {
				// 是属性
				if (var.indexOf(".") == 0) {
					ExpVarImpl v = new ExpVarImpl(var, '*');
					return v;
				}
			} else {
				// mhelper matches allowlist names regardless of case and then asks the same
				// wrapped helper again.
				return mhelper.getExpVar(var);
			}
		} 
		return p;
	}

	public String getMacroValue(String name) {
		// helper must also implement MacroDataProvider, otherwise this cast throws
		// ClassCastException.
		return ((MacroDataProvider) helper).getMacroValue(name);
	}

}
