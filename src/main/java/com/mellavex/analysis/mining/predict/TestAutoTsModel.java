/*
 * Builds the factory's "AUTO" time-series model on fixed series, optionally sets TREND, SEASON and
 * PERIOD, and requires analize to return 0. It then reads predictions and fit error back from the
 * result under string keys.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.Function;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestAutoTsModel extends TestCase implements Data4TestData {

	/**
	 * 全自动，线性趋势检查。
	 */
	public void test_auto_1() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel(
						"AUTO", data1);

		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict_without_hist = (double[]) result
				.getAnalysisResult("PREDICT_WHIOUT_HIST");
		Function predict_func = (Function) result
				.getAnalysisResult("PREDICT_FUNC");
		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// The forecast function at time 12 must equal the first forecast returned without history.
		Assert.assertEquals(predict_without_hist[0], predict_func.value(12),
				0.0000001);
		// The "predict" array holds fitted history followed by forecasts, so index data1.length is
		// the first forecast step.
		Assert.assertEquals( 13D,predict[data1.length], 0.000001);
		// An error near zero within 0.001 means the automatically chosen trend fits the series
		// exactly.
		Assert.assertEquals(0D, error.doubleValue(), 0.001);

	}

	/**
	 * 指定趋势，周期自己找
	 */

	public void test2() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel(
						"AUTO", data2);
		// The trend is fixed as linear and the model finds the period on its own.
		model.setOption("TREND", "LINEAR");
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		Assert.assertEquals(2D, result
				.getAnalysisResultDoubleArray("predict")[data2.length], 0.001);
		Assert.assertEquals(0D, result
				.getAnalysisResultDouble("ERROR"), 0.001);
	}

	/**
	 * 指定趋势，指定周期
	 */
	public void test3() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel(
						"AUTO", data3);
		model.setOption("TREND", "CUBIC");
		// With season and period both 4, the next four forecasts are checked one by one.
		model.setOption("SEASON", new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		Assert.assertEquals(8D, result
				.getAnalysisResultDoubleArray("predict")[data3.length], 0.001);
		Assert.assertEquals(9D, result
				.getAnalysisResultDoubleArray("predict")[data3.length + 1], 0.001);
		Assert.assertEquals(9D, result
				.getAnalysisResultDoubleArray("predict")[data3.length + 2], 0.001);
		Assert.assertEquals(10D, result
				.getAnalysisResultDoubleArray("predict")[data3.length + 3], 0.001);
		Assert.assertEquals(0D, result
				.getAnalysisResultDouble("ERROR"), 0.001);
	}

	/**
	 * 指定线性趋势，有缺失值的数据
	 */
	public void test4() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel(
						"AUTO", data4);
		
        model.setOption("TREND", "LINEAR");
		Assert.assertEquals(0, model.analize());

		// Only checks that analysis succeeds on data with missing values; the result is not
		// inspected.
		model.getAnalysisResult();
	}
	
/**
 * 对于较长的序列，指定二次趋势。
 */
	public void test6() {
	TimeSeriesModel model = AnalysisFactory
			.getDefaultInstance()
			.createTimeSeriesAnalysisModel(
					"AUTO", data6);
	
	model.setOption("TREND", "SQUARE");
	Assert.assertEquals(0, model.analize());
	
	AnalysisResult result = model.getAnalysisResult();
	// The tolerances are loose: the forecast may be off by 1000, and the error passes anywhere
	// from -68000 to 132000.
	Assert.assertEquals(282068D, result.getAnalysisResultDoubleArray("predict")[data6.length],
			1000);
	Assert.assertEquals( 32000D, result.getAnalysisResultDouble("ERROR"), 100000);
	
}
}
