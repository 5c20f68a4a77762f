/*
 * Resolves variables for compilation by asking the wrapped helper first. An unknown name is looked
 * up among the allowlist macros when an allowlist was given, and otherwise is accepted as an
 * untyped variable only if it starts with a dot. Function names are never resolved, and macro
 * values are read from the wrapped helper.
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

		// Each allowlisted name becomes a '*'-typed macro definition; mhelper stays null for a
		// null or empty allowlist.
		if (this.allowlist != null && this.allowlist.length != 0) {
			MacroDef[] defs = new MacroDef[this.allowlist.length];
			for (int i = 0; i < defs.length; i++) {
				defs[i] = new MacroDef(this.allowlist[i], '*');
			}
			mhelper = new MacroExpCompilerHelper(this.helper, defs);
		}
	}

	public ExpFuncOp getFuncInfo(String funcName) {
		return null;
	}

	public ExpVar getExpVar(String var) throws ExpException {
		ExpVar cell = helper.getExpVar(var);
		if (cell == null) {
			if (allowlist != null && allowlist.length != 0) {
				return mhelper.getExpVar(var);
			} else if (var.indexOf(".") == 0) {
				return new ExpVarImpl(var, '*');
			}
		}
		return cell;
	}

	/**
	 * Throws ClassCastException when the wrapped helper is not a MacroDataProvider.
	 */
	public String getMacroValue(String m) {
		return ((MacroDataProvider) helper).getMacroValue(m);
	}

}
