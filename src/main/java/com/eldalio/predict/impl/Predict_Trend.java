/*
 * Trend model that offers only curve evaluation: calcY turns the series from setValues into a
 * function through the default AnalysisFactory and reads it at x, while nextValue and evaluate
 * return 0 and setSeasonLength does nothing.
 */
package com.eldalio.predict.impl;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.util.Function;

public class Predict_Trend extends Predictimpl {
	public static final String NAME="Trend";
	public static final String CAPTION="趋势预测模型";
	private double[] values;
	private Function func=null;

	public double evaluate(double[] historyDataY, int seasonL) {
		return 0;
	}

	public String getName() {
		return NAME;
	}

	/**
	 * The function is built from values on the first call and then cached until setValues
	 * supplies a new series.
	 */
	public double calcY(double x) {
		if (func==null){
			func=AnalysisFactory.getDefaultInstance().createDrawFunction(values);
		}
		return func.value(x);
	}

	public String getCaption() {
		return CAPTION;
	}

	public String getErrorMsg() {
		return null;
	}

	public double nextValue() {
		return 0;
	}

	public void setSeasonLength(int value) {
	}

	public void setValues(double[] values) {
		this.values=values;
		// Without this reset, calcY would keep evaluating the curve built from the previous
		// series.
		this.func=null;

	}

	public boolean supportCalcY() {
		return true;
	}

}
