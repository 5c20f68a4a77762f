/*
 * Runs the "SEASN" seasonal model over data1 to data6 and checks its forecasts and error. The
 * tests vary the "TREND" option among LINEAR, SQUARE and CUBIC and set a "SEASON" length. Each
 * test sets its options first, then calls analize and requires 0, then reads "predict" and
 * "ERROR". Tests with a "PERIOD" of 4 read four forecasts from index data.length onward. For
 * data1, data2 and data3, all three trend forms must give the same forecasts with zero error, so
 * the trend choice must not change the result on these series.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.Function;

import junit.framework.TestCase;

//data2和data3的季节循环次数为4,周期为4
public class TestSeason extends TestCase implements Data4TestData{

	//test1 test2 test3：对data1数据做季节性分析
	public void test1(){
		// data1 gets a season length of 3 and no PERIOD, so only the single forecast at
		// data1.length is checked.
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data1);
		model.setOption("TREND","LINEAR");
		model.setOption("SEASON",new Integer(3));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict_without_hist=(double[]) result.getAnalysisResult("PREDICT_WHIOUT_HIST");
		Function predict_func=(Function)result.getAnalysisResult("PREDICT_FUNC");
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// As in the other model tests, PREDICT_FUNC evaluated at 12.0 must equal the first
		// forecast-only value, which ties the function's argument scale to the array.
		assertEquals(predict_without_hist[0],predict_func.value(12.0),0.0000001);
		assertEquals(13.000,predict[data1.length],0.000001);
		assertEquals(0,error,0.001);
	}
	public void test2(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data1);
		// The SQUARE and CUBIC tests check the forecast only to 0.001, not the 0.000001 used with
		// LINEAR, so a higher-order fit may drift slightly and still pass.
		model.setOption("TREND","SQUARE");
		model.setOption("SEASON",new Integer(3));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(13.000,predict[data1.length],0.001);
		assertEquals(0,error,0.001);
	}
	
	public void test3(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data1);
		model.setOption("TREND","CUBIC");
		model.setOption("SEASON",new Integer(3));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(13.000,predict[data1.length],0.001);
		assertEquals(0,error,0.001);
	}
	
	//test4 test5 test6：对data2数据做季节性分析
	public void test4(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data2);
		model.setOption("TREND","LINEAR");
		// With PERIOD 4, the test reads four forecasts, data2.length to data2.length+3, and
		// expects the pattern 2, 3, 2, 1 from every trend form.
		model.setOption("SEASON",new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(2.000,predict[data2.length],0.001);
		assertEquals(3.000,predict[data2.length+1],0.001);
		assertEquals(2.000,predict[data2.length+2],0.001);
		assertEquals(1.000,predict[data2.length+3],0.001);
		assertEquals(0,error,0.001);
	}
	public void test5(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data2);
		model.setOption("TREND","SQUARE");
		model.setOption("SEASON",new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(2.000,predict[data2.length],0.001);
		assertEquals(3.000,predict[data2.length+1],0.001);
		assertEquals(2.000,predict[data2.length+2],0.001);
		assertEquals(1.000,predict[data2.length+3],0.001);
		assertEquals(0,error,0.001);
	}
	
	public void test6(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data2);
		model.setOption("TREND","CUBIC");
		model.setOption("SEASON",new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		// A return value other than 0 fails here, before any result entry is read.
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(2.000,predict[data2.length],0.001);
		assertEquals(3.000,predict[data2.length+1],0.001);
		assertEquals(2.000,predict[data2.length+2],0.001);
		assertEquals(1.000,predict[data2.length+3],0.001);
		assertEquals(0,error,0.001);
	}
	
	//test7 test8 test9：对data3数据做季节性分析
	public void test7(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data3);
		model.setOption("TREND","LINEAR");
		model.setOption("SEASON",new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// For data3 the expected next four values are 8, 9, 9, 10. The NENET test on data3 expects
		// the same pattern within 0.000001.
		assertEquals(8.000,predict[data3.length],0.001);
		assertEquals(9.000,predict[data3.length+1],0.001);
		assertEquals(9.000,predict[data3.length+2],0.001);
		assertEquals(10.000,predict[data3.length+3],0.001);
		assertEquals(0,error,0.001);
	}
	public void test8(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data3);
		model.setOption("TREND","SQUARE");
		model.setOption("SEASON",new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(8.000,predict[data3.length],0.001);
		assertEquals(9.000,predict[data3.length+1],0.001);
		assertEquals(9.000,predict[data3.length+2],0.001);
		assertEquals(10.000,predict[data3.length+3],0.001);
		assertEquals(0,error,0.001);
	}
	
	public void test9(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data3);
		model.setOption("TREND","CUBIC");
		model.setOption("SEASON",new Integer(4));
		model.setOption("PERIOD", new Integer(4));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(8.000,predict[data3.length],0.001);
		assertEquals(9.000,predict[data3.length+1],0.001);
		assertEquals(9.000,predict[data3.length+2],0.001);
		assertEquals(10.000,predict[data3.length+3],0.001);
		assertEquals(0,error,0.001);
	}
 //季节性变化周期取常数12
	public void test10(){
		// No PERIOD is set, so only predict[data4.length] is read. The ±1000000 tolerance accepts
		// 35000000 to 37000000.
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data4);
		model.setOption("TREND","LINEAR");
		model.setOption("SEASON",new Integer(12));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(36000000,predict[data4.length],1000000);
		assertEquals(4000000,error,1000000);
	}
	public void test11(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data5);
		model.setOption("TREND","LINEAR");
		model.setOption("SEASON",new Integer(12));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		// 60496 ± 1000 accepts 59496 to 61496, and the error check 3000 ± 1000 accepts 2000 to
		// 4000.
		assertEquals(60496,predict[data5.length],1000);
		assertEquals(3000,error,1000);
	}
	public void test12(){
		TimeSeriesModel model=AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("SEASN", data6);
		// Only data6 among the 12-season tests uses a SQUARE trend. Its expected forecast of
		// 192313 differs from the gray and network expectations on the same series, 329484 and
		// 204300.
		model.setOption("TREND","SQUARE");
		model.setOption("SEASON",new Integer(12));
		assertEquals(0, model.analize());
		AnalysisResult result=model.getAnalysisResult();
		double[] predict=(double[])result.getAnalysisResult("predict");
		Double error=(Double)result.getAnalysisResult("ERROR");
		assertEquals(192313,predict[data6.length],1000);
		assertEquals(18000,error,1000);
	}
	
}
