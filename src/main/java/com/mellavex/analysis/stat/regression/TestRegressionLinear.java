/*
 * JUnit tests for the model that the default AnalysisFactory creates for "LINEAR". One checks an
 * exact fit on three rows through the result keys; the other times a fit on 500000 random rows
 * without assertions.
 */
package com.mellavex.analysis.stat.regression;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.imsl.math.Matrix;

import java.util.Random;

import junit.framework.TestCase;

public class TestRegressionLinear extends TestCase
{


  /**
   * 线性回归的测试数据。
   */
  double x1[][] = Matrix.transpose( new double[][] {
      {
          1, 0, -1 }, {5, 2, 4} });

  /**
   * The targets fit y = 4*x1 + 3*x2 exactly: row (1,5) gives 4+15=19, row (0,2) gives 6, and row
   * (-1,4) gives -4+12=8. So a zero intercept, zero error and exact predictions are expected.
   */
  double y1[] = { 19, 6, 8 };

  public void test1()
  {
    // 测试数据
    AnalysisDataImpl data = new AnalysisDataImpl( 3, 3, null, null );

    // Column 0 holds the dependent variable and columns 1 and 2 the predictors, matching
    // setVaribles(0, {1, 2}) below.
    for (int i = 0; i < 3; i++)
    {
      data.setDataValueDouble( i, 0, y1[i] );
      for (int j = 0; j < 2; j++)
      {
        data.setDataValueDouble( i, j + 1, x1[i][j] );
      }
    }

    RegressionModel model = AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel(
        "LINEAR" );
    model.setAnalysisData( data );
    model.setVaribles( 0, new int[] { 1, 2 } );
    // analize must run before getAnalysisResult; this test treats a return of 0 as success.
    assertEquals( 0, model.analize() );

    AnalysisResult result = model.getAnalysisResult();
    double predict_hist[] = (double[]) result.getAnalysisResult( "predict_hist" );
    RegressionPredict predict = (RegressionPredict) result.getAnalysisResult( "predict" );
    double coef[] = (double[]) result.getAnalysisResult( "coef" );
    Integer var_numb = (Integer) result.getAnalysisResult( "var_numb" );
    Double error = (Double) result.getAnalysisResult( "error" );

    for (int i = 0; i < y1.length; i++)
    {
      assertEquals( y1[i], predict.predictedValue( x1[i] ), 1.0e-6 ); //预测值=4*x1[i][0]+3*x1[i][1];
      assertEquals( y1[i], predict_hist[i], 1.0e-6 );
    }

    assertEquals( 2, var_numb.intValue() );

    assertEquals( 0, error.doubleValue(), 1.0e-6 ); //残差为0

    // coef[0] is the intercept, and coef[1] and coef[2] follow the predictor order given to
    // setVaribles.
    assertEquals( 0, coef[0], 1.0e-6 ); //各自变量前的系数(包括常数项)
    assertEquals( 4, coef[1], 1.0e-6 );
    assertEquals( 3, coef[2], 1.0e-6 );
  }
  
  public void testLinear_LargeData(){
	int M = 500000;
	double [][]x = new double[M][3];
	double y[] = new double[M];
	Random rand = new Random();
	for(int i=0;i<M;i++){
	  x[i][0] = rand.nextGaussian();
	  x[i][1] = rand.nextGaussian();
	  x[i][2] = rand.nextGaussian();
	  // The target cycles 1, 2, 3 regardless of the random predictors, so no fit quality is
	  // checked. Only elapsed time is printed, and that time includes loading the data.
	  y[i] = (i%3 + 1);
	}
	long begin = System.currentTimeMillis();
	RegressionModel linear= AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel("LINEAR");
	AnalysisDataImpl data =new AnalysisDataImpl(4,M,null,null);
	for(int i=0;i<M;i++){
	  data.setDataValueDouble( i,0,y[i] );
	  data.setDataValueDouble( i,1,x[i][0] );
	  data.setDataValueDouble( i,2,x[i][1] );
	  data.setDataValueDouble( i,3,  x[i][2] );
	}
	linear.setAnalysisData( data );
	linear.setVaribles(0,new int[]{1,2,3});
	linear.analize();
	System.out.println("Total running time for linear regression model(3 variables, 500000 records): "
				+ (System.currentTimeMillis()-begin) + "ms");
  }
}
