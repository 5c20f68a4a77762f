/*
 * Fits a polynomial trend of degree 1, 2 or 3 in the period index, with an intercept, to the
 * observations. The fit is by least squares through normal equations solved with LU. The
 * polynomial is then evaluated over the history and period future steps. The fitted values, the
 * future-only slice, the RMSE and function wrappers over both series are stored as results. Fewer
 * than three observations, or a singular system, return 2.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.mellavex.util.i18n.I18N;
import com.imsl.math.LU;
import com.imsl.math.Matrix;
import com.imsl.math.SingularMatrixException;

public class Trend extends
    TimeSeriesModelImpl {
  private static final long serialVersionUID=-3429986695157683062L;
  
  public Trend(){
     setOption("TREND", "LINEAR");
  }

  private String trend="SQUARE";//期望的趋势形状曲线
  public int analize(){

  	// This check reads obsNum before this call's parserParameters runs. The exception is only
  	// stored, not thrown.
  	if(obsNum<3){//起码要相隔2个时间段了
  		exception=new RuntimeException(I18N.getString("com.mellavex.analysis.mining.predict.impl.trend.exp", "有效分析数据太少，分析过程失败(时间序列分析趋势分析模型)"));
      return 2;
  	}
  	parserParameters();
  	double[] a=(double[])null;//回归
  	//构建样本集合
  	double[][] x=(double[][])null;//N*M矩阵
  	//用于存放期数矩阵
    int nvar=0;
    // nvar counts the columns including the intercept, so it is one more than the degree.
    if("LINEAR".equals(trend)){
      nvar=2;
    }
    else if("SQUARE".equals(trend)){
      nvar=3;
    }
    else if("CUBIC".equals(trend)){
      nvar=4;
    }

    //期数
    x=new double[obsNum][nvar];
    // Row i is [1, i, i squared, ...]. For example, SQUARE at i=3 gives [1,3,9].
    for(int i=0;i<obsNum;++i){
      x[i][0]=1;
      for(int j=1;j<nvar;++j){
        x[i][j]=i*x[i][j-1];
      }
    }
    //期数矩阵的转置矩阵
    double[][] xt=Matrix.transpose(x);
    //构建正规方程
    LU lu;
    try
    {
    	lu = new LU(Matrix.multiply(xt, x));
    	a = lu.solve(Matrix.multiply(xt, nonmissObs));
    }
    catch(SingularMatrixException exp){
    	// Returns 2 without setting exception, unlike the short-data case above.
    	return 2;
    }
    predict=new double[obsNum+period];
    if("LINEAR".equals(trend)){
      for(int i=0;i<obsNum+period;++i){
        // Example: observations 2,4,6 fit a=[2,2], so predict[3]=8.
        predict[i]=a[0]+a[1]*i;
       }
    }
    else if("SQUARE".equals(trend)){
      for(int i=0;i<obsNum+period;++i){
        predict[i]=a[0]+a[1]*i+a[2]*i*i;
      }
    }
    else if("CUBIC".equals(trend)){
      for(int i=0;i<obsNum+period;++i){
        predict[i]=a[0]+a[1]*i+a[2]*i*i+a[3]*i*i*i;
      }
    }
    predict_without_hist=new double[period];
    System.arraycopy(predict,obsNum,predict_without_hist,0,period);
    error=0.0;
    for(int i=0;i<obsNum;++i){
    	double subTerm=nonmissObs[i]-predict[i];
    	error+=subTerm*subTerm;
    }
    // The squared residuals over all obsNum observations are divided by obsNum-1.
    error=Math.sqrt(error/(obsNum-1));
    setAnalysisResult("ERROR",error);
    setAnalysisResult("PREDICT",predict);
    setAnalysisResult("NONMISS_OBS",nonmissObs);
    setAnalysisResult("PREDICT_WHIOUT_HIST",predict_without_hist);
    setAnalysisResult("PREDICT_FUNC",new TsFunction(predict));
    setAnalysisResult("HIST_FUNC",new TsFunction(nonmissObs));
    return 0;
  }

  protected void parserParameters(){
  	super.parserParameters();
      Object temp_value = null;
      temp_value = options.get("TREND");
      if(temp_value instanceof String){
          if("SQUARE".equalsIgnoreCase((String)temp_value)){
              trend = "SQUARE";
          }else if("EXPONE".equalsIgnoreCase((String)temp_value)){
              trend = "LINEAR";
          }else if("CUBIC".equalsIgnoreCase((String)temp_value)){
              trend = "CUBIC";
          }else{
              trend = "LINEAR";
          }
      }
  	
  }
  
  public String getAlgorithmName(){
    return "TREND";
  }
  public String getAlgorithmDescription(){
  	return Analysis.TIMESERIES_TREND_DESC;
  }
}
