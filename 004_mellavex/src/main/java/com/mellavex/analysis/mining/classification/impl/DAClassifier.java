/*
 * Classifies observations with linear discriminant functions fitted by the IMSL
 * DiscriminantAnalysis class. analize builds a training matrix from the prepared rows xx,
 * appending the mapped class of yy as the last column, fits it, keeps the coefficients, and then
 * scores every row of x_hist through classify. classify evaluates one discriminant function per
 * class and picks the largest, so analize must succeed before classify is called. prob is not
 * supported.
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

/**
 * Return codes from analize are 0 on success and 2 when the fit fails, in which case exception
 * holds the message.
 */
public class DAClassifier extends ClassificationModelImpl implements Classifier {
    private static final long serialVersionUID = 4233363009970784214L;
    // coef[i]表示第(i+1)类判别函数的系数，依次为截距，x1的系数，x2的系数，...
    double[][] coef = (double[][]) null;

    public DAClassifier() {
    }

    @Override
    public int analize() {
        DiscriminantAnalysis da = new DiscriminantAnalysis(varNumber, mapping.classCount());
        // Each row holds varNumber predictor values followed by the class label as mapped by
        // mapping.mapTo.
        double[][] data = new double[non_nan_number][varNumber + 1];

        for (int i = 0; i < non_nan_number; ++i) {
            System.arraycopy(xx[i], 0, data[i], 0, varNumber);
            data[i][varNumber] = (double) mapping.mapTo(yy[i]);
        }

        try {
            // Any failure here is reported as too little valid data, and coef stays unset.
            da.update(data);
        } catch (Exception e) {
            this.exception = new RuntimeException(I18N.getString("com.mellavex.analysis.mining.classification.impl.daclassifier.exp01", "有效数据太少，无法进行分析。"));
            return 2;
        }

        this.coef = da.getCoefficients();
        int match_count = 0;

        for (int i = 0; i < this.obsNumber; ++i) {
            this.class_hist[i] = this.classify(ArrayUtil.toObjectArray(this.x_hist[i]));
            if (this.class_hist[i] == this.y_hist[i]) {
                ++match_count;
            }
        }

        this.setAnalysisResult("CLASSIFIER", this);
        // The error ratio is counted over all obsNumber rows of x_hist, not only over the
        // non_nan_number training rows.
        this.setAnalysisResult("ERROR_RATIO", (double) (this.obsNumber - match_count) * 1.0D / (double) this.obsNumber);
        this.setAnalysisResult("CLASS_HIST", this.class_hist);
        return 0;
    }

    @Override
    public String getAlgorithmName() {
        return "DISCRIM";
    }

    @Override
    public String getAlgorithmDescription() {
        return Analysis.CLASSIFICATION_DISCRIMINANT_ANALYSIS_DESC;
    }

    @Override
    public int classify(Object[] obs) {
        if (obs == null) {
            throw AnalysisRuntimeException.getDataNullException((String) null);
        } else if (obs.length != this.varNumber) {
            throw AnalysisRuntimeException.getSizeNotMatchException((String) null);
        } else {
            double[] d_obs = ArrayUtil.toDoubleArray(obs);
            // Unless checkMissingValue returns varNumber, the observation is not scored and
            // Integer.MAX_VALUE is returned.
            if (ArrayCheck.checkMissingValue(d_obs, (boolean[]) null) != this.varNumber) {
                return Integer.MAX_VALUE;
            } else {
                double[] x = new double[this.varNumber + 1];
                // The leading 1.0 pairs with each function's intercept in coef[i][0], and the
                // predictors are divided by xmax before use.
                x[0] = 1.0D;

                for (int i = 0; i < this.varNumber; ++i) {
                    x[i + 1] = d_obs[i] / this.xmax;
                }

                double tempDaf = 0.0D;
                double mindf = Double.NEGATIVE_INFINITY;
                long maxI = 0L;

                for (int i = 0; i < this.coef.length; ++i) {
                    tempDaf = MathExt.sumxy(this.coef[i], x);
                    // The strict comparison keeps the earlier class on a tie; row i of coef stands
                    // for mapped class i + 1, which mapFrom turns back into the original label.
                    if (tempDaf > mindf) {
                        mindf = tempDaf;
                        maxI = (long) (i + 1);
                    }
                }

                return (int) this.mapping.mapFrom(maxI);
            }
        }
    }

    @Override
    public double prob(Object[] obs, int cls) {
        throw new RuntimeException(I18N.getString("com.mellavex.analysis.mining.classification.impl.daclassifier.exp02", "不支持该方法"));
    }
}
