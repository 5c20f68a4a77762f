/*
 * Exposes math, statistics and bitwise functions to the expression language as methods of one
 * shared object. Each _exp_ method receives the call's ExpressionNode and checks how many child
 * nodes it has. It then evaluates each child through the helper h from left to right, passes the
 * values to MathUtil or MathExt, and usually boxes the result as a Double or Long. An unsupported
 * argument count throws ExpException, built from an I18N key and a built-in text. The class holds
 * no state beyond the singleton, so the same instance serves every evaluation.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.MathUtil;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

public final class ExpInnerObj_Math extends ExpInnerObj_Abstract {
	/**
	 * The sole object of this class, since the constructor is private; toObject hands this same
	 * reference back.
	 */
	public static final ExpInnerObj_Math instance = new ExpInnerObj_Math();

	private ExpInnerObj_Math() {
		super("math", '*');
	}

	/**
	 * Takes no expression arguments and returns Math.PI boxed as a Double.
	 */
	public Object _exp_getpi() {
		return new Double(Math.PI);
	}

	/**
	 * With one argument the whole array is summed, passing values.length as the count. A second
	 * argument supplies the count instead, so sum(a, 2) on an array of five values passes 2 to
	 * MathUtil.sum.
	 */
	public Object _exp_sum(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.sum(values, values.length));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			// evaluateInt yields a long, and the (int) cast keeps only its low 32 bits, so a count
			// above Integer.MAX_VALUE wraps rather than clamps.
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.sum(values, size));
		} else {
			// Reached for zero or three or more arguments. The count check is the only validation
			// done here; array contents and lengths are left to MathUtil.
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp1",
					"函数sum的参数个数不对，需要一个或者两个参数"));
		}
	}

	/**
	 * Same one-or-two argument pattern as sum: the optional second argument replaces values.length
	 * as the count passed to MathUtil.max.
	 */
	public Object _exp_max(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.max(values, values.length));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.max(values, size));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp2",
					"函数max的参数个数不对，需要一个或者两个参数"));
		}
	}

	/**
	 * Mirrors max, calling MathUtil.min with either values.length or the explicit count.
	 */
	public Object _exp_min(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.min(values, values.length));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.min(values, size));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp3",
					"函数min的参数个数不对，需要一个或者两个参数"));
		}
	}

	/**
	 * Accepts exactly one array and passes it whole, with no count parameter, to MathUtil.median.
	 */
	public Object _exp_median(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.median(values));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp4",
					"函数median的参数个数不对，需要一个参数"));
		}
	}

	/**
	 * The optional third argument becomes MathUtil.avg's last parameter and defaults to true. So
	 * the one-argument form makes the same call as passing the array's length and true explicitly.
	 */
	public Object _exp_avg(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.avg(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.avg(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			// The flag is evaluated last, after the array and the count, so a failure in an
			// earlier child stops evaluation before it.
			boolean ignore = node.getNode(2).evaluateBoolean(h);
			return new Double(MathUtil.avg(values, size, ignore));
		} else {
			throw new ExpException(
					I18N
							.getString(
									"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp5",
									"函数avg的参数个数不对，需要一个、两个或者三个参数"));
		}
	}

	/**
	 * One argument calls the single-parameter MathUtil.round overload. A second argument gives the
	 * len passed to the two-parameter overload.
	 */
	public Object _exp_round(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double value = node.getNode(0).evaluateDouble(h);
			return new Double(MathUtil.round(value));
		} else if (node.getNodeCount() == 2) {
			double value = node.getNode(0).evaluateDouble(h);
			int len = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.round(value, len));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp6",
					"函数round的参数个数不对，需要一个或者两个参数"));
		}
	}

	/**
	 * Unlike round, the one-argument form uses no separate overload: it calls MathUtil.trunc with
	 * len 0, so trunc(x) and trunc(x, 0) make the same call.
	 */
	public Object _exp_trunc(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double value = node.getNode(0).evaluateDouble(h);
			return new Double(MathUtil.trunc(value, 0));
		} else if (node.getNodeCount() == 2) {
			double value = node.getNode(0).evaluateDouble(h);
			int len = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.trunc(value, len));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp7",
					"函数trunc的参数个数不对，需要一个或者两个参数"));
		}

	}

	/**
	 * 标准偏差，默认忽略无用数据
	 */
	public Object _exp_std(ExpressionNode node, ExpEvaluateHelper h) {
		// Argument handling matches avg: an optional count, then an optional flag defaulting to
		// true, both forwarded to MathUtil.stddev.
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.stddev(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.stddev(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			boolean ignore = node.getNode(2).evaluateBoolean(h);
			return new Double(MathUtil.stddev(values, size, ignore));
		} else {
			throw new ExpException(
					I18N
							.getString(
									"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp8",
									"函数stddev的参数个数不对，需要一个、两个或者三个参数"));
		}

	}

	/**
	 * 按给定平均值计算的标准偏差
	 */
	public Object _exp_stdevm(ExpressionNode node, ExpEvaluateHelper h) {
		// Needs exactly two arguments, the array and a caller-supplied mean, which is evaluated as
		// a double and passed straight to MathUtil.stdevm.
		if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			double mean = node.getNode(1).evaluateDouble(h);
			return new Double(MathUtil.stdevm(values, mean));
		} else {
			throw new ExpException(
					I18N.getString(
							"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp9",
							"函数stdevm的参数个数不对，需要两个参数"));
		}

	}

	/**
	 * 标准偏差(stdevp)，默认忽略无用数据
	 */
	public Object _exp_stdevp(ExpressionNode node, ExpEvaluateHelper h) {
		// Same one-to-three argument scheme as std, forwarded to MathUtil.stdevp with the flag
		// defaulting to true.
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.stdevp(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.stdevp(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			boolean ignore = node.getNode(2).evaluateBoolean(h);
			return new Double(MathUtil.stdevp(values, size, ignore));
		} else {
			throw new ExpException(
					I18N
							.getString(
									"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp10",
									"函数stddev的参数个数不对，需要一个、两个或者三个参数"));
		}

	}

	/**
	 * The second argument is evaluated as a double and passed unchanged as prob; no range check is
	 * made on it here.
	 */
	public Object _exp_quantile(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			double prob = node.getNode(1).evaluateDouble(h);
			return new Double(MathUtil.quantile(values, prob));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp11",
					"函数quantile的参数个数不对，需要两个参数"));
		}

	}

	/**
	 * Same three forms as avg and std, ending in MathUtil.var, with the flag defaulting to true
	 * for one or two arguments.
	 */
	public Object _exp_var(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.var(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			return new Double(MathUtil.var(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int size = (int) node.getNode(1).evaluateInt(h);
			boolean ignore = node.getNode(2).evaluateBoolean(h);
			return new Double(MathUtil.var(values, size, ignore));
		} else {
			throw new ExpException(
					I18N
							.getString(
									"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp12",
									"函数var的参数个数不对，需要一个、两个或者三个参数"));
		}

	}

	/**
	 * 相关系数
	 */
	public Object _exp_corr(ExpressionNode node, ExpEvaluateHelper h) {
		// The two-argument form takes its length from the first array only; the second array's
		// length is not compared here.
		if (node.getNodeCount() == 2) {
			double[] values1 = node.getNode(0).evaluateDoubleArray(h);
			double[] values2 = node.getNode(1).evaluateDoubleArray(h);
			return new Double(MathUtil.corr(values1, values2, values1.length));
		} else if (node.getNodeCount() == 3) {
			double[] values1 = node.getNode(0).evaluateDoubleArray(h);
			double[] values2 = node.getNode(1).evaluateDoubleArray(h);
			// In the three-argument form the explicit len replaces values1.length, with the same
			// (int) narrowing as the other counts.
			int len = (int) node.getNode(2).evaluateInt(h);
			return new Double(MathUtil.corr(values1, values2, len));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp13",
					"函数corr的参数个数不对，需要两个或者三个参数"));
		}
	}

	/**
	 * Requires the array and k. The MathUtil.top result is returned as is, without Double boxing,
	 * so its type is whatever MathUtil.top returns.
	 */
	public Object _exp_top(ExpressionNode node, ExpEvaluateHelper h) {
		if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(h);
			int k = (int) node.getNode(1).evaluateInt(h);
			return MathUtil.top(values, k);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp14",
					"函数top的参数个数不对，需要两个参数"));
		}
	}

	/**
	 * 暂不支持，总是抛出异常
	 */
	public Object _exp_rank(ExpressionNode node, ExpEvaluateHelper h) {
		// Throws on every call, whatever the argument count, before evaluating any child node.
		throw new ExpException(I18N.getString(
				"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp15",
				"函数rank的参数个数不对，需要两个参数"));
	}

	/**
	 * Returns the shared singleton itself, so every evaluation sees the same object.
	 */
	public Object toObject(ExpEvaluateHelper h) {
		return instance;
	}

	/**
	 * 最小二乘法
	 */
	public Object _exp_ls(ExpressionNode node, ExpEvaluateHelper h) {
		// Three arrays are evaluated in the order x, ys, xs and passed to MathUtil.ls. As with
		// top, the result is returned without boxing.
		if (node.getNodeCount() == 3) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			double[] ys = node.getNode(1).evaluateDoubleArray(h);
			double[] xs = node.getNode(2).evaluateDoubleArray(h);
			return MathUtil.ls(x, ys, xs);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp16",
					"函数ls的参数个数不对,需要三个参数"));
		}
	}

	/**
	 * 对数的最小二乘法
	 */
	public Object _exp_lnls(ExpressionNode node, ExpEvaluateHelper h) {
		// Identical argument handling to ls, delegating to MathUtil.lnls.
		if (node.getNodeCount() == 3) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			double[] ys = node.getNode(1).evaluateDoubleArray(h);
			double[] xs = node.getNode(2).evaluateDoubleArray(h);
			return MathUtil.lnls(x, ys, xs);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp17",
					"函数lnls的参数个数不对,需要三个参数"));
		}
	}

	/**
	 * 偏相关系数
	 */
	public Object _exp_pcorr(ExpressionNode node, ExpEvaluateHelper h) {
		// Needs exactly three arrays, evaluated in the order x, y, z. Unlike ls, the scalar result
		// is boxed as a Double.
		if (node.getNodeCount() == 3) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			double[] y = node.getNode(1).evaluateDoubleArray(h);
			double[] z = node.getNode(2).evaluateDoubleArray(h);
			return new Double(MathUtil.pcorr(x, y, z));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp18",
					"函数pcorr的参数个数不对,需要三个参数"));
		}
	}

	/**
	 * 关于均值的变量平方和
	 */
	public Object _exp_devsq(ExpressionNode node, ExpEvaluateHelper h) {
		// Takes one array only, with no count or flag argument.
		if (node.getNodeCount() == 1) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.devsq(x));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp19",
					"函数devsq的参数个数不对,需要一个参数"));
		}

	}

	/**
	 * 几何平均数
	 */
	public Object _exp_gmean(ExpressionNode node, ExpEvaluateHelper h) {
		// Takes one array only; its values reach MathUtil.gmean without any check here.
		if (node.getNodeCount() == 1) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			return new Double(MathUtil.gmean(x));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp20",
					"函数gmean的参数个数不对,需要一个参数"));
		}
	}

	/**
	 * X 和 Y 的协方差
	 */
	public Object _exp_covar(ExpressionNode node, ExpEvaluateHelper h) {
		// Takes two arrays and no length argument; their lengths are not compared before the call.
		if (node.getNodeCount() == 2) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			double[] y = node.getNode(1).evaluateDoubleArray(h);
			return new Double(MathUtil.covar(x, y));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp21",
					"函数covar的参数个数不对,需要两个参数"));
		}
	}
	
   /**
   * 返回两个序列的点积。
   */
	public Object _exp_dot(ExpressionNode node, ExpEvaluateHelper h) {
		// Takes two arrays and boxes the MathUtil.dot result; neither length is checked here.
		if (node.getNodeCount() == 2) {
			double[] x = node.getNode(0).evaluateDoubleArray(h);
			double[] y = node.getNode(1).evaluateDoubleArray(h);
			return new Double(MathUtil.dot(x, y));
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp22",
					"函数dot的参数个数不对,需要两个参数"));
		}
	}
	
	/**
	 * 转置矩阵 
	 */
	public Object _exp_transpose(ExpressionNode node, ExpEvaluateHelper h) {
		// The only function here that evaluates a two-dimensional array, via evaluateDoubleArray2.
		// The MathExt.transpose result is returned unboxed.
		if (node.getNodeCount() == 1) {
			double[][] x = node.getNode(0).evaluateDoubleArray2(h);
			return MathExt.transpose(x);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp23",
					"函数transpose的参数个数不对,需要一个参数"));
		}
	}
	
	/**
	 * 按位与
	 */
	public Object _exp_and(ExpressionNode node, ExpEvaluateHelper h) {
		// evaluateInt returns a long, so the mask covers all 64 bits without a cast. For example,
		// and(12, 10) gives 1100 & 1010 = 1000, which is 8, returned as a Long.
		if (node.getNodeCount() == 2) {
			long x1 = node.getNode(0).evaluateInt(h);
			long x2 = node.getNode(1).evaluateInt(h);
			long x = x1 & x2;
			return new Long(x);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp24",
					"函数and的参数个数不对,需要两个参数"));
		}
	}
	
	/**
	 * 按位或
	 */
	public Object _exp_or(ExpressionNode node, ExpEvaluateHelper h) {
		// Example: or(12, 10) gives 1100 | 1010 = 1110, which is 14.
		if (node.getNodeCount() == 2) {
			long x1 = node.getNode(0).evaluateInt(h);
			long x2 = node.getNode(1).evaluateInt(h);
			long x = x1 | x2;
			return new Long(x);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp25",
					"函数or的参数个数不对,需要两个参数"));
		}
	}
	
	/**
	 * 按位异或
	 */
	public Object _exp_xor(ExpressionNode node, ExpEvaluateHelper h) {
		// Example: xor(12, 10) gives 1100 ^ 1010 = 0110, which is 6; xor of a value with itself
		// gives 0.
		if (node.getNodeCount() == 2) {
			long x1 = node.getNode(0).evaluateInt(h);
			long x2 = node.getNode(1).evaluateInt(h);
			long x = x1 ^ x2;
			return new Long(x);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp26",
					"函数xor的参数个数不对,需要两个参数"));
		}
	}
	/**
	 * 按位取反
	 */
	public Object _exp_not(ExpressionNode node, ExpEvaluateHelper h) {
		// Flips all 64 bits of the long, so in two's complement not(0) is -1 and not(5) is -6.
		if (node.getNodeCount() == 1) {
			long x1 = node.getNode(0).evaluateInt(h);
			long x = ~x1;
			return new Long(x);
		} else {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.expinnerobj_math.exp27",
					"函数not的参数个数不对,需要一个参数"));
		}
	}
}
