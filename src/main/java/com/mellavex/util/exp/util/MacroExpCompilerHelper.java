/*
 * Resolves variable names against macro definitions case-insensitively, falling back to the
 * wrapped helper for unknown names and for every function lookup.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;

import java.util.HashMap;
import java.util.Map;

public class MacroExpCompilerHelper implements ExpCompilerHelper{

	private Map macros;
	
	private ExpCompilerHelper oldh;
	
	public MacroExpCompilerHelper(ExpCompilerHelper oldh ,MacroDef[] macros) {
		this.oldh=oldh;
		this.macros=new HashMap(macros.length);
		int len=macros.length;
		for (int i = 0; i < len; i++) {
			MacroDef m=macros[i];
			// Keys are upper-cased, so a later definition whose name differs only in case replaces
			// an earlier one.
			this.macros.put(m.getName().toUpperCase(), new ExpVarMacro(m));
		}
	}
	
	

	public ExpVar getExpVar(String var) throws ExpException {

		ExpVar r=null;
		r=(ExpVar) macros.get(var.toUpperCase());
		// Null when neither the macros nor the wrapped helper know the name, or when there is no
		// wrapped helper.
		if(r==null&&oldh!=null)r=oldh.getExpVar(var);
		return r;
	}

	public ExpFuncOp getFuncInfo(String funcName) {
		return oldh!=null?oldh.getFuncInfo(funcName):null;
	}
	
	
}
