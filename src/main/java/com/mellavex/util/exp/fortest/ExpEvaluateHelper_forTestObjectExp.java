/*
 * Evaluation helper for object-expression tests. Every typed getter, array lookup and function
 * calculation returns a zero, false or null default, and only getObject produces real values. It
 * pairs with ExpCompilerHelper_forTestObjectExp: cells built there are resolved here to their
 * stored values.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.util.ExpEvaluateHelper_AbstractImpl;

import java.util.Calendar;

public final class ExpEvaluateHelper_forTestObjectExp extends ExpEvaluateHelper_AbstractImpl
{

	public ExpEvaluateHelper_forTestObjectExp()
	{
	}

	public boolean calcFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
	{
		return false;
	}

	public double calcFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
	{
		return 0;
	}

	public long calcFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
	{
		return 0;
	}

	public String calcFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
	{
		return null;
	}

	public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH)
	{
		return null;
	}

	public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH)
	{
		return false;
	}

	public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH)
	{
		return 0;
	}

	public long getInt(ExpVar var, ExpEvaluateHelper expEvalH)
	{
		return 0;
	}

	public String getString(ExpVar var, ExpEvaluateHelper expEvalH)
	{
		return null;
	}

	public Object calcFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH)
	{
		return null;
	}

	/**
	 * Names are compared ignoring case. Each call for A builds a new A_forTestObjectExp, so
	 * changes made to one result are not seen by the next call. ADATE gives a Calendar for the
	 * current time. A cell returns the value it was built with; a cell made by
	 * ExpCompilerHelper_forTestObjectExp for "A1" therefore yields the string "A1".
	 */
	public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH)
	{
		if (var.getName().equalsIgnoreCase("A"))
		{
			return new A_forTestObjectExp();
		}

		if (var.getName().equalsIgnoreCase("ADATE"))
		{
			return Calendar.getInstance();
		}
		if (var instanceof VarCellImpl_for_Test)
		{
			return ((VarCellImpl_for_Test) var).getValue();
		}
		return null;
	}

}
