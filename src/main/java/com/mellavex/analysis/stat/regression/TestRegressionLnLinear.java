/*
 * JUnit tests for the "LNLIN" model. One checks coefficients, error and a prediction on data that
 * contains a missing row; the other times a fit on 100000 random rows.
 */
package com.mellavex.analysis.stat.regression;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;

import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestRegressionLnLinear extends TestCase
{

  /**
   * The first three rows satisfy ln y = 1 + ln x (x = e^0, e^1, e^2 against y = e^1, e^2, e^3),
   * which the expected coefficients 1 and 1 match. The fourth row is NaN in both columns and
   * exercises missing-value handling.
   */
  double x1[][] = { {Math.exp( 0 )}, {Math.exp( 1 )}, {Math.exp( 2 )}, {Double.NaN} };

  double y1[] = { Math.exp( 1 ), Math.exp( 2 ), Math.exp( 3 ), Double.NaN };

  public void test1()
  {
    // 测试数据
    AnalysisDataImpl data = new AnalysisDataImpl( 2, 4, null, null );

    for (int i = 0; i < 4; i++)
    {
      data.setDataValueDouble( i, 0, y1[i] );
      data.setDataValueDouble( i, 1, x1[i][0] );
    }

    RegressionModel model = AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel(
        "LNLIN" );
    model.setAnalysisData( data );
    model.setVaribles( 0, new int[] { 1 } );
    Assert.assertEquals( 0, model.analize() );

    AnalysisResult result = model.getAnalysisResult();
    double predict_hist[] = (double[]) result.getAnalysisResult( "predict_hist" );
    RegressionPredict predict = (RegressionPredict) result.getAnalysisResult( "predict" );
    double coef[] = (double[]) result.getAnalysisResult( "coef" );
    Integer var_numb = (Integer) result.getAnalysisResult( "var_numb" );
    Double error = (Double) result.getAnalysisResult( "error" );
    
    // Four entries are expected although one row is missing, so predict_hist keeps one slot per
    // input row.
    assertEquals( 4, predict_hist.length );

    assertEquals( 1, var_numb.intValue() );

    assertEquals( 0, error.doubleValue(), 1.0e-6 );

    assertEquals( 1, coef[0], 1.0e-6 );
    assertEquals( 1, coef[1], 1.0e-6 );

    // With ln y = 1 + ln x, the input e^3 gives ln y = 4, so the prediction should be e^4.
    assertEquals( Math.exp( 4 ), predict.predictedValue( new double[] { Math.exp( 3 )} ), 1.0e-6 );

  }
  
  public void test_largedata(){
	int M=100000;
	double [][]x=new double[M][3];
	double y[]=new double[M];
	Random rand=new Random();
	for(int i=0;i<M;i++){
	  x[i][0]=rand.nextGaussian();
	  x[i][1]=rand.nextGaussian();
	  x[i][2]=rand.nextGaussian();
	  // The target depends only on the row index, so this test measures running time and checks
	  // nothing.
	  y[i]=(i%3+1);
	}
	long begin=System.currentTimeMillis();
	RegressionModel lnlinear= AnalysisFactory.getDefaultInstance().createRegressionAnalysisModel("LNLIN");
	AnalysisDataImpl data =new AnalysisDataImpl(4,M,null,null);
	for(int i=0;i<M;i++){
	  data.setDataValueDouble( i,0,y[i] );
	  data.setDataValueDouble( i,1,x[i][0] );
	  data.setDataValueDouble( i,2,x[i][1] );
	  data.setDataValueDouble( i,3,  x[i][2] );
	}
	lnlinear.setAnalysisData( data );
	lnlinear.setVaribles(0,new int[]{1,2,3});
	lnlinear.analize();
	System.out.println("Total running time for lnlinear regression model(3 variables, 100000 records): "
				+ (System.currentTimeMillis()-begin) + "ms");  
  }
}
