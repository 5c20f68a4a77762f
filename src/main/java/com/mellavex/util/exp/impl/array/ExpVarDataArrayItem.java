/*
 * ExpVarImpl variable of type '*' with a shared instance named "@"; getImplType reports 100.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpVarImpl;

public final class ExpVarDataArrayItem extends ExpVarImpl {

	public static final ExpVarDataArrayItem instance = new ExpVarDataArrayItem(
			"@");

	public ExpVarDataArrayItem(String name) {
		super(name, '*');
	}

	public int getImplType() {
		return 100;
	}
}
