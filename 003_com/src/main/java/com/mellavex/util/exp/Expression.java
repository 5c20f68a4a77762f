/*
 * Wraps an expression's source text and compiles it on demand into an ExpressionNode tree held in
 * the volatile root. Every evaluate, enumerate and node-based format call first checks that root
 * is set and then delegates to it, so compile must run before them. Compilation uses
 * double-checked locking on this object and can recompile repeatedly to inline custom functions
 * and variables. Static helpers resolve "<#" macros through a MacroDataProvider, create, copy and
 * compare expressions, and classify condition expressions.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.ExpCompilerMacroHelperImpl;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolve;
import com.mellavex.util.StrFunc;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 表达式.
 */
public final class Expression implements Serializable, Cloneable {
	/**
	 * Text is null and root stays unset until compile is called, so isBlankExp returns false for
	 * it before compilation.
	 */
	public static final Expression EXPRESSION_BLANK = new Expression((String) null);

	/**
	 * 表达式的字串表示
	 */
	private String text;
	/**
	 * 编译之后的根节点
	 */
	volatile ExpressionNode root;

	/**
	 * 直接指定节点树打开表达式对象.
	 * @param node
	 */
	public Expression(ExpressionNode node) {
		// The text is rebuilt from the tree with no formatter and no custom-function inlining, and
		// root is set at once, so no compile is needed.
		this.text = node.formatZz(null, false);
		this.root = node;
	}

	/**
	 * 打开一个表达式.
	 * @param exp
	 */
	public Expression(String exp) {
		// Only stores the text. Evaluation throws until compile sets root.
		this.text = exp;
	}

	/**
	 * Built with null evaluate and compile helpers. Used whenever a caller gives no provider.
	 */
	public static final MacroDataProvider DEFAULT_MACROHELPER = new ExpCompilerMacroHelperImpl(null, null);

	/**
	 * 解析宏内容
	 * @param text
	 * @return
	 */
	public static final String resolveMacro(String text) {
		return resolveMacro(text, DEFAULT_MACROHELPER);
	}

	/**
	 * Null text, text shorter than four characters, or text without "<#" is returned unchanged
	 * without creating a resolver. Otherwise a new helper wraps h and ch.
	 */
	public static final String resolveMacro(String text, ExpEvaluateHelper h, ExpCompilerHelper ch, boolean throwException) {
		if (text != null && text.length() >= 4) {
			int pos = text.indexOf("<#");
			if (pos == -1) {
				return text;
			}
			return MacroResolve.createInstance().resolve(text, new ExpCompilerMacroHelperImpl(h, ch));
		} else {
			return text;
		}
	}

	public static final String resolveMacro(String text, MacroDataProvider provider) {
		// Unlike the overloads above, this one has no short-circuit, so text without "<#" still
		// goes through the resolver.
		return MacroResolve.createInstance().resolve(text, (provider != null ? provider : DEFAULT_MACROHELPER));
	}

	public static final String resolveMacro(String text, ExpCompilerHelper h) {
		//无宏替换
		if (text != null && text.length() >= 4) {
			int pos = text.indexOf("<#");
			if (pos == -1) {
				return text;
			}
		} else {
			return text;
		}
		// A non-null h must also implement MacroDataProvider, or the cast throws
		// ClassCastException.
		MacroDataProvider provider = (h != null ? (MacroDataProvider) h : DEFAULT_MACROHELPER);
		return Expression.resolveMacro(text, provider);
	}

	/**
	 * 根据表达式字串创建一个表达式对象,字串为空时返回null
	 * @param exp
	 * @return Expression
	 */
	public static final Expression createExpression(String exp) {
		// Null or empty text gives null rather than a blank Expression, so callers must
		// null-check.
		if (exp == null || exp.length() == 0) {
			return null;
		}

		return new Expression(exp);
	}

	/**
	 * 比较两个Expression的内容是否一致.
	 * 若两个对象都为空或两个对象相同则返回true
	 * @param exp
	 * @param exp2
	 * @return boolean
	 */
	public static final boolean compareExp(Expression exp, Expression exp2) {
		if (exp == exp2) {
			return true;
		}
		if (exp == null || exp2 == null) {
			return false;
		}
		// Falls back to the instance compareTo, which may require exp to be compiled.
		return exp.compareTo(exp2);
	}

	/**
	 * 编译表达式
	 * @param h 编译辅助
	 */
	public void compile(ExpCompilerHelper h) {
		compile(h, null);
	}

	/**
	 * 编译表达式
	 * @param h 编译辅助
	 * @param c 编译程序实例, 为null时内部进行实例化
	 */
	public void compile(ExpCompilerHelper h, ExpressionCompiler c) {
		compile(h, c, true);
	}

	/**
	 * 编译表达式
	 * @param h 编译辅助
	 * @param c 编译程序实例, 为null时内部进行实例化
	 * @param resolveCustomFunc 是否解析自定义函数
	 */
	public void compile(ExpCompilerHelper h, ExpressionCompiler c, boolean resolveCustomFunc) {
		// Lock-free fast path. The volatile read sees a root published by another thread.
		if (root != null) {
			return;
		}
		if (c == null) {
			// The compiler is created outside the lock. If another thread compiles first, it is
			// simply discarded.
			c = new ExpressionCompiler();
		}
		//双重检查 对root可见
		synchronized (this) {
			if (root == null) {
				doCompile(h, c, resolveCustomFunc);
			}
		}
	}

	/**
	 * 编译表达式到根节点
	 * @param h 编译私有数据
	 * @param c 编译程序实例
	 * @param resolveCustomFunc 是否解析自定义函数
	 */
	private void doCompile(ExpCompilerHelper h, ExpressionCompiler c, boolean resolveCustomFunc) {
		//编译所有节点
		ExpressionNode node = c.compile(text, h);

		// While the compiler's flags from its latest compile report custom functions or variables,
		// the tree is formatted with inlining and the text is compiled again. The counter is
		// tested before it increments, so i values 0 to 50 allow 51 recompiles, and the 52nd pass
		// throws.
		if (resolveCustomFunc) {
			//解决自定义函数
			int i = 0;
			while (true) {
				if (!c.isHasCustomFunc() && !c.isHasCustomVar()) {
					break;
				}
				//超过深度报错
				if (i++ > 50) {
					throw new UnsupportedOperationException("");
				}
				//重新编译到根节点
				String tempText = node.formatZz(null, true);
				node = c.compile(tempText, h);
				continue;
			}
		}
		// Root is assigned only after the loop finishes, so other threads never see a partial
		// tree. An exception leaves root null, so compile can be retried.
		root = node;

	}

	/**
	 * 编译结果有效
	 * @return boolean
	 */
	public boolean isCompiled() {
		return root != null;
	}

	/**
	 * 得到编译后的根节点. 未编译的表达式对象取得的是null.
	 * @return ExpressionNode
	 */
	public ExpressionNode getRootNode() {
		return root;
	}

	/**
	 * 获得表达式的返回结果类型.
	 * @return char
	 */
	public final char getReturnType() {
		// Throws RuntimeException when not compiled instead of failing on a null root.
		checkCanEvaluate();

		return root.getReturnType();
	}

	/**
	 * 检查编译结果有效.
	 * 未编译时抛出RuntimeException
	 */
	private void checkCanEvaluate() {
		if (!isCompiled()) {
			throw new RuntimeException(ERR_NOTCOMPILED);
		}
	}

	/**
	 * 检查是否编译,若未编译表达式则抛出RuntimeException,错误代码专用于编译后的表达式取值时
	 */
	public final void checkCompiled() {
		// Same check as checkCanEvaluate, but with a different message, and callable from outside.
		if (!isCompiled()) {
			throw new RuntimeException(ERR_NOTCOMPILED_1);
		}
	}

	/**
	 * 以long方式计算表达式的值
	 * @param h 计算私有数据
	 * @return long
	 */
	public long evaluateInt(ExpEvaluateHelper h) {
		// This method and every evaluate variant below follow the same pattern: check compilation,
		// then let the root node compute the typed value with helper h.
		checkCanEvaluate();

		return root.evaluateInt(h);
	}

	/**
	 * 以double方式计算表达式值
	 * @param h 计算私有数据
	 * @return double
	 */
	public double evaluateDouble(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateDouble(h);
	}

	/**
	 * 以boolean方式计算表达式的值
	 * @param h 计算私有数据
	 * @return boolean
	 */
	public boolean evaluateBoolean(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateBoolean(h);
	}

	/**
	 * 以Object方式计算表达式的值
	 * @param h 计算私有数据
	 * @return Object
	 */
	public Object evaluateObject(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateObject(h);
	}

	/**
	 * 以Object方式计算表达式的值，尽量返回的是JAVA的原始类型
	 * @param h
	 * @return
	 */
	public Object evaluateObject_primiteValue(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateObject_primiteValue(h);
	}

	/**
	 * 以String方式计算表达式值
	 * @param h 计算私有数据
	 * @return String
	 */
	public String evaluateString(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateString(h);
	}

	/**
	 * 以Calendar方式计算表达式的值
	 * @param h 计算私有数据
	 * @return Calendar
	 */
	public Calendar evaluateDate(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateDate(h);
	}

	/**
	 * 以ExpVarArray方式计算表达式的值
	 * @param h 计算私有数据
	 * @return ExpVarArray
	 */
	public ExpVarArray evaluateArray(ExpEvaluateHelper h) {
		checkCanEvaluate();

		return root.evaluateArray(h);
	}

	/**
	 * 枚举表达式中的所有节点.
	 * @param cb 枚举值回调接口
	 */
	public void enumNodes(IEnumExpressionNodeCallback cb) {
		enumNodes(cb, true);
	}

	public void enumNodes(IEnumExpressionNodeCallback cb, boolean recurToCustomfunc) {
		// The tree must be compiled. recurToCustomfunc is passed to the nodes to decide whether to
		// descend into custom functions.
		checkCanEvaluate();
		root.enumNodes(cb, recurToCustomfunc);
	}

	/**
	 * 根据部分计算结果返回格式化的表达式值
	 * @param ifmt 格式化表达式数据,ifmt不为null时将忽略客户自置的节点文本
	 * @return String
	 */
	public final String formatZz(IFormatZz ifmt) {
		return formatZz(ifmt, false);
	}

	/**
	 * 根据部分计算结果返回格式化的表达式值
	 * @param ifmt 格式化表达式数据,ifmt不为null时将忽略客户自置的节点文本
	 * @return String
	 */
	public final String formatZz(IFormatZz ifmt, boolean resolveCustomFunc) {
		// With no formatter and no inlining, the stored source text is returned and compilation is
		// not needed. Any other combination requires a compiled root.
		if (ifmt == null && !resolveCustomFunc) {
			return text;
		}

		checkCanEvaluate();
		return root.formatZz(ifmt, resolveCustomFunc);
	}

	/**
	 * 比较两个表达式的内容是否相同(如果编译过了就比较编译后的值)
	 * @param exp 待比较的表达式
	 * @return boolean
	 */
	public final boolean compareTo(Expression exp) {
		if (this == exp) {
			return true;
		}
		// Identical references, including both null, are equal, and null equals blank text. For
		// example, null compared with "  " gives true. When both texts are null, the == test
		// returns before any trim.
		if (text == exp.text || (text == null && exp.text.trim().length() == 0) || (exp.text == null && text.trim().length() == 0)) {
			return true;
		}
		if (text == null || exp.text == null) {
			return false;
		}
		// Exact text equality avoids needing a compiled tree.
		if (text.compareTo(exp.text) == 0) {
			return true;
		}

		// Reached only when the texts differ. This object must be compiled, while exp.root may
		// still be null and is passed as is.
		checkCanEvaluate();

		return root.compareTo(exp.root);
	}

	/**
	 * 返回表达式的源文本
	 */
	public String toString() {
		return text;
	}

	public final boolean isConstExp() {
		checkCanEvaluate();
		return root.isConstExp();
	}

	//--------static method------------

	public static boolean compare(Expression e1, Expression e2) {
		if (e1 == e2) {
			return true;
		}
		if (e1 == null || e2 == null) {
			return false;
		}
		// Compares only source text via StrFunc.compareStr and never compiles, unlike compareExp.
		return StrFunc.compareStr(e1.toString(), e2.toString());
	}

	public static boolean isBlankExp(Expression exp) {
		// True for null or when the compiled root is the shared blank node. An uncompiled non-null
		// expression gives false.
		return exp == null || exp.root == ExpressionNode.EXPRESSION_NODE_BLANK;
	}

	/**
	 * 检查是否逻辑表达式
	 * @param exp
	 * @return boolean
	 */
	public static boolean isConditionExp(Expression exp) {
		// exp must be non-null and compiled, since its root is dereferenced by the overload.
		return isConditionExp(exp.getRootNode());
	}

	/***
	 * 检查是否逻辑表达式
	 * @param nd
	 * @return boolean
	 */
	public static boolean isConditionExp(ExpressionNode nd) {
		// For operator indices 12, 13, 19 and 20, every child must itself be a condition. The
		// first failing child returns false. Otherwise the return-type check below still applies.
		if (nd.isOperator()) {
			switch (nd.getOp().getIndex()) {
			//这些运算符要求所有子节点都是逻辑表达式
			case 12:
			case 13:
			case 19:
			case 20:
				for (int i = 0; i < nd.getNodeCount(); i++) {
					if (!isConditionExp(nd.getNode(i))) {
						return false;
					}
				}
				break;
			}
		}
		int t = nd.getReturnType();
		// Accepted if the return type is 76 or the operator is in guessOpExp's list. For example,
		// an index-6 operator passes even if its return type was not resolved.
		if (t != 76 && !guessOpExp(nd)) {
			return false;
		}
		return true;
	}

	/**
	 * 大多数运算符返回逻辑值，又因为编译树的时候可能无法正确获得返回类型，所以只能猜测，这里仅列出某些返回逻辑值的运算符<br>
	 * @param nd
	 * @return
	 */
	private static boolean guessOpExp(ExpressionNode nd) {
		// Non-operator nodes and operators outside the listed indices return false.
		if (nd.isOperator()) {
			switch (nd.getOp().getIndex()) {
			//返回逻辑值的运算符认为是逻辑表达式
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 21:
			case 23:
			case 24:
			case 32:
				return true;
			}
		}
		return false;
	}

	public static String exp2str(Expression e) {
		return e != null ? e.toString() : null;
	}

	/**
	 * 获得一个表达式对象的副本
	 * @param exp
	 * @return Expression
	 */
	public static Expression cloneExp(Expression exp) {
		if (exp == null) {
			return null;
		}
		// The copy takes only the source text. Root is not copied, so the copy must be compiled
		// again before evaluation.
		return new Expression(exp.toString());
	}

	public static ExpFuncOp getSysFuncInfo(String funcname) {
		// Looks up by name in the system function table.
		return ExpFuncsSys.getFuncInfo(funcname);
	}

	public static ExpFuncOp getSysOpInfo(String opname) {
		// Looks up by name in the system operator table.
		return ExpOpsSys.getOpInfo(opname);
	}

	private static final String ERR_NOTCOMPILED = "没有编译的表达式不能求值";
	private static final String ERR_NOTCOMPILED_1 = "表达式没有编译";
}
