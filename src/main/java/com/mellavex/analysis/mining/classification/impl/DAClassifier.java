/*
 * Fits a linear discriminant model with the imported DiscriminantAnalysis on the rows without
 * missing values, then scores every historical row to compute an error ratio. analize copies the
 * predictors and a mapped class into one matrix, fits it, and keeps the per-class coefficient rows
 * in coef. classify reads coef, so it works only after a successful analize. It picks the class
 * whose coefficient row gives the largest score and maps that index back to the original label.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.i18n.I18N;
import com.imsl.stat.DiscriminantAnalysis;

public class DAClassifier extends ClassificationModelImpl implements Classifier
{
  private static final long serialVersionUID = 4233363009970784214L;

  /**
   * Holds one row of coefficients per class, filled by analize and null until then.
   */
  double[][] coef=null;
  
  public int analize()
  {
    DiscriminantAnalysis da=new DiscriminantAnalysis(varNumber, mapping.classCount());
    double[][] data=new double[non_nan_number][varNumber+1];
    for(int i=0;i<non_nan_number;i++)
    {
      System.arraycopy(xx[i], 0, data[i], 0, varNumber);
      // The last column carries the class as converted by mapping.mapTo, and classify reverses the
      // conversion with mapFrom.
      data[i][varNumber]=mapping.mapTo(yy[i]);
    }
    try
    {
      da.update(data);
    }
    catch (Exception e)
    {
      // A failed fit leaves coef unchanged and returns 2, with the message stored in exception.
      exception=new RuntimeException(I18N.getString(
          "com.mellavex.analysis.mining.classification.impl.daclassifier.exp01"
          ,"有效数据太少，无法进行分析。"));
      return 2;
    }
    coef=da.getCoefficients();
    
    int match_count = 0;
    for (int i = 0; i < obsNumber; i++)
    {
      class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
      if (class_hist[i] == y_hist[i])
        match_count++;
    }
    setAnalysisResult("CLASSIFIER", this);
    setAnalysisResult("ERROR_RATIO", (double) (obsNumber - match_count) / obsNumber);
    setAnalysisResult("CLASS_HIST", class_hist);
    return 0;
  }

  public String getAlgorithmName()
  {
    return "DISCRIM";
  }

  public String getAlgorithmDescription()
  {
    return Analysis.CLASSIFICATION_DISCRIMINANT_ANALYSIS_DESC;
  }

  @Override
  public int classify(Object[] obs)
  {
    if (obs == null)
      throw AnalysisRuntimeException.getDataNullException(null);
    if (obs.length != varNumber)
      throw AnalysisRuntimeException.getSizeNotMatchException(null);

    double[] d_obs = ArrayUtil.toDoubleArray(obs);
    if (ArrayCheck.checkMissingValue(d_obs, null) != varNumber)
      return Integer.MAX_VALUE;
    
    double[] x=new double[varNumber+1];
    // The leading 1 multiplies the first coefficient of each row, and each predictor is divided by
    // xmax before scoring.
    x[0]=1;
    for (int i = 0; i < varNumber; i++)
    {
      x[i+1] = d_obs[i]/xmax;
    }
    
    long maxI = 0;
    double mindf = Double.NEGATIVE_INFINITY;
    // The strict > keeps the first row on ties, and maxI is one-based: scores -2.0, 3.5 and 1.0
    // give maxI 2, which is passed to mapping.mapFrom.
    for (int i = 0; i < coef.length; i++)
    {
      double tempDaf = MathExt.sumxy(coef[i], x);
      if (tempDaf > mindf)
      {
        mindf = tempDaf;
        maxI = i+1;
      }
    }
    return (int)mapping.mapFrom(maxI);
  }

  @Override
  public double prob(Object[] x, int cls)
  {
    throw new RuntimeException(I18N.getString(
        "com.mellavex.analysis.mining.classification.impl.daclassifier.exp02"
        ,"不支持该方法"));
  }
  
}
