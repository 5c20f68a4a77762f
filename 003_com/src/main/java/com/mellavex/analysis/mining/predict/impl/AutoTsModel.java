/*
 * Fits five time series models to the same column and keeps the one whose ERROR result is
 * smallest. Data and series calls are forwarded to each submodel. analize sets the ARIMA and trend
 * defaults, copies this object's shared options to every submodel and runs them in a fixed order.
 * It stores the winner in bestm, whose result getAnalysisResult then returns.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.analysis.mining.predict.TimeSeriesModel;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;

public class AutoTsModel extends TimeSeriesModelImpl {

	private static final long serialVersionUID = -5231858387276803546L;

	private TimeSeriesModel arima = new Arima();

	private TimeSeriesModel bestm;

	private TimeSeriesModel graym = new Gray();

	private TimeSeriesModel nenet = new NeNet();

	private TimeSeriesModel seasn = new Season();

	private TimeSeriesModel trend = new Trend();

	public int analize() {
		// Runs before the forwarding below. P and D are never forwarded, so ARIMA is run with p=2
		// and d=1 on each call.
		initModels();
		// 尝试参数同步
		if (getOption(OPTION_ACF_LAG) != null)
			setOptions(OPTION_ACF_LAG, getOption(OPTION_ACF_LAG));
		if (getOption(OPTION_MISSING) != null)
			setOptions(OPTION_MISSING, getOption(OPTION_MISSING));
		if (getOption(OPTION_PERIOD) != null)
			setOptions(OPTION_PERIOD, getOption(OPTION_PERIOD));
		if (getOption(OPTION_TRANSFORM) != null)
			setOptions(OPTION_TRANSFORM, getOption(OPTION_TRANSFORM));
		double mine = Double.MAX_VALUE, error = Double.MIN_VALUE;
		bestm = null;

		// Strict less-than keeps the earlier model on ties, so the order arima, graym, nenet,
		// seasn, trend breaks them. A failed model's Double.MAX_VALUE never beats the starting
		// mine, and a NaN error never compares lower.
		error = analize(arima);
		if (error < mine) {
			mine = error;
			bestm = arima;
		}

		error = analize(graym);
		if (error < mine) {
			mine = error;
			bestm = graym;
		}

		error = analize(nenet);
		if (error < mine) {
			mine = error;
			bestm = nenet;
		}

		error = analize(seasn);
		if (error < mine) {
			mine = error;
			bestm = seasn;
		}

		error = analize(trend);
		if (error < mine) {
			mine = error;
			bestm = trend;
		}

		if (bestm == null) {
			setAnalysisException(new AnalysisException("AUTO",
					FEW_DATE_MSG));
			return 2;
		}

		setAnalysisException(null);
		return 0;
	}

	private double analize(TimeSeriesModel model) {
		int state = model.analize();
		// States 0 and 3 count as success and supply the model's ERROR; any other state maps to
		// Double.MAX_VALUE.
		return (state == 0 || state == 3) ? ((Double) model
				.getAnalysisResult().getAnalysisResult(
						"ERROR")).doubleValue()
				: Double.MAX_VALUE;
	}

	public String getAlgorithmDescription() {
		return "自动时间序列分析算法";
	}

	public String getAlgorithmName() {
		return "AUTOTS";
	}

	/**
	 * bestm is set only by an analize that returned 0; before that, or after a return of 2, it is
	 * null.
	 */
	public AnalysisResult getAnalysisResult() throws RuntimeException {
		return bestm.getAnalysisResult();
	}

	private void initModels() {
		super.parserParameters();
		arima.setOption(OPTION_ARIMA_P, new Integer(2));
		arima.setOption(OPTION_ARIMA_D, new Integer(1));
		seasn.setOption(OPTION_TREND, TREND_SQUARE);
		trend.setOption(OPTION_TREND, TREND_SQUARE);
	}

	public void setAnalysisData(AnalysisData data) throws NullPointerException {
		arima.setAnalysisData(data);
		graym.setAnalysisData(data);
		nenet.setAnalysisData(data);
		seasn.setAnalysisData(data);
		trend.setAnalysisData(data);
	}

	private void setOptions(String optionName, Object optionValue) {
		arima.setOption(optionName, optionValue);
		graym.setOption(optionName, optionValue);
		nenet.setOption(optionName, optionValue);
		seasn.setOption(optionName, optionValue);
		trend.setOption(optionName, optionValue);
	}

	public void setSeries(int series) throws ArrayIndexOutOfBoundsException,
			RuntimeException {
		arima.setSeries(series);
		graym.setSeries(series);
		nenet.setSeries(series);
		seasn.setSeries(series);
		trend.setSeries(series);
	}

}
