/*
 * JUnit 3 tests for the ARIMA time-series model, run on fixed series from the implemented data
 * interface. Each test asks the factory singleton for a fresh "ARIMA" model over one series and
 * may set the P, Q, D or PERIOD options. It then calls analize, which must return 0, and reads
 * named entries from the model's result. Forecasts and the ERROR value are checked against
 * expected numbers within each assertion's tolerance. Calls must come in this order: setOption,
 * then analize, then getAnalysisResult.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.Function;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Implementing the interface lets the tests use the series constants without qualification.
 */
public class TestArima extends TestCase implements Data4TestData {

	/**
	 * 无任何其他选项。
	 */
	public void test1() {

		// The factory picks the model by the "ARIMA" key, and the series is given at creation.
		// Each test builds its own instance, so options set in one test never reach another.
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data1);

		// analize reports status as an int, and 0 is the only value accepted. Every later
		// assertion reads values produced by this call.
		Assert.assertEquals(0, model.analize());

		// The result is a keyed store of plain Objects. Each lookup below is cast to the type the
		// test expects, so a stored value of another type fails with a ClassCastException before
		// any assertion runs.
		AnalysisResult result = model.getAnalysisResult();

		// Result keys must match the strings the model stores, including this spelling and the
		// lowercase "predict".
		double[] predict_without_hist = (double[]) result
				.getAnalysisResult("PREDICT_WHIOUT_HIST");
		// PREDICT_FUNC is read as a Function, so a forecast can be taken at any time index and not
		// only at the positions stored in the arrays.
		Function predict_func = (Function) result
				.getAnalysisResult("PREDICT_FUNC");
		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		// ERROR comes back boxed. If the key were absent, the doubleValue call below would throw
		// rather than fail an assertion.
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// The function takes a 0-based time index, so 12 is the first step past data1's twelve
		// values.
		Assert.assertEquals(predict_without_hist[0], predict_func.value(12),
				0.0000001);
		// predict holds the fitted history followed by forecasts, so index data1.length is the
		// first forecast.
		Assert.assertEquals( 13D,predict[data1.length], 0.000001);
		// An error of 0 within 0.001 means the fit reproduces the history of data1 exactly.
		Assert.assertEquals(0D, error.doubleValue(), 0.001);

	}

	/**
	 * 测试用 d 参数
	 */
	public void test2() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data1);

		// With D set to 1 the expectations stay as in test1.
		model.setOption("D", new Integer(1));
		// The option only takes effect because it is set before analize runs the fit.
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

		// This cross-check ties the first entry of the forecast-only array to the function
		// evaluated at index 12.
		Assert.assertEquals(predict_without_hist[0], predict_func.value(12),
				0.0000001);
		Assert.assertEquals( 13D,predict[data1.length], 0.000001);
		Assert.assertEquals(0D, error.doubleValue(), 0.001);

	}
	
	
	/**
	 * 测试用 q 参数
	 */
	public void test3() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data1);

		// With Q set to 1 the expectations stay as in test1.
		model.setOption("Q", new Integer(1));
		// The option is set before analize, as in test2.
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

		Assert.assertEquals(predict_without_hist[0], predict_func.value(12),
				0.0000001);
		Assert.assertEquals( 13D,predict[data1.length], 0.000001);
		Assert.assertEquals(0D, error.doubleValue(), 0.001);

	}

	/**
	 * 常规测试，参数无特殊提供，数据的取值有周期，注意零均值处理
	 */
	public void test4() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data2);

		// No options are set here, so the model's own defaults drive the fit on data2.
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

		Assert.assertEquals(predict_without_hist[0], predict_func.value(12),
				0.0000001);
		// With no options, the first forecast past data2's end is expected to be 2.
		Assert.assertEquals( 2D,predict[data2.length], 0.000001);
		// 0.73029674 is sqrt(8/15), the sample standard deviation of data2 about its mean 2.
		Assert.assertEquals( 0.73029674D, error.doubleValue(), 0.001);

	}
	
	/**
	 * 测试p参数
	 */
	public void test5() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data2);

		// With P=3 and PERIOD=4 the cycle is reproduced exactly: forecasts 2,3,2,1 and zero error.
		model.setOption("P", new Integer(3));
		// PERIOD and P are both set before analize, so the fit sees them together.
		model.setOption("PERIOD", new Integer(4));
		
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// These four asserts check data2.length through data2.length+3, which is one whole cycle
		// of length 4.
		Assert.assertEquals( 2D,predict[data2.length], 0.000001);
		Assert.assertEquals( 3D,predict[data2.length+1], 0.000001);
		Assert.assertEquals( 2D,predict[data2.length+2], 0.000001);
		Assert.assertEquals( 1D,predict[data2.length+3], 0.000001);
		Assert.assertEquals( 0D, error.doubleValue(), 0.001);

		
	}

	/**
	 * 测试q参数
	 */
	public void test7() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data2);

		model.setOption("Q", new Integer(1));
		// Only Q is set, with P and PERIOD left at the model's defaults.
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// The forecast tolerance here is 0.001, looser than the 0.000001 used in test4.
		Assert.assertEquals( 2D,predict[data2.length], 0.001);
		// Q=1 leaves the forecast and error as in test4 within 0.001.
		Assert.assertEquals( 0.73D, error.doubleValue(), 0.001);

		
	}
	
	
	/**
	 * 无任何其他的参数。数据没有周期性，注意零均值处理。
	 */
	public void test8() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data3);


		// data3 is run with defaults, and the expected values come from the current fit.
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// Expected values pin the current fit to 0.001.
		Assert.assertEquals( 8.40697674D,predict[data3.length], 0.001);
		// The error must fall between about 0.4932 and 0.4952.
		Assert.assertEquals( 0.49415184D, error.doubleValue(), 0.001);
		
	}
	
	/**
	 *  用户选择P， 周期为4
	 */
	public void test9() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data3);

		// These are the same options as test5, applied to data3.
		model.setOption("P", new Integer(3));
		model.setOption("PERIOD", new Integer(4));

		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// Four forecasts in a row are pinned to 8, 9, 9 and 10, and the error must be 0.
		Assert.assertEquals( 8D,predict[data3.length], 0.001);
		Assert.assertEquals( 9D,predict[data3.length+1], 0.001);
		Assert.assertEquals( 9D,predict[data3.length+2], 0.001);
		Assert.assertEquals( 10D,predict[data3.length+3], 0.001);
		Assert.assertEquals( 0D, error.doubleValue(), 0.001);
		
		
	}
	
	/**
	 * 给定p和q，数据中含有缺失值。
	 */
	public void test12() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data4);

		model.setOption("P", new Integer(3));
		model.setOption("Q", new Integer(1));

		// analize must still return status 0 on a series with missing values.
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// Tolerances of one million make this a coarse range check on a series with NaN gaps.
		Assert.assertEquals( 61600000D,predict[data4.length], 1000000);
		// The error may fall anywhere from 2000000 to 4000000.
		Assert.assertEquals( 3000000D, error.doubleValue(), 1000000);

		
	}
	
	
	/**
	 * 序列较小时的测试
	 */
	public void test13() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data5);

		model.setOption("P", new Integer(3));
		model.setOption("Q", new Integer(1));

		// P=3 and Q=1 match test12 and test14, so these three tests differ only in the series
		// used.
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// A tolerance of 1000 accepts forecasts from 71149 to 73149.
		Assert.assertEquals( 72149D,predict[data5.length], 1000);
		// With expected 983 and tolerance 1000, any error from -17 to 1983 passes.
		Assert.assertEquals( 983D, error.doubleValue(), 1000);
	
	}
	
	
    /**
     * 序列较大时的测试
     */
	public void test14() {
		TimeSeriesModel model = AnalysisFactory
				.getDefaultInstance()
				.createTimeSeriesAnalysisModel("ARIMA", data6);

		model.setOption("P", new Integer(3));
		model.setOption("Q", new Integer(1));

		// The same options are run on the larger data6 series.
		Assert.assertEquals(0, model.analize());

		AnalysisResult result = model.getAnalysisResult();

		double[] predict = (double[]) result
				.getAnalysisResult("predict");
		Double error = (Double) result
				.getAnalysisResult("ERROR");

		// A tolerance of 1000 accepts forecasts from 309001 to 311001.
		Assert.assertEquals(  310001D,predict[data6.length], 1000);
		// The error must fall between 23626 and 25626.
		Assert.assertEquals( 24626D, error.doubleValue(), 1000);

	}

}
