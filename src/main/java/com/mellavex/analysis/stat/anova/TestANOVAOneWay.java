/*
 * Checks the one-way ANOVA against known answers. Each test fills an analysis data set with one
 * group per column and runs the factory's one-way analysis. It expects a return of 0 and compares
 * all fifteen result values within 0.001. The first test uses five groups of six integer
 * observations, and the second uses three groups of fifty decimal observations.
 */
package com.mellavex.analysis.stat.anova;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.imsl.math.Matrix;

import junit.framework.TestCase;

public class TestANOVAOneWay extends TestCase {
  //试验样本值
  double[][] obs = {
      {5, 8, 7, 7,10, 8},
      {4, 6, 6, 3, 5, 6},
      {6, 4, 4, 5, 4, 3},
      {7, 4, 6, 6, 3, 5},
      {9, 3, 5, 7, 7, 6}
  };
  public void testOneWayAnova(){
    //假设有5个列，每个列有6条数据
    int colCount=obs.length;
    // obs is indexed [group][observation], so 5 groups give 5 columns and 6 observations give 6
    // rows.
    int rowCount=obs[0].length;
    // The five type codes and names line up one per column.
    AnalysisDataImpl data=new AnalysisDataImpl(colCount,rowCount,new char[]{'N','N','N','N','N'},new String[]{"var1","var2","var3","var4","var5"});
    for(int i=0;i<colCount;i++){
      for(int j=0;j<rowCount;j++){
        // setDataValueDouble takes row then column, so obs[i][j] lands in row j of column i;
        // ANOVAOneWay reads it back into one array per group.
        data.setDataValueDouble(j,i,obs[i][j]);
      }
    }
    //得到方差分析类
    AnalysisOfVariance anova=AnalysisFactory.getDefaultInstance().createOneWayAnovaAnalysis();
    //设置 方差分析的数据
    anova.setAnalysisData(data);
    //进行分析
    assertEquals(0,anova.analize());
    //获取执行的结果
    AnalysisResult result=anova.getAnalysisResult();
    //取出各个指标值的结果
    assertEquals(4.0,((Double)result.getAnalysisResult("DFM")).doubleValue(),0.001);
    // With 5 groups and 30 observations, DFM is 5-1=4, DFE is 30-5=25 and DFT is 30-1=29.
    assertEquals(25.0,((Double)result.getAnalysisResult("DFE")).doubleValue(),0.001);
    assertEquals(29.0,((Double)result.getAnalysisResult("DFT")).doubleValue(),0.001);
    assertEquals(36.466666,((Double)result.getAnalysisResult("SSM")).doubleValue(),0.001);
    assertEquals(58.5,((Double)result.getAnalysisResult("SSE")).doubleValue(),0.001);
    assertEquals(94.966666,((Double)result.getAnalysisResult("TSS")).doubleValue(),0.001);
    // Mean squares divide each sum of squares by its degrees of freedom: 36.4667/4=9.1167 and
    // 58.5/25=2.34, so F is 9.1167/2.34=3.896.
    assertEquals(9.1166666,((Double)result.getAnalysisResult("MMS")).doubleValue(),0.001);
    assertEquals(2.34,((Double)result.getAnalysisResult("EMS")).doubleValue(),0.001);
    assertEquals(3.8960114,((Double)result.getAnalysisResult("F")).doubleValue(),0.001);
    assertEquals(0.0135904,((Double)result.getAnalysisResult("P")).doubleValue(),0.001);
    // R2 is a percentage: 36.4667/94.9667=0.38399, reported as 38.399; AR2 is 1-2.34/(94.9667/29),
    // about 28.54 percent.
    assertEquals(38.399438,((Double)result.getAnalysisResult("R2")).doubleValue(),0.001);
    assertEquals(28.543349,((Double)result.getAnalysisResult("AR2")).doubleValue(),0.001);
    // STD is the square root of the error mean square, sqrt(2.34)=1.5297; MEAN is the grand mean
    // 169/30=5.6333, and CV is 1.5297/5.6333 as a percentage, 27.15.
    assertEquals(1.5297059,((Double)result.getAnalysisResult("STD")).doubleValue(),0.001);
    assertEquals(5.6333333,((Double)result.getAnalysisResult("MEAN")).doubleValue(),0.001);
    assertEquals(27.154542,((Double)result.getAnalysisResult("CV")).doubleValue(),0.001);
  }


  /**
   * 试验2 使用另一组3列50行的数据测试anova.
   */
  public void test2(){
    // Matrix.transpose turns the 50-row, 3-column table into three arrays of 50, so obs[i] is
    // group i, as in the first test.
    double[][] obs=Matrix.transpose(
        new double[][]{
        {-82.08, -66.82, -98.50},
        {-77.66, -66.65, -97.09},
        {-76.60, -65.31, -94.36},
        {-72.51, -62.90, -92.50},
        {-71.66, -56.98, -89.36},
        {-60.38, -47.98, -86.46},
        {-52.14, -44.41, -79.57},
        {-46.56, -40.46, -79.28},
        {-45.97, -39.05, -75.29},
        {-38.78, -31.52, -68.38},
        {-38.54, -31.52, -65.91},
        {-38.54, -27.69, -63.49},
        {-35.71, -25.27, -61.78},
        {-33.53, -24.49, -58.56},
        {-31.73, -24.15, -57.31},
        {-31.41, -24.01, -54.59},
        {-31.28, -23.81, -46.17},
        {-30.85, -23.26, -40.20},
        {-29.51, -21.00, -39.90},
        {-25.72, -18.99, -35.22},
        {-23.33, -18.85, -33.95},
        {-19.61, -5.01, -30.97},
        {-18.94,  0.02, -28.07},
        {-17.11,  0.25, -27.70},
        {-14.63,  0.44, -25.98},
        {-10.67,  0.89, -20.12},
        {-10.01,  1.07, -18.30},
        {-8.74,  1.08, -8.10},
        {-7.77,  1.27, -7.17},
        {-6.34,  1.96, -4.31},
        {-5.61,  2.29, -3.42},
        {-3.64,  3.12, -2.72},
        {-3.33,  4.50, -2.07},
        {0.06,  5.69,  0.50},
        {0.32,  7.49,  0.93},
        {0.45, 10.04,  2.44},
        {0.69, 11.00,  3.35},
        {1.8, 11.9,  4.4},
        {2.51, 12.49,  5.32},
        {4.29, 12.53,  6.53},
        {4.54, 14.00,  7.25},
        {6.55, 17.86,  8.64},
        {8.14, 18.45,  8.71},
        {8.46, 18.96,  9.41},
        {9.53, 19.46, 11.71},
        {9.94, 20.97, 12.60},
        {10.98, 21.40, 14.13},
        {11.35, 23.18, 14.13},
        {11.73, 23.28, 14.55},
        {12.71, 26.16, 15.96}
    });
    //假设有3个列，每个列有50条数据
    AnalysisDataImpl data=new AnalysisDataImpl(3,50,null,null);
    for(int i=0;i<3;i++){
      for(int j=0;j<50;j++){
        // Same row-then-column order as the first test.
        data.setDataValueDouble(j,i,obs[i][j]);
      }
    }
    //得到方差分析类
    AnalysisOfVariance anova=AnalysisFactory.getDefaultInstance().createOneWayAnovaAnalysis();
    //设置 方差分析的数据
    anova.setAnalysisData(data);
    //进行分析
    assertEquals(0,anova.analize());
    //获取执行的结果
    AnalysisResult result=anova.getAnalysisResult();
    //取出各个指标值的结果
    assertEquals(2.0,((Double)result.getAnalysisResult("DFM")).doubleValue(),0.001);
    // Three groups of 50 give DFM=3-1=2, DFE=150-3=147 and DFT=149.
    assertEquals(147.0,((Double)result.getAnalysisResult("DFE")).doubleValue(),0.001);
    assertEquals(149.0,((Double)result.getAnalysisResult("DFT")).doubleValue(),0.001);
    assertEquals(9180.043,((Double)result.getAnalysisResult("SSM")).doubleValue(),0.001);
    assertEquals(138555.348,((Double)result.getAnalysisResult("SSE")).doubleValue(),0.001);
    assertEquals(147735.391,((Double)result.getAnalysisResult("TSS")).doubleValue(),0.001);
    assertEquals(4590.022,((Double)result.getAnalysisResult("MMS")).doubleValue(),0.001);
    assertEquals(942.553,((Double)result.getAnalysisResult("EMS")).doubleValue(),0.001);
    // F is 4590.022/942.553=4.87, and R2 is 9180.043/147735.391, or 6.214 percent.
    assertEquals(4.87,((Double)result.getAnalysisResult("F")).doubleValue(),0.001);
    // The expected values carry three decimals, so the 0.001 tolerance checks them to their last
    // shown decimal.
    assertEquals(0.009,((Double)result.getAnalysisResult("P")).doubleValue(),0.001);
    assertEquals(6.214,((Double)result.getAnalysisResult("R2")).doubleValue(),0.001);
    assertEquals(4.938,((Double)result.getAnalysisResult("AR2")).doubleValue(),0.001);
    // STD is sqrt(942.553)=30.701; because the grand mean is negative, CV is negative too:
    // 30.701/-19.676 as a percentage is -156.03.
    assertEquals(30.701,((Double)result.getAnalysisResult("STD")).doubleValue(),0.001);
    assertEquals(-19.676,((Double)result.getAnalysisResult("MEAN")).doubleValue(),0.001);
    assertEquals(-156.03,((Double)result.getAnalysisResult("CV")).doubleValue(),0.001);
  }



}
