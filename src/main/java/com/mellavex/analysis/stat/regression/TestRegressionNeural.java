/*
 * JUnit tests for the "NONLIN" model. One fits 13 rows with one predictor and checks the result's
 * shape, an error near 817000 and that no coefficient array is returned. The other times a fit on
 * 400 random rows with three predictors.
 */
package com.mellavex.analysis.stat.regression;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;

import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestRegressionNeural extends TestCase
{
  /**
   * 神经网络回归的测试数据。
   */
  double x1[][] = 
    {{48197.86},
     {60793.73}, 
     {71176.59}, 
     {78973.04},
     {84402.28},
     {89677.05},
     {99214.55},
     {109655.17},
     {120332.69},
     {135822.76},
     {159878.34},
     {183867.88},
     {209406.81}};

  /**
   * y1[i] pairs with x1[i][0]. Both rise over all 13 rows, y1 much faster than x1.
   */
  double y1[] =  
   {726688.2,
    1314933.5,
    1931858.6,
    2599257.8, 
    3386493.8,
    4142364.0,
    6603472.0,
    9959854.0,
    12110438.0,
    14171791.0,
    17370535.0,
    20939136.0,
    24523244.0};

  public void test1()
  {
    // 测试数据
    AnalysisDataImpl data = new AnalysisDataImpl( 2, x1.length, null, null );

    // Column 1 receives the predictor and column 0 the target, matching setVaribles(0, {1}).
    for (int i = 0; i < data.getRowCount(); i++)
    {
      data.setDataValueDouble( i, 1, x1[i][0] );
      data.setDataValueDouble( i, 0, y1[i] );
    }

    RegressionModel model = AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel(
        "NONLIN" );
    model.setAnalysisData( data );
    model.setVaribles( 0, new int[] { 1 } );
    Assert.assertEquals( 0, model.analize() );

    AnalysisResult result = model.getAnalysisResult();
    double predict_hist[] = (double[]) result.getAnalysisResult( "predict_hist" );
    RegressionPredict predict = (RegressionPredict) result.getAnalysisResult( "predict" );
    double coef[] = (double[]) result.getAnalysisResult( "coef" );
    Integer var_numb = (Integer) result.getAnalysisResult( "var_numb" );
    Double error = (Double) result.getAnalysisResult( "error" );

    assertEquals( 13, predict_hist.length );

    assertEquals( 1, var_numb.intValue() );

    // The fit is not exact here; the error is only required to lie within 1000 of 817000, so any
    // change to how this model fits can move it outside that band.
    assertEquals( 817e3, error.doubleValue(), 1e3 );

    // This model returns no coefficients; predictions come only from the predict object.
    assertNull( coef );

    assertNotNull( predict );
    assertEquals( 13, predict_hist.length );// 返回预测指标预测值的长度
  }
  
  public void testNeural_LargeData(){
	 int M = 400;
	 double [][]x = new double[M][3];
	 double y[] = new double[M];
	 Random rand = new Random();
	 for(int i=0;i<M;i++){
	   x[i][0] = rand.nextGaussian();
	   x[i][1] = rand.nextGaussian();
	   x[i][2] = rand.nextGaussian();
	   // Targets repeat 1, 2, 3 regardless of the random inputs; the test only prints elapsed
	   // time.
	   y[i] = (i%3 + 1);
	 }
	 long begin = System.currentTimeMillis();
	 RegressionModel nolinear= AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel("NONLIN");
	 AnalysisDataImpl data =new AnalysisDataImpl(4,M,null,null);
	 for(int i=0;i<M;i++){
	   data.setDataValueDouble( i,0,y[i] );
	   data.setDataValueDouble( i,1,x[i][0] );
	   data.setDataValueDouble( i,2,x[i][1] );
	   data.setDataValueDouble( i,3,  x[i][2] );
	 }
     nolinear.setAnalysisData( data );
	 nolinear.setVaribles(0,new int[]{1,2,3});
	 nolinear.analize();
	 System.out.println("Total running time for non-linear regression model(3 variables, 800 records): "
						+ (System.currentTimeMillis()-begin) + "ms");
   }
}
