/*
 * Runs the "GRAY" time-series model from the default AnalysisFactory over the data1 to data6
 * series and checks its forecasts and error. Every test follows the same order: create the model
 * with a series, call analize and require 0, then fetch the AnalysisResult and read its entries by
 * string key. Each test reads the first forecast at predict[data.length], so the "predict" array
 * must hold the fitted history followed by the forecasts.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.Function;

import junit.framework.TestCase;

/**
 * Implementing Data4TestData brings data1 to data6 into scope without qualification.
 */
public class TestGray extends TestCase implements Data4TestData{

	public void test1(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("GRAY", data1);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict_without_hist=(double[]) result.getAnalysisResult("PREDICT_WHIOUT_HIST");
		Function predict_func=(Function)result.getAnalysisResult("PREDICT_FUNC");
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// The forecast-only array and the function must agree at argument 12.0, so PREDICT_FUNC's
		// first forecast point sits at 12.0. Changing how the function indexes time breaks this
		// check.
		assertEquals(predict_without_hist[0],predict_func.value(12.0),0.0000001);
		assertEquals(13,predict[data1.length],0.000001);
		// error is unboxed to double for this call, so a null "ERROR" entry throws
		// NullPointerException instead of failing the assertion.
		assertEquals(0,error,0.001);
	}
	
	public void test2(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("GRAY", data2);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(0.769230769,predict[data2.length],0.001);
		assertEquals(1.10940039,error,0.001);
	}
	
	public void test3(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("GRAY", data3);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(8.53846153,predict[data3.length],0.001);
		assertEquals(0.51887452,error,0.001);
	}
	
	public void test4(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("GRAY", data4);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// These tolerances are absolute, so 41000000 ± 1000000 checks only the magnitude, about
		// 2.4% of the forecast.
		assertEquals(41000000,predict[data4.length],1000000);
		assertEquals(6000000,error,1000000);
	}
	public void test5(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("GRAY", data5);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// The tolerance of 1000 is absolute: about 1.4% of 71427. For the error check it is looser
		// and accepts anything from 299 to 2299.
		assertEquals(71427,predict[data5.length],1000);
		assertEquals(1299,error,1000);
	}
	public void test6(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("GRAY", data6);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(329484,predict[data6.length],1000);
		assertEquals(30292,error,1000);
	}
}
