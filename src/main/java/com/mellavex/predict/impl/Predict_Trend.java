package com.mellavex.predict.impl;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;

/**
 * 分析和预测运算一体的接口 的简单实现
 */
public class Predict_Trend extends Predictimpl {

	public static final String NAME = "Trend";
	public static final String CAPTION = I18N.getString("com.mellavex.predict.impl.predict_trend.CAPTION", "趋势预测模型");

	/** values 在 setValues 中设置, 在 calcY 中用来构造趋势函数 func */
	private double[] values;
	private Function func = null;
	private int predictTimes;

	public double evaluate(double[] historyDataY, int seasonL) {
		// As in the other models: mean squared error of the forecasts for positions datasize/2
		// through datasize-2, each the next point of the trend drawn through the values before it.
		int datasize = historyDataY.length;
		int n = datasize / 2;
		double sum = 0;
		for (int j = n; j < datasize - 1; j++) {
			Function f = AnalysisFactory.getDefaultInstance().createDrawFunction(Arrays.copyOf(historyDataY, j));
			sum += Math.pow(2 * f.value(j - 1) - f.value(j - 2) - historyDataY[j], 2);
		}
		return sum / (datasize - 1 - n);
	}

	public String getName() {
		return NAME;
	}

	/**
	 * 计算横坐标为 x 的y值 , 首次调用时构造趋势函数
	 */
	public double calcY(double x) {
		// func is built from the values present at the first call and kept until setValues
		// supplies a new series.
		if(func == null)
			func = AnalysisFactory.getDefaultInstance().createDrawFunction(values);
		return func.value(x);
	}

	public String getCaption() {
		return CAPTION;
	}

	public String getErrorMsg() {
		return null;
	}

	/** 沿趋势最后一段直线外推, 每次调用向后推进一格 */
	public double nextValue() {
		int last = values.length - 1;
		return calcY(last) + ++predictTimes * (calcY(last) - calcY(last - 1));
	}

	/** 不支持季度的设置 */
	public void setSeasonLength(int value) {
	}

	public void setValues(double[] values) {
		this.values = values;
		predictTimes = 0;
		this.func = null;
	}

	public boolean supportCalcY() {
		return true;
	}
}
