package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.mellavex.util.StrFunc;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;
import com.imsl.stat.AutoCorrelation;

public class Arima extends TimeSeriesModelImpl {
  private static final long serialVersionUID = -4968705804414232911L;
  private double[] diffTransformObservations; /*the observations after difference transposition */
  private int d = 0;/*the d parameter in ARIMA*/
  private int p = 1;/*the p parameter in ARIMA*/
  private int q = 0;/*the q parameter in ARIMA*/
  
  /** 
   * 做时间序列分析,并把分析结果存放到AnalysisResult对象中
   * @return int 分析正确与否的标志, 0 正确
   */ 
  public int analize(){
    /* parser the parameters */
    this.parserParameters();
    // This is the minimum length rule. With the defaults p=1, d=0, q=0 it needs obsNum > 4, i.e.
    // at least 5 observations. Status 2 reports failure.
    if(obsNum<=d+3*Math.max(p,q)+1 || p<0 || d<0 || q<0){
      setAnalysisException(new AnalysisException(getAlgorithmName(), FEW_DATE_MSG));
      return 2;
    }
    /* 在前面预留好保存预测值的位置 */
    predict = new double[obsNum + period];
    double[] coef = new double[p + q + 1];//方程的系数, 先AR系数, 后MA系数
    /*
     * recalculate the observations(y) if the model is
     * intergrated 
     */
    {
      diffTransformObservations = new double[obsNum];
      System.arraycopy(nonmissObs, 0, diffTransformObservations, 0, obsNum);
      // Each of the d rounds differences in place. j runs downward so that j-1 is still
      // undifferenced when it is read. Example with d=1: [1,3,6] becomes [1,2,3].
      for(int i = 0;i<d;i++)
        for(int j = obsNum-1;j>i;j--)
          diffTransformObservations[j] -= diffTransformObservations[j-1];
      /* 把用来求使用非移动平均值的那些表达式的前几期的值初始化 */
      System.arraycopy(diffTransformObservations, 0, predict, 0, d+Math.max(p, q));

      /* AR parameter has been estimated with ols */
      {
        /* 计算方程中AR部分的系数 */
        double[]  phi = new double[p+1];
        double[] theta = new double[q];//方程中MA部分的系数
        {
          /* calculate arParas using svd */
          double[][] x = new double[obsNum - p - d][p + 1];
          double[] y = new double[obsNum - p - d];
          // Row i regresses the value at i+p+d on the p values before it, with x[i][0]=1 giving
          // the intercept phi[0].
          for (int i = 0; i < obsNum - p - d; i++) {
            x[i][0]=1;
            y[i] = diffTransformObservations[i + p + d];
            for (int j = 0; j < p; j++)
              x[i][j + 1] = diffTransformObservations[i + p + d - 1 - j];
          }
          double[][] xt = Matrix.transpose(x);
          try{
            y = Matrix.multiply(xt, y); //x'*y    (p+1)*1 array
            xt = Matrix.multiply(xt, x);//x'*x     (p+1)*(p+1) matrix
            SVD svd = new SVD(xt);
            double[][] sigma = new double[p+1][p+1]; // sigma' matrix
            double[] s = svd.getS();
            // This builds a pseudo-inverse. Singular values at or below 1e-8 become 0 rather than
            // being inverted, so near-collinear lags do not blow up the coefficients.
            for (int i = 0; i < s.length; i++)
              sigma[i][i] = (Math.abs(s[i]) <= 1.e-8) ? 0.0 : (1.0 / s[i]);
            /* calculate the least square solution for beta */
            x = Matrix.multiply(svd.getV(), sigma); // x =V*(sigma')
            x = Matrix.multiply(x, Matrix.transpose(svd.getU())); //x =x*Ut
            phi = Matrix.multiply(x, y); // (p+1)*1  array
          } catch (SVD.DidNotConvergeException e) {
            setAnalysisException(new AnalysisException(getAlgorithmName(), e.toString()));
            return 2;
          }
        }
        /* calculate ma parameter using recursion regression */
        {
          int len=obsNum-Math.max(p,q)-d;
          double[] qy = new double[len];
          for (int i = 0; i < len; i++) {
            qy[i] = diffTransformObservations[i + Math.max(p,q) + d];
            for (int j = 0; j < p; j++)
              qy[i] -= phi[j+1] * diffTransformObservations[i + Math.max(p,q) + d - 1 - j];
            qy[i]-=phi[0];
          }
          if(q>0){
            AutoCorrelation ac=new AutoCorrelation(qy,q);
            double gamma[]=ac.getAutoCorrelations();
            double sum = 0;
            double change = 0;
            for(int cnt=0;cnt<100;cnt++){
              sum = 1;
              for(int j=0;j<q;j++)
                sum+=theta[j]*theta[j];
              double sig=gamma[0]/sum;
              change = 0;
              for(int k=1;k<=q;k++){
                sum=gamma[k]/sig;
                for (int j=0;j<q-k;j++)
                  sum-=theta[j]*theta[k+j];
                change=Math.max(change, Math.abs(sum-theta[k-1]));
                theta[k-1]=sum;
              }
            }
            // The iteration does not converge when the residual autocorrelations fit no
            // invertible MA model (e.g. an exact fit leaves only rounding noise); the MA part then
            // stays zero.
            if(!(change<1e-6))
              java.util.Arrays.fill(theta, 0);
          }
          /* 保存系数 */
          System.arraycopy(phi, 0, coef, 0, p+1);
          System.arraycopy(theta, 0, coef, p+1, q);
          /* calculate the predict value */
          for(int i = d+Math.max(p, q);i<obsNum+period;i++){
            predict[i] = coef[0];//加上常数项
            for(int j = 1;j<=p;j++){// do the auto regression
              if(i-j<obsNum)
                predict[i]+=coef[j]*diffTransformObservations[i-j];
              else
                predict[i]+=coef[j]*predict[i-j];
            }
            // The MA terms contribute only while the lagged residual is known (i-j < obsNum). For
            // future steps that term is taken as zero.
            for(int j = 1;j<=q;j++){//do the movement regression
              if (i-j<obsNum)//for the n(AutoRegression) data
                predict[i]+=coef[j+p]*(diffTransformObservations[i-j]-predict[i-j]);
            }
          }
        }
      }
      /* recover the y transfom */
      {
        // This undoes the differencing in d rounds. Each value adds the actual prior value where
        // one exists and the prior forecast beyond the data. Example with d=1 and data [1,3,6]:
        // [1,2,3] becomes [1,3,6].
        double[] level = new double[obsNum];
        for (int i = d; i > 0; i--) {
          System.arraycopy(nonmissObs, 0, level, 0, obsNum);
          for (int k = 0; k < i - 1; k++)
            for (int j = obsNum - 1; j > k; j--)
              level[j] -= level[j - 1];
          for (int j = i; j < obsNum + period; j++)
            predict[j] += (j - 1 < obsNum) ? level[j - 1] : predict[j - 1];
        }
      }
      /* set the result value */
      {
        /* pickup the predict value without the historical observations */
        predict_without_hist = new double[period];
        System.arraycopy(predict, obsNum, predict_without_hist, 0, period);
        /* calculate the RMSE */
        error = 0;
        // The warm-up entries copied from the data are excluded, and the divisor counts only the
        // compared points. Example: obsNum=10, d=1, p=2 gives 7 points.
        for(int i = d + Math.max(p, q);i<obsNum;i++){
          double e = nonmissObs[i] - predict[i];
          error+=e*e;
        }
        error = Math.sqrt(error/(obsNum - d - Math.max(p, q)));
      }
    }
    /* set the analize result */
    setAnalysisResult("ERROR", error);
    setAnalysisResult("PREDICT",predict);
    setAnalysisResult("NONMISS_OBS",nonmissObs);
    setAnalysisResult("PREDICT_WHIOUT_HIST",predict_without_hist);
    setAnalysisResult("PREDICT_FUNC",new TsFunction(predict));
    setAnalysisResult("HIST_FUNC",new TsFunction(nonmissObs));
    return 0;
  }
  
  /**
   * The defaults are one AR lag, no differencing and no MA terms.
   */
  protected void initThisModel() {
    setOption("P", new Integer(1));
    setOption("D", new Integer(0));
    setOption("Q", new Integer(0));
  }
  
  /** 
   * 解析参数
   * @return void
   */ 
  protected void parserParameters(){
    super.parserParameters();
    Object optionValue = null;
    /* get the P option */
    {
      optionValue = options.get("P");
      // A value is taken only when 0 <= value < obsNum, so setSeries must run first. A missing,
      // unparseable or negative value keeps the field's current value, including one set by an
      // earlier call.
      int temp = (int)StrFunc.parseDouble(optionValue,p);
      if(temp>=0 && temp<obsNum)
        p = temp;
    }
    /* get the D option */
    {
      optionValue = options.get("D");
      int temp = (int)StrFunc.parseDouble(optionValue,d);
      if(temp>=0 && temp<obsNum)
        d = temp;
    }
    /* get the Q option */
    {
      optionValue = options.get("Q");
      int temp = (int)StrFunc.parseDouble(optionValue,q);
      if(temp>=0 && temp<obsNum)
        q = temp;
    }
  }
  
  public String getAlgorithmName() {
    return "ARIMA";
  }

  public String getAlgorithmDescription() {
    return Analysis.TIMESERIES_ARIMA_DESC;
  }
}
