/*
 * Holds the state shared by the regression models and fills it from the attached analysis data.
 * setVaribles must be called after analysis data is attached and before fitting. It validates the
 * column indices and types, then copies the dependent column into y_hist and the predictor columns
 * into x_hist row by row. Rows with missing values are flagged in isnan_hist, and the rest are
 * counted in non_nan_number. The two interval methods are not computed at this level.
 */
package com.mellavex.analysis.stat.regression;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;

/**
 * 回归分析模型的抽象实现类，包含了各具体的回归分析模型的共同属性。
 */
public abstract  class RegressionModelImpl extends AnalysisModel implements RegressionModel,RegressionPredict,RegressionConfidenceInterval
{
  private static final long serialVersionUID = 6665272636720301818L;
  /**自变量个数*/
  protected int varNumber;
  /**观测个数*/
  protected int obsNumber; 
  /**历史观测数据的预测值*/
  protected double[] predict_hist = null;
  /**残差*/
  protected double error = Double.NaN; 
  /**回归系数*/
  protected double[] coef_est=null; //要返回
  protected double[] parameters; //回归系数(部分回归模型使用此名称)
  /**历史自由变量*/
  protected double[][]x_hist;
  /**历史因变量*/
  protected double[] y_hist;
  /**缺失值标识，与历史数据一一对应*/
  protected boolean[]isnan_hist; 
  /**非缺失值个数*/
  protected int non_nan_number=0; 
  
  /**
   * 设置分析因子和因变量并在分析前检查分析数据的合法性
   */
  public void setVaribles(int dependentVariable,int predictorVariable[])
	throws IndexOutOfBoundsException,RuntimeException 
  {
	// No column can be checked until data is attached, so this test comes first. A null
	// predictorVariable array fails with NullPointerException when its length is read below.
	if(this.analysisData == null)
	{
	  throw new RuntimeException( I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp1"  ,"分析模型未设置分析数据") );	
	}
	
	//检查因变量指标
	if(dependentVariable<0 || dependentVariable>=this.analysisData.getColCount()) 
	{
	  throw new IndexOutOfBoundsException(I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp2"  ,"指定的因变量指标序号越界") );
	}
	
	// Only columns of type 'N' are accepted, because every value is read as a double below.
	if(analysisData.getColDataType(dependentVariable) != 'N')
	{
	  throw new RuntimeException( I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp3"  ,"指定的因变量数据类型不是数值型") );
	}

	// Every row is copied, including rows with missing values. Those rows are only flagged, not
	// removed, so x_hist and y_hist get obsNumber rows.
	obsNumber = analysisData.getRowCount(); //得到总观测数
	varNumber = predictorVariable.length;    //得到自由变量的个数
	
	//检查自由变量指标
	for(int i=0;i<varNumber;i++)
	{
	  if(predictorVariable[i] < 0 || predictorVariable[i] >= this.analysisData.getColCount())
	  {
		throw new IndexOutOfBoundsException( I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp4"  ,"指定的自变量指标序号越界") );
	  }
	}
	
	for(int i=0;i<varNumber;i++)
	{
	  if(analysisData.getColDataType(predictorVariable[i]) != 'N')
	  {
		throw new RuntimeException( I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp3"  ,"指定的因变量数据类型不是数值型") );
	  }
	}
	
	//检查因变量指标序号和自由变量指标序号不能重复
	int []vars = new int[varNumber];//判断自变量是否还重复指定其他自变量或同一个自变量
	// A sorted copy keeps the caller's order for the column mapping below while letting duplicates
	// be found by comparing neighbours. For example, {3,1,3} sorts to {1,3,3} and fails on the
	// second pair. An empty array passes because the loop runs zero times.
	System.arraycopy(predictorVariable, 0,vars, 0, varNumber);
	Arrays.sort(vars);
	for(int i=0;i<vars.length-1;i++)
	{
	  if(vars[i] == vars[i+1])
	  {
		throw new RuntimeException( I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp5","重复指定同一个指标作为自变量") );  
	  }
	}
	for(int i=0;i<varNumber;i++)
	{
	  if(dependentVariable==predictorVariable[i])
	  {
		throw new RuntimeException( I18N.getString("com.mellavex.analysis.stat.regression.regressionmodelimpl.exp6","重复指定一个指标为影响因子和历史数据参考分类指标.") );  
	  }
	}
	
	//将分析数据存入历史数据和历史分类数据的成员变量
	x_hist=new double[obsNumber][varNumber];
	y_hist=new double[obsNumber];
	isnan_hist=new boolean[obsNumber];
	for( int i=0;i<obsNumber;i++ )
	{
	  y_hist[i]=analysisData.getDataValueDouble(i,dependentVariable);
	  for( int j=0;j<varNumber;j++ )
	  {
		// Column j of x_hist follows the order given in predictorVariable, not the sorted order.
		x_hist[i][j]=analysisData.getDataValueDouble(i,predictorVariable[j]);
	  }
	}
	ArrayCheck.checkMissingValue(x_hist,y_hist,isnan_hist);
	// Reset so that a repeated call does not add to an earlier count.
	non_nan_number=0;
	for(int i=0;i<obsNumber;i++)
	{
	  if(!isnan_hist[i])
	  {
		non_nan_number++;
	  }
	}
  }
   
  /**
   * 统计值预测的置信区间
   * @param point  指定由自变量赋值组成的一个点
   * @param alpha  置信水平
   * @returns double[2]:double[0]区间的左边值，double[1]区间的右边值
   */

  public double[] confidenceInterval(int point,double alpha)
  {
  	throw new UnsupportedOperationException();
  }

  public double[] predictedValueInteval(double[] x,double alpha){ throw new UnsupportedOperationException(); }
}
