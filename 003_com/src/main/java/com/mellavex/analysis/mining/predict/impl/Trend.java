/*
 * Fits a linear, quadratic or cubic polynomial in the time index to the observed series by least
 * squares and extends it period steps past the data. analize rejects fewer than three observations
 * and reads TREND through parserParameters. It builds a design matrix of an intercept and powers
 * of the index, then solves the normal equations by LU decomposition. It publishes the fitted
 * values, the forecast slice and the error under the same result keys as the seasonal model,
 * returning 0 on success and 2 on failure.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.math.LU;
import com.imsl.math.Matrix;
import com.imsl.math.SingularMatrixException;

/**
 * 趋势分析预测：有线性，二次曲线，和三次曲线。可查看各个趋势的拟合情况选择最佳的
 */

public class Trend extends TimeSeriesModelImpl {

  private static final long serialVersionUID = -3429986695157683062L;

  private String trend = "SQUARE";

  public Trend() {
    setOption("TREND", "LINEAR");
  }

  public int analize() {
    
    // With too few points the fit is refused outright: the stored exception describes the failure
    // and 2 is returned.
    if(this.obsNum<3){
      exception=new RuntimeException("有效分析数据太少，分析过程失败(时间序列分析趋势分析模型)");
      return 2;
    }
    
    this.parserParameters();

    double coef[] = null;
    double x[][] = (double[][]) null;
    int nvar = 0;
    if ("LINEAR".equals(this.trend)) {
      nvar = 2;
    } else if ("SQUARE".equals(this.trend)) {
      nvar = 3;
    } else if ("CUBIC".equals(this.trend)) {
      nvar = 4;
    }
    // nvar counts coefficients including the intercept, so LINEAR gives 2 columns and CUBIC gives
    // 4.
    x = new double[obsNum][nvar];

    for (int i = 0; i < obsNum; i++) {
      x[i][0] = 1;
      for (int j = 1; j < nvar; j++) {
        // Each column is the previous one times i, giving successive powers of the index; for
        // SQUARE, row 3 is [1, 3, 9].
        x[i][j] = i * x[i][j - 1];
      }
    }
    double xt[][] = Matrix.transpose(x);

    try {
      LU lu = new LU(Matrix.multiply(xt, x));
      coef = lu.solve(Matrix.multiply(xt, nonmissObs));
    } catch (SingularMatrixException e) {
    	// A singular XᵀX also yields code 2; for example CUBIC with exactly 3 observations has 4
    	// unknowns from 3 rows.
    	return 2;
    }

    predict=new double[obsNum+period];
    if ("LINEAR".equals(trend)) {
      for (int i = 0; i < obsNum + period; i++) {
        predict[i] = coef[0] + coef[1] * i;
      }
    } else if ("SQUARE".equals(trend)) {
      for (int i = 0; i < obsNum + period; i++) {
        predict[i] = coef[0] + coef[1] * i + coef[2] * i * i;
      }
    } else if ("CUBIC".equals(trend)) {
      for (int i = 0; i < obsNum + period; i++) {
        predict[i] = coef[0] + coef[1] * i + coef[2] * i * i + coef[3] * i * i * i;
      }
    }
    
    predict_without_hist = new double[period];
    // The forecast-only array is the tail of predict starting at index obsNum, period values long.
    System.arraycopy(predict,obsNum,predict_without_hist,0,period);

    error = 0;
    for (int i=0;i<obsNum;i++ ) {
      double e = nonmissObs[i] - predict[i];
      error += e * e;
    }
    error = Math.sqrt(error / (obsNum - 1));
    setAnalysisResult("ERROR", new Double(error));
    setAnalysisResult("PREDICT", predict);
    setAnalysisResult("NONMISS_OBS",nonmissObs);
    setAnalysisResult("PREDICT_WHIOUT_HIST",predict_without_hist);
    setAnalysisResult("PREDICT_FUNC", new TsFunction(predict));
    setAnalysisResult("HIST_FUNC",new TsFunction(nonmissObs));
    return 0;
  }

  protected void parserParameters() {
    super.parserParameters();

    Object optionValue = null;
    optionValue = options.get("TREND");
    // A non-String TREND leaves trend unchanged; "EXPONE" and any unrecognised text fall back to
    // LINEAR.
    if (optionValue instanceof String) {
      if ("SQUARE".equalsIgnoreCase((String) optionValue)) {
        this.trend = "SQUARE";
      } else if ("EXPONE".equalsIgnoreCase((String) optionValue)) {
        this.trend = "LINEAR";
      } else if ("CUBIC".equalsIgnoreCase((String) optionValue)) {
        this.trend = "CUBIC";
      } else {
        this.trend = "LINEAR";
      }
    }
  }

public String getAlgorithmName() {
 return "TREND";
}

public String getAlgorithmDescription() {
  return "分析时间序列的发展趋势.";
}
}
