/*
 * Declares the option keys and accepted values shared by the time series models, plus setSeries
 * for choosing the analysed column. Keys and values are upper-case strings, which fits
 * TimeSeriesModelImpl.setOption upper-casing names before it stores them.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.Analysis;

/**
 * MISSING_NONE and TRANSFORM_NONE are both "NONE", so a value only has meaning together with its
 * key. AutoTsModel forwards the MISSING, TRANSFORM, ACF_LAG and PERIOD keys to its submodels, but
 * not P, D, Q, TREND or SEASON.
 */
public interface TimeSeriesModel extends Analysis {

	/**
	 * 不处理缺失值
	 */
	public static final String MISSING_NONE = "NONE";

	/**
	 * 使用均值替换缺失值
	 */
	public static final String MISSING_MEAN = "MEAN";

	/**
	 * 使用样条回归拟合值替换缺失值
	 */
	public static final String MISSING_SPLN = "SPLN";

	/**
	 * 趋势模型为线性模型
	 */
	public static final String TREND_LINEAR = "LINEAR";

	/**
	 * 趋势模型为二次多项式模型
	 */
	public static final String TREND_SQUARE = "SQUARE";

	/**
	 * 趋势模型为三次多项式模型
	 */
	public static final String TREND_CUBIC = "CUBIC";

	/**
	 * 趋势模型为指数模型
	 */
	public static final String TREND_EXPONE = "EXPONE";

	/**
	 * 不对数据进行转换
	 */
	public static final String TRANSFORM_NONE = "NONE";

	/**
	 * 对数据进行对数转换
	 */
	public static final String TRANSFORM_LOGI = "LOGI";

	/**
	 * 缺失值处理
	 */
	public static final String OPTION_MISSING = "MISSING";

	/**
	 * 数据转换
	 */
	public static final String OPTION_TRANSFORM = "TRANSFORM";

	/**
	 * ACF分析的滞后期
	 */
	public static final String OPTION_ACF_LAG = "ACF_LAG";

	/**
	 * 周期
	 */
	public static final String OPTION_PERIOD = "PERIOD";

	/**
	 * 趋势模型
	 */
	public static final String OPTION_TREND = "TREND";

	/**
	 * 季节模型
	 */
	public static final String OPTION_SEASON = "SEASON";

	/**
	 * ARIMA自回归阶数参数p
	 */
	public static final String OPTION_ARIMA_P = "P";

	/**
	 * ARIMA差分阶数参数d
	 */
	public static final String OPTION_ARIMA_D = "D";

	/**
	 * ARIMA移动平均阶数参数Q
	 */
	public static final String OPTION_ARIMA_Q = "Q";

	/**
	 * 设置要分析的数据序列
	 * 
	 * @param col_num
	 *            数据列标号
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws RuntimeException
	 */
	public void setSeries(int col_num) throws ArrayIndexOutOfBoundsException,
			RuntimeException;
}
