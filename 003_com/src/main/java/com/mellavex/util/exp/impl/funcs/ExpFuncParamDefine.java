/*
 * Describes a function signature as one type code per parameter plus a return type code, both
 * parsed from a compact string, and scores how well the argument nodes of a call fit it.
 * checkFuncParams walks the declared codes against the nodes and sums the per-argument scores from
 * checkTypeMatch. It packs their average together with the return type into one int, which is 0
 * when the call is rejected without throwing.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpressionNode;

import java.io.Serializable;

/**
 * <p>Title: 参数、返回类型定义</p>
 * <p>Description: </p>
 */
public final class ExpFuncParamDefine implements Serializable {

	private char[] params;

	private char returnType;

	/**
	 * 转换一字串定义为数组,字符串定义的方式为参数与返回值之间用:分隔,:之后的一个字符为返回值的类型.
	 * 参数之间不需分隔符,每个参数由一个字符表示. 以.结尾表示其后可以带有任意多个与前一参数同类型的参数.
	 * 没有:时返回类型为rt.
	 */
	public ExpFuncParamDefine(String paramdefine, char rt) {
		this.returnType = rt;
		if (paramdefine == null || paramdefine.length() == 0) {
			params = new char[0];
			return;
		}
		int l = paramdefine.length();
		// Only the second-to-last character is tested for ':', so the return type is exactly one
		// character: "NC:N" gives parameters N and C returning N, while "NC" keeps rt.
		if (l > 1 && paramdefine.charAt(l - 2) == ':') {
			this.returnType = paramdefine.charAt(l - 1);
			params = paramdefine.substring(0, l - 2).toCharArray();
		} else {
			params = paramdefine.toCharArray();
		}
	}

	/**
	 * 参数个数是否可变
	 * 
	 * @return -1 参数在定义时带 .的表达式表示后面可以带有任意多的其它参数.
	 */
	public int getParamCount() {
		// The trailing '.' stays in the params array, so getParamType returns '.' at that index.
		if (params.length > 0 && params[params.length - 1] == '.') {
			return -1;
		}
		return params.length;
	}

	/**
	 * 取参数类型
	 */
	public char getParamType(int i) {
		return params[i];
	}

	/**
	 * 取返回类型
	 */
	public final char getReturnType() {
		return this.returnType;
	}

	/**
	 * 检查函数参数类型.
	 * 
	 * @param nodes
	 *        函数的节点
	 * @param len
	 *        实际传入的参数个数
	 * 
	 * @return 高位为各参数类型匹配度的平均值,低8位为返回类型;不匹配时返回0
	 */
	public int checkFuncParams(ExpFuncOp func,
			ExpressionNode[] nodes, int len, boolean throwException) {
		if (params == null || params.length == 0) {
			if (len > 0) {
				if (throwException) {
					throw new ExpException("函数" + func.getName() + "应无参数");
				} else {
					return 0;
				}
			} else {
				// 1 << 11 equals 8 << 8, which is the full match score, combined with the return
				// type.
				return (1 << 11) | getReturnType();
			}
		} else {
			int point = 0;
			for (int i = 0; i < params.length; i++) {
				char needtype = params[i];

				if (needtype == '.') {
					// 此时说明后面的参数可以有任意项.
					for (int j = i; j < len; j++) {
						point += checkTypeMatch(func, params[i - 1], nodes[j]);
					}
				} else {
					if (i > len - 1) {
						if (throwException) {
							throw new ExpException("函数" + func.getName()
									+ "没有足够的参数！");
						} else {
							return 0;
						}
					}
					// Too many arguments are only detected at the last declared code, so with a
					// trailing '.' this check never fires for the code before it.
					if (i == params.length - 1 && len > i + 1) {
						if (throwException) {
							throw new ExpException("函数" + func.getName()
									+ "的参数太多");
						} else {
							return 0;
						}
					}
					int t = checkTypeMatch(func, needtype, nodes[i]);
					point += t;
				}
			}
			char returntype;
			switch (func.getIndex()) {
			// Codes 15 and 109 take their return type from the argument nodes instead of the
			// declaration: nodes 1 and 2 for 15, and nodes 0 and 1 for 109.
			case 15: // if
				returntype = this.checkFuncIf(nodes[1],
						(len >= 3) ? nodes[2] : null, throwException);
				break;
			case 109: // ifnull
				returntype = this.checkFuncIfNull(nodes[0], nodes[1], throwException);
				break;
			default:
				returntype = getReturnType();
			}
			// The average score goes in the high bits and the return type in the low 8: two
			// arguments scoring 8 and 6 give 7 << 8 | returntype.
			return point / len << 8 | returntype;
		}
	}

	/**
	 * 检查参数出入是否匹配/ 将要出入的参数运算结果的类型与声明的类型相同/相容/不同
	 * 
	 * @param need
	 *        定义的参数类型
	 * @param node
	 *        传入的参数节点
	 * @return 8 相同, 7 任意类型, 6 相容, 4 可转换, 2 不同
	 */
	final int checkTypeMatch(ExpFuncOp func, char need,
			ExpressionNode node) {
		char give = node.getReturnType();
		if (need == give) {
			return 8;
		}
		// An integer argument counts as an exact match for a number parameter, but a number given
		// for an integer parameter only scores 6.
		if (need == 'N' && give == 'I') {
			return 8;
		}
		if (need == '*' || give == '*') {
			return 7;
		}
		if (need == 'I' && give == 'N') {
			return 6;
		}
		if ((need == 'I' || need == 'L') && (give == 'I' || give == 'L')) {
			return 6;
		}
		if ((need == 'I' || need == 'N') && give == 'C') {
			return 4;
		}
		return 2;
	}

	private char checkFuncIfNull(ExpressionNode n1,
			ExpressionNode n2, boolean throwException) {
		return checkFuncIf(n1, n2, throwException);
	}

	/**
	 * 
	 * 检验if函数的参数是否匹配,是一种硬编码. if(x, y, z ) 第2.3个参数要同时是数字型,或是相同的类型.
	 * 
	 * @param n1
	 *        if函数中的第2个参数.
	 * @param n2
	 *        可为null
	 * @return 此两个参数的相同类型;一个为N另一个为I时返回N;否则返回*
	 * @throws ExpException
	 */
	private char checkFuncIf(ExpressionNode n1, ExpressionNode n2,
			boolean throwException) throws ExpException {
		char t1 = n1.getReturnType();
		// A missing third argument counts as '*', so a two-argument call always yields '*'.
		char t2 = (n2 != null) ? n2.getReturnType() : '*';
		if (t1 == t2) {
			return t1;
		}
		if ((t1 == 'N' && t2 == 'I') || (t2 == 'N' && t1 == 'I')) {
			return 'N';
		}
		return '*';
	}
}
