/*
 * Adds a stored value to an ExpVarImpl. toObject asks the given helper's getObject for this
 * variable; in ExpEvaluateHelper_forTestObjectExp that returns the stored value.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarImpl;

public class VarCellImpl_for_Test extends ExpVarImpl
{
	public VarCellImpl_for_Test(String name, char type, Object value)
	{
		super(name, type);
		this.value = value;
	}
	
	public Object getValue()
	{
		return value;
	}

	public final int getImplType()
	{
		return 1;
	}

	public Object toObject(ExpEvaluateHelper h)
	{
		return h.getObject(this, h);
	}
	
	private Object value;
}
