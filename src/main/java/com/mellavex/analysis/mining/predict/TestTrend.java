/*
 * Tests the trend forecaster that the default analysis factory builds under the name "TREND",
 * using fixed series from Data4TestData and two literal arrays. Each test builds a model over a
 * series and may pick the trend form (LINEAR, SQUARE or CUBIC) through setOption. It then runs
 * analize, expects status 0, and reads the forecasts and the fit error from the model's result.
 * The asserts treat the predict array as fitted history followed by forecasts, so index
 * data.length is the first step past the data. Tolerances are 0.001 or less on small values and
 * 1000 on large ones.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.Function;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Implementing Data4TestData puts the shared series constants in scope, so the tests name them
 * without qualification.
 */
public class TestTrend extends TestCase implements Data4TestData{
  public void test1(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data1);
    // Only this test checks the name the model reports.
    Assert.assertEquals("TREND",model.getAlgorithmName());
    model.setOption("TREND", "LINEAR");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict_without_hist = (double[])result.getAnalysisResult("PREDICT_WHIOUT_HIST");
    Function predict_func = (Function)result.getAnalysisResult("PREDICT_FUNC");
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    // Compares the predict function at argument 12 with the first forecast, which ties the
    // function's argument to step positions in the series.
    Assert.assertEquals(predict_without_hist[0],predict_func.value(12D),0.0000001);
    // A forecast of 13 with zero error means the linear fit passes exactly through data1 and
    // extends it by one step to 13.
    Assert.assertEquals(13d,predict[data1.length],0.000001);
    Assert.assertEquals(0d,error.doubleValue(),0.001D);
  }
  public void test2(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data1);
    model.setOption("TREND", "SQUARE");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    // SQUARE must reach the same forecast and zero error on data1, so its extra term has to fit to
    // near zero.
    Assert.assertEquals(13d,predict[data1.length],0.001D);
    Assert.assertEquals(0D,error.doubleValue(),0.001D);
  }
  public void test3(){
    // Eight zeros are the degenerate input: the fit must still succeed and forecast 0 with 0
    // error. Index 8 is the first forecast because the series has 8 values.
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", new double[]{0, 0, 0, 0, 0, 0, 0, 0});
    model.setOption("TREND", "SQUARE");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(0D,predict[8],0.001D);
    Assert.assertEquals(0D,error.doubleValue(),0.001D);
  }
  public void test4(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data1);
    model.setOption("TREND", "CUBIC");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(13D,predict[data1.length],0.001D);
    // An expected 0.000001 with a tolerance of 0.001 accepts any error below about 0.001, so this
    // in effect asks for an exact fit.
    Assert.assertEquals(0.000001D,error.doubleValue(),0.001D);
  }
  public void test5(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data2);
    model.setOption("TREND", "LINEAR");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    // data2 does not lie on a low-order curve, so each form gives its own forecast and a positive
    // error. The error falls slightly from LINEAR to SQUARE to CUBIC: 0.7217, 0.7211, 0.7026.
    Assert.assertEquals(1.8D,predict[data2.length],0.001D);
    Assert.assertEquals(0.72165387D,error.doubleValue(),0.001D);
  }
  public void test6(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data2);
    model.setOption("TREND", "SQUARE");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(1.72857147D,predict[data2.length],0.001D);
    Assert.assertEquals(0.72113615D,error.doubleValue(),0.001D);
  }
  public void test7(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data2);
    model.setOption("TREND", "CUBIC");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(1.12087915D,predict[data2.length],0.001D);
    Assert.assertEquals(0.70257677D,error.doubleValue(),0.001D);
  }
  public void test8(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data3);
    model.setOption("TREND", "LINEAR");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    // LINEAR and SQUARE are expected to give identical forecast and error on data3, so the
    // quadratic term adds nothing within 0.001.
    Assert.assertEquals(8.30769231D,predict[data3.length],0.001D);
    Assert.assertEquals(0.25743385D,error.doubleValue(),0.001D);
  }
  public void test9(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data3);
    model.setOption("TREND", "SQUARE");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(8.30769231D,predict[data3.length],0.001D);
    Assert.assertEquals(0.25743385D,error.doubleValue(),0.001D);
  }
  public void test10(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data3);
    model.setOption("TREND", "CUBIC");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    // CUBIC moves the data3 forecast from 8.31 to 8.50 and lowers the error only from 0.2574 to
    // 0.2526.
    Assert.assertEquals(8.50349627D,predict[data3.length],0.001D);
    Assert.assertEquals(0.25256961D,error.doubleValue(),0.001D);
  }
  public void test11(){
    // No TREND option is set, so this checks the model's default trend form.
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data5);
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    // The tolerance of 1000 is loose in absolute terms but small next to a forecast near 60496.
    Assert.assertEquals(60496D,predict[data5.length],1000D);
    Assert.assertEquals(3000D,error.doubleValue(),1000D);
  }
  public void test12(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", data6);
    model.setOption("TREND","SQUARE");
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(213151d,predict[data6.length],1000D);
    Assert.assertEquals(42000D,error.doubleValue(),1000D);
  }
  public void test13(){
    TimeSeriesModel model = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel("TREND", new double[]{9.46666E6,41232066,9981269});
    // PERIOD 3 asks for three forecasts. setOption upper-cases the name, so it matches the key
    // that parserParameters reads. With three observations, indices 3 to 5 hold the forecasts and
    // predict[4] is the second.
    model.setOption("PERIOD",new Integer(3));
    Assert.assertEquals(0,model.analize());
    AnalysisResult result = model.getAnalysisResult();
    double[] predict = (double[])result.getAnalysisResult("predict");
    Double error = (Double)result.getAnalysisResult("ERROR");
    Assert.assertEquals(2.09985E7,predict[4],1000D);
    // With only three points the expected error is large, about 1.8E7, against values near 1E7 to
    // 4E7.
    Assert.assertEquals(1.81912E7,error.doubleValue(),1000D);
  }
}
