/*
 * Extends the map-backed evaluation helper for tests. The constructor registers thirteen typed
 * names in a CustomFuncs set and then compiles it. getExpVar looks a name up first in the
 * inherited map and then in those declarations, and otherwise falls back to a numeric variable, so
 * it never returns null. getFuncInfo adds two fixed functions before deferring to the superclass.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.impl.customfuncs.CustomFuncs;
import com.mellavex.util.exp.impl.customfuncs.CustomVarFromExp;
import com.mellavex.util.exp.util.ExpEvaluateHelper_Mapimpl;
import com.mellavex.util.exp.util.ExpVarConst;

public final class ExpEvaluateHelper_Mapimpl_fortest extends ExpEvaluateHelper_Mapimpl
{

	private CustomFuncs customfuncs;

	public ExpEvaluateHelper_Mapimpl_fortest(StringMap sm, ExpEvaluateHelper srch) {
		super(sm, srch);
		this.customfuncs = new CustomFuncs(null);
		this.customfuncs.addVar("a",'I',null,null,null,null);
		this.customfuncs.addVar("b",'L',null,null,null,null);
		this.customfuncs.addVar("fz",'N',null,null,null,null);
		
		this.customfuncs.addVar("zb1",'C',null,null,null,null);
		this.customfuncs.addVar("zb2",'C',null,null,null,null);
		this.customfuncs.addVar("qymc",'C',null,null,null,null);
		this.customfuncs.addVar("qyid",'C',null,null,null,null);
		this.customfuncs.addVar("bbqz",'C',null,null,null,null);
		this.customfuncs.addVar("bbqq",'C',null,null,null,null);
		this.customfuncs.addVar("gltj",'C',null,null,null,null);
		this.customfuncs.addVar("bkcl",'C',null,null,null,null);
		this.customfuncs.addVar("blank",'C',null,null,null,null);
		this.customfuncs.addVar("SF",'C',null,null,null,null);
		
		// Called after every addVar, so the compiled set includes all thirteen names.
		this.customfuncs.compile(null, null);
	}

	public ExpVar getExpVar(String var) throws ExpException {
		// The declaration is looked up with the name as given, but the map is queried only after
		// upper-casing. Map keys therefore have to be upper case; for example, "fz" is read from
		// the key "FZ".
		CustomVarFromExp cv = customfuncs.getVar(var);
		var = var.toUpperCase();
		Object o = map.get(var);
		if (o != null) {
			// A map value under one of these names becomes a constant built from its text; for
			// example, Integer 5 under "FZ" becomes a constant with text "5". Every other mapped
			// value is wrapped as a variable object.
			if (isConst(var)) {
				return new ExpVarConst(o.toString(), '*');
			}
			else {
				return this.createVarObject(var, '*', o);
			}
		}
		else if (cv != null) {
			// Reached only when the map has no value for the name; the declared variable's default
			// value expression is used instead.
			return this.createVarObject(var, '*', cv.getDefaultValueExp());
		}
		// Any unknown name becomes a numeric variable.
		return new ExpVarImpl(var, 'N');
	}

	/**
	 * Compares names ignoring case. "one" is treated as a constant here even though the
	 * constructor never declares it.
	 */
	private boolean isConst(String v) {
		if (v.equalsIgnoreCase("fz")
			|| v.equalsIgnoreCase("qymc")
			|| v.equalsIgnoreCase("qyid")
			|| v.equalsIgnoreCase("bbqz")
			|| v.equalsIgnoreCase("bbqq")
			|| v.equalsIgnoreCase("blank")
			|| v.equalsIgnoreCase("sf")
			|| v.equalsIgnoreCase("one")
			){
			return true;
		}
		return false;
	}

	public ExpFuncOp getFuncInfo(String funcName)
	{
		// "bbq" and "ID", ignoring case, each get a new function definition of type 'C'; every
		// other name goes to the superclass.
		if(funcName.equalsIgnoreCase("bbq")){
			return new TempFuncOpDefine_fortest(funcName,'C');
		}
		if(funcName.equalsIgnoreCase("ID")){
		return new TempFuncOpDefine_fortest(funcName,'C');
	}
		return super.getFuncInfo(funcName);
	}

}
