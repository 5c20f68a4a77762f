/*
 * Holds an expression's text and, once compile succeeds, the root of its compiled tree;
 * evaluation, node enumeration, return-type queries and tree comparison all require compile first
 * and throw a RuntimeException otherwise. Macros marked with "<#" are not expanded by the
 * compiler, so the static resolveMacro methods must be run on the text before an Expression is
 * built and compiled. compile publishes the tree through the volatile root field with
 * double-checked locking, so concurrent callers compile at most once. Static helpers compare
 * expressions by text or by tree and classify trees as conditions by operator index and return
 * type.
 */
package com.mellavex.util.exp;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.impl.ExpCompilerMacroHelperImpl;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolver;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 表达式扩展的入口类 定义为不可扩展的类 表达式以字符串的形式存储，对表达式进行所有的操作为一个过程，首先需要实例化一个Expression对象，然后通过一个
 * EXPressionCompiler进行表达式的编译，编译后的EXPressionNode负责表达式的功能，可以求值，可以进行分析
 */
public class Expression implements Serializable,Cloneable {

	/**
	 * 空表达式属性，空表达式指的是根结点中的运算符号为最特殊的NONE类型，它应具有返回空表达式的特性
	 * 
	 * @see ExpressionNode EXPRESSIONNODE_BLANK
	 */
	public static final Expression EXPRESSION_BLANK = new Expression((String) null);
	
	//表达式值
	private String zz;
	
	//表示式编译的树结构的根结点
	volatile ExpressionNode root;

	
	/**
	 * 由已编译的节点构造表达式
	 * 
	 * @参数:node 表达式根结点
	 */
	public Expression(ExpressionNode node) {
		// The text is regenerated from the tree, so toString and text comparison reflect the node
		// as given.
		this.zz = node.formatZz(null,false);
		this.root = node;
	}

	/**
	 * 指定表达式值的构造方法，表达式未编译
	 * 
	 * @see ExpEvaluateHelper
	 * @see ExpCompilerHelper
	 * 
	 * @参数:尚未编译的表达式zz
	 */
	public Expression(String zz) {
		this.zz = zz;
	}

	/**
	 * Shared provider with no evaluate or compile helper, used whenever a caller supplies none.
	 */
	public static final MacroDataProvider DEFAULT_MACROHELPER=new ExpCompilerMacroHelperImpl(null, null);
	
	/**解析表达值中的宏，表达式在编译时不进行宏的解析，应在编译之前进行解析
	 * @param zz
	 * @描述:
	 */
	public static final String resolveMacro(String zz){
		return resolveMacro(zz, DEFAULT_MACROHELPER);
	}

	
	/**
	 * 解析表达值中的宏，表达式在编译时不进行宏的解析，应在编译之前进行解析
	 * 
	 * @字段: @param zz
	 * @字段: @param h
	 * @字段: @param ch
	 * @字段: @param throwException
	 * @字段: @return
	 */
	public static final String resolveMacro(String zz, ExpEvaluateHelper h, ExpCompilerHelper ch, boolean throwException) {
		// Text shorter than four characters or without "<#" is returned unchanged without creating
		// a resolver; "A+B", for instance, comes back as is.
		if (zz != null && zz.length() >= 4) {
			int i = zz.indexOf("<#");
			if(i==-1)return zz;
			return MacroResolver.createInstance().resolve(zz,
					new ExpCompilerMacroHelperImpl(h, ch));
		} else {
			return zz;
		}
	}

	/**
	 * This overload always runs the resolver, whatever the length or content of the text.
	 */
	public static final String resolveMacro(String zz, MacroDataProvider dataProvider){
		return MacroResolver.createInstance().resolve(zz, dataProvider!=null?dataProvider:DEFAULT_MACROHELPER);
	}
		
	/**
	 * @param zz
	 * @字段: @param h
	 * @描述: 对于有的表达式计算中，参数中没有EvaluateHelper的，想要支持Diff变量，就请调这个方法
	 */
	public static final String resolveMacro(String zz, ExpCompilerHelper h) {
		if (zz != null && zz.length() >= 4) {
			int i = zz.indexOf("<#");
			if(i==-1)return zz;
			// A non-null helper must also implement MacroDataProvider, otherwise the cast throws
			// ClassCastException.
			MacroDataProvider provider=(MacroDataProvider) h;
			provider=h!=null?provider:DEFAULT_MACROHELPER;
			return resolveMacro(zz, provider);
		} else {
			return zz;
		}
	}

	
	/**
	 * 创建表达式,如exp为空返回null
	 * @param exp
	 */
	public static final Expression createExpression(String exp) {
		// Text that StrFunc.isNull reports as null yields null instead of an Expression.
		if(StrFunc.isNull(exp))return null;
		return new Expression(exp);
	}	
	
	/**
	 * 对比两个表达式是否相等
	 * 
	 * @param exp
	 * @param other
	 * @return
	 */
	public static final boolean compareExp(Expression exp, Expression other) {
		if (exp == other) {
			return true;
		}
		if (exp == null || other == null) {
			return false;
		}
		return exp.compareTo(other);
	}
		
	
	public void compile(ExpCompilerHelper h) {
		compile(h, null);
	}
	
	/**
	 * 对表达式进行编译，可以把h设置为null,即不进行变量方面的解释
	 * 完成了表达式的编译，这也是表达式其他操作的基础
	 */
	public void compile(ExpCompilerHelper h, ExpressionCompiler c) {
		compile(h, c, true);
	}

	public void compile(ExpCompilerHelper h, ExpressionCompiler c, boolean resolveCustomFunc) {
		// Unlocked fast path; the volatile root makes a tree compiled by another thread visible
		// here.
		if (this.root != null) {
			//表达式过多时，这里用双重检查锁有利于优化性能
			return;
		}
		if (c == null) {
			c = new ExpressionCompiler();
		}
		synchronized (this) {
			// Rechecked under the lock so that only the first waiting thread compiles.
			if (this.root == null) {
				this.doCompile(h, c, resolveCustomFunc);
			}
		}
	}
	
	private void doCompile(ExpCompilerHelper h, ExpressionCompiler c, boolean resolveCustomFunc) {
		// After the first pass, each loop pass re-renders the tree with custom functions and
		// variables expanded and compiles that text again, until the compiler reports none left;
		// the 52nd pass throws UnsupportedOperationException, which bounds definitions that keep
		// expanding.
		ExpressionNode node = c.compile(this.zz, h);
		if (resolveCustomFunc) {//define和set时，先不展开函数的
			int i = 0;
			while (c.isHasCustomFunc() || c.isHasCustomVar()) {//出现了自定义函数或变量
				if (i++ > 50) {
					throw new UnsupportedOperationException("");
				}
				//如果包含自定义函数或自定义变量，则先展开。
				String tempzz = node.formatZz(null, true);//此时自定义函数或变量已经展开
				node = c.compile(tempzz, h);
			}
		}
		// root is set only after expansion ends, so other threads never see a half-expanded tree.
		this.root = node;
	}
	
	public boolean isCompiled() {
		if (this.root != null) {
			return true;
		}
		return false;
	}
	
	public ExpressionNode getRootNode() {
		return this.root;
	}
	
	public final char getReturnType() {
		checkCanEvaluate();
		return this.root.getReturnType();
	}
	private void checkCanEvaluate(){
		if (isCompiled() == false) {
			throw new RuntimeException(I18N.getString(
			"com.mellavex.util.exp.expression.ERR_NOTCOMPILED", "没有编译的表达式：{0}不能求值",this.zz));
		}
	}
	
	/** 检查是否已经编译，没编译就抛出异常 */
	public final void checkCompiled() {
		if(!isCompiled()){
			throw new RuntimeException(I18N.getString(
			"com.mellavex.util.exp.expression.ERR_NOTCOMPILED_1", "表达式：{0}没有编译",this.zz));
		}
	}
	
	public long evaluateInt(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateInt(h);
	}

	public double evaluateDouble(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateDouble(h);
	}

	public boolean evaluateBoolean(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateBoolean(h);
	}

	public Object evaluateObject(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateObject(h);
	}

	public Object evaluateObject_primiteValue(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateObject_primiteValue(h);
	}

	public String evaluateString(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateString(h);
	}

	public Calendar evaluateDate(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateDate(h);
	}

	public ExpVarArray evaluateArray(ExpEvaluateHelper h) {
		checkCanEvaluate();
		return this.root.evaluateArray(h);
	}
	
	
	/**
	 * 枚举表达式中所有非运算符节点，包括自定义函数内部的节点
	 */
	public void enumNodes(IEnumExpressionNodeCallback cb){
		enumNodes(cb,true);
	}
	/**
	 * 
	 * @param cb
	 * @param recurToCustomfunc 允许枚举自定义函数内部的节点
	 */
	public void enumNodes(IEnumExpressionNodeCallback cb, boolean recurToCustomfunc) {
		checkCanEvaluate();
		this.root.enumNodes(cb,recurToCustomfunc);
	}

	//---------------------------------------------公用方法------------------------------------------------

	/**
	 * 对当前编译的变量内容格式化表达式
	 * 
	 * @参数: @param ifmt
	 * @参数: @return
	 * @描述：
	 */
	public final String formatZz(IFormatZz ifmt) {
		return formatZz(ifmt,false);
	}
	public final String formatZz(IFormatZz ifmt, boolean resolveCustomFunc) {
		// Without a formatter or expansion the stored text is returned, and the expression need
		// not be compiled.
		if(ifmt==null && !resolveCustomFunc) {
			return this.zz;
		}
		checkCanEvaluate();
		return root.formatZz(ifmt,resolveCustomFunc);
	}
	
	/**
	 * 对比两个表达式是否相等
	 */
	public final boolean compareTo(Expression exp) {
		if (this == exp) {
			return true;
		}
		// The texts are equal when they are the same reference, when one is null and the other is
		// blank, or when they are identical strings; only otherwise are the compiled trees
		// compared, which needs this expression compiled.
		if ((this.zz == exp.zz)
				|| (this.zz == null && exp.zz.trim().length() == 0)
				|| (exp.zz == null && this.zz.trim().length() == 0)
				|| (this.zz != null && exp.zz != null && this.zz.compareTo(exp.zz) == 0)) {
			return true;
		} else {
			checkCanEvaluate();
			return this.root.compareTo(exp.root);
		}
	}

	public String toString() {
		return zz;
	}

	/**
	 * 按照所拥有的变量结构判定是否为表达式:如果变量结构中存在所有定义为CONST的变量,则认为是CONST的表达式. 该表达式必须是已经编译的
	 */
	public final boolean isConstExp() {
		checkCanEvaluate();
		return this.root.isConstExp();
	}

	public static boolean compare(Expression e1, Expression e2) {
		if (e1 == e2) {
			return true;
		}
		if (e1 == null || e2 == null) {
			return false;
		}
		return StrFunc.compareStr(e1.toString(), e2.toString());
	}

	/**
	 * 判断传入的表达式是否为空
	 * 
	 * @param exp
	 * @return
	 */
	public static boolean isBlankExp(Expression exp) {
		// Identity test against the blank node; an uncompiled expression has a null root and so
		// counts as blank only if it is null itself.
		if (exp == null
				|| exp.root == ExpressionNode.EXPRESSION_NODE_BLANK) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该表达式是否条件表达式，条件表达式返回逻辑类型
	 * 
	 * @param exp
	 * @return
	 */
	public static boolean isConditionExp(Expression exp) {
		// The expression must be compiled, since an uncompiled one has a null root node.
		return isConditionExp(exp.getRootNode());
	}

	/**
	 * 判断该表达式是否条件表达式，条件表达式返回逻辑类型
	 * 递归判断
	 * @param nd
	 * @return
	 */
	public static boolean isConditionExp(ExpressionNode nd) {
		// For operators with index 12, 13, 19 or 20 every child must itself qualify; afterwards
		// the node qualifies if it returns a logical type or guessOpExp accepts its operator.
		if (nd.isOperator()) {
			switch (nd.getOp().getIndex()) {
			//这些运算符要求每个子节点都是条件表达式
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
		if (t != ExpUtil.TOLGC && !guessOpExp(nd)) {
			return false;
		}
		return true;
	}

	/**
	 * 根据运算符猜测给入的nd是否是一个条件表达式
	 */
	private static boolean guessOpExp(ExpressionNode nd) {
		// The listed operator indices count as conditions whatever return type the node reports.
		if (nd.isOperator()) {
			switch (nd.getOp().getIndex()) {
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
	 * Only the text is copied, so the clone is uncompiled and must be compiled before evaluation.
	 */
	public static Expression cloneExp(Expression exp) {
		if (exp == null)
			return null;
		return new Expression(exp.toString());
	}
	
	/**
	 * 根据函数名称获取系统内置的函数信息
	 * 
	 * @param funcname
	 * @return
	 */
	public static ExpFuncOp getSysFuncInfo(String funcname) {
		return ExpFuncsSys.getFuncInfo(funcname);
	}

	/**
	 * 根据操作符名称获取系统内置的函数信息
	 * 
	 * @param opname
	 * @return
	 */
	public static ExpFuncOp getSysOpInfo(String opname) {
		return ExpOpsSys.getOpInfo(opname);
	}

	/**
	 * 比较两个表达式是否内容相同表达式,忽略空格
	 * @param e1
	 * @param e2
	 * @描述:
	 */
	public static boolean compareExpContent(Expression e1, Expression e2) {
		if (e1 == e2) {
			return true;
		}
		if (e1 == null || e2 == null) {
			return false;
		}
		// Equality of the texts is decided by StrFunc.compareStrIgnoreBlank.
		return StrFunc.compareStrIgnoreBlank(e1.toString(), e2.toString());
	}
	
}
