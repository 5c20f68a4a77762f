/*
 * Base for objects that hand an analysis model to the expression engine. Its constructor calls the
 * abstract init, so each subclass builds its model, assigns ana and sets state during
 * construction, before any subclass field initializers run. Expressions reach results as
 * properties through _exp_getProperty or as calls through _e_x_p_invokeMethod, and a no-argument
 * getXxx call is forwarded to the property Xxx. Subclasses override both methods and defer here
 * for state and the model metadata.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisContext;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.io.Serializable;

/**
 * 提供分析对象参与表达式运算的基本方法
 */
public abstract class AbstractAnalysisObj implements ExpressionAccessable, Serializable{
	/**
	 * 分析对象
	 */
	protected transient Analysis ana;

	/**
	 * 分析状态
	 */
	protected int state = -1;

	public AbstractAnalysisObj(ExpressionNode node, ExpEvaluateHelper h) {
		init(node, h);
	}

	/**
	 * 提供给子类用于构建分析对象
	 * 
	 * @param node
	 *            表达式节点
	 * @param h
	 *            表达式求值帮助类
	 */
	protected abstract void init(ExpressionNode node, ExpEvaluateHelper h);

	/**
	 * 提供一种统一的方式来设置算法的参数。
	 * 
	 * @param params
	 *            参数设置参数，各个参数用;进行分割，一个具体参数的name和value用等号连接。
	 * 
	 */
	protected void setModelParams(String params) {
		if (params == null || params.length() <= 0) {
			return;
		}
		// Example: "a=1;b=2" yields keys a and b, and each is set as an option with its value; ana
		// must already be assigned, so this is only usable once init has created the model.
		StringMap smap = new StringMap(params, ";", "=");
		String[] options = smap.getKeys();
		for (int i = 0; options != null && i < options.length; i++) {
			ana.setOption(options[i], smap.get(options[i]));
		}
	}

	protected double[] calcDoubleArray(ExpressionNode node, ExpEvaluateHelper h) {
		return node.evaluateDoubleArray(h);
	}

	protected double[][] calcDoubleArray2(ExpressionNode node,
			ExpEvaluateHelper h) {
		return node.evaluateDoubleArray2(h);
	}

	public Object _e_x_p_getPrimitValue(Object def) {
		return def;
	}

	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		// Example: getState called with no argument nodes becomes the property "State" once the
		// three-letter prefix is cut off. A call with arguments, a null node or a name that is not
		// a getter returns null.
		if (node != null && node.getNodeCount() == 0 && isGetMethod(m)) {
			return _exp_getProperty(m.substring(3), h);
		}
		return null;
	}

	/**
	 * 判断一个方法是否是get方法
	 * 
	 * @param m
	 * @return
	 */
	public boolean isGetMethod(String m) {
		// Requiring more than three characters rejects a bare "get". The first-character test
		// skips the substring for most names. m must not be null.
		return m.length() > 3
		&& Character.toLowerCase(m.charAt(0)) == 'g'
		&& m.substring(0, 3).equalsIgnoreCase("get");
	}

	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		if (p.equalsIgnoreCase("state")) {
			// Codes 0 to 3 come from analize(); -1, left when init returns before analysing, and
			// any other value give "unknown".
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
		} else if (p.equalsIgnoreCase("modelname")) {
			// These three names read ana and so depend on init having assigned it.
			return ana.getAlgorithmName();
		} else if (p.equalsIgnoreCase("modeldesc")) {
			return ana.getAlgorithmDescription();
		} else if (p.equalsIgnoreCase("exceptionmsg")) {
			return StrFunc.exceptionMsg2str(ana.getAnalysisException());
		}
		return null;
	}

	public final AnalysisContext getAna() {
		return ana;
	}
}
