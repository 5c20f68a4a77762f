/*
 * Supplies a single shared math object whose _exp_ methods, indexed by the base class, serve as
 * expression functions such as sum, avg, corr and the bitwise and/or. Each function reads its
 * arguments from the child nodes of the call node and picks a variant by argument count. It
 * converts the evaluated values and passes the computation to MathUtil or MathExt, and it throws
 * ExpException on a count it does not support. Scalar results are boxed as Double, bitwise results
 * as Long, and array-producing functions return the helper's result unchanged.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.MathUtil;

/**
 * 提供表达式内置对象
 */
public final class ExpInnerObj_Math extends ExpInnerObj_Abstract {

	/**
	 * The only instance, since the constructor is private; toObject returns it as well.
	 */
	public static final ExpInnerObj_Math instance = new ExpInnerObj_Math();

	private ExpInnerObj_Math() {
		super("math", '*');
	}

	/**
	 * Indexed both as method getpi and, being parameterless, as property pi, so expressions read
	 * it as a property of this object.
	 */
	public Object _exp_getpi() {
		return new Double(Math.PI);
	}

	/**
	 * 求和函数 <BR>
	 * sum(x) 求数组x的和，等同于sum(x,len(x)) <BR>
	 * sum(x,len) 求数组x从下表为0的元素到下表len-1的元素之间数的和，不包含len <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_sum(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		// One argument passes the array's own length as the count; two arguments pass the
		// evaluated second argument instead.
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			return new Double(MathUtil.sum(values, values.length));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// evaluateInt yields a long, and the int cast keeps only its low 32 bits, so
			// 4294967297 becomes a size of 1.
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.sum(values, size));
		} else {
			throw new ExpException("函数sum的参数个数不对，需要一个或者两个参数");
		}
	}

	/**
	 * 求最大值，参考sum函数
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_max(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// Same dispatch as sum; with one argument the full array length is the count.
			return new Double(MathUtil.max(values, values.length));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.max(values, size));
		} else {
			throw new ExpException("函数max的参数个数不对，需要一个或者两个参数");
		}
	}

	/**
	 * 求最小值，参考sum函数
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_min(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// Mirrors max, differing only in the MathUtil call.
			return new Double(MathUtil.min(values, values.length));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.min(values, size));
		} else {
			throw new ExpException("函数min的参数个数不对，需要一个或者两个参数");
		}
	}

	/**
	 * 求中位数 <BR>
	 * median(x): 求数组x的中位数 <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_median(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// Only the whole array is used; there is no length form.
			return new Double(MathUtil.median(values));
		} else {
			throw new ExpException("函数median的参数个数不对，需要一个参数");
		}
	}

	/**
	 * 求平均值 <BR>
	 * 函数定义: avg(Array x,Int len,Bool ignoreNull) <BR>
	 * 通常的调用方式1：avg(x):表示对整个变量区域x按照忽略空值的方式来求平均（就是空值单元格不参加平均运算），变量区域可以不规则 <BR>
	 * 通常的调用方式2：avg(x,len):表示对规则变量区域数组x的从行标0到len-1的数据行按照忽略空值的方式来求平均（就是空值单元格不参加平均运算），变量区域需要规则化（列数一致，不规整的数据用NULL填充），len表示需要参与平均的数据的区域的末尾行 <BR>
	 * 通常的调用方式3：avg(x,len,ignor):表示对规则变量区域数组x的从行标0到len-1的数据行按照参数ignor的取值来求平均，如果ignor为假则包括空值单元格参加平均（空值按照0计算），如果包括空值就按照不忽略空值来求平均；如果ignor为真则不包括空值单元格参加平均，也就是忽略空值； <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_avg(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// The one- and two-argument forms both pass true for the ignore flag, which gives the
			// documented default of skipping empty cells.
			return new Double(MathUtil.avg(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.avg(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			// Only this form lets the caller choose the ignore flag.
			boolean ignore = node.getNode(2).evaluateBoolean(expEvalH);
			return new Double(MathUtil.avg(values, size, ignore));
		} else {
			throw new ExpException("函数avg的参数个数不对，需要一个、两个或者三个参数");
		}
	}

	/**
	 * 对数值四舍五入
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_round(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double value = node.getNode(0).evaluateDouble(expEvalH);
			// The single-argument MathUtil.round overload is used here, whereas trunc below maps
			// its one-argument form to an explicit 0.
			return new Double(MathUtil.round(value));
		} else if (node.getNodeCount() == 2) {
			double value = node.getNode(0).evaluateDouble(expEvalH);
			int len = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.round(value, len));
		} else {
			throw new ExpException("函数round的参数个数不对，需要一个或者两个参数");
		}
	}

	/**
	 * 截取数值的指定位数
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_trunc(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double value = node.getNode(0).evaluateDouble(expEvalH);
			// trunc(x) is handled as trunc(x, 0).
			return new Double(MathUtil.trunc(value, 0));
		} else if (node.getNodeCount() == 2) {
			double value = node.getNode(0).evaluateDouble(expEvalH);
			int len = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.trunc(value, len));
		} else {
			throw new ExpException("函数trunc的参数个数不对，需要一个或者两个参数");
		}
	}

	/**
	 * 求标准差，用法类似求平均值的函数 <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_std(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// Follows avg's three-way dispatch, including true as the default ignore flag.
			return new Double(MathUtil.stddev(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.stddev(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			boolean ignore = node.getNode(2).evaluateBoolean(expEvalH);
			return new Double(MathUtil.stddev(values, size, ignore));
		} else {
			throw new ExpException("函数stddev的参数个数不对，需要一个、两个或者三个参数");
		}
	}

	/**
	 * 根据数组和给定的均值求标准差，需要两个参数 <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_stdevm(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			double mean = node.getNode(1).evaluateDouble(expEvalH);
			// The mean comes from the caller rather than from the array, and the whole array is
			// used.
			return new Double(MathUtil.stdevm(values, mean));
		} else {
			throw new ExpException("函数stdevm的参数个数不对，需要两个参数");
		}
	}

	/**
	 * 求标准差 <BR>
	 * 用法类似求平均值的函数
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_stdevp(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// Same argument layout as std and var, passing the work to MathUtil.stdevp.
			return new Double(MathUtil.stdevp(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.stdevp(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			boolean ignore = node.getNode(2).evaluateBoolean(expEvalH);
			return new Double(MathUtil.stdevp(values, size, ignore));
		} else {
			throw new ExpException("函数stddev的参数个数不对，需要一个、两个或者三个参数");
		}
	}

	/**
	 * 求分位数 <BR>
	 * quantile(x,prob)
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_quantile(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			double prob = node.getNode(1).evaluateDouble(expEvalH);
			// prob is passed on unchecked, so its valid range is decided by MathUtil.quantile.
			return new Double(MathUtil.quantile(values, prob));
		} else {
			throw new ExpException("函数quantile的参数个数不对，需要两个参数");
		}
	}

	/**
	 * 求方差 <BR>
	 * 用法类似求平均值的函数
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_var(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			// Same three forms as avg, with the ignore flag defaulting to true.
			return new Double(MathUtil.var(values, values.length, true));
		} else if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			return new Double(MathUtil.var(values, size, true));
		} else if (node.getNodeCount() == 3) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int size = (int) node.getNode(1).evaluateInt(expEvalH);
			boolean ignore = node.getNode(2).evaluateBoolean(expEvalH);
			return new Double(MathUtil.var(values, size, ignore));
		} else {
			throw new ExpException("函数var的参数个数不对，需要一个、两个或者三个参数");
		}
	}

	/**
	 * 求相关系数 <BR>
	 * 函数定义: corr(array x,array y,int len) x数组和y数组的相关系数 <BR>
	 * corr(x,y) 等同于 corr(x,y,len(x)) <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_corr(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			double[] values1 = node.getNode(0).evaluateDoubleArray(expEvalH);
			double[] values2 = node.getNode(1).evaluateDoubleArray(expEvalH);
			// With two arguments the count is taken from the first array only, whatever the second
			// array's length.
			return new Double(MathUtil.corr(values1, values2, values1.length));
		} else if (node.getNodeCount() == 3) {
			double[] values1 = node.getNode(0).evaluateDoubleArray(expEvalH);
			double[] values2 = node.getNode(1).evaluateDoubleArray(expEvalH);
			int len = (int) node.getNode(2).evaluateInt(expEvalH);
			return new Double(MathUtil.corr(values1, values2, len));
		} else {
			throw new ExpException("函数corr的参数个数不对，需要两个或者三个参数");
		}
	}

	/**
	 * 求数组的前几个较大元素 <BR>
	 * <BR>
	 * top(x,k)x是数组，排序后前k个较大的数（返回数组） <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_top(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			double[] values = node.getNode(0).evaluateDoubleArray(expEvalH);
			int k = (int) node.getNode(1).evaluateInt(expEvalH);
			// The result of MathUtil.top is returned without wrapping, unlike the scalar
			// functions.
			return MathUtil.top(values, k);
		} else {
			throw new ExpException("函数top的参数个数不对，需要两个参数");
		}
	}

	/**
	 * rank函数尚未实现，调用时总是抛出异常
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_rank(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		throw new ExpException("函数rank的参数个数不对，需要两个参数");
	}

	/**
	 * Evaluating this object as a value yields the singleton itself rather than a number or
	 * string, so expressions get a reference to it.
	 */
	public Object toObject(ExpEvaluateHelper expEvalH) {
		return instance;
	}

	/**
	 * 返回直线的拟和数值 <BR>
	 * 最小二乘法 <BR>
	 */
	public Object _exp_ls(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 3) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			double ys[] = node.getNode(1).evaluateDoubleArray(expEvalH);
			double xs[] = node.getNode(2).evaluateDoubleArray(expEvalH);
			// The three arrays are evaluated in argument order and passed positionally; the fitted
			// result is returned as MathUtil produces it.
			return MathUtil.ls(x, ys, xs);
		} else {
			throw new ExpException("函数ls的参数个数不对,需要三个参数");
		}
	}

	/**
	 * 返回对数曲线的拟和数值 <BR>
	 * 最小二乘法 <BR>
	 */
	public Object _exp_lnls(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 3) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			double ys[] = node.getNode(1).evaluateDoubleArray(expEvalH);
			double xs[] = node.getNode(2).evaluateDoubleArray(expEvalH);
			// Same argument handling as ls, passing the work to MathUtil.lnls.
			return MathUtil.lnls(x, ys, xs);
		} else {
			throw new ExpException("函数lnls的参数个数不对,需要三个参数");
		}
	}

	/**
	 * 求偏相关系数
	 */
	public Object _exp_pcorr(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 3) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			double y[] = node.getNode(1).evaluateDoubleArray(expEvalH);
			double z[] = node.getNode(2).evaluateDoubleArray(expEvalH);
			// All three arrays are passed whole; there is no length argument.
			return new Double(MathUtil.pcorr(x, y, z));
		} else {
			throw new ExpException("函数pcorr的参数个数不对,需要三个参数");
		}
	}

	/**
	 * 求平方偏差和 <BR>
	 */
	public Object _exp_devsq(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			return new Double(MathUtil.devsq(x));
		} else {
			throw new ExpException("函数devsq的参数个数不对,需要一个参数");
		}
	}

	/**
	 * 求几何平均值 <BR>
	 * gmean(x): x为一维数组 <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_gmean(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			return new Double(MathUtil.gmean(x));
		} else {
			throw new ExpException("函数gmean的参数个数不对,需要一个参数");
		}
	}

	/**
	 * 求两列数据的协方差 <BR>
	 * covar(array x,array y) <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_covar(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			double y[] = node.getNode(1).evaluateDoubleArray(expEvalH);
			// Both arrays are passed whole, with no length argument, unlike corr.
			return new Double(MathUtil.covar(x, y));
		} else {
			throw new ExpException("函数covar的参数个数不对,需要两个参数");
		}
	}

	/**
	 * 求点乘 <BR>
	 * dot(x,y):x向量和y向量的点乘 <BR>
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_dot(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			double x[] = node.getNode(0).evaluateDoubleArray(expEvalH);
			double y[] = node.getNode(1).evaluateDoubleArray(expEvalH);
			// Returns a Double scalar even though both inputs are arrays.
			return new Double(MathUtil.dot(x, y));
		} else {
			throw new ExpException("函数dot的参数个数不对,需要两个参数");
		}
	}

	/**
	 * 对矩阵求转置矩阵
	 * 
	 * @param node
	 * @param expEvalH
	 * @return
	 */
	public Object _exp_transpose(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			// Uses the two-dimensional evaluation, so the argument must evaluate to a matrix; the
			// transposed array from MathExt is returned without wrapping.
			double x[][] = node.getNode(0).evaluateDoubleArray2(expEvalH);
			return MathExt.transpose(x);
		} else {
			throw new ExpException("函数transpose的参数个数不对,需要一个参数");
		}
	}

	/**
	 * 返回与运算的结果
	 * 
	 * @param node
	 * @param expEvalH
	 * @return long
	 */
	public Object _exp_and(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			long x1 = node.getNode(0).evaluateInt(expEvalH);
			long x2 = node.getNode(1).evaluateInt(expEvalH);
			// Bitwise on the long values, e.g. and(12, 10) gives 8 (1100 & 1010 = 1000), returned
			// as Long to keep the integer type.
			long x = x1 & x2;
			return new Long(x);
		} else {
			throw new ExpException("函数and的参数个数不对,需要两个参数");
		}
	}

	/**
	 * 返回或运算的结果
	 * 
	 * @param node
	 * @param expEvalH
	 * @return long
	 */
	public Object _exp_or(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			long x1 = node.getNode(0).evaluateInt(expEvalH);
			long x2 = node.getNode(1).evaluateInt(expEvalH);
			// e.g. or(12, 10) gives 14 (1100 | 1010 = 1110).
			long x = x1 | x2;
			return new Long(x);
		} else {
			throw new ExpException("函数or的参数个数不对,需要两个参数");
		}
	}

	/**
	 * 返回异或的结果
	 * 
	 * @param node
	 * @param expEvalH
	 * @return long
	 */
	public Object _exp_xor(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 2) {
			long x1 = node.getNode(0).evaluateInt(expEvalH);
			long x2 = node.getNode(1).evaluateInt(expEvalH);
			// e.g. xor(12, 10) gives 6 (1100 ^ 1010 = 0110).
			long x = x1 ^ x2;
			return new Long(x);
		} else {
			throw new ExpException("函数xor的参数个数不对,需要两个参数");
		}
	}

	/**
	 * 返回反运算的结果
	 * 
	 * @param node
	 * @param expEvalH
	 * @return long
	 */
	public Object _exp_not(ExpressionNode node, ExpEvaluateHelper expEvalH) {
		if (node.getNodeCount() == 1) {
			long x1 = node.getNode(0).evaluateInt(expEvalH);
			// Two's-complement inversion of the long, so not(5) gives -6 and not(0) gives -1.
			long x = ~x1;
			return new Long(x);
		} else {
			throw new ExpException("函数not的参数个数不对,需要一个参数");
		}
	}
}
