/*
 * JUnit 3 tests that fit the logistic-regression classifier on small in-memory tables and check
 * its return code and its ERROR_RATIO result. Each test packs an integer class column at index 0
 * and double predictor columns after it into an AnalysisDataImpl. It then calls setAnalysisData,
 * setVariables and analize in that order before reading results. One test instead times a fit on
 * half a million random rows and only prints the elapsed milliseconds.
 */
package com.mellavex.analysis.mining.classification;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.classification.impl.LogisticRegression;

import java.util.Random;

import junit.framework.TestCase;

public class TestLogisticRegression extends TestCase
{
  /**
   * Twenty-eight fixed observations with two predictors each: a 0/1 indicator followed by a value
   * from 18 to 56, and row i pairs with y[i].
   */
  protected double[][] x ={{0,18},
      {0,21},{0,23},{0,23},{0,28},{0,31},{0,36},{0,42},{0,46},{0,48},{0,55},
      {0,56},{0,58},{1,18},{1,20},{1,25},{1,27},{1,28}, {1,30},{1,32},{1,33},
      {1,33},{1,38},{1,41},{1,45},{1,48},{1,52},{1,56}
     };
  
  protected int[] y;

  public TestLogisticRegression()
  {
    // All 28 labels start at 0, and the chained assignment sets 13 chosen indices to 1, giving 15
    // zeros and 13 ones.
    int[] labels=new int[28];
    labels[2]=labels[3]=labels[4]=labels[6]=labels[7]=labels[8]
       =labels[10]=labels[11]=labels[12]=labels[18]=labels[24]
       =labels[26]=labels[27]=1;
    y=labels;
  }
  
  public void testLogit()
  {
    ClassificationModel logit=new LogisticRegression();
    //准备数据
    AnalysisDataImpl data=new AnalysisDataImpl(3,x.length
        ,new char[]{'I','N','N'},null);
    // Column 0 holds the label as an int, matching its 'I' type code, while columns 1 and 2 hold
    // the two predictors as doubles, matching 'N'.
    for(int i=0;i<x.length;i++)
    {
      data.setDataValueInt(i,0,y[i]);
      data.setDataValueDouble(i,1,x[i][0]);
      data.setDataValueDouble(i,2,x[i][1]);
    }
    //开始计算
    logit.setAnalysisData(data);
    // Column 0 is the class and columns 1 and 2 are the predictors; the indices refer to the
    // columns of the data set passed just above.
    logit.setVariables(0,new int[]{1,2});
    
    //结果校验
    assertEquals(0,logit.analize());
    // A ratio of 0.250 means 7 of the 28 rows are misclassified, since 7/28 = 0.25; the 1e-3
    // tolerance allows no other count, because 6/28 and 8/28 each lie about 0.036 away.
    assertEquals(logit.getAnalysisResult()
       .getAnalysisResultDouble("ERROR_RATIO"),0.250,1e-3);
  }
  
  public void testLogit_LargeData()
  {
    // The local x and y hide the fields of the same names, so the 28-row fixture is not used here.
    int M=500000;
    double[][] x=new double[M][3];
    int[] y=new int[M];
    // The generator is unseeded, so each run fits different data; the features are standard normal
    // and have no link to the label.
    Random rand=new Random();
    for(int i=0;i<M;i++)
    {
      x[i][0]=rand.nextGaussian();
      x[i][1]=rand.nextGaussian();
      x[i][2]=rand.nextGaussian();
      // Labels cycle 1, 2, 3 by row index, so the three classes get 166667, 166667 and 166666
      // rows.
      y[i]=i%3+1;
    }
    
    // Timing starts before the model and data are built, so the printed figure includes loading
    // 500000 rows, not only analize.
    long begin=System.currentTimeMillis();
    
    ClassificationModel logit=new LogisticRegression();
    //准备数据
    AnalysisDataImpl data=new AnalysisDataImpl(4, M,
        new char[]{'I', 'N', 'N', 'N'}, null);
    for (int i = 0; i < M; i++)
    {
      data.setDataValueInt(i, 0, y[i]);
      for (int j = 0; j < 3; j++)
        data.setDataValueDouble(i, j + 1, x[i][j]);
    }
    //开始计算
    logit.setAnalysisData(data);
    logit.setVariables(0, new int[]{1, 2, 3});
    
    // The return code is not checked, because this test only reports the time taken.
    logit.analize();
    System.out.println("Total running time for Logit model"+
        "(3 variables, 500000 records): "+(System.currentTimeMillis()-begin)+"ms");
  }
  
  public void testIris()
  {
    // 100 rows of four measurements with the class in the fifth slot: the first 50 rows have class
    // 1 and the last 50 have class 2.
    double[][] data1=
    {
      {5.1,3.5,1.4,0.2,1},
      {4.9,3,  1.4,0.2,1},
      {4.7,3.2,1.3,0.2,1},
      {4.6,3.1,1.5,0.2,1},
      {5,  3.6,1.4,0.2,1},
      {5.4,3.9,1.7,0.4,1},
      {4.6,3.4,1.4,0.3,1},
      {5,  3.4,1.5,0.2,1},
      {4.4,2.9,1.4,0.2,1},
      {4.9,3.1,1.5,0.1,1},
      {5.4,3.7,1.5,0.2,1},
      {4.8,3.4,1.6,0.2,1},
      {4.8,3,  1.4,0.1,1},
      {4.3,3,  1.1,0.1,1},
      {5.8,4,  1.2,0.2,1},
      {5.7,4.4,1.5,0.4,1},
      {5.4,3.9,1.3,0.4,1},
      {5.1,3.5,1.4,0.3,1},
      {5.7,3.8,1.7,0.3,1},
      {5.1,3.8,1.5,0.3,1},
      {5.4,3.4,1.7,0.2,1},
      {5.1,3.7,1.5,0.4,1},
      {4.6,3.6,1,  0.2,1},
      {5.1,3.3,1.7,0.5,1},
      {4.8,3.4,1.9,0.2,1},
      {5,  3,  1.6,0.2,1},
      {5,  3.4,1.6,0.4,1},
      {5.2,3.5,1.5,0.2,1},
      {5.2,3.4,1.4,0.2,1},
      {4.7,3.2,1.6,0.2,1},
      {4.8,3.1,1.6,0.2,1},
      {5.4,3.4,1.5,0.4,1},
      {5.2,4.1,1.5,0.1,1},
      {5.5,4.2,1.4,0.2,1},
      {4.9,3.1,1.5,0.1,1},
      {5,  3.2,1.2,0.2,1},
      {5.5,3.5,1.3,0.2,1},
      {4.9,3.1,1.5,0.1,1},
      {4.4,3,  1.3,0.2,1},
      {5.1,3.4,1.5,0.2,1},
      {5,  3.5,1.3,0.3,1},
      {4.5,2.3,1.3,0.3,1},
      {4.4,3.2,1.3,0.2,1},
      {5,  3.5,1.6,0.6,1},
      {5.1,3.8,1.9,0.4,1},
      {4.8,3,  1.4,0.3,1},
      {5.1,3.8,1.6,0.2,1},
      {4.6,3.2,1.4,0.2,1},
      {5.3,3.7,1.5,0.2,1},
      {5,  3.3,1.4,0.2,1},
      {7,  3.2,4.7,1.4,2},
      {6.4,3.2,4.5,1.5,2},
      {6.9,3.1,4.9,1.5,2},
      {5.5,2.3,4,  1.3,2},
      {6.5,2.8,4.6,1.5,2},
      {5.7,2.8,4.5,1.3,2},
      {6.3,3.3,4.7,1.6,2},
      {4.9,2.4,3.3,1,  2},
      {6.6,2.9,4.6,1.3,2},
      {5.2,2.7,3.9,1.4,2},
      {5,  2,  3.5,1,  2},
      {5.9,3,  4.2,1.5,2},
      {6,  2.2,4,  1,  2},
      {6.1,2.9,4.7,1.4,2},
      {5.6,2.9,3.6,1.3,2},
      {6.7,3.1,4.4,1.4,2},
      {5.6,3,  4.5,1.5,2},
      {5.8,2.7,4.1,1,  2},
      {6.2,2.2,4.5,1.5,2},
      {5.6,2.5,3.9,1.1,2},
      {5.9,3.2,4.8,1.8,2},
      {6.1,2.8,4,  1.3,2},
      {6.3,2.5,4.9,1.5,2},
      {6.1,2.8,4.7,1.2,2},
      {6.4,2.9,4.3,1.3,2},
      {6.6,3, 4.4,1.4,2},
      {6.8,2.8,4.8,1.4,2},
      {6.7,3,5, 1.7,2},
      {6,2.9,4.5,1.5,2},
      {5.7,2.6,3.5,1,2},
      {5.5,2.4,3.8,1.1,2},
      {5.5,2.4,3.7,1,2},
      {5.8,2.7,3.9,1.2,2},
      {6,  2.7,5.1,1.6,2},
      {5.4,3,  4.5,1.5,2},
      {6,  3.4,4.5,1.6,2},
      {6.7,3.1,4.7,1.5,2},
      {6.3,2.3,4.4,1.3,2},
      {5.6,3,  4.1,1.3,2},
      {5.5,2.5,4,  1.3,2},
      {5.5,2.6,4.4,1.2,2},
      {6.1,3,  4.6,1.4,2},
      {5.8,2.6,4,  1.2,2},
      {5,  2.3,3.3,1,  2},
      {5.6,2.7,4.2,1.3,2},
      {5.7,3,  4.2,1.2,2},
      {5.7,2.9,4.2,1.3,2},
      {6.2,2.9,4.3,1.3,2},
      {5.1,2.5,3,  1.1,2},
      {5.7,2.8,4.1,1.3,2}
    };
    double[][] x=new double[data1.length][4];
    int[] y=new int[data1.length];
    for(int i=0;i<data1.length;i++)
    {
      System.arraycopy(data1[i],0,x[i],0,4);
      y[i]=(int)data1[i][4]+100;
    }
    
    // The model comes from the factory under the name LOGIT rather than from constructing
    // LogisticRegression directly.
    ClassificationModel iris=AnalysisFactory.getDefaultInstance()
        .createClassificationAnalysisModel("LOGIT");
    //准备数据
    AnalysisDataImpl data= new AnalysisDataImpl(5,data1.length
        ,new char[]{'I','N','N','N','N'},null);
    for (int i = 0; i < data.getRowCount(); i++)
    {
      // The class is read straight from the fifth value of each row and cast to int.
      data.setDataValueInt(i, 0, (int)data1[i][4]);
      for (int j = 0; j < 4; j++)
        data.setDataValueDouble(i, j + 1, data1[i][j]);
    }
    //开始计算
    iris.setAnalysisData(data);
    iris.setVariables(0,new int[]{1,2,3,4});
    
    assertEquals(0,iris.analize());
    AnalysisResult res=iris.getAnalysisResult();
    // A zero error ratio means all 100 rows must be assigned their own class.
    assertEquals(0,res.getAnalysisResultDouble(
        "ERROR_RATIO"),0.000001);
  }
}
