/*
 * Resolves names for the expression compiler from fixed tables. getExpVar checks the integer
 * names, then the string names, then the method names, then "object", and returns null when none
 * matches. hasProperty accepts only names in the property table, while hasMethod accepts every
 * method name on every node. getFuncInfo knows no functions and always returns null.
 */
package com.mellavex.util.exp;

import com.mellavex.util.ArrayFunc;

public class TestUseCompilerHelper implements ExpCompilerHelper2
{
	private static final String[] int_vars =
		{ "w", "h", "l", "t", "hx", "hy", "tx", "ty", "fsz", "fcl" };
	private static final String[] str_vars =
		{ "fn", "fstl" };
	private static final String[] properties =
		{ "WIDTH", "HEIGHT", "LEFT", "RIGHT", "TOP", "BOTTOM", "ID", "VISIBLE", "TEXT", "HEAD", "TAIL", "X", "Y" };
	private static final String[] method_vars =
		{ "sum","calc","min","max" };

	public ExpFuncOp getFuncInfo(String funcName)
	{
		return null;
	}

	public ExpVar getExpVar(String var) throws ExpException
	{
		// A result other than -1 means a match. Because the tables are tried in order, a name
		// found in int_vars is typed 'I' even if it also appeared in a later table.
		int type = ArrayFunc.find(int_vars, var, true, -1);
		if (type != -1)
		{
			return new ExpVarImpl(var, 'I');
		}
		type = ArrayFunc.find(str_vars, var, true, -1);
		if (type != -1)
		{
			return new ExpVarImpl(var, 'C');
		}
		// Method names resolve to variables with the same 'C' type as the string names.
		type = ArrayFunc.find(method_vars, var, true, -1);
		if (type != -1)
		{
			return new ExpVarImpl(var, 'C');
		}
		// This name is compared with equalsIgnoreCase, so "Object" and "OBJECT" also get the '*'
		// type.
		if (var.equalsIgnoreCase("object") )
		{
			return new ExpVarImpl(var, '*');
		}
		return null;
	}

	public boolean hasMethod(ExpressionNode ln, String name)
	{
		return true;
	}

	public boolean hasProperty(ExpressionNode ln, String name)
	{
		int type = ArrayFunc.find(properties, name, true, -1);
		if (type != -1)
		{
			return true;
		}
		return false;
	}
}
