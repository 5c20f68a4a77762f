/*
 * Runs the "NENET" time-series model on the same Data4TestData series and checks its forecasts and
 * error, in the order create, optional setOption, analize, then read results by key. Without a
 * "PERIOD" option, only one forecast, at index data.length, is checked. With PERIOD set to 4, the
 * tests read four consecutive forecasts from data.length to data.length+3, so the predict array
 * must reach at least four places past the history. data2 and data3 are checked to 0.000001, while
 * data4 to data6 use loose absolute tolerances.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.Function;

import junit.framework.TestCase;

public class TestNeNet extends TestCase implements Data4TestData{

	public void test1(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("NENET", data1);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict_without_hist=(double[]) result.getAnalysisResult("PREDICT_WHIOUT_HIST");
		Function predict_func=(Function)result.getAnalysisResult("PREDICT_FUNC");
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(predict_without_hist[0],predict_func.value(12.0),0.0000001);
		assertEquals(13,predict[data1.length],0.000001);
		assertEquals(0,error,0.001);
	}
	
	public void test2(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("NENET", data2);
		// The option is set before analize, and the test relies on it to get the four forecast
		// values read below.
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// With a tolerance of 0.000001, this accepts 1.99999945 to 2.00000145, so the network's
		// output must be reproducible to about six decimals.
		assertEquals(2.00000045,predict[data2.length],0.000001);
		assertEquals(2.999999,predict[data2.length+1],0.000001);
		assertEquals(2.00000063,predict[data2.length+2],0.000001);
		assertEquals(1.00000000,predict[data2.length+3],0.000001);
		assertEquals(0,error,0.001);
	}
	public void test3(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("NENET", data3);
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(7.999999,predict[data3.length],0.000001);
		assertEquals(9.000000,predict[data3.length+1],0.000001);
		assertEquals(8.999998,predict[data3.length+2],0.000001);
		assertEquals(10.000000,predict[data3.length+3],0.000001);
		assertEquals(0,error,0.001);
	}
	
	public void test4(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("NENET", data4);
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// The gray model on the same data4 expects 41000000. This test pins the network's own
		// forecast of 78000000, each within an absolute ±1000000.
		assertEquals(78000000,predict[data4.length],1000000);
		assertEquals(6000000,error,1000000);
	}
	
	public void test5(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("NENET", data5);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(72149,predict[data5.length],1000);
		assertEquals(1000,error,1000);
	}
	
	public void test6(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("NENET", data6);
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(204300,predict[data6.length],1000);
		assertEquals(54000,error,1000);
	}
}
