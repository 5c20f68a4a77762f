package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.math.LU;
import com.imsl.math.Matrix;
import com.imsl.math.SingularMatrixException;

/**
 * 灰色系统预测模型
 */
public class Gray extends TimeSeriesModelImpl {
  private static final long serialVersionUID = 1037937216521580495L;

  /**
   * This fits x[i+1]-x[i] = a*(x[i]+x[i+1])/2 + b by least squares, where a is coef[0] and b is
   * coef[1].
   */
  public int analize() {
    /* parser the parameters */
    super.parserParameters();
    /* 在前面预留好保存预测值的位置 */
    predict = new double[obsNum + period];
    /* calculate the ols parameters of grey model */
    double[] coef = null;
    {
      double[][] A = new double[obsNum - 1][2];
      double[] Y = new double[obsNum - 1];
      for (int i = 0; i < obsNum - 1; i++) {
        A[i][0] = (nonmissObs[i] + nonmissObs[i + 1]) / 2;
        A[i][1] = 1;
        Y[i] = nonmissObs[i + 1] - nonmissObs[i];
      }
      LU lu = null;
      /* calculate the ols estimation */
      double[][] transpose = Matrix.transpose(A); 

      try {
        // A constant series makes the mean column proportional to the column of ones. A'A is then
        // singular and the method returns 2.
        lu = new LU(Matrix.multiply(transpose, A));
      } catch (SingularMatrixException e) {
        setAnalysisException(new AnalysisException(getAlgorithmName(), e.toString()));
        return 2;
      }
      coef = lu.solve(Matrix.multiply(transpose, Y));
    }
    // The first fitted value is the first observation itself. Each later one solves the fitted
    // equation for x[i+1]: (2b + (2+a)x[i])/(2-a). Example with a=0, b=1: x[i]+1.
    predict[0] = nonmissObs[0];
    /* calculate the predict value */
    for(int i = 1;i<=obsNum;i++)
      predict[i] = ((double)1/((double)2 - coef[0]))
                          *(2*coef[1] + (2 + coef[0])*nonmissObs[i-1]);
    // Beyond the first forecast, each step feeds on the previous forecast instead of an
    // observation.
    for(int i = obsNum+1;i<obsNum+period;i++)
      predict[i] = ((double)1/((double)2-coef[0]))
      *(2*coef[1]+(2 + coef[0])*predict[i-1]);
    /* calculate the RMSE */
    {
      /* pickup the predict value without the historical observations */
      this.predict_without_hist = new double[period];
      System.arraycopy(predict, obsNum, predict_without_hist, 0, period);
      /* calculate the RMSE */
      error = 0;
      for(int i = 0;i<obsNum;i++){
        double e = nonmissObs[i] - predict[i];
        error+=e*e;
      }
      // The divisor subtracts the two fitted coefficients. predict[0] equals the first
      // observation, so it adds nothing to the sum.
      error = Math.sqrt(error/(obsNum-2));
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

  public String getAlgorithmName() {
    return "GRAY";
  }

  public String getAlgorithmDescription() {
    return Analysis.TIMESERIES_GRAY_DESC;
  }

}
