/*
 * Wraps a one-way analysis of variance so that expressions can read its statistics. The base-class
 * constructor calls init, which evaluates the first argument to a 2-D double array, gives it to
 * the model and runs it. The status code goes into state, and the result object is kept only when
 * that code is not 2. Property lookups map P, F, PASS and the sum-of-squares, degrees-of-freedom
 * and mean-square names to result entries. Any other name, or any name when there is no result,
 * goes to the base class, which answers state, model name, description and exception message.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.stat.anova.AnalysisOfVariance;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 用于方差分析的对象
 */
public final class ANOVAObj extends AbstractAnalysisObj {

	private static final long serialVersionUID = -2949261596243849434L;

	/**
	 * 方差分析的分析结果对象
	 */
	private transient AnalysisResult anar;

	public ANOVAObj(ExpressionNode node, ExpEvaluateHelper h) {
		super(node, h);
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#init(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		ExpressionNode[] nodes = node.getNodes();
		double[][] values = null;
		
		// The model is created before the data is evaluated, so ana is already set if the data
		// turns out empty; modelname and modeldesc still resolve then, while state stays -1 and
		// reads as "unknown".
		AnalysisOfVariance ana = createModel();
		values = calcDoubleArray2(nodes[0], h); 
		
		// On empty input anar stays null, so every statistic name below falls through to the base
		// class and yields null.
		if(values == null || values.length==0){
			return;
		}
		ana.setAnalysisData(AnalysisDataImpl.valueOf(values, null));
		state = ana.analize();
		// 2 表示分析失败
		if(state!=2){
			anar = ana.getAnalysisResult();
		}
	}

	/**
	 * 提供给子类使用的用于创建方差分析的算法模型对象
	 * @return
	 */
	AnalysisOfVariance createModel() {
		AnalysisOfVariance anova = AnalysisFactory.getDefaultInstance()
		.createOneWayAnovaAnalysis();
		// Storing the model in ana lets the base class answer modelname, modeldesc and
		// exceptionmsg for it.
		ana = anova;
		return anova;
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_e_x_p_invokeMethod(java.lang.String, com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		// Stops a null name before the base class, whose isGetMethod calls m.length(); an empty
		// name gives null either way.
		if(m==null || m.length()==0){
			return null;
		}
		// The base class turns a no-argument call such as getP() into the property "P", so it
		// lands in the branch below.
		return super._e_x_p_invokeMethod(m, node, h);
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_exp_getProperty(java.lang.String, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		if (p == null || p.length() == 0) {
			return null;
		}
		if (anar != null) {
			if ("P".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("P");
			} else if ("F".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("F");
			} else if ("PASS".equalsIgnoreCase(p)) {
				// PASS is true when p exceeds 0.05: p = 0.03 gives false and p = 0.2 gives true.
				return new Boolean(anar.getAnalysisResultDouble("p") > 0.05);
			} else if ("TSS".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("TSS");
			} else if ("SSM".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("SSM");
			} else if ("SSE".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("SSE");
			} else if ("DFT".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("DFT");
			} else if ("DFM".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("DFM");
			} else if ("DFE".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("DFE");
			} else if ("MMS".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("MMS");
			} else if ("EMS".equalsIgnoreCase(p)) {
				return anar.getAnalysisResult("EMS");
			}
		}
		return super._exp_getProperty(p, h);
	}
}
