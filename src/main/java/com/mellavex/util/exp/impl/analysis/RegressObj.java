/*
 * Fits a regression model from expression arguments and lets expressions query the fitted result.
 * init reads the dependent values from the first argument and the independent values from the
 * second. It takes an optional model name from the third argument, defaulting to LINEAR, and
 * optional model parameters from the fourth. It loads everything into one data table and runs the
 * analysis once. The result is kept only when the analysis state is not 2; without it, the method
 * and property names handled here fall back to the superclass.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.stat.regression.RegressionConfidenceInterval;
import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.analysis.stat.regression.RegressionPredict;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 回归分析对象<br>
 * 
 */
public final class RegressObj extends AbstractAnalysisObj {
	private static final long serialVersionUID = -1088248919690468390L;
	/**
	 * Not serialized, so after deserialization this is null and the regression names below are
	 * passed to the superclass.
	 */
	private transient AnalysisResult aresult;

	public RegressObj(ExpressionNode node, ExpEvaluateHelper h) {
		super(node,h);

	}

	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		ExpressionNode[] nodes = node.getNodes();
		String model = null;
		if (nodes.length > 2)
			model = nodes[2].evaluateString(h);
		else
			model = "LINEAR";
		RegressionModel ana = createModel(model);

		// The model is stored in the inherited field before the optional parameters are applied.
		this.ana = ana;

		double[] yy = calcDoubleArray(nodes[0], h);

		// The second argument holds one row per independent variable. The transpose makes one row
		// per observation, so xx[i] lines up with yy[i]. Example: two variables over five
		// observations arrive as 2x5 and become 5x2.
		double[][] xx = calcDoubleArray2(nodes[1], h);
		xx = MathExt.transpose(xx);

		if (nodes.length > 3)
			setModelParams(nodes[3].evaluateString(h));

		// Table layout: column 0 holds y, and columns 1..n hold the x values of the same
		// observation. With the 5x2 example the table has 3 columns and 5 rows.
		AnalysisDataImpl data = new AnalysisDataImpl(1 + xx[0].length, yy.length, null, null);
		for (int i = 0; i < yy.length; i++) {
			data.setDataValueDouble(i, 0, yy[i]);
			for (int j = 0; j < xx[0].length; j++)
				data.setDataValueDouble(i, j + 1, xx[i][j]);
		}
		ana.setAnalysisData(data);

		// The indexes 1..n of the x columns, handed over together with column 0, which holds y.
		int depvar[] = new int[xx[0].length];
		for (int i = 0; i < depvar.length; i++)
			depvar[i] = i + 1;
		ana.setVaribles(0, depvar);

		this.state = ana.analize();

		// 2 表示分析出错
		if (this.state != 2)
			this.aresult = ana.getAnalysisResult();

	}

	RegressionModel createModel(String model) {

		AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
		RegressionModel ana = factory.createRegressionAnalysisModel(model);

		return ana;
	}

	public Object _e_x_p_invokeMethod(String method, ExpressionNode node, ExpEvaluateHelper h) {
		// A null or empty name returns null without consulting the superclass.
		if (method == null || method.length() == 0)
			return null;
		if (aresult != null) {
			if (method.equalsIgnoreCase("predict")) {
				// One x value per independent variable, in the same order as the rows of the
				// second init argument.
				double values[] = calcDoubleArray(node.getNode(0), h);
				return new Double(((RegressionPredict) aresult.getAnalysisResult("predict")).predictedValue(values));
			} else if (method.equalsIgnoreCase("ci")) {
				// Coefficient index and probability select the interval that is returned.
				int coefi = (int) node.getNode(0).evaluateInt(h);
				double prob = node.getNode(1).evaluateDouble(h);
				return ((RegressionConfidenceInterval) aresult.getAnalysisResult("ci")).confidenceInterval(coefi, prob);
			} else if (method.equalsIgnoreCase("predictInterval")) {
				// The x values and a probability give the interval around the predicted value.
				double param[] = calcDoubleArray(node.getNode(0), h);
				double prob = node.getNode(1).evaluateDouble(h);
				return ((RegressionPredict) aresult.getAnalysisResult("predictInterval")).predictedValueInteval(param, prob);
			}
		}

		return super._e_x_p_invokeMethod(method, node, h);
	}

	/**
	 * 返回分析对象属性
	 */
	public Object _exp_getProperty(String property, ExpEvaluateHelper h) {
		if (property == null || property.length() == 0)
			return null;
		if (aresult != null) {
			if (property.equalsIgnoreCase("factorN")) {
				// The variable count is stored as an Integer but returned widened to a Long.
				return new Long(((Integer) aresult.getAnalysisResult("VAR_NUMB")).longValue());
			} else if (property.equalsIgnoreCase("error")) {
				return aresult.getAnalysisResult("ERROR");
			} else if (property.equalsIgnoreCase("historyPredicts")) {
				return aresult.getAnalysisResult("PREDICT_HIST");
			} else if (property.equalsIgnoreCase("Coeficients")) {
				return aresult.getAnalysisResult("COEF");
			} else if (property.equalsIgnoreCase("std")) {
				return aresult.getAnalysisResult("std");
			} else if (property.equalsIgnoreCase("t")) {
				return aresult.getAnalysisResult("t");
			} else if (property.equalsIgnoreCase("pvalue")) {
				return aresult.getAnalysisResult("pvalue");
			}
		}
		return super._exp_getProperty(property, h);
	}
}
