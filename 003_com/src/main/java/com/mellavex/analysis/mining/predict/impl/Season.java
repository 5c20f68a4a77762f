/*
 * Fits a seasonal regression to the observed series and extends it period steps past the data.
 * analize reads TREND and SEASON through parserParameters and builds a design matrix of time-index
 * powers plus one indicator column per position in the seasonal cycle. It solves the normal
 * equations by LU decomposition, evaluates the fitted curve over history and forecast, and
 * publishes the values, the forecast slice and an error figure as analysis results. It returns 0
 * on success and 2 when the normal matrix is singular.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.imsl.math.LU;
import com.imsl.math.Matrix;
import com.imsl.math.SingularMatrixException;
import com.mellavex.util.StrFunc;

/**
 * 按季节因素预测
 */

public class Season extends TimeSeriesModelImpl {

  private static final long serialVersionUID = -8033273655364334238L;

  /**
   * Number of positions in one seasonal cycle; a positive SEASON option replaces it, and analize
   * lowers it to 1 when the data is too short.
   */
  private int season = 4;

  private String trend = "SQUARE";

  public Season() {
    // Because the constructor stores a String TREND, parserParameters overwrites the field
    // default, so LINEAR is the effective default trend.
    setOption("TREND", "LINEAR");
    setOption("SEASON", new Integer(season));
  }
  public int analize() {
    this.parserParameters();
    predict=new double[obsNum+period];
    double coef[] = null;
    // Fewer than three full cycles collapse the seasonal part to one column that acts as a plain
    // intercept; for example 10 observations with season 4 qualify, since 10 < 12.
    if (obsNum < 3 * season) {
      season = 1;
    }
    double x[][] = (double[][]) null;
    int nvar = 0;
    if ("LINEAR".equals(trend)) {
      nvar = 1;
    } else if ("SQUARE".equals(trend)) {
      nvar = 2;
    } else if ("CUBIC".equals(trend)) {
      nvar = 3;
    }

    // There is no separate intercept column; the indicators give each cycle position its own
    // constant. With LINEAR and season 4, row 5 is [5, 0, 1, 0, 0], because 5 % 4 = 1 selects
    // column nvar + 1 = 2.
    x = new double[obsNum][nvar + season];
    for (int i = 0; i < obsNum; i++) {
      x[i][0] = (double) i;
      for (int j = 1; j < nvar; j++) {
        x[i][j] = (double) i * x[i][j - 1];
      }
      x[i][nvar + i % season] = 1;
    }

    double xt[][] = Matrix.transpose(x);

    try {
      LU lu = new LU(Matrix.multiply(xt, x));
      // Least squares through the normal equations (XᵀX)c = Xᵀy; coef holds the trend coefficients
      // first, then one constant per cycle position.
      coef = lu.solve(Matrix.multiply(xt, nonmissObs));
    } catch (SingularMatrixException e) {
    	setAnalysisException(new AnalysisException(getAlgorithmName(),e.toString()));
      return 2;
    }

    if ("LINEAR".equals(trend)) {
      for (int i = 0; i < obsNum + period; i++) {
        predict[i]= coef[0] * i + coef[nvar + i % season];
      }
    } else if ("SQUARE".equals(trend)) {
      for (int i = 0; i < obsNum + period; i++) {
        predict[i] = coef[0] * i + coef[1] * i * i + coef[nvar + i % season];
      }
    } else if ("CUBIC".equals(trend)) {
      for (int i = 0; i < obsNum + period; i++) {
        // Here 3 + i % season addresses the same slot as nvar + i % season, because nvar is 3 for
        // a cubic trend.
        predict[i] = coef[0] * i + coef[1] * i * i + coef[2] * i * i * i
            + coef[3 + i % season];
      }
    }

    predict_without_hist = new double[period];
    System.arraycopy(predict, obsNum, predict_without_hist, 0, period);

    error = 0;
    for (int i=0;i<obsNum;i++ ) {
      double e = nonmissObs[i] - predict[i];
      error += e * e;
    }
    // The sum of squared residuals is divided by obsNum - 1 before taking the root.
    error = Math.sqrt(error / (obsNum - 1));
    setAnalysisResult("ERROR", new Double(error));
    setAnalysisResult("PREDICT", predict);
    setAnalysisResult("NONMISS_OBS", nonmissObs);
    setAnalysisResult("PREDICT_WHIOUT_HIST",predict_without_hist);
    setAnalysisResult("PREDICT_FUNC", new TsFunction(predict));
    setAnalysisResult("HIST_FUNC",new TsFunction(nonmissObs));
    return 0;
  }

public String getAlgorithmDescription() {
return "分析时间序列中包含的季节波动情况.";
}

public String getAlgorithmName() {
return "SEASN";
}

protected void parserParameters(){
  super.parserParameters();

  Object optionValue = null;
      optionValue = options.get("TREND");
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

      optionValue=options.get("SEASON");
      // The SEASON option is parsed as a number, and only a result above 0 replaces the current
      // cycle length.
      int temp=(int)StrFunc.parseDouble(optionValue,0);
      if(temp>0){
        this.season=temp;
      }
}
}
