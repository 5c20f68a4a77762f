/*
 * JUnit test for the "SVM" model on five rows with two predictors. It checks that a predictor
 * object and fitted values exist, that no coefficients are returned and that the error is near
 * zero.
 */
package com.mellavex.analysis.stat.regression;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.imsl.math.Matrix;

import junit.framework.TestCase;

public class TestRegressionSvm extends TestCase
{

  public void test()
  {
    // Transposing gives rows (2,1), (4,3), ... (10,9). Each y equals half the first predictor, so
    // a close fit is possible.
    double x[][] = Matrix.transpose( new double[][] {
        { 2, 4, 6, 8, 10 }, { 1, 3, 5, 7, 9 } } );
    double y[] = { 1, 2, 3, 4, 5 };
    // One column for y plus one per predictor, and one row per observation.
    AnalysisDataImpl data = new AnalysisDataImpl( x[0].length + 1, y.length, null, null );

    for (int i = 0; i < y.length; i++)
    {
      data.setDataValueDouble( i, 0, y[i] );
      for (int j = 0; j < x[0].length; j++)
      {
        data.setDataValueDouble( i, j + 1, x[i][j] );
      }
    }

    RegressionModel model = AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel(
        "SVM" );
    model.setAnalysisData( data );
    model.setVaribles( 0, new int[] { 1, 2 } );
    assertEquals( 0, model.analize() );

    AnalysisResult result = model.getAnalysisResult();
    double predict_hist[] = (double[]) result.getAnalysisResult( "predict_hist" );
    RegressionPredict predict = (RegressionPredict) result.getAnalysisResult( "predict" );
    double coef[] = (double[]) result.getAnalysisResult( "coef" );
    Integer var_numb = (Integer) result.getAnalysisResult( "var_numb" );
    Double error = (Double) result.getAnalysisResult( "error" );

    assertNotNull( predict );
    assertNotNull( predict_hist );
    assertTrue( coef == null );
    assertEquals( x[0].length, var_numb.intValue() );
    // The tolerance of 0.2 accepts an approximate rather than exact fit.
    assertEquals( 0, error.doubleValue(), 0.2 ); //0为期望值

  }
}
