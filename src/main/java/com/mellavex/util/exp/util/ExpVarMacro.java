/*
 * Variable built from a macro definition, taking its name and type and reporting implementation
 * type 6.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpVarImpl;

public class ExpVarMacro extends ExpVarImpl {

	public ExpVarMacro(MacroDef macroDef) {
		super(macroDef.getName(), macroDef.getType());
	}
	public int getImplType() {
		return 6;
	}

}
