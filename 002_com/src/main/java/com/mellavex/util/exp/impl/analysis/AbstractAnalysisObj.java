/*
 * Base for analysis objects that expressions create and query. The constructor hands off to the
 * subclass's init, which is expected to build an analysis model, store it in ana and record the
 * analize code in state. An argument-less call whose name starts with "get" is turned into a
 * property read with the prefix stripped, and _exp_getProperty answers state, modelname, modeldesc
 * and exceptionmsg from state and ana. ana is transient, so default Java serialization skips it.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisContext;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;

import java.io.Serializable;

/**
 * 
 * 该类为分析函数的主要类，为使用exp调用分析函数提供基础；<br/>其它分析函数为继承自该类的自己实现
 * 
 * 
 */
public abstract class AbstractAnalysisObj implements
		ExpressionAccessable, Serializable {
	/**
	 * 分析内容
	 */
	protected transient Analysis ana;
	/**
	 * 状态
	 */
	protected int state = -1;
	/**
	 * 该类的构造函数,表达式使用
	 * @param node
	 * @param h
	 */
	public AbstractAnalysisObj(ExpressionNode node, ExpEvaluateHelper h) {
		// init runs inside this constructor, before any subclass field initializers execute, so a
		// subclass field given an explicit initializer would overwrite whatever init stored in it.
		init(node, h);
	}

	/**
	 * 子类中实现的构造函数，子类的构造函数由本函数实现
	 * @param node
	 * @param h
	 */
	protected abstract void init(ExpressionNode node, ExpEvaluateHelper h);

	/**
	 * 设置ana的可选参数；<br/>可选参数的定义形式为StringMap的格式；<br/>
	 * 例如：com.mellavex.analysis方法的可选参数
	 * @param params
	 */
	protected void setModelParams(String params) {
		// ana must already be set, so subclasses call this after creating their model; null or
		// empty params leaves the options untouched. Entries split on ";" and key from value on
		// "=", e.g. "a=1;b=2" gives setOption("a","1") then setOption("b","2").
		if (params != null && params.length() > 0) {
			StringMap smap = new StringMap(params, ";", "=");
			String[] options = smap.getKeys();
			for (int i = 0; options != null && i < options.length; i++) {
				ana.setOption(options[i], smap.get(options[i]));
			}
		}
	}

	/**
	 * 返回一维数组的值
	 * @param node
	 * @param h
	 * @return
	 */
	protected double[] calcDoubleArray(ExpressionNode node, ExpEvaluateHelper h) {
		return node.evaluateDoubleArray(h);
	}

	/**
	 * 返回二维数组的方法
	 * @param node
	 * @param h
	 * @return
	 */
	protected double[][] calcDoubleArray2(ExpressionNode node,
			ExpEvaluateHelper h) {
		return node.evaluateDoubleArray2(h);
	}

	/**
	 * The base object has no primitive value of its own and returns the caller's default
	 * unchanged.
	 */
	public Object _e_x_p_getPrimitValue(Object def) {
		return def;
	}

	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		// node为null时表示以属性方式调用
		if ((node == null || node.getNodeCount() == 0) && isGetMethod(m)) {
			// Only argument-less get calls reach here, e.g. getState becomes property "State"; any
			// other call returns null.
			return _exp_getProperty(m.substring(3), h);
		}
		return null;
	}

	/**
	 * 判断m是否为Get方法?
	 * @param m 方法名（不区分大小写）
	 * @return
	 */
	public boolean isGetMethod(String m) {
		// get模式，长度大于3，且m以get打头(忽略大小写)
		if (m.length() > 3 && Character.toLowerCase(m.charAt(0)) == 'g'
				&& m.substring(0, 3).equalsIgnoreCase("get")) {
			// The length test rejects "get" alone, which has exactly three characters; m must not
			// be null.
			return true;
		}
		return false;
	}

	/**
	 * 通过表达式属性的表达式接口调用，返回计算状态
	 * @param p
	 * @param h
	 * @return
	 */
	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		// Codes 0 to 3 have names; the initial -1, left when init returns before analysing, and
		// any other code give "unknown". The model properties below dereference ana, which stays
		// null if init never created a model.
		if (p.equalsIgnoreCase("state")) {
			switch (state) {
			case 0:
				return "solvedone";
			case 1:
				return "nodata";
			case 2:
				return "solvefail";
			case 3:
				return "solvewarnning";
			default:
				return "unknown";
			}
		}else if (p.equalsIgnoreCase("modelname")) {  //模型名称
			return ana.getAlgorithmName();
		}else if (p.equalsIgnoreCase("modeldesc")) { // 模型描述
			return ana.getAlgorithmDescription();
		}else if (p.equalsIgnoreCase("exceptionmsg")) { // 返回异常信息
			return StrFunc.exceptionMsg2str(ana.getAnalysisException()); 
		}
		return null;
	}

	/**
	 * Null when init returned before creating a model.
	 */
	public final AnalysisContext getAna() {
		return ana;
	}
}
