/*
 * Extends ExpSuperCompilerHelper with fixed test names. getExpVar maps a few names, ignoring case,
 * to typed variables, turns cell-style names into VarCellImpl_for_Test, returns null for dotted
 * names, and passes every other name to the superclass. Every method and property is reported
 * present except one named notexists.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpCompilerHelper2;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.util.ExpSuperCompilerHelper;
import com.mellavex.util.exp.util.ExpVarObject;

public final class ExpCompilerHelper_forTestObjectExp extends ExpSuperCompilerHelper implements
	ExpCompilerHelper2
{

	public ExpCompilerHelper_forTestObjectExp()
	{
		super();
	}

	public ExpFuncOp getFuncInfo(String funcName)
	{
		return super.getFuncInfo(funcName);
	}

	public ExpVar getExpVar(String var) throws ExpException
	{
		if (var.equalsIgnoreCase("A"))
		{
			return new ExpVarImpl(var, '*');
		}
		if (var.equalsIgnoreCase("B"))
		{
			return new ExpVarImpl(var, '*');
		}
		if (var.equalsIgnoreCase("dbl"))
		{
			return new ExpVarImpl(var, 'N');
		}
		// Unlike the other fixed names, this one gets an ExpVarObject that carries the value
		// "123".
		if (var.equalsIgnoreCase("a$"))
		{
			return new ExpVarObject(var, '*',"123");
		}
		if (var.equalsIgnoreCase("adate"))
		{
			return new ExpVarImpl(var, 'D');
		}

		// matches needs the whole name to fit and is case-sensitive. The class [A|B] also admits a
		// literal '|'. So "A12" and "AB3" match, while "a1" and "B0" do not.
		if (var.matches("[A|B]+[1-9]+"))
		{
			// 单元格形式的变量名，变量名本身作为值
			return new VarCellImpl_for_Test(var, 'N', var);
		}

		// Dotted names are refused here rather than passed to the superclass.
		if (var.indexOf(".") > -1)
		{
			return null;
		}

		return super.getExpVar(var);
	}

	/**
	 * Both this and hasProperty ignore the node and compare only the name, ignoring case.
	 */
	public boolean hasMethod(ExpressionNode ln, String name)
	{
		if (name.equalsIgnoreCase("notexists"))
		{
			return false;
		}
		return true;
	}

	public boolean hasProperty(ExpressionNode ln, String name)
	{
		if (name.equalsIgnoreCase("notexists"))
		{
			return false;
		}
		return true;
	}

}
