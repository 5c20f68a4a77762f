/*
 * Base for the time series models. setSeries loads a numeric column from the shared analysis data
 * into obs, and a spline-filled copy into nonmissObs. parserParameters reads the forecast horizon
 * into period. Arima, Gray and NeNet then fill predict in analize with fitted values followed by
 * period forecasts. So the data must be attached and setSeries called before analize. The static
 * factory picks a concrete model by name.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.data.fit.CubeSplineFitting;
import com.mellavex.analysis.mining.predict.impl.Arima;
import com.mellavex.analysis.mining.predict.impl.Gray;
import com.mellavex.analysis.mining.predict.impl.NeNet;
import com.mellavex.analysis.mining.predict.impl.Season;
import com.mellavex.analysis.mining.predict.impl.Trend;

public abstract class TimeSeriesModelImpl extends AnalysisModel implements
		TimeSeriesModel {

	private static final long serialVersionUID = 964752800956925446L;

	protected double error;

	/**
	 * 预处理后的数据
	 */
	protected double[] nonmissObs;

	/**
	 * 历史数据
	 */
	protected double[] obs;

	protected int obsNum;

	/**
	 * Names match case-insensitively, and null or any other name yields a Trend model: "arima"
	 * gives Arima and "XYZ" gives Trend.
	 */
	public static final TimeSeriesModel getTimeSeriesModel(String model, Object tsData) {
		TimeSeriesModel tsModel = new Trend();
		if (model != null) {
			if (model.equalsIgnoreCase("ARIMA")) {
				tsModel = new Arima();
			} else if (model.equalsIgnoreCase("SEASN")) {
				tsModel = new Season();
			} else if (model.equalsIgnoreCase("GRAY")) {
				tsModel = new Gray();
			} else if (model.equalsIgnoreCase("NENET")) {
				tsModel = new NeNet();
			}
		}
		return tsModel;
	}

	protected int period = 1;

	protected double[] predict;

	protected double[] predict_without_hist;

	public TimeSeriesModelImpl() {
		setOption(OPTION_PERIOD, new Integer(1));
	}

	/**
	 * Option names are upper-cased here, so "period" and "PERIOD" set the same entry.
	 */
	public void setOption(String optionName, Object optionValue) {
		super.setOption(optionName.toUpperCase(), optionValue);
	}

	public void setSeries(int series) throws ArrayIndexOutOfBoundsException,
			RuntimeException {
		if (analysisData.getColDataType(series) != 'N')
			throw new RuntimeException("设置的分析数据指标不是数值型, 无法进行时间序列分析.");

		obs = (double[]) analysisData.getColArray(series);
		obsNum = obs.length;

		nonmissObs = new CubeSplineFitting().fit(obs, null);// 处理缺失值,可改用其他
															// 方法

	}

	protected void parserParameters() {
		Object optionValue;
		optionValue = options.get(OPTION_PERIOD);
		period = Integer.valueOf(optionValue.toString()).intValue();
	}

}
