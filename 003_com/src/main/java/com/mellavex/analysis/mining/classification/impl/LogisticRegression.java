package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;
import com.mellavex.util.MathUtil;

/**
 * Generalized linear models (GLIM) are a class of models that are an extension
 * of linear regression models. The way in which they differ is that GLIMs allow
 * for fitting response variables that have associated error distributions other
 * than Normal. They do this by allowing for the application of a monotonic
 * mapping function that maps the linear predictor into the domain of the
 * response variable. There are several different error distributions that can
 * be mapped into the framework of GLIM: Normal, Poisson, Binomial, and Gamma.
 * The procedure LOGISTIC deals with responses that are binomially distributed
 * by fitting logistic regression models.
 */
public class LogisticRegression extends ClassificationModelImpl  implements Classifier {
	private static final long serialVersionUID = 3550613576677878143L;

	/**
     * 回归系数
     */
    private double[] theta;

    /**
     * 构造函数
     */
    public LogisticRegression() {
        super();
    }

    /**
     * Newton-Raphson fit of the logistic coefficients. Returns 2 when there are not exactly two
     * classes or the SVD fails, 3 if 100 iterations pass without settling, and 0 on success.
     */
    public int analize() {
        //只支持二分类
        if (mapping.classCount() != 2) {
        	exception = AnalysisRuntimeException.getDataProblemException("Logistic回归的目标指标的类别应该为两个，这里为" + mapping.classCount());
            return 2;
        }
        theta = new double[varNumber + 1];
        // xt is the design matrix transposed (variables+1 by rows), so xt·xhat gives X'WX.
        double[][] xt = new double[varNumber + 1][non_nan_number];
        double[][] xhat = new double[non_nan_number][varNumber + 1];
        double[] y = new double[non_nan_number];
        double[] p = new double[non_nan_number];
        double[] z = new double[non_nan_number];
        for (int i = 0; i < non_nan_number; i++) {
            // The class mapped to 1 is the event (y=1); the other class is 0.
            if (mapping.mapTo(yy[i]) == 1)
                y[i] = 1;
            else
                y[i] = 0;
            // Row 0 is the constant term for theta[0].
            xt[0][i] = 1;

            for (int j = 0; j < varNumber; j++) {
                xt[j + 1][i] = xx[i][j] * xmax;
            }
        }
        int maxIterN = 100;
        int iterN = 0;
        for (iterN = 0; iterN < maxIterN; iterN++) {
            for (int i = 0; i < non_nan_number; i++) {
                double thetax = 0;
                for (int j = 0; j < varNumber + 1; j++) {
                    thetax += xt[j][i] * theta[j];
                }
                double exp = Math.exp(-thetax);
                p[i] = 1 / (1 + exp);
                z[i] = y[i] - p[i];
                for (int j = 0; j < varNumber + 1; j++) {
                    // Each row is weighted by p(1-p), the variance of a Bernoulli outcome.
                    xhat[i][j] = p[i] * (1 - p[i]) * xt[j][i];
                }
            }
            double[][] xtxhat = Matrix.multiply(xt, xhat);
    		SVD svd = null;
    		try {
    			svd = new SVD(xtxhat);
    		} catch (SVD.DidNotConvergeException e) {
    			return 2;
    		}
            // Newton step: delta = (X'WX)^-1 · X'(y - p).
            double[] delta = Matrix.multiply(svd.inverse(), (Matrix.multiply(xt, z)));
            for (int j = 0; j < varNumber + 1; j++) {
                theta[j] += delta[j];
            }           
            // The negated form also exits when delta holds NaN, because any comparison with NaN is
            // false.
            if( !(MathUtil.amax(delta) > 0.0005) ){ // 不再变化时退出
                break;
            }
        }
        // iterN stays below maxIterN only when the loop ended through the break.
        if (iterN < maxIterN) {
            int match_count = 0;
            for (int i = 0; i < obsNumber; i++) {
                class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
                if (class_hist[i] == y_hist[i]) {
                	match_count++;
                }
            }
            setAnalysisResult("CLASSIFIER", this);
            setAnalysisResult("ERROR_RATIO",
            		(obsNumber - match_count) * 1.0 / obsNumber);
            setAnalysisResult("CLASS_HIST",  class_hist);
            return 0;
        }
        
        return 3;
    }

	public String getAlgorithmName() {
		return "LOGIT";
	}

	public String getAlgorithmDescription() {
		return "逻辑斯蒂回归分析是一种对二分变量进行预测的分析模型, 利用该模型可以预测某一事件发生的概率.";
	}

    public int classify(Object[] obs) {
        if (obs == null || obs.length != varNumber)
        	return Integer.MAX_VALUE;
        
        double[] d_obs = ArrayUtil.toDoubleArray(obs);
        double thetax = theta[0];
        for (int i = 0; i < varNumber; i++) {
            thetax += theta[i+1] * d_obs[i];
        }
        // thetax > 0 means P(class 1) > 0.5. Exactly 0 goes to class 2.
        if (thetax > 0) {
            return (int) mapping.mapFrom(1L);
        }
        else {
            return (int) mapping.mapFrom(2L);
        }
    }

    public double prob(Object[] obs, int cls) {
        // Wrong-length input returns Integer.MAX_VALUE as a double, not a probability.
        if (obs == null || obs.length != varNumber)
        	return Integer.MAX_VALUE;
        
        double[] d_obs = ArrayUtil.toDoubleArray(obs);
        double thetax = theta[0];
        for (int i = 0; i < varNumber; i++) {
            thetax += theta[i+1] * d_obs[i];
        }
        // The two values sum to 1. With thetax = 0, each is 0.5. Any class not mapped to 1 or 2
        // gets 0.
        if (mapping.mapTo(cls) == 1)
            return 1 / (1 + Math.exp(-thetax));
        else if (mapping.mapTo(cls) == 2)
            return 1 / (1 + Math.exp(thetax));
        else
        	return 0;
    }
}
