/*
 * Resolves variable names for compilation by asking the wrapped helper first. With a non-empty
 * allowlist, a miss goes to a MacroExpCompilerHelper built from the listed names, each typed '*'.
 * Without one, only names starting with '.' get a new '*' variable, and other misses return null.
 * Functions are never resolved here, and macro values come from the wrapped helper, which must
 * also be a MacroDataProvider.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.macro.MacroDataProvider;

class KeyCompilerHelper implements ExpCompilerHelper, MacroDataProvider {
	private String[] allowlist = null;

	private ExpCompilerHelper helper = null;

	MacroExpCompilerHelper mhelper = null;

	public KeyCompilerHelper(ExpCompilerHelper helper, String[] allowlist) {
		this.allowlist = allowlist;
		this.helper = helper;

		// Without an allowlist, mhelper stays null; getExpVar checks the same condition before
		// using it.
		if (this.allowlist == null || this.allowlist.length == 0)
			return;
		MacroDef[] defs = new MacroDef[this.allowlist.length];
		for (int i = 0; i < defs.length; i++)
			defs[i] = new MacroDef(this.allowlist[i], '*');
		mhelper = new MacroExpCompilerHelper(this.helper, defs);

	}

	public ExpFuncOp getFuncInfo(String funcName) {
		return null;
	}

	public ExpVar getExpVar(String var) throws ExpException {
		ExpVar cell = helper.getExpVar(var);
		if (cell == null) {
			if (allowlist != null && allowlist.length != 0)
				return mhelper.getExpVar(var);
			else if (var.indexOf(".") == 0)
				return new ExpVarImpl(var, '*');
		}
		return cell;
	}

	public String getMacroValue(String m) {
		return ((MacroDataProvider) helper).getMacroValue(m);
	}

}
