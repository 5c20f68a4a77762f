/*
 * Presents a comma-separated list of data nodes as one flat array. Each element fills one slot if
 * it is a scalar, or as many slots as its size if it is a sub-array. `lens` keeps running totals
 * of those lengths so `getItem` can map a flat index to the right element and the offset inside
 * it. The name is the comma-joined text of the elements, built once in the constructor. Scalar
 * conversions give back false, zero or null.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;
import java.util.Calendar;

/**
 * []  格式的数组
 */
public class ExpBracketArrayImpl extends VarArrayAbstractImpl implements  ExpVar,
		ExpVarArray {

	/**
	 * Sum of all element lengths, so a sub-array adds its own size here, not 1.
	 */
	private int size;// 总大小

	private ExpVar[] vars;

	// 各元素的累计长度
	private int[] lens;

	private String name;

	private char type;

	public ExpBracketArrayImpl(ExpressionNode[] nodes) {
		vars = new ExpVar[nodes.length];
		lens = new int[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			ExpressionNode nd = nodes[i];
			// Only data nodes are accepted; operator or function nodes throw an `ExpException`
			// with the node text.
			if (!nd.isData())
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.array.expbracketarrayiImpl.1", "数组表元的变量只能为数据或变量，不能为操作符或函数:",
						nd.toString()));
			ExpVar varCell = nd.getVar();
			vars[i] = varCell;
			int len = 0;
			if (varCell.isArray()) {
				ExpVarArray varArray = (ExpVarArray) varCell;
				len = varArray.size();
			} else {
				len = 1;
			}
			size += len;
			// Running totals: a scalar, then a 3-item array, then a scalar give lens {1,4,5} and a
			// size of 5.
			if (i == 0)
				lens[i] = len;
			else
				lens[i] = lens[i - 1] + len;
		}
		// Built once with no formatter, so `getName` and `toString` return this fixed text.
		this.name = formatZz(null);
		this.type = '*';
	}

	public boolean compareTo(ExpVar var) {
		if (var instanceof ExpBracketArrayImpl) {
			ExpBracketArrayImpl m = (ExpBracketArrayImpl) var;
			// Equal cumulative lengths imply the same element count, so `m.vars[i]` is in range in
			// the loop.
			if (Arrays.equals(m.lens, this.lens)) {
				for (int i = 0; i < this.vars.length; i++) {
					if (!this.vars[i].equals(m.vars[i]))
						return false;
				}
				return true;
			}
		}
		return false;
	}

	public String formatZz(IFormatZz ifmt) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < vars.length; i++) {
			if (i > 0)
				buf.append(",");
			buf.append(vars[i].formatZz(ifmt));
		}
		return buf.toString();
	}

	public int getImplType() {
		return 2;
	}

	public String getName() {
		return name;
	}

	public char getType() {
		return type;
	}

	public boolean isArray() {
		return true;
	}

	public boolean isConstExp() {
		return false;
	}

	public ExpVarArray toArray(ExpEvaluateHelper h) {
		return this;
	}

	public boolean toBool(ExpEvaluateHelper h) {
		return false;
	}

	public Calendar toDate(ExpEvaluateHelper h) {
		return null;
	}

	public double toDouble(ExpEvaluateHelper h) {
		return 0;
	}

	public long toInt(ExpEvaluateHelper h) {
		return 0;
	}

	public Object toObject(ExpEvaluateHelper h) {
		return null;
	}

	public Object toObject_primitValue(ExpEvaluateHelper h) {
		return null;
	}

	public ExpVar toVar(ExpEvaluateHelper h) {
		return null;
	}

	public ExpVar getItem(int i) {
		int k = -1;
		// Finds the first element whose running total exceeds i: with lens {1,4,5} and i=2, k
		// becomes 1.
		for (int l = 0; l < lens.length; l++) {
			if (i < lens[l]) {
				k = l;
				break;
			}
		}
		// An index at or past the total size matches no element and gives null.
		if (k < 0)
			return null;
		ExpVar var = vars[k];
		if (var.isArray()) {
			ExpVarArray arr = (ExpVarArray) var;
			// 换算为该子数组内的下标
			if (k != 0) {
				// Turns the flat index into the sub-array's own index: i=2 minus lens[0]=1 gives
				// item 1 of the second element.
				k = i - lens[k - 1];
			} else
				k = i;
			return arr.getItem(k);
		}
		return var;
	}

	@Override
	public String toString() {
		return name;
	}

	public int size() {
		return size;
	}
}
