/*
 * Gives expression code extra methods to call on a date value. The static _exp_listmonths receives
 * the receiving Calendar, the call node and the evaluation helper, and hands the work to
 * ExpFuncsSys.listMonths.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;

import java.util.Calendar;

/**
 * 日期对象在表达式中的扩展方法，如 #20040229#.listmonths(#20040531#)。
 * 方法由ObjectMethod_Object按名称收集；这里没有的方法（如d.get(5)）走Calendar自身的方法。
 */
public final class ObjectMethod_Calendar {
	private ObjectMethod_Calendar() {
	}

	/**
	 * 从本日期到参数日期之间的各月，同函数LISTMONTHS
	 * 
	 * @expparams date
	 * @expresult 数组
	 */
	public static final ExpVarArray _exp_listmonths(Calendar o, ExpressionNode node, ExpEvaluateHelper h) {
		// The first argument node is evaluated as a date with the same helper, so both dates reach
		// listMonths.
		return ExpFuncsSys.listMonths(o, node.getNode(0).evaluateDate(h));
	}
}
